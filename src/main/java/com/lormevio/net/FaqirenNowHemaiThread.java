package com.lormevio.net;

import android.content.Context;
import android.os.Handler;

import com.lormevio.data.JointBuyData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

/**
 * One page (15 rows) of the joint buys that one initiator has open for one lottery. Posts uid,
 * gid, pn and ps, and reads {@code <Resp code desc><rows tp pn total><row gid hid nickid money lnum
 * pnum aunum iorder jindu views/>...</rows></Resp>}: posts 33 with "tp,pn,total", then 31 with the
 * rows of a refresh or 32 with those of a further page. A Resp code other than "0" posts 1 with
 * desc, any other failure 2. Nothing is posted once the thread is interrupted.
 */
public class FaqirenNowHemaiThread extends XmlPostThread {

	private String uid;
	private String pageNum;
	private String gid;
	private boolean loadMore;
	private final ArrayList<JointBuyData> list = new ArrayList<JointBuyData>();

	public FaqirenNowHemaiThread(Handler handler, Context context, String url, String uid,
			String pageNum, String gid, boolean loadMore) {
		super(context, handler, url);
		this.uid = uid;
		this.pageNum = pageNum;
		this.gid = gid;
		this.loadMore = loadMore;
	}

	@Override
	protected List<NameValuePair> buildParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("gid", gid));
		params.add(new BasicNameValuePair("pn", pageNum));
		params.add(new BasicNameValuePair("ps", "15"));
		return params;
	}

	@Override
	protected void readTag(XmlPullParser parser, String name) {
		if ("rows".equals(name)) {
			String tp = parser.getAttributeValue(null, "tp");
			post(33, toInt(tp), tp + "," + parser.getAttributeValue(null, "pn") + ","
					+ parser.getAttributeValue(null, "total"));
		} else if ("row".equals(name)) {
			JointBuyData data = new JointBuyData();
			data.setGid(parser.getAttributeValue(null, "gid"));
			data.setHid(parser.getAttributeValue(null, "hid"));
			data.setNickid(parser.getAttributeValue(null, "nickid"));
			data.setMoney(parser.getAttributeValue(null, "money"));
			data.setLnum(parser.getAttributeValue(null, "lnum"));
			data.setPnum(parser.getAttributeValue(null, "pnum"));
			data.setAunum(parser.getAttributeValue(null, "aunum"));
			data.setIorder(parser.getAttributeValue(null, "iorder"));
			data.setJindu(parser.getAttributeValue(null, "jindu"));
			data.setViews(parser.getAttributeValue(null, "views"));
			list.add(data);
		}
	}

	@Override
	protected void onReplyRead() {
		post(loadMore ? 32 : 31, list.size(), list);
	}
}
