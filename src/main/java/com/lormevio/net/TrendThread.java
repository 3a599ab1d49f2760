/*
 * Background thread that downloads trend data with a GET that accepts gzip and delivers it to a
 * Handler. run builds the session through Utility.createHttpClient, checks the status, picks the
 * response stream and hands it to parseTrends. parseTrends turns the XML reply into one list of
 * TrendData and sends it as message 0, with arg1 set to the type given at construction. A null
 * session, a non-200 status or any exception while requesting, reading or parsing sends message 1
 * with an error string in obj. The running flag is true only while run executes.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.TrendData;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class TrendThread extends Thread {
	
	private Handler handler;
	private Context appContext;
	/**
	 * Read through isRunning; it is false before start and after run finishes.
	 */
	private boolean running = false;
	private String url;
	/**
	 * Not used in the request; it is returned in arg1 of the success message, so a handler serving
	 * several trend threads can tell which one answered.
	 */
	private int type;
	
	public TrendThread(Handler handler, Context context, String url, int type) {
		this.handler = handler;
		this.appContext = context.getApplicationContext();
		this.url = url;
		this.type = type;
	}

	@Override
	public void run() {
		super.run();
		
		running = false;
		running = true;
		// Lowers this thread's priority so the download and parse do not compete with the UI
		// thread.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		
		HttpSession client = null;
		InputStream responseStream = null;
		
		try {
			client = Utility.createHttpClient(appContext);
			// A null session is reported as an error and nothing is requested; the finally block
			// still runs but has nothing to close.
			if(null == client) {
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = "请求错误";
				handler.sendMessage(msg);

				return;
			}

			HttpGet get = new HttpGet(url);
			get.setHeader("Accept-Encoding", "gzip");
			get.setHeader("Content-Language", "en-CA");
			get.setHeader("Content-Type", "application/x-www-form-urlencoded");
			
			HttpResponse response = client.execute(get);
			final int statusCode = response.getStatusLine()
					.getStatusCode();
			// The status code is appended to the error text, so a 404 reply gives text ending in
			// 404.
			if (statusCode != HttpStatus.SC_OK) {
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = "服务器错误:" + statusCode;
				handler.sendMessage(msg);

				return;
			}

			HttpEntity entity = response.getEntity();
			
			// Because gzip is requested, the body is read through Utility.getResponseStream when
			// that returns a stream; a null return falls back to the raw entity content.
			responseStream = Utility.getResponseStream(entity);
			if (null == responseStream) {
				responseStream = entity.getContent();
			}
			
			// Any exception from parseTrends lands in the catch blocks below, so a malformed reply
			// gives message 1 instead of message 0.
			parseTrends(responseStream);
			
		} catch (IOException e) {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = "抱歉，请求数据错误";
			handler.sendMessage(msg);
		} catch (Exception e) {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = "抱歉，请求数据错误";
			handler.sendMessage(msg);
		} finally {
			running = false;
			
			if (null != responseStream) {
				try {
					responseStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if (null != client) {
				client.close();
			}
		}
	}
	
	/**
	 * Rows go into pd, and the summary elements dis, avg, mmv and mlv go into pd2. Appending pd2
	 * after pd puts every row first, with each group kept in document order. For example, a reply
	 * of row, dis, row, avg yields row, row, dis, avg. Unknown tags are ignored.
	 */
	private void parseTrends(InputStream ins) throws Exception{
		List<TrendData> pd = new ArrayList<TrendData>();
		List<TrendData> pd2 = new ArrayList<TrendData>();
		
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(ins, "utf-8");
		int eventType = parser.getEventType();
		TrendData data = null;
		while (XmlPullParser.END_DOCUMENT != eventType) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                	String tagname = parser.getName();
                    if ("row".equals(tagname)) {
                        data = new TrendData();
                        // Attribute names map onto differently named setters: miss to setRed, tail
                        // to setBlue, and ge, shi and bai to setOne, setTwo and setThree. The type
                        // string records which element produced the entry.
                        data.setType("row");
                        data.setPid(parser.getAttributeValue(null, "pid"));
                        data.setRed(parser.getAttributeValue(null, "miss"));
                        data.setBlue(parser.getAttributeValue(null, "tail"));
                        data.setBalls(parser.getAttributeValue(null, "ball"));
                        data.setOes(parser.getAttributeValue(null, "jo"));
                        data.setBss(parser.getAttributeValue(null, "dx"));
                        data.setPlayType(parser.getAttributeValue(null, "xt"));
                        data.setMulPos(parser.getAttributeValue(null, "double"));
                        data.setOne(parser.getAttributeValue(null, "ge"));
                        data.setTwo(parser.getAttributeValue(null, "shi"));
                        data.setThree(parser.getAttributeValue(null, "bai"));
                        pd.add(data);
                    } else if("dis".equals(tagname)) {
                        data = new TrendData();
                        data.setType("dis");
                        data.setRed(parser.getAttributeValue(null, "miss"));
                        data.setBlue(parser.getAttributeValue(null, "tail"));
                        data.setOne(parser.getAttributeValue(null, "ge"));
                        data.setTwo(parser.getAttributeValue(null, "shi"));
                        data.setThree(parser.getAttributeValue(null, "bai"));
                        pd2.add(data);
                    } else if("avg".equals(tagname)) {
                        data = new TrendData();
                        data.setType("avg");
                        data.setRed(parser.getAttributeValue(null, "miss"));
                        data.setBlue(parser.getAttributeValue(null, "tail"));
                        data.setOne(parser.getAttributeValue(null, "ge"));
                        data.setTwo(parser.getAttributeValue(null, "shi"));
                        data.setThree(parser.getAttributeValue(null, "bai"));
                        pd2.add(data);
                    } else if ("mmv".equals(tagname)) {
                        data = new TrendData();
                        data.setType("mmv");
                        data.setRed(parser.getAttributeValue(null, "miss"));
                        data.setBlue(parser.getAttributeValue(null, "tail"));
                        data.setOne(parser.getAttributeValue(null, "ge"));
                        data.setTwo(parser.getAttributeValue(null, "shi"));
                        data.setThree(parser.getAttributeValue(null, "bai"));
                        pd2.add(data);
                    } else if ("mlv".equals(tagname)) {
                        data = new TrendData();
                        data.setType("mlv");
                        data.setRed(parser.getAttributeValue(null, "miss"));
                        data.setBlue(parser.getAttributeValue(null, "tail"));
                        data.setOne(parser.getAttributeValue(null, "ge"));
                        data.setTwo(parser.getAttributeValue(null, "shi"));
                        data.setThree(parser.getAttributeValue(null, "bai"));
                        pd2.add(data);
                    }
                	break;
            default:
            	break;
            }

            eventType = parser.next();
        }
		
		pd.addAll(pd2);
		
		// Sent even when both lists are empty, so the handler gets an empty list rather than no
		// message.
		Message msg = Message.obtain();
		msg.obj = pd;
		msg.what = 0;
		msg.arg1 = type;
		handler.sendMessage(msg);
	}

	public boolean isRunning() {
		return running;
	}
}
