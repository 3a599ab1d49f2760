/*
 * Runs one HTTP GET at background priority, sending LotteryTips.pendingNote as the Cookie header.
 * On status 200, it posts the parsed chart items in a message whose what is 0. A non-200 status or
 * any caught network or parse exception posts an empty message with what 2. The stream and session
 * are closed in every case.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.KuaipinChartItem;
import com.lormevio.utils.LotteryTips;

import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 获取 row 列表（cnickid、imoney），按顺序编号后发送给 handler
 *
 */
public class XmlRowFetchThread extends Thread {

	private Handler handler;
	private Context context;
	private String url;
	/**
	 * True only while run executes; it is false before the thread starts and again once the
	 * finally block begins.
	 */
	private Boolean running;

	public XmlRowFetchThread(Context context, Handler handler, String url) {
			// Keeps the application context, so the thread holds no reference to the shorter-lived
			// context passed in.
			this.context = context.getApplicationContext();
			this.handler = handler;
			running = false;
			this.url = url;
	}

	public boolean isRunning(){
		return running;
	}

	@Override
	public void run(){
		super.run();
		running = true;
		// Lowers the scheduling priority of this thread only; the handler's thread is unaffected.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

		InputStream is = null;
		HttpSession session = null;
		try{
			session = new HttpSession(context);
			HttpGet post = new HttpGet(url);
			post.setHeader("Cookie", LotteryTips.pendingNote);
			HttpResponse response = session.execute(post);
			// 连接成功
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				is = response.getEntity().getContent();
				XmlPullParser xml = XmlPullParserFactory.newInstance().newPullParser();
				xml.setInput(is, "UTF-8");
				ArrayList<KuaipinChartItem> chartList = new ArrayList<KuaipinChartItem>();
				int eventType = xml.getEventType();
				// Ranks start at 1 and follow document order, so the third row gets rank 3.
				int count = 1;
				while (XmlPullParser.END_DOCUMENT != eventType) {
					String name = xml.getName();
					if (XmlPullParser.START_TAG == eventType) {
						if ("row".equals(name)) {
							KuaipinChartItem chart = new KuaipinChartItem();
							chart.setRank(String.valueOf(count++));
							chart.setNickName(xml.getAttributeValue(null, "cnickid"));
							chart.setMoney(xml.getAttributeValue(null, "imoney"));
							chartList.add(chart);
						}
					}
					eventType = xml.next();
				}
				// Message.obtain leaves what at 0, which is what separates success from the error
				// code 2.
				Message message = Message.obtain();
				message.obj = chartList;
				handler.sendMessage(message);
			} else {
				handler.sendEmptyMessage(2);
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
		} finally{
			// Cleared before closing, so isRunning may report false while the stream and session
			// are still being closed.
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
