package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Switches phone-number login on or off for the logged-in user; the url says which
 * (AppConfig.getOpenMobLoginUrl / getCloseMobLoginUrl). Posts what 0 with arg1 0 when the Resp
 * code is "0", else what 0 with arg1 1 and desc in obj. A failed request posts what 2 with the
 * error text (UserAccountRequest).
 */
public class PhoneLoginThread extends UserAccountRequest {

	public PhoneLoginThread(Context context, Handler handler, String url) {
		super(context, handler, url);
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		Message msg = Message.obtain();
		msg.what = 0;
		if ("0".equals(code)) {
			msg.arg1 = 0;
		} else {
			msg.arg1 = 1;
			msg.obj = desc;
		}
		getHandler().sendMessage(msg);
	}
}
