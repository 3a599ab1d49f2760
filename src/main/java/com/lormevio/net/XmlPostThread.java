package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;

import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * A thread that posts the subclass's form pairs to a url and reads the reply,
 * {@code <Resp code desc>...</Resp>}, start tag by start tag (ChartDataThread, HemaiListFetcher).
 * A Resp code other than "0" posts 1 with desc and ends the reading; a status other than 200 or
 * any failure posts 2 with the friendly error text. Nothing is posted once the thread has been
 * interrupted.
 */
abstract class XmlPostThread extends Thread {

	protected Context context;
	private Handler handler;
	private String url;
	private boolean running;

	XmlPostThread(Context context, Handler handler, String url) {
		this.context = context.getApplicationContext();
		this.handler = handler;
		this.url = url;
	}

	/**
	 * Whether the request is to be sent; when not, the thread ends, having posted what it says.
	 */
	protected boolean canSend() {
		return true;
	}

	/**
	 * The form pairs to post.
	 */
	protected abstract List<NameValuePair> buildParams();

	/**
	 * Reads one start tag of the reply other than Resp.
	 */
	protected abstract void readTag(XmlPullParser parser, String name);

	/**
	 * Called once the whole reply has been read.
	 */
	protected abstract void onReplyRead();

	@Override
	public void run() {
		running = true;
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		HttpSession session = null;
		InputStream is = null;
		try {
			if (!canSend()) {
				return;
			}
			session = Utility.createHttpClient(context);
			HttpPost post = new HttpPost(url);
			post.setHeader("Accept-Encoding", "gzip");
			post.setEntity(new UrlEncodedFormEntity(buildParams(), "utf-8"));
			HttpResponse response = session.execute(post);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				post(2, 0, context.getString(R.string.friendly_error_toast));
				return;
			}
			is = Utility.getResponseStream(response.getEntity());
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(is, "utf-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if ("Resp".equals(name)) {
					String code = parser.getAttributeValue(null, "code");
					if (!TextUtils.isEmpty(code) && !"0".equals(code)) {
						post(1, 0, parser.getAttributeValue(null, "desc"));
						return;
					}
				} else {
					readTag(parser, name);
				}
			}
			onReplyRead();
		} catch (Exception e) {
			post(2, 0, context.getString(R.string.friendly_error_toast));
		} finally {
			running = false;
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			if (session != null) {
				session.close();
			}
		}
	}

	protected void post(int what, int arg1, Object obj) {
		if (isInterrupted()) {
			return;
		}
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = arg1;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	protected static int toInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public boolean isRunning() {
		return running;
	}
}
