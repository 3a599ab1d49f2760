package com.lormevio.net;

import android.content.Context;
import android.os.Handler;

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
public class FaqirenNowHemaiThread extends JointBuyListThread {

	private String uid;
	private String pageNum;
	private String gid;

	public FaqirenNowHemaiThread(Handler handler, Context context, String url, String uid,
			String pageNum, String gid, boolean loadMore) {
		super(context, handler, url, loadMore, 31, 32);
		this.uid = uid;
		this.pageNum = pageNum;
		this.gid = gid;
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
	protected void readRows(XmlPullParser parser) {
		String tp = parser.getAttributeValue(null, "tp");
		post(33, toInt(tp), tp + "," + parser.getAttributeValue(null, "pn") + ","
				+ parser.getAttributeValue(null, "total"));
	}
}
