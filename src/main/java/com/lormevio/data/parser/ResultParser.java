package com.lormevio.data.parser;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.LotteryResultItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads the results of finished matches:
 * <pre>
 * &lt;rows date="yyyy-MM-dd"&gt;
 *   &lt;row itemid mname mt hn gn hs gs halfsc="h:g" close/&gt;
 * &lt;/rows&gt;
 * </pre>
 * Each row becomes one LotteryResultItem (itemid = match code, mname = league, mt = start time,
 * hn / gn = home / away team, hs / gs = full-time score, halfsc = half-time score, close =
 * handicap). The date of the result day is posted to the handler as what 61 with the date
 * string as obj, so the screen can show which day the server answered for.
 */
public class ResultParser {

	/** what of the message carrying the result day */
	private static final int MSG_RESULT_DATE = 61;

	private ResultParser() {
	}

	public static ArrayList<LotteryResultItem> parse(InputStream in, Handler handler)
			throws XmlPullParserException, IOException {
		ArrayList<LotteryResultItem> items = new ArrayList<LotteryResultItem>();
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(in, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String tag = parser.getName();
				if ("rows".equals(tag)) {
					String date = parser.getAttributeValue(null, "date");
					if (handler != null && !TextUtils.isEmpty(date)) {
						Message msg = Message.obtain();
						msg.what = MSG_RESULT_DATE;
						msg.obj = date;
						handler.sendMessage(msg);
					}
				} else if ("row".equals(tag)) {
					items.add(readItem(parser));
				}
			}
			eventType = parser.next();
		}
		return items;
	}

	private static LotteryResultItem readItem(XmlPullParser parser) {
		LotteryResultItem item = new LotteryResultItem();
		item.setMatchCode(parser.getAttributeValue(null, "itemid"));
		item.setMatchName(parser.getAttributeValue(null, "mname"));
		item.setMatchTime(parser.getAttributeValue(null, "mt"));
		item.setHomeTeam(parser.getAttributeValue(null, "hn"));
		item.setAwayTeam(parser.getAttributeValue(null, "gn"));
		item.setHomeScore(parser.getAttributeValue(null, "hs"));
		item.setAwayScore(parser.getAttributeValue(null, "gs"));
		item.setHandicap(parser.getAttributeValue(null, "close"));
		// "1:0" gives a half-time score of 1 for the home side and 0 for the away side; anything
		// that is not two parts leaves both unset.
		String half = parser.getAttributeValue(null, "halfsc");
		if (!TextUtils.isEmpty(half)) {
			String[] parts = half.split(":");
			if (parts.length == 2) {
				item.setHalfHomeScore(parts[0].trim());
				item.setHalfAwayScore(parts[1].trim());
			}
		}
		return item;
	}
}
