/*
 * Posts a gid together with a zid value and forwards the raw result code, not the description, to
 * the handler as message 26.
 */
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

public class ZidGidRequest extends UserAccountRequest {
	/**
	 * The pwd argument is stored as zid and sent under the key zid.
	 */
	public ZidGidRequest(Context context, Handler handler, String tag,
			String gid, String pwd) {
		super(context, handler, tag);
		this.gid = gid;
		this.zid = pwd;
	}

	private String gid;
	private String zid;

	@Override
	protected HttpEntity buildBody() throws UnsupportedEncodingException {
		List<NameValuePair> params = getParams();
		params.add(new BasicNameValuePair("zid", this.zid));
		params.add(new BasicNameValuePair("gid", this.gid));
		return new UrlEncodedFormEntity(params, "UTF-8");
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		Message msg = Message.obtain();
		msg.what = 26;
		// The receiver gets code unchanged, whether success or failure, and must interpret it
		// itself.
		msg.obj = code;
		getHandler().sendMessage(msg);
	}

}
