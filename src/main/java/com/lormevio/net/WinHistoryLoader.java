/*
 * Loads one page of win history for a user and game by POSTing a form on a background thread and
 * parsing the XML reply. The form body comes from buildFormEntity. During parsing, a Resp element
 * with a non-zero code aborts with message 1 and its desc. A rows element reports paging data as
 * message 33, and each row element becomes a FaqirenWinHistoryData. When the document ends, the
 * list is sent as 32 if append was passed and as 31 otherwise, and isRunning reflects whether run
 * is underway.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.lormevio.data.FaqirenWinHistoryData;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class WinHistoryLoader extends Thread  {
	private Handler handler;
	private Context context;
	private String url;
	private String uid;
	private String gameId;
	private String pageNum;
	/**
	 * Only selects the what code of the final list message; the request itself is the same either
	 * way.
	 */
	private boolean append;
	private boolean running = false;
	
	public WinHistoryLoader(Handler handler, Context context, String url, 
			String uid, String gameId, String pageNum, boolean append) {
		super();
		this.handler = handler;
		this.context = context;
		this.url = url;
		this.append = append;
		this.uid = uid;
		this.pageNum = pageNum;
		this.gameId = gameId;
	}
	
	@Override
	public void run() {
		super.run();
		running = false;
		running = true;
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		HttpSession httpClient = null;
		InputStream is = null;
		try {
			// A null client means no request can be made; failure 1 is sent, and finally still
			// runs.
			httpClient = Utility.createHttpClient(context);			
			if(httpClient == null) {
				handler.sendEmptyMessage(1);
				return;
			}
			HttpPost httpRequest = new HttpPost(url);
			httpRequest.setHeader("encode", "utf-8");
			httpRequest.setHeader("Content-Language", "en-CA");
			httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");
			httpRequest.setHeader("Connection", "Keep-Alive");
			// The body is built from the uid, gameId and pageNum given to the constructor.
			httpRequest.setEntity(buildFormEntity(uid, gameId, pageNum));
			HttpResponse resp = httpClient.execute(httpRequest);
			// A non-200 status is reported as 2, separate from the 1 used for client, network and
			// parse failures.
			if(resp.getStatusLine().getStatusCode() != 200 ) {
				handler.sendEmptyMessage(2);
			}
			else{
				is = resp.getEntity().getContent();	
				XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();			
				parser.setInput(is, "utf-8");
				int event = parser.getEventType();
				List<FaqirenWinHistoryData> winHistoryList = new ArrayList<FaqirenWinHistoryData>();
				while(XmlPullParser.END_DOCUMENT != event){
					String tag = parser.getName();
					if(event == XmlPullParser.START_TAG)	{
						// A non-zero code stops parsing at once and sends desc with what 1; rows
						// already collected are dropped, and no list message follows.
						if("Resp".equals(tag)){			
							String code = parser.getAttributeValue(null, "code");
							String desc = parser.getAttributeValue(null, "desc");
							if(!code.equals("0")) {
								Message msg = Message.obtain();
								msg.what = 1;
								msg.obj = desc;
								handler.sendMessage(msg);
								return;
							}
						}
						else if("row".equals(tag)){
							FaqirenWinHistoryData data = new FaqirenWinHistoryData();
							data.setcNickId(parser.getAttributeValue(null, "cnickid"));
							data.setcGameId(parser.getAttributeValue(null, "cgameid"));
							data.setcPeriodId(parser.getAttributeValue(null, "cperiodid"));
							data.setcProjId(parser.getAttributeValue(null, "cprojid"));
							data.setIpMoney(parser.getAttributeValue(null, "ipmoney"));
							data.setIwMoney(parser.getAttributeValue(null, "iwmoney"));
							data.setIauNum(parser.getAttributeValue(null, "iaunum"));
							data.setIagNum(parser.getAttributeValue(null, "iagnum"));
							data.setcAddDate(parser.getAttributeValue(null, "cadddate"));
							data.setiSuccess(parser.getAttributeValue(null, "isuccess"));						
							winHistoryList.add(data);
						}
						else if("rows".equals(tag)){
							String tp = parser.getAttributeValue(null, "tp");
							String pn = parser.getAttributeValue(null, "pn");
							String ts = parser.getAttributeValue(null, "total");
							if(!TextUtils.isEmpty(tp)){
								Message msgTotalPage = Message.obtain();
								// A non-numeric tp throws here and is caught below as failure 1,
								// so no list is sent.
								msgTotalPage.arg1 = Integer.parseInt(tp);
								msgTotalPage.obj = tp+","+pn+","+ts;
								msgTotalPage.what = 33;
								handler.sendMessage(msgTotalPage);
							}
						}
					}	
					event = parser.next();
				}
				// An empty list is still sent when the reply has no row elements.
				Message msg = Message.obtain();
				msg.obj = winHistoryList;
				if(append){
					msg.what = 32;
				}
				else {
					msg.what = 31;
				}
				handler.sendMessage(msg);	
			}
		}
		catch(IOException e) {		
			Message msg = Message.obtain();
			msg.what = 1;
			handler.sendMessage(msg);
		}
		catch(Exception e) {	
			handler.sendEmptyMessage(1);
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
			if(httpClient != null){
				httpClient.close();
			}
		}
	}
	
	public boolean isRunning(){
		return running;
	}
	
	/**
	 * Builds the form body from a fixed func value and page size 15, plus the game id, the user id
	 * and the page number.
	 */
	protected UrlEncodedFormEntity buildFormEntity(String uid, String gameId, String pageNum) {
		UrlEncodedFormEntity entity = null;
		try {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("func", "appaward"));
			param.add(new BasicNameValuePair("gid", gameId));
			param.add(new BasicNameValuePair("uid", uid));
			param.add(new BasicNameValuePair("pn", pageNum));
			param.add(new BasicNameValuePair("ps", "15"));
			entity = new UrlEncodedFormEntity(param, "utf-8");
			entity.setContentType("application/x-www-form-urlencoded");
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}		
		return entity;	
	}
}
