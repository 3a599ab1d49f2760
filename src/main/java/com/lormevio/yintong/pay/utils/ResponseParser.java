package com.lormevio.yintong.pay.utils;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the result string of a LianLian (yintong) payment, a JSON object with ret_code, ret_msg
 * and result_pay.
 */
public final class ResponseParser {

	private static final String TAG = "ResponseParser";

	private ResponseParser() {
	}

	/**
	 * The result as JSON. Null, empty or malformed text gives an empty object, so that optString
	 * reads "" for every key.
	 */
	public static JSONObject parseResponse(String response) {
		if (!TextUtils.isEmpty(response)) {
			try {
				return new JSONObject(response);
			} catch (JSONException e) {
				Log.e(TAG, "not a payment result: " + response);
			}
		}
		return new JSONObject();
	}
}
