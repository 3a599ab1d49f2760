package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Shares one order to the 神单 board. Sends gid and hid and posts what 4099 with arg1 0 when the
 * Resp code is "0", 1 otherwise; obj is the Resp desc.
 */
public class ShareShendanThread extends OrderRequest {

	private static final int MSG_SHARE_SHENDAN = 4099;

	public ShareShendanThread(Context context, Handler handler, String url, String gid, String hid) {
		super(context, handler, url, gid, hid);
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
