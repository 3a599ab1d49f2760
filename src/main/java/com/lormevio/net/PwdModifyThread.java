package com.lormevio.net;

import android.content.Context;
import android.os.Handler;

import com.lormevio.utils.Utility;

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
 * Changes the login password of the logged-in user: sends the old password (upwd) and the new one
 * (newpwd), each encrypted as at login. Resp code "0" posts what 0; any other code posts what 1
 * with desc. A failed request posts what 2 with the error text (UserAccountRequest).
 */
public class PwdModifyThread extends ReplyRequest {

	private static final String PWD_SUFFIX = "http://www.lottery.example/";

	private String oldPwd;
	private String newPwd;

	public PwdModifyThread(Context context, Handler handler, String url, String oldPwd,
			String newPwd) {
		super(context, handler, url);
		this.oldPwd = oldPwd;
		this.newPwd = newPwd;
	}

	@Override
	protected HttpEntity buildBody() throws UnsupportedEncodingException {
		List<NameValuePair> params = getParams();
		params.add(new BasicNameValuePair("upwd", Utility.encryptText(oldPwd + PWD_SUFFIX, false)));
		params.add(new BasicNameValuePair("newpwd", Utility.encryptText(newPwd + PWD_SUFFIX, false)));
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		postByCode(code, desc, 0, null, 1);
	}
}
