/*
 * Downloads a football match list over HTTP on its own thread, parses the XML reply with a pull
 * parser and posts the results to the Handler passed in. The URL is read from AppConfig when the
 * object is built. run() checks the HTTP status, then walks the START_TAG events, putting each
 * "row" into the list of the most recent "rows" heading, with headings kept in the order they
 * first appear. On success it sends message 23 with the distinct mname values and then message 0
 * with the grouped map; each failure path sends message 1 with a text. The stream and the session
 * are closed in finally.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.LotteryFootBall;
import com.lormevio.lottery.R;
import com.lormevio.utils.AppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 列表数据加载线程
 */
public class FootballMatchLoader extends Thread {
	
	/**
	 * Receives every result message, all of which are sent from this worker thread.
	 */
	private Handler handler;
	/**
	 * Set to true when run() starts and cleared in its finally block, so it reads true only while
	 * a load is in progress.
	 */
	public boolean running;
	private Context context;
	private String url;
	
	public boolean isRunning(){
		return running;
	}
	
	public FootballMatchLoader(Context ctx,Handler handler){
		// Keeping the application context rather than ctx stops the thread from holding the
		// caller, such as an Activity, reachable while it runs.
		this.context =ctx.getApplicationContext();
		this.handler = handler;
		AppConfig appconfig = AppConfig.getInstance(ctx);
		// The URL is read once here, so later config changes do not affect an instance that was
		// already built.
		url = appconfig.getJczqHhUrl();
		this.setName("GetFootballMatchThread");
	}
	
