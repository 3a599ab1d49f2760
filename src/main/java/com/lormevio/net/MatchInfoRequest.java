package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.lottery.FragmentMatchChat;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Asks for the chat room of a match (sid). Code "0" posts {@link FragmentMatchChat#MSG_INFO_SUCCESS}
 * with the attributes of its row (tribeId, userId, password; tribeId "0" while the room is
 * closed); any other code posts MSG_NOT_START; a failed request posts MSG_INFO_FAIL.
 */
public class MatchInfoRequest extends UserAccountRequest {

	public MatchInfoRequest(Context context, Handler handler, String url,
			HashMap<String, String> params) {
		super(context, handler, url, params);
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc)
			throws XmlPullParserException, IOException {
		if (!"0".equals(code)) {
			getHandler().sendEmptyMessage(FragmentMatchChat.MSG_NOT_START);
			return;
		}
		HashMap<String, String> info = new HashMap<String, String>();
		int event = parser.next();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG && "row".equals(parser.getName())) {
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					info.put(parser.getAttributeName(i), parser.getAttributeValue(i));
				}
				break;
			}
			event = parser.next();
		}
		Message msg = Message.obtain();
		msg.what = FragmentMatchChat.MSG_INFO_SUCCESS;
		msg.obj = info;
		getHandler().sendMessage(msg);
	}

	@Override
	protected void onFailure(String errMsg, Exception ex) {
		getHandler().sendEmptyMessage(FragmentMatchChat.MSG_INFO_FAIL);
	}

	@Override
	protected void onStatusError(int errorCode) {
		getHandler().sendEmptyMessage(FragmentMatchChat.MSG_INFO_FAIL);
	}
}
