package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Claims a new-user red packet (the url picks which one). The Resp code says what happened and is
 * posted as the message code with desc as obj: 0 claimed, 3 and 29 a phone must be bound first,
 * 8 a recharge is needed first, 23 claimed after a recharge, 61 both binding and recharge are
 * needed. Any other code is posted as what 2 with desc.
 */
public class NewUser55Request extends UserAccountRequest {

	private static final int[] RESULT_CODES = { 0, 3, 8, 23, 29, 61 };

	public NewUser55Request(Context context, Handler handler, String url) {
		super(context, handler, url);
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		Message msg = Message.obtain();
		msg.what = 2;
		msg.obj = desc;
		for (int resultCode : RESULT_CODES) {
			if (String.valueOf(resultCode).equals(code)) {
				msg.what = resultCode;
			}
		}
		getHandler().sendMessage(msg);
	}
}
