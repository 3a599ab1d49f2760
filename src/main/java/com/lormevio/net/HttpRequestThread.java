package com.lormevio.net;

import android.content.Context;
import android.os.Handler;

import com.lormevio.data.ActivityInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Asks, after a purchase, for a promotion to show the buyer; runs a UserAccountRequest on this
 * thread. {@code <Resp code="0"><row title url/></Resp>} posts what 100 with an ActivityInfo, or
 * with null when there is no row; another code posts what 101 with desc. Nothing is posted once
 * the thread is interrupted.
 */
public class HttpRequestThread extends UserAccountRequestThread {

	private static final int MSG_CHECK_SUCCESS = 100;
	private static final int MSG_CHECK_FAILED = 101;

	public HttpRequestThread(Context context, Handler handler, String url) {
		setRequest(new UserAccountRequest(context, handler, url) {
			@Override
			protected void parseBody(XmlPullParser parser, String code, String desc)
					throws XmlPullParserException, IOException {
				super.parseBody(parser, code, desc);
				if (!"0".equals(code)) {
					post(getHandler(), MSG_CHECK_FAILED, desc);
					return;
				}
				ActivityInfo info = null;
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event == XmlPullParser.START_TAG && "row".equals(parser.getName())) {
						info = new ActivityInfo();
						info.setTitle(parser.getAttributeValue(null, "title"));
						info.setUrl(parser.getAttributeValue(null, "url"));
						break;
					}
				}
				post(getHandler(), MSG_CHECK_SUCCESS, info);
			}
		});
	}
}
