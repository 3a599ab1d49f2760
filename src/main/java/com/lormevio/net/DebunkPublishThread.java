package com.lormevio.net;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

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
 * Sends one feedback action (/user/feedback.go). Type 1 publishes a new post (the text, with the
 * phone's brand, model and Android version) and answers what 0; type 2 replies to the post with
 * the given id and answers what 19; type 3 praises the post with the given id, or withdraws the
 * praise, as the server decides, and answers what 11 (praised) or 21 (withdrawn). A failure is
 * what 1 with the text to show, a reply for a user who is not logged in what 63.
 */
public class DebunkPublishThread extends DebunkRequest {

	private final String mValue;
	private final int mType;

	/**
	 * value: the text of a new post (type 1) or the id of the post acted on (types 2 and 3).
	 * exParams: further form fields, or null.
	 */
	public DebunkPublishThread(Context context, Handler handler, String url, String value, int type,
			HashMap<String, String> exParams) {
		super(context, handler, url, exParams == null ? new HashMap<String, String>() : exParams);
		mValue = value;
		mType = type;
	}

	@Override
	protected HttpEntity buildBody() throws UnsupportedEncodingException {
		List<NameValuePair> nameValuePairs = getParams();
		nameValuePairs.add(new BasicNameValuePair("type", String.valueOf(mType)));
		if (mType == 1) {
			nameValuePairs.add(new BasicNameValuePair("content", mValue));
			nameValuePairs.add(new BasicNameValuePair("brand", Build.BRAND));
			nameValuePairs.add(new BasicNameValuePair("model", Build.MODEL));
			nameValuePairs.add(new BasicNameValuePair("osver", Build.VERSION.RELEASE));
		} else {
			nameValuePairs.add(new BasicNameValuePair("id", mValue));
		}
		// The extra fields are appended by the base.
		return super.buildBody();
	}

	@Override
	protected void parseBody(XmlPullParser parser, String resultCode, String resultMessage)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, resultCode, resultMessage);
		if (!"0".equals(resultCode)) {
			sendError(resultMessage);
			return;
		}
		switch (mType) {
		case 1:
			send(0, resultMessage);
			break;
		case 2:
			send(19, resultMessage);
			break;
		case 3:
			// The reply says whether the post is praised now.
			send("1".equals(parser.getAttributeValue(null, "ispraise")) ? 11 : 21, resultMessage);
			break;
		}
	}
}
