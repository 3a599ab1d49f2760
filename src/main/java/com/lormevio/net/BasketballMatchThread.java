/*
 * Downloads a basketball match list over HTTP on a background thread, parses the XML reply with a
 * pull parser and reports the outcome to the caller's Handler. Each rows element starts a new
 * group keyed by its addesc attribute, or by desc when addesc is empty. Each following row element
 * becomes a LotteryFootBall added to the latest group. On success the handler gets what 0 with a
 * LinkedHashMap of the groups in document order; a non-200 status or any exception sends what 1
 * with a text message instead.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.LotteryFootBall;
import com.lormevio.utils.AppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BasketballMatchThread extends Thread {
	
	private Handler handler;
	private String url;
	/**
	 * Application context taken in the constructor, so the thread does not keep an Activity passed
	 * in alive.
	 */
	private Context appContext;
	// true while the request is running, reset to false when it ends
	public Boolean success;
	
	public BasketballMatchThread(Context context, Handler handler) {
		appContext = context.getApplicationContext();
		this.handler = handler;
		// The URL is read once here, so later configuration changes do not affect this thread.
		this.url = AppConfig.getInstance(context).getFullJclqHhUrl();
		setName("GetBasketBallMatchThread");
	}
	
	public boolean getSuccess() {
		return this.success.booleanValue();
	}
	
	@Override
	public void run() {
		super.run();
		success = true;
		HttpSession client = null;
		HttpResponse response;
		InputStream is = null;
		try {
			client = new HttpSession(appContext);
			response = client.execute(new HttpGet(url));
			int statusCode = response.getStatusLine().getStatusCode();
			// Any status other than 200 is reported as an error that includes the code, and the
			// method returns without parsing; the finally block still runs and closes the session.
			if (statusCode != 200) {
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = "服务器错误:" + statusCode;
				handler.sendMessage(msg);
				return;
			} else {
				is = response.getEntity().getContent();
			}
			XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
			pullParser.setInput(is, "utf-8");
			int enentType = pullParser.getEventType();
			LinkedHashMap<String, ArrayList<LotteryFootBall>> matches = new LinkedHashMap<String, ArrayList<LotteryFootBall>>();
			String matchtime = null;
			ArrayList<LotteryFootBall> todayMatch = null;
			// Loops until END_DOCUMENT, whose value is 1; only START_TAG events are handled, so
			// end tags and text are skipped.
			while (1 != enentType) {
				String name = pullParser.getName();
				switch (enentType) {
				case XmlPullParser.START_TAG:
					if ("rows".equals(name)) {
						matchtime = pullParser.getAttributeValue(null, "addesc");
						if(TextUtils.isEmpty(matchtime)){
							matchtime = pullParser.getAttributeValue(null, "desc");
						}
						todayMatch = new ArrayList<LotteryFootBall>();
						// A later rows element with the same key replaces the earlier list in the
						// map, though the key keeps its first position.
						matches.put(matchtime, todayMatch);
					} else if ("row".equals(name)) {
						LotteryFootBall betMatch = new LotteryFootBall();
						String itemid = pullParser.getAttributeValue(null,"itemid");	
						String hn = pullParser.getAttributeValue(null, "hn");
						String gn = pullParser.getAttributeValue(null, "gn");
						String et = pullParser.getAttributeValue(null, "et");
						String mt = pullParser.getAttributeValue(null, "mt");
						String mname = pullParser.getAttributeValue(null, "mname");
						String cl = pullParser.getAttributeValue(null, "cl");
						String close = pullParser.getAttributeValue(null, "close");
						String name0 = pullParser.getAttributeValue(null, "name");
						// Several attributes go to setters with other names: sf to setSpf, rfsf to
						// setRqspf, zclose to setHm, sfc to setGm, dxf to setHtn, bet3 to setOh
						// and bet0 to setOa; an absent attribute yields null.
						String spf = pullParser.getAttributeValue(null, "sf");
						String rqspf = pullParser.getAttributeValue(null, "rfsf");
						String hm = pullParser.getAttributeValue(null,"zclose");
						String gm = pullParser.getAttributeValue(null, "sfc");
						String htn = pullParser.getAttributeValue(null, "dxf");
						String oh = pullParser.getAttributeValue(null, "bet3");
						String oa = pullParser.getAttributeValue(null, "bet0");
						String hot = pullParser.getAttributeValue(null, "hot");
						String isale = pullParser.getAttributeValue(null,"isale");
						
						betMatch.setItemid(itemid);
						betMatch.setHn(hn);
						betMatch.setGn(gn);
						betMatch.setEt(et);
						betMatch.setMname(mname);
						betMatch.setCl(cl);
						betMatch.setClose(close);
						betMatch.setName(name0);
						betMatch.setSpf(spf);
						betMatch.setRqspf(rqspf);
						betMatch.setHm(hm);
						betMatch.setGm(gm);
						betMatch.setHtn(htn);
						betMatch.setOh(oh);
						betMatch.setOa(oa);
						betMatch.setIsale(isale);
						betMatch.setMt(mt);
						betMatch.setHot(hot);
						// Appends to the list created for the most recent rows element.
						todayMatch.add(betMatch);
					}
					break;
				}

				enentType = pullParser.next();
			}
			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj = matches;
			// The map is sent only after the whole document is parsed, so the handler never
			// receives a partial result.
			handler.sendMessage(msg);
		} catch (ClientProtocolException e) {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = "ClientProtocolException";
			handler.sendMessage(msg);
		} catch (ConnectTimeoutException e) {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = "连接超时";
			handler.sendMessage(msg);
		} catch (UnknownHostException e) {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = "未知的域名";
			handler.sendMessage(msg);
		} catch (IOException e) {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = "抱歉，读取数据失败";
			handler.sendMessage(msg);
		} catch (XmlPullParserException e) {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = "抱歉，xml文件解析失败";
			handler.sendMessage(msg);
		} catch (Exception e) {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = "抱歉，读取数据失败";
			handler.sendMessage(msg);
		} finally {
			// The flag is cleared only after the result message has been sent, so code reacting to
			// that message may still read it as true.
			success = false;
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (client != null) {
				client.close();
			}
		}
	}
}
