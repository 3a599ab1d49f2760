package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Refreshes the account snapshot that the server attaches to its Resp element (balance, agent
 * flag and money, unread notice). UserAccountRequest reads and stores that snapshot; a caller
 * with no screen waiting passes a null handler, and the base's messages then go to a
 * main-thread handler that drops them.
 */
public class BalanceRequest extends UserAccountRequest {

	public BalanceRequest(Context context, Handler handler, String url) {
		super(context, handler != null ? handler : new Handler(Looper.getMainLooper()), url);
	}
}
