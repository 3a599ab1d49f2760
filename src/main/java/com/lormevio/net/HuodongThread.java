package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.HuodongData;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Loads the promotions of the activity centre. {@code <Resp code="0"><rows><row title img stime
 * etime state url/>…</rows></Resp>} posts what 0 with an ArrayList of HuodongData (period
 * "stime至etime", state "1" = ended); another code posts what 1 with desc; transport errors post
 * what 2 (the base's text). Nothing is posted after cancel().
 */
public class HuodongThread extends UserAccountRequest {

	private volatile boolean mLoading = false;
	private volatile boolean mCancelled = false;

	public HuodongThread(Context context, Handler handler, String url) {
		super(context, handler, url);
	}

	/**
	 * Queues the request; it counts as loading from here until it has run.
	 */
	@Override
	public void execute() {
		mLoading = true;
		super.execute();
	}

	@Override
	public void run() {
		try {
			super.run();
		} finally {
			mLoading = false;
		}
	}

	public boolean isLoading() {
		return mLoading;
	}

	public void cancel() {
		mCancelled = true;
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc)
			throws XmlPullParserException, IOException {
		if (!"0".equals(code)) {
			send(1, desc);
			return;
		}
		ArrayList<HuodongData> list = new ArrayList<HuodongData>();
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && "row".equals(parser.getName())) {
				HuodongData data = new HuodongData();
				data.setTitle(parser.getAttributeValue(null, "title"));
				data.setImgUrl(parser.getAttributeValue(null, "img"));
				data.setTime(parser.getAttributeValue(null, "stime") + "至"
						+ parser.getAttributeValue(null, "etime"));
				data.setStopped("1".equals(parser.getAttributeValue(null, "state")));
				data.setUrl(parser.getAttributeValue(null, "url"));
				list.add(data);
			}
		}
		send(0, list);
	}

	@Override
	protected void onFailure(String errMsg, Exception ex) {
		if (!mCancelled) {
			super.onFailure(errMsg, ex);
		}
	}

	@Override
	protected void onStatusError(int errorCode) {
		if (!mCancelled) {
			super.onStatusError(errorCode);
		}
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
