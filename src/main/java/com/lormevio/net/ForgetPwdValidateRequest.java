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
 * Resets a forgotten password with the SMS code sent to the user's phone: sends uid and yzm. A
 * reply {@code <Resp code="0" newpwd="…">} posts what 25 with the new password; another code
 * posts what 1 with desc, and transport errors post what 2.
 */
public class ForgetPwdValidateRequest extends ReplyRequest {

	private final String uid;
	private final String yzm;

	public ForgetPwdValidateRequest(Context context, Handler handler, String url, String uid,
			String yzm) {
		super(context, handler, url);
		this.uid = uid;
		this.yzm = yzm;
	}

	@Override
	protected HttpEntity buildBody() throws UnsupportedEncodingException {
		List<NameValuePair> params = getParams();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("yzm", yzm));
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		postByCode(code, desc, 25, parser.getAttributeValue(null, "newpwd"), 1);
	}
}
