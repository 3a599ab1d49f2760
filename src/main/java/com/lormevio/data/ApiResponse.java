package com.lormevio.data;

import android.content.Context;

import com.lormevio.lottery.R;

/**
 * Parsed server reply handed to a Handler as msg.obj. status tells whether a reply was received
 * (0) or the request failed (non-zero); code is the server's own result code, message its text;
 * type and data carry what a particular request adds (for example an UpgradeInfo).
 */
public class ApiResponse {

	/** status and code of a request that got no usable reply */
	private static final int FAILED = -1;

	public int status = 0;
	public int code = 0;
	public int type = 0;
	public String message;
	public Object data;

	/**
	 * A request that could not reach the server.
	 */
	public static ApiResponse fromNetworkError(Context context) {
		return failure(context.getString(R.string.friendly_error_toast));
	}

	/**
	 * A reply with an HTTP status other than 200.
	 */
	public static ApiResponse fromStatusError(Context context) {
		return failure(context.getString(R.string.error_loaddatafailed));
	}

	private static ApiResponse failure(String message) {
		ApiResponse response = new ApiResponse();
		response.status = FAILED;
		response.code = FAILED;
		response.message = message;
		return response;
	}
}
