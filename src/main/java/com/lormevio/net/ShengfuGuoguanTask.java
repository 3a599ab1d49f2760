/*
 * Runs on its own thread and fetches a match list with a GET request to a URL read from AppConfig.
 * It parses the XML reply into BeiDanMatch objects. The pid from the "Resp" tag and the
 * description from the "rows" tag are copied into every later "row". Success posts message 0 with
 * the list. A bad status or any caught exception posts message 1 with a readable error text. The
 * public running flag is true only while run is in progress.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import com.lormevio.data.BeiDanMatch;
import com.lormevio.utils.AppConfig;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 胜负过关获取赛事列表网络请求
 */
public class ShengfuGuoguanTask extends Thread {
	private Context context;
	private String url;
	/**
	 * Set true at the start of run and reset in finally; isRunning unboxes it.
	 */
	public Boolean running = false;
	private Handler handler;

	public ShengfuGuoguanTask(Context context,Handler handler) {
		// Only the application context is kept, so a passed-in activity is not held by the thread.
		this.context = context.getApplicationContext();
		this.handler = handler;
		AppConfig config = AppConfig.getInstance(context);
		// The URL is read once here, so a later config change does not affect this task.
		url = config.getSfggUrl();
		setName("ShengfuGuoguanThread");
	}

	public boolean isRunning(){
		return running;
	}

	@Override
	public void run() {
		super.run();
		running = true;
		HttpResponse response = null;
		InputStream inputStream = null;
		HttpSession session = null;
		String pidString = null, descString = null;
		try {
			session = new HttpSession(context);
			HttpGet get = new HttpGet(url);
			response = session.execute(get);
			int code = response.getStatusLine().getStatusCode();
			// Any non-200 status is reported with its code, so 404 sends "服务器错误:404". The early
			// return still passes through finally.
			if (code != HttpStatus.SC_OK) {
				Message message = Message.obtain();
				message.what = 1;
				message.obj = "服务器错误:" + code;
				handler.sendMessage(message);
				return;
			}
			inputStream = response.getEntity().getContent();
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(inputStream, "utf-8");
			int eventType = parser.getEventType();
			List<BeiDanMatch> datas = new ArrayList<BeiDanMatch>();
			while(eventType != XmlPullParser.END_DOCUMENT){
				String tagName = parser.getName();
				// pid and desc are carried into each following row, so a row that comes before
				// these tags gets null for them.
				if(eventType == XmlPullParser.START_TAG && "Resp".equals(tagName)){
					pidString = parser.getAttributeValue(null, "pid");
				}else if(eventType == XmlPullParser.START_TAG && "rows".equals(tagName)){
					descString = parser.getAttributeValue(null, "addesc");
					// The desc attribute is used only when addesc is missing or empty.
					if(TextUtils.isEmpty(descString)){
						descString = parser.getAttributeValue(null, "desc");
					}
				} else if (eventType == XmlPullParser.START_TAG && "row".equals(tagName)) {
					BeiDanMatch data = new BeiDanMatch();
					data.setPid(pidString);
					data.setDesc(descString);
					data.setItemid(parser.getAttributeValue(null, "itemid"));
					data.setHn(parser.getAttributeValue(null, "hn"));
					data.setGn(parser.getAttributeValue(null, "gn"));
					data.setBt(parser.getAttributeValue(null, "bt"));
					data.setEt(parser.getAttributeValue(null, "et"));
					data.setMs(parser.getAttributeValue(null, "ms"));
					data.setSs(parser.getAttributeValue(null, "ss"));
					data.setRs(parser.getAttributeValue(null, "rs"));
					data.setClose(parser.getAttributeValue(null, "close"));
					data.setMname(parser.getAttributeValue(null, "mname"));
					data.setCl(parser.getAttributeValue(null, "cl"));
					data.setIaudit(parser.getAttributeValue(null, "iaudit"));
					data.setIcancel(parser.getAttributeValue(null, "icancel"));
					data.setIsale(parser.getAttributeValue(null, "isale"));
					data.setRz(parser.getAttributeValue(null, "rz"));
					data.setSp3(parser.getAttributeValue(null, "sp3"));
					data.setSp0(parser.getAttributeValue(null, "sp0"));
					data.setIstatus(parser.getAttributeValue(null, "istatus"));
					data.setCcup(parser.getAttributeValue(null, "ccup"));
					datas.add(data);
				}
				eventType = parser.next();
			}
			// The list is sent even if it is empty.
			Message message = Message.obtain();
			message.what = 0;
			message.obj = datas;
			handler.sendMessage(message);
		} catch(ClientProtocolException e){
			Message message = Message.obtain();
			message.what = 1;
			message.obj = "ClientProtocolException";
			handler.sendMessage(message);
		} catch(ConnectTimeoutException e){
			Message message = Message.obtain();
			message.what = 1;
			message.obj = "连接超时";
			handler.sendMessage(message);
		} catch(UnknownHostException e){
			Message message = Message.obtain();
			message.what = 1;
			message.obj = "未知的域名";
			handler.sendMessage(message);
		} catch(IOException e){
			Message message = Message.obtain();
			message.what = 1;
			message.obj = "抱歉，读取数据失败";
			handler.sendMessage(message);
		} catch(XmlPullParserException e){
			Message message = Message.obtain();
			message.what = 1;
			message.obj = "抱歉，xml文件解析失败";
			handler.sendMessage(message);
		} catch(Exception e){
			// Any other exception, such as a runtime error while parsing, gets the same text as a
			// read failure.
			Message message = Message.obtain();
			message.what = 1;
			message.obj = "抱歉，读取数据失败";
			handler.sendMessage(message);
		} finally {
			// This runs on every path, including the early return: it clears the flag, then closes
			// the stream and the session.
			running = false;
			if (inputStream != null) {
				try { inputStream.close(); } catch (IOException e) { e.printStackTrace(); }
			}
			if(session != null){
				session.close();
			}
		}
	}
	
}
