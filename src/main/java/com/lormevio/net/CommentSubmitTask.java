package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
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
public class CommentSubmitTask extends ApiResponseRequest {

	private static final int MSG_RESULT = 143;

	public CommentSubmitTask(Context context, Handler handler, String url,
			HashMap<String, String> params) {
		super(context, handler, url, params, MSG_RESULT);
	}

	@Override
	protected void readReply(XmlPullParser parser, ApiResponse response) {
		String bindflag = parser.getAttributeValue(null, "bindflag");
		if (!TextUtils.isEmpty(bindflag)) {
			try {
				response.status = Integer.parseInt(bindflag);
			} catch (NumberFormatException e) {
				response.status = -1;
			}
		}
	}
}
