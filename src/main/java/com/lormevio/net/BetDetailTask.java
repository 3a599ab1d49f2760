package com.lormevio.net;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 出票明细: the tickets printed for one order. Sends gid and hid; each row element of the reply
 * becomes a map of its attributes (tax is the ticket's prize), posted as what 0. A Resp code
 * other than "0" posts what 1 with desc.
 */
public class BetDetailTask extends OrderRequest {

	public BetDetailTask(Context context, Handler handler, String url, String gid, String hid) {
		super(context, handler, url, gid, hid);
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		if (!"0".equals(code)) {
			send(1, desc);
			return;
		}
		ArrayList<HashMap<String, String>> tickets = new ArrayList<HashMap<String, String>>();
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && "row".equals(parser.getName())) {
				HashMap<String, String> ticket = new HashMap<String, String>();
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					ticket.put(parser.getAttributeName(i), parser.getAttributeValue(i));
				}
				tickets.add(ticket);
			}
		}
		send(0, tickets);
	}
}
