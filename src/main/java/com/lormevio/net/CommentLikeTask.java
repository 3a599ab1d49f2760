package com.lormevio.net;

import android.content.Context;
import android.os.Handler;

import com.lormevio.lottery.FragmentMatchPredict;
import com.lormevio.lottery.R;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Likes a prediction comment (cid). Code "0" posts {@link FragmentMatchPredict#MSG_LIKE_SUCCESS};
 * any other code posts MSG_LIKE_FAIL with desc, and so does a failed request, with the friendly
 * error text.
 */
public class CommentLikeTask extends ReplyRequest {

	public CommentLikeTask(Context context, Handler handler, String url,
			Map<String, String> params) {
		super(context, handler, url, new HashMap<String, String>(params));
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc) {
		postByCode(code, desc, FragmentMatchPredict.MSG_LIKE_SUCCESS, null,
				FragmentMatchPredict.MSG_LIKE_FAIL);
	}

	@Override
	protected void onFailure(String errMsg, Exception ex) {
		send(FragmentMatchPredict.MSG_LIKE_FAIL,
				getContext().getString(R.string.friendly_error_toast));
	}

	@Override
	protected void onStatusError(int errorCode) {
		send(FragmentMatchPredict.MSG_LIKE_FAIL,
				getContext().getString(R.string.friendly_error_toast));
	}
}
