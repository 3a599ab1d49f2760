package cn.com.prinofen.openapi.appcenter.parser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * 分享到飞信身边的响应：0 成功，1 无效的用户，2 服务器错误，3 无效的参数
 */
public class ShareResponseParser {

	/**
	 * The trimmed text of the response's first result element; a response without one throws
	 * XmlPullParserException.
	 */
	public String parse(InputStream is) throws XmlPullParserException, IOException {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(is, "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG && "result".equals(parser.getName())) {
				return parser.nextText().trim();
			}
			eventType = parser.next();
		}
		throw new XmlPullParserException("no result in response");
	}
}
