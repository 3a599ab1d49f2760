package com.lormevio.net;

import android.content.Context;
import android.os.Handler;

import com.lormevio.data.CardChangeRecord;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The user's bank card change requests (银行卡修改记录). Each
 * {@code <row oldcard newcard state reason adddate>} of the reply is one CardChangeRecord; the
 * list, empty when there are none, goes out as what 108. A Resp code other than "0" posts what 1
 * with desc; transport errors post what 2.
 */
public class CardHistoryThread extends ReplyRequest {

	private static final int MSG_HISTORY = 108;

	public CardHistoryThread(Context context, Handler handler, String url) {
		super(context, handler, url);
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		if (!"0".equals(code)) {
			send(1, desc);
			return;
		}
		ArrayList<CardChangeRecord> records = new ArrayList<CardChangeRecord>();
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && "row".equals(parser.getName())) {
				CardChangeRecord record = new CardChangeRecord();
				record.setOldNumber(parser.getAttributeValue(null, "oldcard"));
				record.setNewNumber(parser.getAttributeValue(null, "newcard"));
				record.setStatus(parser.getAttributeValue(null, "state"));
				record.setReason(parser.getAttributeValue(null, "reason"));
				record.setTimestamp(parser.getAttributeValue(null, "adddate"));
				records.add(record);
			}
		}
		send(MSG_HISTORY, records);
	}
}
