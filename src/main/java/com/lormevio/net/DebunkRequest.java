package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.lottery.R;

import java.util.HashMap;

/**
 * A feedback (辟谣) request (DebunkListTask, DebunkPublishThread). sendError() answers a Resp code
 * that is a failure: what 63 for a user who is not logged in, else 1 with desc; a failed request
 * posts 1 with the time-out or friendly error text. Every message carries the arg1 and arg2 given
 * to the constructor (0 and 0 when none are); nothing reaches the handler once the task is
 * finished.
 */
abstract class DebunkRequest extends UserAccountRequest {

	private final int mArg1;
	private final int mArg2;
	private volatile boolean mFinished = false;

	DebunkRequest(Context context, Handler handler, String url, int arg1, int arg2) {
		super(context, handler, url);
		mArg1 = arg1;
		mArg2 = arg2;
	}

	DebunkRequest(Context context, Handler handler, String url, HashMap<String, String> params) {
		super(context, handler, url, params);
		mArg1 = 0;
		mArg2 = 0;
	}

	/**
	 * Releases the task: nothing more reaches the handler, even from a reply still on its way.
	 */
	@Override
	public void onFinished() {
		mFinished = true;
	}

	protected void sendError(String desc) {
		send("用户未登录".equals(desc) ? 63 : 1, desc == null ? "" : desc);
	}

	@Override
	protected void onFailure(String errMsg, Exception ex) {
		send(1, getContext().getString("ConnectTimeoutException".equals(errMsg)
				? R.string.access_time_out : R.string.friendly_error_toast));
	}

	@Override
	protected void onStatusError(int errorCode) {
		send(1, getContext().getString(R.string.friendly_error_toast));
	}

	protected void send(int what, Object obj) {
		if (mFinished || getHandler() == null) {
			return;
		}
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		msg.arg1 = mArg1;
		msg.arg2 = mArg2;
		getHandler().sendMessage(msg);
	}
}
