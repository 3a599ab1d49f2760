/*
 * Fetches an update descriptor over HTTP on its own thread and reports the result to the caller's
 * Handler. run opens an HttpSession and sends a GET to the given url. On status 200 it pull-parses
 * the XML body, copies the attributes of an app element into an UpgradeInfo, and sends it as
 * message 30. A non-200 status or any of the caught network or parse exceptions sends message 2
 * instead. The finally block resets the flag read by isSucceeded and closes the stream and the
 * session on every exit.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.UpgradeInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AppUpdateChecker extends Thread {
	private Handler handler;
	private Context context;
	private String url;
	// 执行期间为 true，run 结束时复位为 false
	private Boolean succeeded = false;

	public AppUpdateChecker(Context context, Handler handler, String url) {
		// Only the application context is kept, so the running thread holds no reference to the
		// caller's own component.
		this.context = context.getApplicationContext();
		this.handler = handler;
		this.url = url;
	}

	public boolean isSucceeded() {
		return succeeded;
	}

	@Override
	public void run() {
		InputStream is = null;
		super.run();
		succeeded = true;

		HttpSession session = null;
		try {
			session = new HttpSession(context);
			HttpGet get = new HttpGet(url);
			HttpResponse response = session.execute(get);

			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				handler.sendEmptyMessage(2);
				return;
			}

			UpgradeInfo info = new UpgradeInfo();
			is = response.getEntity().getContent();
			XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance()
					.newPullParser();
			xmlPullParser.setInput(is, "utf-8");
			int eventType = xmlPullParser.getEventType();
			while (XmlPullParser.END_DOCUMENT != eventType) {
				String nodeName = xmlPullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("app".equals(nodeName)) {
						String versionType = xmlPullParser.getAttributeValue(
								null, "type");
						String updateDesc = xmlPullParser.getAttributeValue(
								null, "content");
						String dlUrl = xmlPullParser.getAttributeValue(null,
								"url");
						int versionCode = -1;
						try {
							// Integer.valueOf throws NumberFormatException when aversion is
							// missing (null) or not numeric; the catch swallows it, and the
							// version passed on is -1.
							versionCode = Integer
									.valueOf(xmlPullParser.getAttributeValue(
											null, "aversion"));
						} catch (Exception e) {
							// 版本号无效时保持 -1
						}
						// Each app element overwrites all four fields, so with several app
						// elements the last one wins. With none, info is still sent as message 30
						// with UpgradeInfo's default values.
						info.setVersion(versionCode);
						info.setContent(updateDesc);
						info.setUrl(dlUrl);
						info.setType(versionType);
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
			Message msg = Message.obtain();
			msg.what = 30;
			msg.obj = info;
			handler.sendMessage(msg);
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
			succeeded = false;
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
