package com.lormevio.net;

import android.content.Context;
import android.os.Handler;

import com.lormevio.data.AnalyseItem;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Loads the forecast analysis list; runs a UserAccountRequest on this thread.
 * {@code <Resp code="0"><rows><row gid title content/>…</rows></Resp>} posts what 93 with an
 * ArrayList of AnalyseItem (gid as the key); another code posts what 1 with desc, a transport
 * error what 2 (the base's text). Nothing is posted once the thread is interrupted.
 */
public class AnalyseThread extends UserAccountRequestThread {

	private static final int MSG_ANALYSE_LIST = 93;

	public AnalyseThread(Context context, Handler handler, String url) {
		setRequest(new UserAccountRequest(context, handler, url) {
			@Override
			protected void parseBody(XmlPullParser parser, String code, String desc)
					throws XmlPullParserException, IOException {
				if (!"0".equals(code)) {
					post(getHandler(), 1, desc);
					return;
				}
				ArrayList<AnalyseItem> items = new ArrayList<AnalyseItem>();
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event == XmlPullParser.START_TAG && "row".equals(parser.getName())) {
						AnalyseItem item = new AnalyseItem();
						item.setKey(parser.getAttributeValue(null, "gid"));
						item.setTitle(parser.getAttributeValue(null, "title"));
						item.setContent(parser.getAttributeValue(null, "content"));
						items.add(item);
					}
				}
				post(getHandler(), MSG_ANALYSE_LIST, items);
			}
		});
	}
}
