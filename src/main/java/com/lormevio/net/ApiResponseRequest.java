package com.lormevio.net;

import android.content.Context;
import android.os.Handler;

import com.lormevio.data.ApiResponse;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A request whose every outcome goes out as one what with an ApiResponse (CommentSubmitTask,
 * WithdrawPrecheckTask). For a reply, status is 0, code and message are the Resp's code (-1 when
 * it is not a number) and desc, and readReply adds what the subclass reads; a failed request
 * gives ApiResponse's network or status error.
 */
abstract class ApiResponseRequest extends ReplyRequest {

	private final int what;

	ApiResponseRequest(Context context, Handler handler, String url,
			HashMap<String, String> params, int what) {
		super(context, handler, url, params);
		this.what = what;
	}

	/**
	 * Reads the rest of the reply into response.
	 */
	protected abstract void readReply(XmlPullParser parser, ApiResponse response)
			throws XmlPullParserException, IOException;

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		ApiResponse response = new ApiResponse();
		try {
			response.code = Integer.parseInt(code);
		} catch (NumberFormatException e) {
			response.code = -1;
		}
		response.message = desc;
		readReply(parser, response);
		send(what, response);
	}

	@Override
	protected void onFailure(String errMsg, Exception e) {
		send(what, ApiResponse.fromNetworkError(getContext()));
	}

	@Override
	protected void onStatusError(int status) {
		send(what, ApiResponse.fromStatusError(getContext()));
	}
}
