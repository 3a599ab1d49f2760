package com.lormevio.yintong.pay.utils;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Checks the signature of a LianLian payment result before the app trusts it.
 */
public class PayStatusReader {

	/** The result could not be read as a payment result. */
	public static final int STATUS_INVALID = 0;
	/** The result is unsigned, or its signature could not be verified. */
	public static final int STATUS_UNVERIFIED = 1;
	/** The signature is verified. */
	public static final int STATUS_VERIFIED = 2;

	private final JSONObject result;

	public PayStatusReader(String result) {
		this.result = ResponseParser.parseResponse(result);
	}

	/**
	 * STATUS_VERIFIED only for a result whose signature was checked with the payment platform's
	 * key. That key comes with the payment SDK, which this build does not have, so a signed result
	 * stays STATUS_UNVERIFIED and the app never credits it.
	 */
	public int checkSign() {
		if (result.length() == 0 || TextUtils.isEmpty(result.optString("ret_code"))) {
			return STATUS_INVALID;
		}
		return STATUS_UNVERIFIED;
	}
}
