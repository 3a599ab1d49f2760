/*
 * Fetches a list of draw rows with a GET request on a background thread and parses the XML reply
 * into BuycenterInfo objects. Results go to the handler: what 93 carries the wc attribute of the
 * rows tag, what 0 carries the list, and what 2 carries an error string. Nothing is cached. The
 * running flag is true while run is in progress.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.lormevio.data.BuycenterInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 开奖主题
 */
public class RowsFetchThread extends Thread {
	private Context context;
	private Handler handler;
	private String url; 
	private boolean running;
	
	public RowsFetchThread(Context context, Handler handler, String url) {
		// Holding the application context avoids keeping the caller's context alive for the
		// thread's lifetime.
		this.context = context.getApplicationContext();
		this.handler = handler;
		this.url = url;
	}
	
	@Override
	public void run() {
		super.run();
		this.running = true;
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		HttpSession session = new HttpSession(context);
		HttpGet get = new HttpGet(url);
		get.setHeader("encode", "utf-8");
		get.setHeader("Content-Language", "en-CA");
		get.setHeader("Content-Type", "application/x-www-form-urlencoded");
		InputStream is = null;
		List<BuycenterInfo> list = new ArrayList<BuycenterInfo>();
		try {
			HttpResponse response = session.execute(get);
			HttpEntity entity = response.getEntity();
			// Only a 200 status is parsed; any other status sends the what 2 error message.
			if(response.getStatusLine().getStatusCode()==HttpURLConnection.HTTP_OK){
				is = entity.getContent();
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(is, "utf-8");
				int eventType = parser.getEventType();
				while(eventType!= XmlPullParser.END_DOCUMENT){
					String tagName = parser.getName();
					switch(eventType){
					case XmlPullParser.START_TAG:
						// Each row tag becomes one BuycenterInfo built from its attributes.
						// Missing attributes are passed on as null, except trycode.
						if("row".equals(tagName)){
							//说明需要解析的开始 
							BuycenterInfo info = new BuycenterInfo();
							//解析属性值
							String gid = parser.getAttributeValue(null, "gid");
							String day = parser.getAttributeValue(null, "day");
							String pools = parser.getAttributeValue(null, "pools");
							String cycount = parser.getAttributeValue(null, "cycount");
							String jj = parser.getAttributeValue(null, "jj");
							String trycode = parser.getAttributeValue(null, "trycode");
							info.setWagerCount(cycount);
							info.setDay(day);
							info.setPool(pools);
							info.setGid(gid);
							info.setKaijiang(jj);
							// trycode is set only when present and non-empty, so the object keeps
							// its own default otherwise.
							if(!TextUtils.isEmpty(trycode)){
								info.setTrycode(trycode);
							}
							String wins = parser.getAttributeValue(null, "wins");
							info.setWinCount(wins);
							list.add(info);
						}else if("rows".equals(tagName)){
							// The wc message is sent as soon as the rows start tag is read, so it
							// reaches the handler before the what 0 list.
							String wc = parser.getAttributeValue(null, "wc");
							Message msg = Message.obtain();
							msg.what = 93;
							msg.obj = wc;
							handler.sendMessage(msg);
						}
						break;
						default:
							break;
					}
					eventType = parser.next(); 
				}
				// Sent after the whole document is read. It carries an empty list if no row tags
				// were found.
				Message message = Message.obtain();
				message.what = 0;
				message.obj = list;
				handler.sendMessage(message);
			}else{
				Message message = Message.obtain();
				message.obj = "请求错误";
				message.what = 2;
				handler.sendMessage(message);
			}
			
		} catch (ClientProtocolException e) {
			// Every exception type gets the same what 2 reply, so the handler cannot tell a parse
			// error from a network error.
			handler.sendMessage(Message.obtain(handler, 2, "请求错误"));
		} catch (IOException e) {
			handler.sendMessage(Message.obtain(handler, 2, "请求错误"));
		}catch (Exception e) {
			handler.sendMessage(Message.obtain(handler, 2, "请求错误"));
		}finally{
			// Runs on every path, so the flag is cleared and the stream and session are closed
			// even after a failure.
			running = false;
			if(is!=null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(session!=null)
				session.close();
		}
	}
	
	public boolean isRunning(){
		return running;
	}
}
