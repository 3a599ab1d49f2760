/*
 * Builds the XML request bodies for the share-to-beside and interface-log upload calls. Each
 * public method lays its parameters out as name/value pairs in a fixed order and passes them to
 * build. build serializes them as children of a single request root and returns the resulting
 * string.
 */
package cn.com.prinofen.openapi.appcenter.net;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.StringWriter;

/**
 * Request bodies of the SDK's XML calls. Each value is one element named after its parameter; a
 * null value gives an empty element.
 */
public class XmlBuilder {

	/**
	 * 分享到飞信身边的请求报文
	 */
	public static String buildShareXml(String token, String title, String content,
			String appPath, String imgUrlPath, String imgThumbPath, String billSource,
			String sourceDesc, String sourceLogo, String sourceUrl)
			throws XmlPullParserException, IOException {
		// Pair order is the element order in the body, and the first entry of each pair is the
		// element name, e.g. {"token", "abc"} gives <token>abc</token>.
		String[][] fields = { { "token", token }, { "title", title }, { "content", content },
				{ "app_path", appPath }, { "imgurl_path", imgUrlPath },
				{ "imgthumb_path", imgThumbPath }, { "bill_source", billSource },
				{ "sourcedesc", sourceDesc }, { "sourcelogo", sourceLogo },
				{ "sourceurl", sourceUrl } };
		return build(fields);
	}

	/**
	 * 上传接口日志的请求报文
	 */
	public static String buildSignXml(String token, String nonce, String timestamp,
			String signature, String plantform) throws XmlPullParserException,
			IOException {
		String[][] fields = { { "token", token }, { "nonce", nonce },
				{ "timestamp", timestamp }, { "signature", signature },
				{ "plantform", plantform } };
		return build(fields);
	}

	// <request> holding one element per field; the serializer escapes the values.
	private static String build(String[][] fields) throws XmlPullParserException, IOException {
		XmlSerializer serializer = XmlPullParserFactory.newInstance().newSerializer();
		StringWriter writer = new StringWriter();
		serializer.setOutput(writer);
		serializer.startDocument("utf-8", null);
		serializer.startTag(null, "request");
		for (String[] field : fields) {
			serializer.startTag(null, field[0]);
			// A null value writes no text, so the element still appears, just empty.
			if (field[1] != null) {
				serializer.text(field[1]);
			}
			serializer.endTag(null, field[0]);
		}
		serializer.endTag(null, "request");
		// endDocument closes any open tags and flushes to the writer, so toString must come after
		// it.
		serializer.endDocument();
		return writer.toString();
	}
}
