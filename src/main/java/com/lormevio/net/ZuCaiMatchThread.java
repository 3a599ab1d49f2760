/*
 * Loads football match data for a lottery period on a background thread and reports to a Handler.
 * run issues a GET to the configured URL, optionally with a pid query, and pull-parses the XML
 * body. A "rows" tag stores period fields that are copied into each later "row" record, so tag
 * order in the document matters, and "rowp" fills a static array on LotteryZCActivity. Messages
 * use what=1 for errors, what=61 for the two end times and what=0 for the finished list.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.LotteryFootBall;
import com.lormevio.lottery.LotteryZCActivity;
import com.lormevio.utils.AppConfig;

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

public class ZuCaiMatchThread extends Thread {

	private Context context;
	private Handler handler;
	/**
	 * Public and written only by run: true from its start until the finally block.
	 */
	public boolean running;
	private String url;

	/**
	 * Period fields from the latest "rows" tag; any "row" that comes before such a tag gets null
	 * for them.
	 */
	private String pid;
	private String endTime;
	private String finalEndTime;
	private String saleState;

	/***
	 * 不指定期号的比赛
	 * @param context
	 * @param handler
	 */
	public ZuCaiMatchThread(Context context, Handler handler) {
		this.context = context.getApplicationContext();
		this.handler = handler;
		url = AppConfig.getInstance(context).getQueryZucaiUrl();
		setName("GetZuCaiMatchThread");
	}

	/***
	 * 指定期号的比赛
	 * @param context
	 * @param handler
	 * @param pid   某一期的期号
	 */
	public ZuCaiMatchThread(Context context, Handler handler, String pid) {
		this.context = context.getApplicationContext();
		this.handler = handler;
		// Same as the other constructor, but limits the query to one period through a pid
		// parameter.
		url = AppConfig.getInstance(context).getQueryZucaiUrl() + "?pid=" + pid;
		setName("GetZuCaiMatchThread");
	}

	public boolean isRunning() {
		return running;
	}

	@Override
	public void run() {
		super.run();
		running = true;
		android.os.Process
				.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

		HttpSession client = null;
		InputStream in = null;
		try {

			client = new HttpSession(context);
			HttpGet httpget = new HttpGet(url);
			HttpResponse response = client.execute(httpget);

			int statusCode = response.getStatusLine().getStatusCode();
			if(statusCode != HttpStatus.SC_OK){
				Message msg=Message.obtain();
				msg.what=1;
				msg.obj="服务器错误:"+statusCode;
				handler.sendMessage(msg);
				return;
			}

			in = response.getEntity().getContent();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(in, "utf-8");
			int type = parser.getEventType();
			ArrayList<LotteryFootBall> FBList = new ArrayList<LotteryFootBall>();
			LotteryFootBall footBallData = null;
			while (XmlPullParser.END_DOCUMENT != type) {
				String tagName = parser.getName();
				switch (type) {
				case XmlPullParser.START_TAG:
					if ("Resp".equals(tagName)) {
						String code = parser.getAttributeValue(null, "code");
						String desc = parser.getAttributeValue(null, "desc");
						// A non-zero code sends desc as an error, yet parsing carries on, so a
						// what=0 list can still follow that message.
						if (!"0".equals(code)) {
							Message msg = Message.obtain();
							msg.what = 1;
							msg.obj = desc;
							handler.sendMessage(msg);
						}
					} else if ("rows".equals(tagName)) {
						pid = parser.getAttributeValue(null, "pid");
						endTime = parser.getAttributeValue(null, "et");
						finalEndTime = parser.getAttributeValue(null, "fet");
						saleState = parser.getAttributeValue(null, "sale");
						Message msg = Message.obtain();
						msg.what = 61;
						// obj joins the two times with a comma: et "A" and fet "B" give "A,B", and
						// a missing attribute shows up as "null".
						msg.obj = endTime + "," + finalEndTime;
						handler.sendMessage(msg);
					} else if ("rowp".equals(tagName)) {
						// The pids list is split on commas and the first entry gets a different
						// label prefix from the rest, so "101,102" yields two entries. A missing
						// pids attribute throws, and the general catch reports it.
						String[] qici = parser.getAttributeValue(null, "pids").split("\\,");
						int len = qici.length;
						LotteryZCActivity.qici = new String[len];
						for(int i = 0; i < len; i++){
							if(i==0){
								LotteryZCActivity.qici[i] = "当前期" + qici[i];
							}else{
								LotteryZCActivity.qici[i] = "预售期" + qici[i];
							}

						}
					} else if ("row".equals(tagName)) {
						// Each row gets a new object holding its own attributes plus the stored
						// period fields.
						footBallData = new LotteryFootBall();

						String hn = parser.getAttributeValue(null, "hn");
						String gn = parser.getAttributeValue(null, "gn");
						String mtime = parser.getAttributeValue(null, "mtime");
						String mname = parser.getAttributeValue(null, "mname");
						String cl = parser.getAttributeValue(null, "cl");
						String hm = parser.getAttributeValue(null, "hm");
						String gm = parser.getAttributeValue(null, "gm");
						String htn = parser.getAttributeValue(null, "htn");
						String gtn = parser.getAttributeValue(null, "gtn");
						String oh = parser.getAttributeValue(null, "oh");
						String od = parser.getAttributeValue(null, "od");
						String oa = parser.getAttributeValue(null, "oa");

						String htid = parser.getAttributeValue(null, "htid");
						String gtid = parser.getAttributeValue(null, "gtid");
						String itemid = parser.getAttributeValue(null, "xid");
						String sid = parser.getAttributeValue(null, "sid");
						footBallData.setPid(pid);
						footBallData.setEt(endTime);
						footBallData.setFet(finalEndTime);
						footBallData.setIsale(saleState);
						footBallData.setHn(hn);
						footBallData.setGn(gn);
						footBallData.setMt(mtime);
						footBallData.setMname(mname);
						footBallData.setCl(cl);
						footBallData.setHm(hm);
						footBallData.setGm(gm);
						footBallData.setHtn(htn);
						footBallData.setGtn(gtn);
						footBallData.setOh(oh);
						footBallData.setOd(od);
						footBallData.setOa(oa);

						footBallData.setHtid(htid);
						footBallData.setGtid(gtid);

						footBallData.setItemid(itemid);
						footBallData.setSid(sid);
						
						FBList.add(footBallData);
					}
					break;
				default:
					break;
				}
				type = parser.next();
			}
			// Sent only after the whole document is read; the list is empty if there were no row
			// tags.
			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj = FBList;
			handler.sendMessage(msg);
		}catch (ClientProtocolException e) {
			Message msg=Message.obtain();
			msg.what=1;
			msg.obj="ClientProtocolException";
			handler.sendMessage(msg);
		}catch (ConnectTimeoutException e) {
			Message msg=Message.obtain();
			msg.what=1;
			msg.obj="连接超时";
			handler.sendMessage(msg);
		}catch (UnknownHostException e) {
			Message msg=Message.obtain();
			msg.what=1;
			msg.obj="未知的域名";
			handler.sendMessage(msg);
		}catch (IOException e) {
			Message msg=Message.obtain();
			msg.what=1;
			msg.obj="抱歉，读取数据失败";
			handler.sendMessage(msg);
		}catch (XmlPullParserException e) {
			Message msg=Message.obtain();
			msg.what=1;
			msg.obj="抱歉，xml文件解析失败";
			handler.sendMessage(msg);
		} catch (Exception e) {
			Message msg=Message.obtain();
			msg.what=1;
			msg.obj="抱歉，读取数据失败";
			handler.sendMessage(msg);
		} finally {
			// Runs on every exit, including the non-200 return, clearing running and closing the
			// stream and client.
			running = false;
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				in = null;
			}
			if (client != null) {
				client.close();
			}
		}
	}

}
