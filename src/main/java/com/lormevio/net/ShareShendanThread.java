package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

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
 * Shares one order to the 神单 board. Sends gid and hid and posts what 4099 with arg1 0 when the
 * Resp code is "0", 1 otherwise; obj is the Resp desc.
 */
public class ShareShendanThread extends UserAccountRequest {

	private static final int MSG_SHARE_SHENDAN = 4099;

	private String gid;
	private String hid;

	public ShareShendanThread(Context context, Handler handler, String url, String gid, String hid) {
		super(context, handler, url);
		this.gid = gid;
		this.hid = hid;
	}

	@Override
	protected HttpEntity buildBody() throws UnsupportedEncodingException {
		List<NameValuePair> params = getParams();
		params.add(new BasicNameValuePair("gid", gid));
		params.add(new BasicNameValuePair("hid", hid));
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		Message msg = Message.obtain();
		msg.what = MSG_SHARE_SHENDAN;
		msg.arg1 = "0".equals(code) ? 0 : 1;
		msg.obj = desc;
		getHandler().sendMessage(msg);
	}
}
