package com.lormevio.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.FinderData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Loads the texts of the finder (发现) entries. Sends the last update time it was given as
 * lastupdatetime. {@code <Resp code="0" lastupdatetime="…"><rows><row pos="1" desc subdesc new/>
 * …</rows></Resp>}: each row's desc is stored in the SP_FINDER preferences under FINDER_POS_<pos>
 * (the keys FinderData.create reads; pos 1's subdesc under FINDER_POS_1_DESC), the reply's
 * lastupdatetime under FINDER_LAST_UPDATE_TIME, and row pos 5's new="1" (an unread reply to the
 * user's feedback) under FINDER_DEBUNK_NEW. Then all entries, rebuilt from the stored texts, are
 * posted as what 0. A code other than "0" posts what 1 with desc; a transport error posts what 1
 * with "". Nothing is posted after cancel().
 */
public class FinderLoadThread extends UserAccountRequest {

	public static final String PREFS_NAME = "SP_FINDER";
	public static final String DEBUNK_NEW = "FINDER_DEBUNK_NEW";

	private final String mLastUpdateTime;
	private volatile boolean mStarted = false;
	private volatile boolean mCancelled = false;

	public FinderLoadThread(Context context, Handler handler, String url, String lastUpdateTime) {
		super(context, handler, url);
		mLastUpdateTime = lastUpdateTime;
	}

	public void startRequest() {
		mStarted = true;
		execute();
	}

	public boolean isStarted() {
		return mStarted;
	}

	public void cancel() {
		mCancelled = true;
	}

	@Override
	protected HttpEntity buildBody() throws UnsupportedEncodingException {
		List<NameValuePair> params = getParams();
		params.add(new BasicNameValuePair("lastupdatetime", mLastUpdateTime));
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc)
			throws XmlPullParserException, IOException {
		if (!"0".equals(code)) {
			send(1, desc != null ? desc : "");
			return;
		}
		SharedPreferences.Editor editor = getContext().getSharedPreferences(PREFS_NAME, 0).edit();
		String updateTime = parser.getAttributeValue(null, "lastupdatetime");
		if (updateTime != null) {
			editor.putString("FINDER_LAST_UPDATE_TIME", updateTime);
		}
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG || !"row".equals(parser.getName())) {
				continue;
			}
			String pos = parser.getAttributeValue(null, "pos");
			String text = parser.getAttributeValue(null, "desc");
			if (pos == null || text == null) {
				continue;
			}
			editor.putString("FINDER_POS_" + pos, text);
			if ("1".equals(pos)) {
				String sub = parser.getAttributeValue(null, "subdesc");
				editor.putString("FINDER_POS_1_DESC", sub != null ? sub : "");
			} else if ("5".equals(pos)) {
				editor.putBoolean(DEBUNK_NEW, "1".equals(parser.getAttributeValue(null, "new")));
			}
		}
		editor.commit();
		send(0, FinderData.loadAll(getContext()));
	}

	@Override
	protected void onFailure(String errMsg, Exception ex) {
		send(1, "");
	}

	@Override
	protected void onStatusError(int errorCode) {
		send(1, "");
	}

	private void send(int what, Object obj) {
		if (mCancelled) {
			return;
		}
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		getHandler().sendMessage(msg);
	}
}
