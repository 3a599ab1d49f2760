/*
 * Sends a form POST whose body combines the base parameters from UserAccountRequest with a
 * caller-supplied map, then turns the reply code into a Handler message. It overrides buildBody to
 * build the form, and parseBody to act on the code and desc it is given.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ParamPostRequest extends UserAccountRequest {
	/**
	 * Extra form fields from the caller; each entry becomes one name-value pair placed after the
	 * base ones.
	 */
	HashMap<String, String> params2;
	public ParamPostRequest(Context context, Handler handler, String url, HashMap<String, String> params) {
		super(context, handler, url);
		params2 = params;
	}

	@Override
	protected HttpEntity buildBody() throws UnsupportedEncodingException {
		ArrayList<NameValuePair> params = getParams();
		//先把基本的参数加进去
		for(Map.Entry<String, String> entry : params2.entrySet()) {
			params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));	
		}
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc) 
		throws XmlPullParserException, IOException {
		// Code "0" succeeds with a bare message 0. A null code matches neither of the first two
		// branches and ends in the failure message.
		if("0".equals(code)){
			Message msg = Message.obtain();
			msg.what = 0;
			getHandler().sendMessage(msg);
		}
		else if("1".equals(code)) {
			int event = parser.getEventType();
			while(XmlPullParser.END_DOCUMENT != event){	
				String tag = parser.getName();
				// Only the first row is used: its type becomes arg1 (0 when empty, so "3" gives 3)
				// and its ccodes goes into obj, then the loop stops. With no row element, no
				// message is sent.
				if(event == XmlPullParser.START_TAG && "row".equals(tag)){
					Message msg = Message.obtain();
					msg.what = 0;
					String type = parser.getAttributeValue(null, "type");
					msg.arg1 = TextUtils.isEmpty(type) ? 0 : Integer.valueOf(type);
					msg.obj = parser.getAttributeValue(null, "ccodes");
					getHandler().sendMessage(msg);					
					break;
				}
				event = parser.next();
			}
		}
		else {
			// Any other code sends what 2 with the server's desc text.
			Message msg = Message.obtain();
			msg.what = 2;
			msg.obj = desc;
			getHandler().sendMessage(msg);		
		}
	}
}
