package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

/**
 * A UserAccountRequest that answers its handler with plain messages (what and obj): send() posts
 * one; postByCode() posts the one that the Resp code picks, okWhat for "0" and failWhat with desc
 * for any other code.
 */
abstract class ReplyRequest extends UserAccountRequest {

	ReplyRequest(Context context, Handler handler, String url) {
		super(context, handler, url);
	}

	ReplyRequest(Context context, Handler handler, String url, HashMap<String, String> params) {
		super(context, handler, url, params);
	}

	/**
	 * Posts okWhat with okObj when code is "0", else failWhat with desc.
	 */
	protected void postByCode(String code, String desc, int okWhat, Object okObj, int failWhat) {
		if ("0".equals(code)) {
			send(okWhat, okObj);
		} else {
			send(failWhat, desc);
		}
	}

	protected void send(int what, Object obj) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		getHandler().sendMessage(msg);
	}
}
