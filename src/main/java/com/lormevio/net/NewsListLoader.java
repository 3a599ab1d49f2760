/*
 * Downloads the announcement list from the configured URL on a background thread and turns each
 * row element of the XML reply into an Announcement. Each Announcement gets a title, a month-day
 * date and a link prefixed with the domain. The list is posted to the Handler as what 69. Non-200
 * replies and protocol, timeout, host, I/O, XML and number errors all arrive as an empty message
 * with what 2. The running flag, read through isRunning, is true only while run executes.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.Announcement;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class NewsListLoader extends Thread {

	private Context context;
	private Handler handler;
	/**
	 * This is a boxed Boolean, so the constructor must set it before isRunning unboxes it; a null
	 * value would make isRunning throw.
	 */
	private Boolean running;
	public NewsListLoader(Context context, Handler handler){
		this.context = context.getApplicationContext();
		this.handler = handler;
		this.running = false;
	}
	
	public boolean isRunning(){
		return running;
	}
	
	public void run(){
		super.run();
		running = true;
		HttpSession session = null;
		InputStream is = null;
		try{
			session = new HttpSession(context);	
			HttpGet get = new HttpGet(AppConfig.getInstance(context).getGonggaoUrl());
			// Asks the server for a gzip-compressed body; the stream selection below handles the
			// reply.
			get.setHeader("Accept-Encoding", "gzip");
			HttpResponse resp = session.execute(get);
			if(resp.getStatusLine().getStatusCode() != 200){
				handler.sendEmptyMessage(2);
			}
			else{
				is = Utility.getResponseStream(resp.getEntity());
				// Falls back to the raw entity content when the helper yields no stream.
				if(is == null)
					is = resp.getEntity().getContent();
				XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
				parser.setInput(is, "utf-8");
				int event = parser.getEventType();
				ArrayList<Announcement> announcementList = new ArrayList<Announcement>();
				while(XmlPullParser.END_DOCUMENT != event){
					String tag = parser.getName();
					if(event == XmlPullParser.START_TAG && "row".equals(tag)){
						// ndate holds seconds and Date needs milliseconds, so it is multiplied by
						// 1000; for example "90" becomes 90000. A missing or non-numeric ndate
						// throws NumberFormatException, which is caught below as failure 2.
						long unixTime = Long.valueOf(parser.getAttributeValue(null, "ndate")) * 1000;
						// Formats in the default time zone, so the month and day shown depend on
						// the device setting.
						SimpleDateFormat df = new SimpleDateFormat("MM-dd");
						String date = df.format(new Date(unixTime));
						Announcement announcement = new Announcement();
						announcement.setTitle(parser.getAttributeValue(null, "ntitle"));
						announcement.setDate(date);
						// arcurl is treated as a path and is prefixed with the configured domain
						// to form the link.
						announcement.setUrl(AppConfig.getInstance(context).getDomain() + parser.getAttributeValue(null, "arcurl"));
						announcementList.add(announcement);
					}
					event = parser.next();
				}
				
				Message msg = Message.obtain();
				msg.what = 69;
				msg.obj = announcementList;
				handler.sendMessage(msg);
			}
		}
		catch(ClientProtocolException e){
			handler.sendEmptyMessage(2);
		}
		catch(ConnectTimeoutException e){
			handler.sendEmptyMessage(2);
		}
		catch (UnknownHostException e) {
			handler.sendEmptyMessage(2);
		}
		catch(IOException e){
			handler.sendEmptyMessage(2);
		}
		catch(XmlPullParserException e){
			handler.sendEmptyMessage(2);
		}
		catch(NumberFormatException e){
			handler.sendEmptyMessage(2);
		}
		finally{
			running = false;
			if(is != null){
				try{
					is.close();
				}
				catch(IOException e){
					e.printStackTrace();
				}
			}
			if(session != null) {
				session.close();
			}
		}	
	}
}
