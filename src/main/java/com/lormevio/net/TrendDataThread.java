/*
 * Downloads trend XML on a background thread and posts the parsed records to a Handler. run opens
 * a client, checks the HTTP status, picks a possibly decompressed stream and hands it to
 * parseTrendXml, which builds TrendData objects and sends them all in one message. Each failure
 * path sends what=1 with an error text in obj; success sends what=0 with the list in obj. An
 * optional play type turns on pid trimming and puts its position into arg1.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.TrendData;
import com.lormevio.lottery.ElevenFiveActivity;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class TrendDataThread extends Thread {
	/**
	 * Set true when run starts and false in the finally block, so isRunning tells whether a fetch
	 * is in progress.
	 */
	private boolean running=false;
	private String url;
	private Context context;
	private Handler handler;
	/**
	 * Null when built through the three-argument constructor; parseTrendXml checks it before
	 * trimming pids or setting arg1.
	 */
	private ElevenFiveActivity.PlayType playType;
	
	public TrendDataThread(Handler handler,Context context,String url){
		this.handler=handler;
		// Keeps the application context rather than the caller's, so a slow request does not keep
		// an activity reachable.
		this.context=context.getApplicationContext();
		this.url=url;
	}

	public TrendDataThread(Handler handler,Context context,String url,ElevenFiveActivity.PlayType playType){
		this.handler=handler;
		this.context=context.getApplicationContext();
		this.url=url;
		this.playType = playType;
	}

	@Override
	public void run() {
		super.run();
		running=false;
		running=true;

		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

		HttpSession httpclient=null;
		HttpGet httpget=null;
		HttpResponse response=null;
		HttpEntity entity=null;
		InputStream in=null;
		try {
			httpclient= Utility.createHttpClient(context);
			// A null client ends the thread with an error message; the finally block still runs.
			if(httpclient==null){
				Message msg=Message.obtain();
				msg.what=1;
				msg.obj="请求错误";
				handler.sendMessage(msg);
				return;
			}
		    httpget=new HttpGet(url);
			// Asks for gzip; the stream from Utility.getResponseStream is used when it is
			// non-null, otherwise the raw entity content.
			httpget.setHeader("Accept-Encoding", "gzip");
			httpget.setHeader("Content-Language", "en-CA");
			httpget.setHeader("Content-Type", "application/x-www-form-urlencoded");
			response=httpclient.execute(httpget);
			int statusCode=response.getStatusLine().getStatusCode();
			// Any status other than 200 is reported with the code appended to the text, and
			// nothing is parsed.
			if(statusCode!=HttpStatus.SC_OK){
				Message msg=Message.obtain();
				msg.what=1;
				msg.obj="服务器错误:"+statusCode;
				handler.sendMessage(msg);
				return;
			}
			entity=response.getEntity();
			in=Utility.getResponseStream(entity);
			if(in==null){
				in=entity.getContent();
			}
			parseTrendXml(in);
			
		}catch (IOException ioe){
			// This branch and the general one below send the same text, so the receiver cannot
			// tell a network failure from a parse failure.
			Message msg=Message.obtain();
			msg.what=1;
			msg.obj="抱歉，请求数据错误";
			handler.sendMessage(msg);
		}catch (Exception e) {
			Message msg=Message.obtain();
			msg.what=1;
			msg.obj="抱歉，请求数据错误";
			handler.sendMessage(msg);
		}finally{
			// Runs on every exit, including the early returns, so the stream and client are closed
			// and running is cleared.
			running=false;
			if(in!=null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if(httpclient!=null)
				httpclient.close();
			
		}
	}
	
	/**
	 * Walks the pull-parser events once and reacts only to start tags; text, end tags and unknown
	 * tags are skipped.
	 */
	private void parseTrendXml(InputStream in) throws Exception{
		ArrayList<TrendData> list4Row=new ArrayList<TrendData>();
		// "row" records go into list4Row, while "dis", "avg", "mmv" and "mlv" records go into
		// list4dis, each group keeping document order.
		ArrayList<TrendData> list4dis=new ArrayList<TrendData>();
		//获得XmlPullParserFactory对象
		XmlPullParserFactory factory=XmlPullParserFactory.newInstance();
		//获得XmlPullParser
		XmlPullParser parser=factory.newPullParser();
		//输入流
		parser.setInput(in, "utf-8");
		//获得事件类型
		int nextEventType=parser.getEventType();
		TrendData ballData;
		while(XmlPullParser.END_DOCUMENT!=nextEventType){
			String tagName=parser.getName();
			switch (nextEventType) {
			case XmlPullParser.START_TAG:
				if("row".equals(tagName)){
					ballData=new TrendData();
					ballData.setType("row");
					String pid = parser.getAttributeValue(null, "pid");
					// With a play type, a pid longer than four characters loses its first four, so
					// "1234567" becomes "567"; a pid of four characters or fewer is kept whole.
					if(playType != null && !TextUtils.isEmpty(pid) && pid.length() > 4){
						pid = pid.substring(4);
					}
					ballData.setPid(pid);
					// An absent attribute comes back from getAttributeValue as null and is stored
					// as null.
					ballData.setRed(parser.getAttributeValue(null, "red"));
					ballData.setBlue(parser.getAttributeValue(null, "blue"));
					ballData.setBalls(parser.getAttributeValue(null, "balls"));
					ballData.setOes(parser.getAttributeValue(null, "oe"));
					ballData.setBss(parser.getAttributeValue(null, "bs"));
					ballData.setOne(parser.getAttributeValue(null, "one"));
					ballData.setTwo(parser.getAttributeValue(null, "two"));
					ballData.setThree(parser.getAttributeValue(null, "three"));
					ballData.setCodes(parser.getAttributeValue(null, "codes"));
					ballData.setSum(parser.getAttributeValue(null, "sum"));
					ballData.setSpace(parser.getAttributeValue(null, "space"));
					ballData.setNum(parser.getAttributeValue(null, "num"));
					ballData.setTimes(parser.getAttributeValue(null, "times"));
					ballData.setForm(parser.getAttributeValue(null, "form"));
					list4Row.add(ballData);
				}else if("dis".equals(tagName)){
					ballData=new TrendData();
					ballData.setType("dis");
					ballData.setRed(parser.getAttributeValue(null, "red"));
					ballData.setBlue(parser.getAttributeValue(null, "blue"));
					ballData.setBalls(parser.getAttributeValue(null, "balls"));
					ballData.setOne(parser.getAttributeValue(null, "one"));
					ballData.setTwo(parser.getAttributeValue(null, "two"));
					ballData.setThree(parser.getAttributeValue(null, "three"));
					ballData.setNum(parser.getAttributeValue(null, "num"));
					list4dis.add(ballData);
				}else if("avg".equals(tagName)){
					ballData=new TrendData();
					ballData.setType("avg");
					ballData.setRed(parser.getAttributeValue(null, "red"));
					ballData.setBlue(parser.getAttributeValue(null, "blue"));
					ballData.setBalls(parser.getAttributeValue(null, "balls"));
					ballData.setOne(parser.getAttributeValue(null, "one"));
					ballData.setTwo(parser.getAttributeValue(null, "two"));
					ballData.setThree(parser.getAttributeValue(null, "three"));
					ballData.setNum(parser.getAttributeValue(null, "num"));
					list4dis.add(ballData);
				}else if("mmv".equals(tagName)){
					ballData=new TrendData();
					ballData.setType("mmv");
					ballData.setRed(parser.getAttributeValue(null, "red"));
					ballData.setBlue(parser.getAttributeValue(null, "blue"));
					ballData.setBalls(parser.getAttributeValue(null, "balls"));
					ballData.setOne(parser.getAttributeValue(null, "one"));
					ballData.setTwo(parser.getAttributeValue(null, "two"));
					ballData.setThree(parser.getAttributeValue(null, "three"));
					ballData.setNum(parser.getAttributeValue(null, "num"));
					list4dis.add(ballData);
				}else if("mlv".equals(tagName)){
					ballData=new TrendData();
					ballData.setType("mlv");
					ballData.setRed(parser.getAttributeValue(null, "red"));
					ballData.setBlue(parser.getAttributeValue(null, "blue"));
					ballData.setBalls(parser.getAttributeValue(null, "balls"));
					ballData.setOne(parser.getAttributeValue(null, "one"));
					ballData.setTwo(parser.getAttributeValue(null, "two"));
					ballData.setThree(parser.getAttributeValue(null, "three"));
					ballData.setNum(parser.getAttributeValue(null, "num"));
					list4dis.add(ballData);
				}
				break;
			default:
				break;
			}
			nextEventType=parser.next();
		}
		// The summary records are appended after all rows and one message carries both; a document
		// with no matching tags still sends an empty list.
		list4Row.addAll(list4dis);
		Message msg=Message.obtain();
		msg.obj=list4Row;
		msg.what=0;
		if(playType != null)
			msg.arg1 = playType.getPos();
		handler.sendMessage(msg);
	}
	
	public boolean isRunning() {
		return running;
	}
}
