/*
 * Sends only the shared parameters from getParams as a UTF-8 form body and reports the outcome to
 * the Handler given at construction.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.NameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SimpleRequest extends UserAccountRequest{

	public SimpleRequest(Context context, Handler handler, String id) {
		super(context, handler, id);
	}

	@Override
	protected HttpEntity buildBody() throws UnsupportedEncodingException {
		List<NameValuePair> params = getParams();
		return new UrlEncodedFormEntity(params, "utf-8");
	}
	/**
	 * One Message is obtained first and filled in by the branch taken. Result "0" sets what 75
	 * with no payload. Anything else, null or empty included, sets what 2 with resultInfo as obj.
	 */
	@Override
	protected void parseBody(XmlPullParser parser, String result, String resultInfo) throws XmlPullParserException, IOException {
		super.parseBody(parser, result, resultInfo);
		Message msg = Message.obtain();
		if (!TextUtils.isEmpty(result) && result.equals("0")) {
			msg.what=75;
		}else{
			msg.what = 2;
			msg.obj = resultInfo;
		}
		getHandler().sendMessage(msg);	
	}
	
}
