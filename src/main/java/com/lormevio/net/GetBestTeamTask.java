/*
 * Handles the reply to a recommended-matches request by overriding UserAccountRequest callbacks,
 * and reports to the handler with these what codes: 2 on a transport failure, 1 on a bad status or
 * when no successful Resp is seen, 112 for Resp code 2000, and 108 with the parsed list.
 * onStreamReceived pulls the row elements into BallBet objects, sorts them by sort key and sends
 * the list as the message object.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lormevio.data.BallBet;
import com.lormevio.data.LotteryFootBall;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.HttpEntity;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 获取竞彩足球推荐场次的任务，结果按类型排序
 * 
 */
public class GetBestTeamTask extends UserAccountRequest {
	
	/**
	 * Stays null until a Resp tag with code 0 is read, so row tags that come before it, or that
	 * follow any other code, are ignored; if it is still null at the end, message 1 is sent.
	 */
	private ArrayList<BallBet> items;

	public GetBestTeamTask(Context context, Handler handler, String path) {
		super(context, handler, path);
	}

	@Override
	protected HttpEntity buildBody() throws UnsupportedEncodingException {
		return null;
	}

	@Override
	protected void onFailure(String host, Exception e) {
		// Transport-level failures report 2, while a non-OK status and a body without a successful
		// Resp both report 1.
		this.getHandler().sendEmptyMessage(2);
	}

	@Override
	protected void onStatusError(int status) {
		this.getHandler().sendEmptyMessage(1);
	}
	
	@Override
	protected void onStreamReceived(InputStream in) throws XmlPullParserException, IOException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, "utf-8");
		int type = parser.getEventType();

		while (XmlPullParser.END_DOCUMENT != type) {

			if (XmlPullParser.START_TAG == type) {
				String name = parser.getName();

				if ("Resp".equals(name)) {
					String respCode = parser.getAttributeValue(null, "code");
					// Code 2000 sends 112 and stops parsing at once, so no list is built or sent.
					if ("2000".equals(respCode)) {
						Message msg = Message.obtain();
						msg.what = 112;
						this.getHandler().sendMessage(msg);
						return;
					} else if ("0".equals(respCode)) { //请求成功
						items = new ArrayList<BallBet>();
					}
				} else if ("row".equals(name) && items != null) {
					String itemid = parser.getAttributeValue(null, "itemid").trim();
					String reason = parser.getAttributeValue(null, "reason").trim();
					String hn = parser.getAttributeValue(null, "hn").trim();
					String gn = parser.getAttributeValue(null, "gn").trim();
					String spf = parser.getAttributeValue(null, "spf").trim();
					String spfscale = parser.getAttributeValue(null, "spfscale").trim();
					String type_str = parser.getAttributeValue(null,
							"type").trim();
					//类型，只保留1到4
					int type_id = 0;
					// Example: type "5" or "0" drops the row, while "abc" throws, gets logged and
					// leaves type_id at 0, so that row is kept.
					try {
						type_id = Integer.parseInt(type_str);
						if(type_id > 4 || type_id < 1) {
							// The parser must advance before continue; otherwise the loop would
							// read the same START_TAG again forever.
							type = parser.next();
							continue;
						}
					} catch (Exception e) {
						Log.i("GetBestTeamRunnable", e.toString());
					}
					//投注
					int bet = 3;
					// A missing bet attribute makes parseInt(null) throw NumberFormatException, so
					// the default of 3 is kept, as it is for a non-numeric value.
					try {
						String bet_str = parser.getAttributeValue(null, "bet");
						bet = Integer.parseInt(bet_str);
					} catch (Exception e) {
						Log.i("GetBestTeamRunnable", e.toString());
					}
					LotteryFootBall lb = new LotteryFootBall();
					lb.setItemid(itemid);
					lb.setHn(hn);
					lb.setGn(gn);
					lb.setSpf(spf);
					lb.setSpfscale(spfscale);
					BallBet bj = new BallBet(type_id, bet, reason, lb);
					items.add(bj);
				}
			}
			
			type = parser.next();
		}
		
		if (items == null) {
			this.getHandler().sendEmptyMessage(1);
			return;
		}

		// Sorts ascending by getSortKey; Collections.sort is stable, so rows with equal keys keep
		// the order the server sent them in.
		Comparator comp = new Comparator() { 
			@Override
			public int compare(Object arg0, Object arg1) {
				return compareByKey((BallBet)arg0, (BallBet)arg1);
			}
			
			public int compareByKey(BallBet bj1, BallBet bj2) {
				return bj1.getSortKey() - bj2.getSortKey();
			}
		};

		Collections.sort(items, comp);
		Message msg = Message.obtain();
		msg.what = 108;
		// The list itself becomes the message object; the field still refers to the same list
		// after sending.
		msg.obj = items;
		this.getHandler().sendMessage(msg);
	}
}
