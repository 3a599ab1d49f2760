package com.lormevio.net;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Activates a card code (卡密): sends ccardid (the card id) and ccardpwd (its password). A Resp
 * code "0" posts what 85; any other code posts what 86 with desc as the reason. Transport errors
 * post what 2.
 */
public class KamiActivateTask extends ReplyRequest {

	private String cardId;
	private String cardPassword;

	public KamiActivateTask(Context context, Handler handler, String url, String cardId,
			String cardPassword) {
		super(context, handler, url);
		this.cardId = cardId;
		this.cardPassword = cardPassword;
	}

	@Override
	protected HttpEntity buildBody() throws UnsupportedEncodingException {
		List<NameValuePair> params = getParams();
		params.add(new BasicNameValuePair("ccardid", cardId));
		params.add(new BasicNameValuePair("ccardpwd", cardPassword));
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		postByCode(code, desc, 85, null, 86);
	}
}
