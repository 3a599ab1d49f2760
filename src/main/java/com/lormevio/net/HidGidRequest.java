/*
 * Posts hid and gid as a UTF-8 form and reports the result as message 22 on code "0", or as
 * message 65 with the server description otherwise.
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
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HidGidRequest extends UserAccountRequest {

	/**
	 * gid comes before hid in the argument list, the reverse of the order they are sent in.
	 */
	public HidGidRequest(Context context, Handler handler, String tag,
			String gid, String hid) {
		super(context, handler, tag);
		this.gid = gid;
		this.hid = hid;
	}

	private String gid;
	private String hid;

	@Override
	protected HttpEntity buildBody() throws UnsupportedEncodingException {
		List<NameValuePair> params = getParams();
		params.add(new BasicNameValuePair("hid", this.hid));
		params.add(new BasicNameValuePair("gid", this.gid));
		return new UrlEncodedFormEntity(params, "UTF-8");
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		Message msg = Message.obtain();
		// A null or empty code is treated as failure and reported as 65.
		if (!TextUtils.isEmpty(code) && code.equals("0")) {
			msg.what = 22;
		} else {
			msg.what = 65;
			msg.obj = desc;
		}
		getHandler().sendMessage(msg);
	}

}
