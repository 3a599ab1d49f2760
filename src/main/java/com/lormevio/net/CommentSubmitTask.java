package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.ApiResponse;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * Sends a chat message of a match (message) for the server's check. Every outcome arrives as what
 * 143 with an ApiResponse: code and message are the Resp's code and desc, status its bindflag
 * (0 may post; 2 no ID card bound, 3 no phone bound, 5 neither); a failed request gives
 * ApiResponse's network or status error.
 */
public class CommentSubmitTask extends UserAccountRequest {

	private static final int MSG_RESULT = 143;

	public CommentSubmitTask(Context context, Handler handler, String url,
			HashMap<String, String> params) {
		super(context, handler, url, params);
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc) {
		ApiResponse response = new ApiResponse();
		try {
			response.code = Integer.parseInt(code);
		} catch (NumberFormatException e) {
			response.code = -1;
		}
		response.message = desc;
		String bindflag = parser.getAttributeValue(null, "bindflag");
		if (!TextUtils.isEmpty(bindflag)) {
			try {
				response.status = Integer.parseInt(bindflag);
			} catch (NumberFormatException e) {
				response.status = -1;
			}
		}
		post(response);
	}

	@Override
	protected void onFailure(String errMsg, Exception ex) {
		post(ApiResponse.fromNetworkError(getContext()));
	}

	@Override
	protected void onStatusError(int errorCode) {
		post(ApiResponse.fromStatusError(getContext()));
	}

	private void post(ApiResponse response) {
		Message msg = Message.obtain();
		msg.what = MSG_RESULT;
		msg.obj = response;
		getHandler().sendMessage(msg);
	}
}
