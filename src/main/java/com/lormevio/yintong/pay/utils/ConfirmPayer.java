package com.lormevio.yintong.pay.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands an order to the LianLian (yintong) payment and posts its result string to the handler
 * (msg.obj, a JSON text with ret_code, ret_msg and result_pay). The payment SDK is not part of
 * this build, so no payment is made: the result always says the order was not paid.
 */
public class ConfirmPayer {

	private static final String TAG = "ConfirmPayer";

	/** ret_code of a payment that did not take place. */
	public static final String RET_NOT_PAID = "9999";

	private final Handler handler;

	public ConfirmPayer(Handler handler, Context context) {
		this.handler = handler;
	}

	/**
	 * Starts the payment of the order (the JSON text the server prepared). The result arrives on
	 * the handler later, as it would from the payment page.
	 */
	public void pay(String order, boolean isTestMode) {
		JSONObject result = new JSONObject();
		try {
			result.put("ret_code", RET_NOT_PAID);
			result.put("ret_msg", "支付未完成：本机没有连连支付组件");
			result.put("result_pay", "FAILURE");
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
		Message msg = handler.obtainMessage();
		msg.obj = result.toString();
		handler.sendMessage(msg);
	}
}
