/*
 * Fetches a ranked user list from AppConfig's hot-user URL on a background thread and hands it to
 * a Handler. run() sends a GET that accepts gzip and reads the decoded or raw body. It turns each
 * row element into a KuaipinChartItem holding a rank, the cnickid nickname and the imoney amount.
 * The whole list goes out as what 77. A non-200 status or any caught network or parse error sends
 * an empty what 2 instead. isRunning() is true from the start of run() until its finally block.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.KuaipinChartItem;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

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

public class UserListThread extends Thread{

	private Handler handler;
	private Context context;
	private Boolean running;

	public UserListThread(Context context,Handler handler){
		this.context = context.getApplicationContext();
		this.handler = handler;
		running = false;
	}
	public boolean isRunning(){
		return running;
	}
	@Override
	public void run(){
		super.run();
		running = true;

		InputStream in  = null;
		HttpSession session = null;
		try {
			session = new HttpSession(context);
			HttpGet get = new HttpGet(AppConfig.getInstance(context).getHotUserUrl());
            get.setHeader("Accept-Encoding", "gzip");
    		HttpResponse response =session.execute(get);
    		if(response.getStatusLine().getStatusCode()!= HttpStatus.SC_OK){
    			handler.sendEmptyMessage(2);
    			return;
    		}
    		// 响应为 gzip 时先解压，否则直接读取原始流
    		in = Utility.getResponseStream(response.getEntity());
    		if(in==null){
    			in = response.getEntity().getContent();
    		}
    		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
    		parser.setInput(in,"utf-8");
        int eventType = parser.getEventType();
        ArrayList<KuaipinChartItem> lists = new ArrayList<KuaipinChartItem>();
        // Ranks follow document order and start at 1, so the third row gets "3". A row with
        // missing attributes still takes a rank and stores null values.
        int i = 1;
        while(XmlPullParser.END_DOCUMENT != eventType){
        	String nodeName = parser.getName();
        	switch(eventType){
        		case XmlPullParser.START_TAG:
        			if("row".equals(nodeName)){
        				KuaipinChartItem rankEntry = new KuaipinChartItem();
        				rankEntry.setRank(String.valueOf(i++));
        				rankEntry.setNickName(parser.getAttributeValue(null, "cnickid"));
        				rankEntry.setMoney(parser.getAttributeValue(null, "imoney"));
        				lists.add(rankEntry);
        			}
        			break;
        	}
        	eventType = parser.next();
        }
        // Even with no rows, an empty list is still sent as what 77.
        Message message = Message.obtain();
				message.what = 77;
				message.obj =lists;
				handler.sendMessage(message);
			} catch (ClientProtocolException e) {
				handler.sendEmptyMessage(2);
			} catch (ConnectTimeoutException e) {
				handler.sendEmptyMessage(2);
			} catch (UnknownHostException e) {
				handler.sendEmptyMessage(2);
			}catch (IOException e) {
				handler.sendEmptyMessage(2);
			}catch(XmlPullParserException e){
				handler.sendEmptyMessage(2);
			}finally{
				// running is cleared before the stream and session are closed, whether run ended
				// normally or by an exception.
				running = false;
				if(in!=null){
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(session!=null){
					session.close();
				}
			}
		
	}
}
