/*
 * Background thread that posts to the configured domain plus the given path and returns the list
 * of pid values from the XML reply to a Handler. run sends the POST with the Cookie header taken
 * from LotteryTips.pendingNote. It then collects every row element's pid into a list and sends
 * message 8 carrying it. A non-200 status or any of the caught network or parse exceptions sends
 * an empty message 2. The running flag is true only while run executes.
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
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * PidListThread.java
 * 获取pid列表
 */
public class PidListThread extends Thread {
	private Handler handler;
	private Context appContext;
	private String url;
	private boolean running;
	
	public PidListThread(Context context, String url, Handler handler) {
		// Holding the application context, not the caller's context, keeps an Activity from being
		// held by the thread for as long as it runs.
		this.appContext = context.getApplicationContext();
		this.handler = handler;
		this.running = false;
		this.url = url;
	}
	
	public boolean isRunning() {
		return running;
	}

	@Override
	public void run() {
		super.run();
		
		// Set here and cleared in finally, so isRunning reads false both before start and after
		// run ends, however it exits.
		running = true;
		HttpSession client = null;
		InputStream inputStream = null;
		
		try {
			client = new HttpSession(appContext);
			
			AppConfig config = AppConfig.getInstance(appContext);
			HttpPost post = new HttpPost(config.getDomain() + url);
			
			post.setHeader("Cookie", LotteryTips.pendingNote);
			
			HttpResponse response = client.execute(post);
			
			if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
				handler.sendEmptyMessage(2);
				// Returning here still runs the finally block, which closes the session.
				return;
			}
			
			HttpEntity entity = response.getEntity();
			inputStream = entity.getContent();

			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
	        parser.setInput(inputStream, "UTF-8");
	        int eventType = parser.getEventType();
	        String tagName;
	        List<String> pidList = new ArrayList<String>();
	        String pid;

	        while (XmlPullParser.END_DOCUMENT != eventType) {
	        	tagName = parser.getName();
	        	
	        	switch (eventType) {
                case XmlPullParser.START_TAG:
                	if ("row".equals(tagName)) {
                		// A row without a pid attribute adds null; duplicates are kept, in
                		// document order.
                		pid = parser.getAttributeValue(null, "pid");
                        
                        pidList.add(pid);
                	}
                    break;
                    
                default:
                    break;
                }
                
                eventType = parser.next();
	        }
	        
	        // An empty list is sent when the reply has no row elements.
	        Message msg = Message.obtain();
	        msg.what = 8;
	        msg.obj = pidList;
	        handler.sendMessage(msg);
	        
		} catch (ClientProtocolException cpe) {
			handler.sendEmptyMessage(2);
		} catch (ConnectTimeoutException cte) {
			handler.sendEmptyMessage(2);
		} catch (UnknownHostException uhe) {
			handler.sendEmptyMessage(2);
		} catch (IOException ie) {
			handler.sendEmptyMessage(2);
		} catch (XmlPullParserException xpe) {
			handler.sendEmptyMessage(2);
		} finally {
			// The stream is closed before the session, and a failure to close the stream is only
			// printed.
			running = false;
			
			if (null != inputStream) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if (null != client) {
				client.close();
			}
		}
	}
}
