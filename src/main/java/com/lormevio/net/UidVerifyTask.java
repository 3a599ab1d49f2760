/*
 * Checks a uid against the URL from AppConfig.getCheckExistUrl on a background thread and reports
 * through the handler. run posts the form from buildParams and reads the XML reply. For each Resp
 * tag it sends a message carrying the uid, whose code depends on whether Resp code is "1" and on
 * the notify flag. Status, transport and parse failures send code 46 with a text instead.
 * isLoading is true while run is between its start and its finally block.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.lormevio.utils.AppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/** uid 校验请求 */
public class UidVerifyTask extends Thread {

	private Handler handler;
	private Context context;
	private String uid;
	private Boolean loading;
	private boolean notify;
	/**
	 * This field is static, so each new instance overwrites the one URL that all instances read.
	 */
	private static String url;
	
	public UidVerifyTask(final Context context, Handler handler, String uid,boolean notify) {
		this.context = context.getApplicationContext();
		this.handler = handler;
		loading = false;
		this.uid = uid;
		this.notify = notify;
		url = AppConfig.getInstance(this.context).getCheckExistUrl();
	}

	public boolean isLoading() {
		return loading;
	}

	@Override
	public void run() {
		super.run();
		loading = true;
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		HttpSession hs = null;
		InputStream is = null;
		try {
			hs = new HttpSession(context);
			HttpPost httppost = new HttpPost(url);
			httppost.setEntity(buildParams());
			HttpResponse resp = hs.execute(httppost);
			int status_code = resp.getStatusLine().getStatusCode();
			// 服务器状态错误
			if (status_code != HttpStatus.SC_OK) {
				Message msg = Message.obtain();
				msg.obj = "服务器错误:" + status_code;
				msg.what = 46;
				handler.sendMessage(msg);
				return;
			}
			is = resp.getEntity().getContent();
			XmlPullParser xmlParser = XmlPullParserFactory.newInstance().newPullParser();
			xmlParser.setInput(is, "utf-8");
			// A body with no Resp tag sends no message at all.
			for (int eventType = xmlParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlParser.next()) {
				String tagName = xmlParser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("Resp".equals(tagName)) {
						String code = xmlParser.getAttributeValue(null,"code");
						xmlParser.getAttributeValue(null,"desc");
						// Code "1" gives 52 with notify or 54 without. Anything else, including a
						// missing or empty code, gives 51 or 53. For example, code="0" with notify
						// false sends 53 with the uid as obj.
						if (TextUtils.isEmpty(code)||!"1".equals(code)) {
							Message msg = Message.obtain();
							msg.obj = uid;
							if (notify) msg.what = 51;
							else msg.what = 53;
							handler.sendMessage(msg);
						} else {
							Message msg = Message.obtain();
							msg.obj = uid;
							if (notify) msg.what = 52;
							else msg.what = 54;
							handler.sendMessage(msg);
						}
					}
					break;
				}
			}
		} catch (ClientProtocolException e) {
			// The more specific IOException subclasses are caught first. Each failure uses code 46
			// with a short text as obj rather than the uid.
			Message msg = Message.obtain();
			msg.obj = "连接错误";
			msg.what = 46;
			handler.sendMessage(msg);
		} catch (ConnectTimeoutException e) {
			Message msg = Message.obtain();
			msg.obj = "连接超时";
			msg.what = 46;
			handler.sendMessage(msg);
		} catch (UnknownHostException e) {
			Message msg = Message.obtain();
			msg.obj = "未知域名";
			msg.what = 46;
			handler.sendMessage(msg);
		} catch (IOException e) {
			Message msg = Message.obtain();
			msg.obj = "请求异常";
			msg.what = 46;
			handler.sendMessage(msg);
		} catch (XmlPullParserException e) {
			Message msg = Message.obtain();
			msg.obj = "解析错误";
			msg.what = 46;
			handler.sendMessage(msg);
		} finally {
			// Also runs after the early return on a bad status, so loading is cleared and the
			// stream and session are closed.
			loading = false;
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (hs != null)
				hs.close();
		}
	}

	/**
	 * Sends the uid as the only form field. If UTF-8 is unsupported it returns null, and run
	 * passes that null to setEntity.
	 */
	protected UrlEncodedFormEntity buildParams() {
		UrlEncodedFormEntity reqEntity = null;
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("uid", uid));
			reqEntity = new UrlEncodedFormEntity(params, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return reqEntity;
	}

}
