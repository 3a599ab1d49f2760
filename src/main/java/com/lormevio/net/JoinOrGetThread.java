package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.lottery.AllotMoneyActivity;
import com.lormevio.lottery.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Joins a draw of the daily free share (numbers and multiple), or claims its prize (numbers); runs
 * a UserAccountRequest on this thread. {@code <Resp code desc totalbouns/>} with code "0" posts
 * AllotMoneyActivity.MSG_JOIN_SUCCESS for a join; for a claim MSG_GET_SUCCESS_DETAIL with a HashMap
 * holding totalbouns (the user's new total), then MSG_GET_SUCCESS. Another code posts
 * MSG_GET_OR_JOIN_FAILED with desc, or with no text, arg1 the code and arg2 0 for a join, 1 for a
 * claim; a failed request posts it with the friendly error text. Nothing is posted once the thread
 * is interrupted.
 */
public class JoinOrGetThread extends UserAccountRequestThread {

	public JoinOrGetThread(Context context, final Handler handler, String url, final boolean isJoin,
			final String joinNumbers, final String multiple, final String getNumbers) {
		setRequest(new UserAccountRequest(context, handler, url) {
			@Override
			protected HttpEntity buildBody() throws UnsupportedEncodingException {
				List<NameValuePair> params = getParams();
				if (isJoin) {
					params.add(new BasicNameValuePair("numbers", joinNumbers));
					params.add(new BasicNameValuePair("multiple", multiple));
				} else {
					params.add(new BasicNameValuePair("numbers", getNumbers));
				}
				return new UrlEncodedFormEntity(params, "utf-8");
			}

			@Override
			protected void parseBody(XmlPullParser parser, String code, String desc)
					throws XmlPullParserException, IOException {
				super.parseBody(parser, code, desc);
				if ("0".equals(code)) {
					if (isJoin) {
						post(handler, AllotMoneyActivity.MSG_JOIN_SUCCESS, null);
					} else {
						HashMap<String, String> detail = new HashMap<String, String>();
						detail.put("totalbouns", parser.getAttributeValue(null, "totalbouns"));
						post(handler, AllotMoneyActivity.MSG_GET_SUCCESS_DETAIL, detail);
						post(handler, AllotMoneyActivity.MSG_GET_SUCCESS, null);
					}
				} else if (!TextUtils.isEmpty(desc)) {
					post(handler, AllotMoneyActivity.MSG_GET_OR_JOIN_FAILED, desc);
				} else if (!isInterrupted()) {
					Message msg = Message.obtain();
					msg.what = AllotMoneyActivity.MSG_GET_OR_JOIN_FAILED;
					try {
						msg.arg1 = Integer.parseInt(code);
					} catch (NumberFormatException e) {
						msg.arg1 = -1;
					}
					msg.arg2 = isJoin ? 0 : 1;
					handler.sendMessage(msg);
				}
			}

			@Override
			protected void onFailure(String errMsg, Exception e) {
				post(handler, AllotMoneyActivity.MSG_GET_OR_JOIN_FAILED,
						getContext().getString(R.string.friendly_error_toast));
			}

			@Override
			protected void onStatusError(int status) {
				post(handler, AllotMoneyActivity.MSG_GET_OR_JOIN_FAILED,
						getContext().getString(R.string.friendly_error_toast));
			}
		});
	}
}
