package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lormevio.lottery.R;
import com.lormevio.lottery.SubmitMatchPredictActivity;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * Publishes a prediction comment (球评) of match rid: the text, the comment it answers (cid, none
 * for a new one), the comment type, the predicted result (3/1/0) and the user id. Code "0" posts
 * {@link SubmitMatchPredictActivity#MSG_SUBMIT_SUCCESS}; any other code, or a failed request,
 * posts MSG_SUBMIT_FAIL with the text to show.
 */
public class SubmitCommentThread extends ReplyRequest {

	public SubmitCommentThread(Context context, Handler handler, String url, String rid,
			String content, String cid, String type, String option, String userid) {
		super(context, handler, url, params(rid, content, cid, type, option, userid));
	}

	private static HashMap<String, String> params(String rid, String content, String cid,
			String type, String option, String userid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("rid", rid);
		params.put("content", content);
		params.put("cid", cid);
		params.put("type", type);
		params.put("option", option);
		params.put("userid", userid);
		return params;
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc) {
		String text = TextUtils.isEmpty(desc)
				? getContext().getString(R.string.friendly_error_toast) : desc;
		postByCode(code, text, SubmitMatchPredictActivity.MSG_SUBMIT_SUCCESS, null,
				SubmitMatchPredictActivity.MSG_SUBMIT_FAIL);
	}

	@Override
	protected void onFailure(String errMsg, Exception ex) {
		send(SubmitMatchPredictActivity.MSG_SUBMIT_FAIL,
				getContext().getString(R.string.friendly_error_toast));
	}

	@Override
	protected void onStatusError(int errorCode) {
		send(SubmitMatchPredictActivity.MSG_SUBMIT_FAIL,
				getContext().getString(R.string.friendly_error_toast));
	}
}
