/*
 * Runs on its own thread and sends a POST carrying a Cookie header taken from
 * LotteryTips.pendingNote. It reads only the "users" attribute of the first "row" tag in the XML
 * reply. The handler gets 0 with that string, 27 if no row exists, and 2 on a bad status or any of
 * the caught exceptions. The running flag is true only while run is in progress.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;

import com.lormevio.utils.LotteryTips;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class UserListThread extends Thread {
	private Context context;
	private String url;
	private Handler handler;
	/**
	 * Boxed, so it is set to false in the constructor; otherwise isRunning would unbox null.
	 */
	private Boolean running;
	
	public UserListThread(Context context, Handler handler, String url) {
		this.context = context.getApplicationContext();
		this.handler = handler;
		running=false;
		this.url = url;
	}
	
	public boolean isRunning(){
		return running;
	}
	
	@Override
	public void run() {
		super.run();
		running = true;
		InputStream inputStream = null;
		HttpSession session = null;
		try {
			session = new HttpSession(context);
			HttpPost post = new HttpPost(url);
			// The header value is read from the static field when the thread runs, not when it is
			// built.
			post.setHeader("Cookie", LotteryTips.pendingNote);
			HttpResponse response = session.execute(post);
			int code = response.getStatusLine().getStatusCode();
			if (code != HttpStatus.SC_OK) {
				handler.sendEmptyMessage(2);
				return;
			}
			inputStream = response.getEntity().getContent();
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(inputStream, "UTF-8");
			int xmlEventType = parser.getEventType();
			while ((XmlPullParser.END_DOCUMENT != xmlEventType)) {
				String type = parser.getName();
				// Parsing stops at the first row; the attribute may be null and is sent as it is.
				if ((xmlEventType == XmlPullParser.START_TAG) && "row".equals(type)) {
					String users = parser.getAttributeValue(null, "users");
					Message message = Message.obtain();
					message.what = 0;
					message.obj = users;
					handler.sendMessage(message);
					return;
				}
				xmlEventType = parser.next();
			}
			//没有找到row节点
			Message message = Message.obtain();
			message.what = 27;
			handler.sendMessage(message);
		} catch(ClientProtocolException e){
			// All the caught types are IOException subclasses or parse errors, and each maps to 2,
			// just like a non-200 status.
			handler.sendEmptyMessage(2);
		}catch(ConnectTimeoutException e){
			handler.sendEmptyMessage(2);
		}catch(UnknownHostException e){
			handler.sendEmptyMessage(2);
		}catch(IOException e){
			handler.sendEmptyMessage(2);
		}catch(XmlPullParserException e){
			handler.sendEmptyMessage(2);
		} finally {
			// This runs on every path, including both early returns; the session is ended with
			// shutdown() after the stream is closed.
			running = false;
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(session != null){
				session.shutdown();
			}
		}
	}
	
}
