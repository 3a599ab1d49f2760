/*
 * Posts to the qsale5 URL plus the given path, with LotteryTips.pendingNote as the Cookie header,
 * and reads a worker pid from the XML reply on its own thread. The handler gets what 8 with the
 * pid string from the first row tag that carries a pid attribute, 27 when the document ends
 * without one, and 2 on a non-200 status or any of the caught network and parse exceptions. The
 * running flag is true only while run() executes, and finally closes the stream and the session on
 * every path.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.utils.AppConfig;
import com.lormevio.utils.LotteryTips;

import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 执行查询worker ID的请求
 * 
 *
 */

public class PidFetchThread extends Thread {
	
	private Handler handler;
	private Context context;
	private String path;
	/**
	 * Boxed Boolean set to false in the constructor, so the unboxing in isRunning() never meets
	 * null.
	 */
	private Boolean running;

	public PidFetchThread(Context context, String path, Handler handler) {
		this.context = context.getApplicationContext();
		this.handler = handler;
		running = false;
		this.path = path;
	}

	public boolean isRunning() {
		return running;
	}
	
	//解析返回的pid
	@Override
	public void run() {
		super.run();
		running = true;

		HttpSession session = null;
		InputStream is = null;

		try {
			session = new HttpSession(context);
			HttpPost post = new HttpPost(AppConfig
					.getInstance(context).getQsale5Url()
					+ path);
			post.setHeader("Cookie", LotteryTips.pendingNote);
			HttpResponse response = session.execute(post);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();

			if (statusCode != HttpStatus.SC_OK) {
				// A non-200 status reports 2 without reading the body.
				handler.sendEmptyMessage(2);
			} else {
				is = response.getEntity().getContent();

				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(is, "UTF-8");
				int type = parser.getEventType();
				while (XmlPullParser.END_DOCUMENT != type) {
					String name = parser.getName();

					switch (type) {
					case XmlPullParser.START_TAG:

						if ("row".equals(name)) {
							String worker_id = parser
									.getAttributeValue(null, "pid");

							// A row tag without a pid attribute is skipped and the search goes on
							// to later rows.
							if (worker_id != null) {
								Message msg = Message.obtain();
								msg.what = 8;
								msg.obj = worker_id;
								handler.sendMessage(msg);
								// Returning here still runs finally, so the stream and the session
								// are closed after the pid is sent.
								return;
							}
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					case XmlPullParser.TEXT:
						break;
					}

					type = parser.next();
				}

				// Reached only when the whole document was read without finding a pid.
				Message msg = Message.obtain();
				msg.what = 27;
				handler.sendMessage(msg);
			}
		} catch (ClientProtocolException e) {
			handler.sendEmptyMessage(2);
		} catch (ConnectTimeoutException e) {
			handler.sendEmptyMessage(2);
		} catch (UnknownHostException e) {
			handler.sendEmptyMessage(2);
		} catch (IOException e) {
			handler.sendEmptyMessage(2);
		} catch (XmlPullParserException e) {
			handler.sendEmptyMessage(2);
		} finally {
			// Cleared in finally, so an exception or the early return after a pid also resets the
			// flag.
			running = false;
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (session != null) {
				session.close();
			}
		}
	}
}
