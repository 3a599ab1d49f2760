package com.lormevio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells a screen that the user has logged in. The screen registers it for the app's login
 * broadcast "com.lormevio.lottery.loginsuccess" and reloads what needs a login in its callback.
 */
public class LoginReceiver extends BroadcastReceiver {

	/**
	 * Implemented by the screen that registers the receiver.
	 */
	public interface OnLoginCallBack {
		void onLoginSuccess();
	}

	private final OnLoginCallBack mCallBack;

	public LoginReceiver(OnLoginCallBack callBack) {
		mCallBack = callBack;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions that share the registration are ignored.
		if (intent != null && "com.lormevio.lottery.loginsuccess".equals(intent.getAction())
				&& mCallBack != null) {
			mCallBack.onLoginSuccess();
		}
	}
}
