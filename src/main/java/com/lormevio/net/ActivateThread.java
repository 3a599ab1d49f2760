/*
 * Posts the app version, source code, encoded device id, model and OS version as one UTF-8 form to
 * the activation address, then reads the XML reply up to its first Resp element. isRunning lets a
 * caller skip starting a second report while one is under way; start() raises the flag and the
 * finally block drops it however run ends. A status other than 200, a parse error or any other
 * exception is only logged, so the stored flag stays unset.
 */
package com.lormevio.net;

import android.content.Context;
import android.util.Log;

import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 激活：向服务器报告本机的首次启动（设备号、机型、系统版本、渠道），
 * 服务器回 Resp code 为 0 后在 Userinfo 中记下 ACTIVIATE，以后的启动不再发送
 */
public class ActivateThread extends Thread {

	private static final String TAG = "ActivateThread";
	private static final String PREFS_NAME = "Userinfo";
	private static final String ACTIVIATE = "ACTIVIATE";

	private Context context;
	/**
	 * Set true for the whole run and cleared in finally.
	 */
	private volatile boolean running;

	public ActivateThread(Context context) {
		// Keeps the application context, since the thread can outlive the screen that started it.
		this.context = context.getApplicationContext();
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Running from the call on, so that a second check right after start() sees this one.
	 */
	@Override
	public synchronized void start() {
		// Set before super.start(), so a check made right after start() returns sees this run as
		// running.
		running = true;
		super.start();
	}

	@Override
	public void run() {
		HttpSession session = null;
		InputStream is = null;
		try {
			AppConfig config = AppConfig.getInstance(context);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("appversion", Utility.getVersionName(context)));
			params.add(new BasicNameValuePair("source", config.getSourceCode()));
			params.add(new BasicNameValuePair("imei", Utility.getEncodedDeviceId(context)));
			params.add(new BasicNameValuePair("model", config.getDeviceName()));
			params.add(new BasicNameValuePair("osversion", config.getOsVersion()));
			params.add(new BasicNameValuePair("mtype", "1"));
			HttpPost post = new HttpPost(config.getActivateUrl());
			post.setHeader("Accept-Encoding", "gzip");
			post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));

			session = new HttpSession(context);
			HttpResponse response = session.execute(post);
			// Any status but 200 ends the run without reading a body; finally still clears running
			// and closes the session.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				Log.i(TAG, "statusCode=" + response.getStatusLine().getStatusCode());
				return;
			}
			is = Utility.getResponseStream(response.getEntity());
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(is, "UTF-8");
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG && "Resp".equals(parser.getName())) {
					// Only an accepted activation is remembered; any other code is tried again at the next start.
					if ("0".equals(parser.getAttributeValue(null, "code"))) {
						// commit() writes synchronously, which is acceptable here because this
						// runs on the background thread.
						context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
								.putBoolean(ACTIVIATE, true).commit();
					}
					// Stops at the first Resp element whatever its code, so later elements are
					// never read.
					break;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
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
}