	public void run(){
	    super.run();
		// Stays 0 unless a response arrives; it is used only in the status error text.
		int currentStatus = 0;
	    running = true;
        HttpSession mHttpSession = null;
        InputStream in_s = null;
        // Resolved before the try block so that every catch branch can use the same text.
        String friendly_message = context.getString(R.string.friendly_error_toast);
        try {
	        mHttpSession = new HttpSession(context);
	        HttpResponse resp = mHttpSession.execute(new HttpGet(this.url));
	 
            currentStatus = resp.getStatusLine().getStatusCode();
            // Any status other than 200 is an error, including other 2xx codes: a 204 sends
            // message 1 with text ending ",服务器错误:204", and no list messages are sent; the return
            // still runs finally.
            if (currentStatus != HttpStatus.SC_OK) {
                //服务端数据错误
                Message msg = Message.obtain();
                msg.what =1;
                String s = friendly_message + ",服务器错误:"
                        + currentStatus;
                msg.obj = s;
                handler.sendMessage(msg);
                return;
            } else {
                in_s = resp.getEntity().getContent();
                //parser
	            XmlPullParser pullParser = XmlPullParserFactory.newInstance()
	                    .newPullParser();
                pullParser.setInput(in_s, "utf-8");
                int xmlEventType = pullParser.getEventType();
                // As a set, it counts each mname once no matter how many rows share it; a row with
                // no mname attribute adds null.
                Set<String> allConclusions = new HashSet<String>();
        		// Created lazily on the first "rows" tag; LinkedHashMap keeps the groups in
        		// document order for the receiver.
        		Map<String,ArrayList<LotteryFootBall>> list = null;
        		String tn = null;
                if (xmlEventType != XmlPullParser.END_DOCUMENT) {
                    while (XmlPullParser.END_DOCUMENT != xmlEventType) {
                        String xmlName = pullParser.getName();
                        switch (xmlEventType) {
                            case XmlPullParser.START_TAG:
                                if ("rows".equals(xmlName)) {
                                	// addesc is preferred, and desc is used when addesc is missing
                                	// or empty. Two "rows" elements with the same label share one
                                	// list because of the containsKey check below.
                                	tn = pullParser.getAttributeValue(null, "addesc");
                                	if(TextUtils.isEmpty(tn)){
                                		tn = pullParser.getAttributeValue(null, "desc");
                                	}
                                	if(list == null){
                                		list = new LinkedHashMap<String, ArrayList<LotteryFootBall>>();
                                	}
                                	if(!list.containsKey(tn)){
                                		list.put(tn, new ArrayList<LotteryFootBall>());
                                	}
                                } else if("row".equals(xmlName)){
                                	// A row only has a home when it follows a "rows" tag; if it
                                	// does not, list is null or has no entry for tn, the add below
                                	// throws, and the generic catch reports message 1.
                                	LotteryFootBall football = new LotteryFootBall();
                                	String mname = pullParser.getAttributeValue(null, "mname");
                                	football.setItemid(pullParser.getAttributeValue(null, "itemid"));
                					football.setHn(pullParser.getAttributeValue(null, "hn"));//  主队名字：
                					football.setGn(pullParser.getAttributeValue(null, "gn"));//  客队名字：
                					football.setEt(pullParser.getAttributeValue(null, "et"));//     开赛日期：
                					football.setMname(mname);//   赛事名字：
                					football.setCl(pullParser.getAttributeValue(null, "cl"));//        赛事颜色：
                					football.setClose(pullParser.getAttributeValue(null, "close"));
                					football.setName(pullParser.getAttributeValue(null, "name")); 
                					football.setSpf(pullParser.getAttributeValue(null, "spf"));
                					football.setRqspf(pullParser.getAttributeValue(null, "rqspf"));
                					football.setHm(pullParser.getAttributeValue(null, "hm"));
                					football.setGm(pullParser.getAttributeValue(null, "gm"));
                					football.setHtn(pullParser.getAttributeValue(null, "htn"));
                					football.setGtn(pullParser.getAttributeValue(null, "gtn"));
                					football.setOh(pullParser.getAttributeValue(null, "oh"));
                					football.setOd(pullParser.getAttributeValue(null, "od"));
                					football.setOa(pullParser.getAttributeValue(null, "oa"));
                					football.setHtid(pullParser.getAttributeValue(null, "htid"));
                					football.setGtid(pullParser.getAttributeValue(null, "gtid"));
                					football.setIsale(pullParser.getAttributeValue(null, "isale")); 
                					football.setMt(pullParser.getAttributeValue(null, "mt"));
                					football.setCbf(pullParser.getAttributeValue(null, "cbf"));
                					football.setSpfscale(pullParser.getAttributeValue(null, "spfscale"));
                					football.setRqspfscale(pullParser.getAttributeValue(null, "rqspfscale"));
                					football.setJqs(pullParser.getAttributeValue(null, "jqs"));
                					football.setBqc(pullParser.getAttributeValue(null, "bqc"));
                					football.setHot(pullParser.getAttributeValue(null, "level"));
                					football.set2x1scale(pullParser.getAttributeValue(null, "tcoscale"));
                					football.setSp2x1(pullParser.getAttributeValue(null, "tco"));
                					football.setHotNews(pullParser.getAttributeValue(null, "news"));
                	               	football.setHistory(pullParser.getAttributeValue(null, "history"));
                	               	allConclusions.add(mname);
                         			list.get(tn).add(football);
                                }
                                break;
                            case XmlPullParser.END_TAG:
                                break;
                        }
                        xmlEventType = pullParser.next();
                    }
                }
                // A reply with no "rows" element still gives an empty map rather than null, so the
                // receiver of message 0 can iterate it safely.
                if(list == null){
                	list = new LinkedHashMap<String, ArrayList<LotteryFootBall>>();
                }
                // Sent before message 0 to the same handler, so the receiver gets the mname set
                // before the grouped list.
                Message afterlist = Message.obtain();
                afterlist.what = 23;
                afterlist.obj = allConclusions;
                handler.sendMessage(afterlist);
                
                Message msg = Message.obtain();
                msg.what =0;
                msg.obj =list;
                handler.sendMessage(msg);
            }

        } catch (ClientProtocolException e) {
        	Message msg= Message.obtain();
         	msg.what =1;
         	msg.obj =friendly_message;
         	handler.sendMessage(msg);
        }catch(ConnectTimeoutException e){
				Message msg = Message.obtain();
				msg.what =1;
				msg.obj =friendly_message;
				handler.sendMessage(msg);
             } catch (UnknownHostException e) {
					Message msg = Message.obtain();
					msg.what =1;
					msg.obj =friendly_message;
					handler.sendMessage(msg);
             } catch (IOException e) {
					// Socket timeouts are recognised only by the exception text and mapped to the
					// friendly message; any other I/O error shows its raw toString text.
					String s = e.toString();
					if (e.toString().contains(
							"java.net.SocketTimeoutException")) {
						s = friendly_message;
					}
	            	Message msg = Message.obtain();
					msg.what =1;
					msg.obj =s;
					handler.sendMessage(msg);
             }catch(XmlPullParserException e){
					Message msg = Message.obtain();
					msg.what =1;
					msg.obj =friendly_message;
					handler.sendMessage(msg);
             }catch(Exception e){
					Message msg = Message.obtain();
					msg.what =1;
					msg.obj =friendly_message;
					handler.sendMessage(msg);
             }finally {
            // Cleared before the closes, so it is already false while resources are being
            // released.
            running = false;
            if (in_s != null) {
                    try {
                        // A close failure is only printed; the result message has already been
                        // sent by this point.
                        in_s.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
            if (mHttpSession != null) {
                mHttpSession.close();
            }
            
	   }
	}
    
}
