/*
 * Fetches a match list from the configured URL on a background thread, parses the XML with a pull
 * parser and posts the results to the caller's Handler. The pid attribute of a Resp element is
 * kept in a field and copied into every FootballMatch parsed after it. Each rows element sets the
 * current group key from addesc, or from desc when addesc is empty, and each row element becomes a
 * FootballMatch in that group. Rows elements that share a key merge into one list. On success two
 * messages go out in order: what 23 with the set of distinct mname values, then what 0 with the
 * grouped map; failures send what 1 with a text.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.FootballMatch;
import com.lormevio.utils.AppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BeiDanMatchThread extends Thread {
	
	private Handler handler;
	private String url;
	private Context appContext;
	// true while the request is running, reset to false when it ends
	public boolean success;
	/**
	 * Set when a Resp start tag is read; rows parsed before any Resp element get null.
	 */
	private String pid;
	public BeiDanMatchThread(Context context, Handler handler) {
		appContext = context.getApplicationContext();
		this.handler = handler;
		// The URL is read once at construction, so later configuration changes do not affect this
		// thread.
		this.url = AppConfig.getInstance(context).getBdNewUrl();
		setName("GetBeiDanMatchThread");
	}
	
	public boolean getSuccess() {
		return this.success;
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
			// A non-200 status is reported with its code and parsing is skipped; the finally block
			// still closes the session.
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
			LinkedHashMap<String, ArrayList<FootballMatch>> matches = new LinkedHashMap<String, ArrayList<FootballMatch>>();
			String matchtime = null;
			HashSet<String> set = new HashSet<String>();
			// Loops until END_DOCUMENT, whose value is 1; only START_TAG events do any work.
			while (1 != enentType) {
				String name = pullParser.getName();
				switch (enentType) {
				case XmlPullParser.START_TAG:
					if("Resp".equals(name)){
						pid = pullParser.getAttributeValue(null, "pid");
					} else if ("rows".equals(name)) {
						matchtime = pullParser.getAttributeValue(null, "addesc");
						if(TextUtils.isEmpty(matchtime)){
							matchtime = pullParser.getAttributeValue(null, "desc");
						}
						// Unlike a plain put, this keeps the existing list when a key repeats, so
						// groups merge: two rows elements with the same addesc holding 3 and 2
						// matches give one list of 5.
						if(!matches.containsKey(matchtime)){
							matches.put(matchtime, new ArrayList<FootballMatch>());
						}
					} else if ("row".equals(name)) {
						FootballMatch betMatch = new FootballMatch();
						String ic = pullParser.getAttributeValue(null, "ic");
						String hn = pullParser.getAttributeValue(null, "hn");
						String gn = pullParser.getAttributeValue(null, "gn");
						String mt = pullParser.getAttributeValue(null, "mt");
						String et = pullParser.getAttributeValue(null, "et");
						String mname = pullParser.getAttributeValue(null, "mname");
						String cl = pullParser.getAttributeValue(null, "cl");
						String close = pullParser.getAttributeValue(null, "close");
						String hm = pullParser.getAttributeValue(null, "hm");
						String gm = pullParser.getAttributeValue(null, "gm");
						String htn = pullParser.getAttributeValue(null, "htn");
						String gtn = pullParser.getAttributeValue(null, "gtn");
						String oh = pullParser.getAttributeValue(null, "oh");
						String od = pullParser.getAttributeValue(null, "od");
						String oa = pullParser.getAttributeValue(null, "oa");
						String htid = pullParser.getAttributeValue(null, "htid");
						String gtid = pullParser.getAttributeValue(null, "gtid");
						String spf = pullParser.getAttributeValue(null, "spf");
						String bqc = pullParser.getAttributeValue(null, "bqc");
						String jqs = pullParser.getAttributeValue(null, "jqs");
						String sxp = pullParser.getAttributeValue(null, "sxp");
						String cbf = pullParser.getAttributeValue(null, "cbf");
						final String itemid = pullParser.getAttributeValue(null,"itemid");
						String history = pullParser.getAttributeValue(null, "history");
						final String sid = pullParser.getAttributeValue(null, "sid");
						
						// pid comes from the most recent Resp element, not from the row itself.
						betMatch.setPid(pid);
						betMatch.setIc(ic);
						betMatch.setHn(hn);
						betMatch.setGn(gn);
						betMatch.setMt(mt);
						betMatch.setEt(et);
						betMatch.setMname(mname);
						betMatch.setCl(cl);
						betMatch.setClose(close);
						betMatch.setHm(hm);
						betMatch.setGm(gm);
						betMatch.setHtn(htn);
						betMatch.setGtn(gtn);
						betMatch.setOh(oh);
						betMatch.setOd(od);
						betMatch.setOa(oa);
						betMatch.setHtid(htid);
						betMatch.setGtid(gtid);
						betMatch.setSpf(spf);
						betMatch.setBqc(bqc);
						betMatch.setJqs(jqs);
						betMatch.setSxp(sxp);
						betMatch.setCbf(cbf);
						betMatch.setItemid(itemid);
						betMatch.setHistory(history);
						betMatch.setSid(sid);
						// The HashSet holds each mname value once, however many rows carry it;
						// rows without the attribute add a single null entry.
						set.add(mname);
						// matchtime is the key of the latest rows element, whose list was created
						// or reused above.
						matches.get(matchtime).add(betMatch);
					}
					break;
				}

				enentType = pullParser.next();
			}
			// The set is sent before the map, and a Handler delivers undelayed messages in send
			// order, so the receiver has the name set before the what 0 message arrives.
			Message msg = Message.obtain();
			msg.what = 23;
			msg.obj = set;
			handler.sendMessage(msg);
			
			msg = Message.obtain();
			msg.what = 0;
			msg.obj = matches;
			handler.sendMessage(msg);
		}
		catch (ClientProtocolException e) {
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
			// Cleared only after the result messages are sent, so a receiver handling them may
			// still read true.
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
