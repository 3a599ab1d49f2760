package com.lormevio.net;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Pays an order that was saved unpaid; the params map carries gid, hid and the red packet used
 * (cupacketid, redpacket_money). Resp code "0" posts what 201; another code posts 202 with desc.
 */
public class PaySavedOrderThread extends ReplyRequest {

	private static final int MSG_PAY_SAVED_ORDER_SUCCESS = 201;
	private static final int MSG_PAY_SAVED_ORDER_FAILED = 202;

	public PaySavedOrderThread(Context context, Handler handler, String url,
			HashMap<String, String> params) {
		super(context, handler, url, params);
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		postByCode(code, desc, MSG_PAY_SAVED_ORDER_SUCCESS, null, MSG_PAY_SAVED_ORDER_FAILED);
	}
}
