package com.lormevio.net;

import android.content.Context;
import android.os.Handler;

import com.lormevio.data.ApiResponse;
import com.lormevio.data.WithdrawPrecheckData;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Checks a withdrawal before it is applied for (the caller's map: tkMoney, realName). Every
 * outcome arrives as what 141 with an ApiResponse: status 0 with the Resp code and desc for a
 * reply (code 0: may withdraw at once; code 101: a fee applies, and data is a
 * WithdrawPrecheckData read from {@code <row tkmoney fee leftmoney>}), and a failed status for a
 * network or HTTP status error.
 */
public class WithdrawPrecheckTask extends ApiResponseRequest {

	private static final int MSG_PRECHECK = 141;

	public WithdrawPrecheckTask(Context context, Handler handler, String url,
			HashMap<String, String> params) {
		super(context, handler, url, params, MSG_PRECHECK);
	}

	@Override
	protected void readReply(XmlPullParser parser, ApiResponse response)
			throws XmlPullParserException, IOException {
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && "row".equals(parser.getName())) {
				WithdrawPrecheckData data = new WithdrawPrecheckData();
				data.withdrawAmount = parser.getAttributeValue(null, "tkmoney");
				data.fee = parser.getAttributeValue(null, "fee");
				data.leftAmount = parser.getAttributeValue(null, "leftmoney");
				response.data = data;
				break;
			}
		}
	}
}
