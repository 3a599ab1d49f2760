/*
 * Fetches a team match list over HTTP on a background thread, parses each row element of the XML
 * reply into a FightItem and hands the list to the caller's Handler. The constructor resolves the
 * query URL once, run performs the request, the parse and the cleanup, and isRunning tells the
 * caller whether run is in progress. A missing session, a non-200 reply, and I/O or XML errors are
 * reported as an empty message with what 1. A finished list goes out as what 59, with the list in
 * obj.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.FightItem;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MatchListLoader extends Thread {
	private String url;
	private Handler handler;
	private Context context;
	private boolean running = false;
	
	public MatchListLoader(Handler handler, Context context, String url){
		this.handler = handler;
		// Stores the application context so the thread does not keep the caller's context alive
		// while the request runs.
		this.context = context.getApplicationContext();
		// The passed string goes to AppConfig, and the URL it returns is what run requests.
		this.url = AppConfig.getInstance(this.context).getQueryTeamUrl(url);
	}
	
	public void run(){
		super.run();
		// Set before any work so isRunning reports true for the whole request; the finally block
		// clears it on every exit path, including the early return.
		running = true;
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		HttpSession session = null;
		InputStream is = null;
		try{
			session = Utility.createHttpClient(context);
			// Without a session no request can be made, so failure 1 is reported and run ends;
			// finally still executes.
			if(session == null){
				handler.sendEmptyMessage(1);
				return;
			}
			HttpGet get = new HttpGet(url);
			get.setHeader("Content-Language", "en-CA");
			get.setHeader("Content-Type", "application/x-www-form-urlencoded");
			HttpResponse resp = session.execute(get);
			// Any status other than 200 is treated as failure, and the body is not parsed.
			if(resp.getStatusLine().getStatusCode() != 200){
				Message msg = Message.obtain();
				msg.what = 1;
				handler.sendMessage(msg);	
			}
			else{
				is = resp.getEntity().getContent();
				XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
				parser.setInput(is, "utf-8");
				int event = parser.getEventType();
				ArrayList<FightItem> fightItemList = new ArrayList<FightItem>();
				// The pull loop advances event by event until the document ends; only START_TAG
				// events for elements named row create items, and every other event is skipped.
				while(XmlPullParser.END_DOCUMENT != event){
					String tag = parser.getName();
					if(event == XmlPullParser.START_TAG && "row".equals(tag)){
						// getAttributeValue returns null for a missing attribute, so absent fields
						// reach the FightItem as null instead of failing.
						String mName = parser.getAttributeValue(null, "mname");
						String mType = parser.getAttributeValue(null, "mt");
						String hName = parser.getAttributeValue(null, "hn");
						String gName = parser.getAttributeValue(null, "gn");
						String hScore = parser.getAttributeValue(null, "hs");
						String gScore = parser.getAttributeValue(null, "gs");
						String hTeamId = parser.getAttributeValue(null, "htid");
						String gTeamId = parser.getAttributeValue(null, "gtid");
						FightItem item = new FightItem();
						item.setMatchName(mName);
						item.setMatchType(mType);
						item.setHomeName(hName);
						item.setGuestName(gName);
						item.setHomeScore(hScore);
						item.setGuestScore(gScore);
						item.setHomeTeamId(hTeamId);
						item.setGuestTeamId(gTeamId);
						fightItemList.add(item);
					}
					event = parser.next();
				}
				
				// Sent only after the whole document is parsed; a reply with no row elements still
				// yields message 59 with an empty list.
				Message msg = Message.obtain();
				msg.obj = fightItemList;
				msg.what = 59;
				handler.sendMessage(msg);
			}
		}
		catch(IOException e) {
			handler.sendEmptyMessage(1);
		}
		catch(XmlPullParserException e){
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}
		catch(Exception e){	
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
		running = false;
	}
	
	public boolean isRunning(){
		return running;
	}
}
