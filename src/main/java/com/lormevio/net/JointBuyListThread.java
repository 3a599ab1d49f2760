package com.lormevio.net;

import android.content.Context;
import android.os.Handler;

import com.lormevio.data.JointBuyData;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * An XmlPostThread that reads one page of joint buys (FaqirenNowHemaiThread, HemaiListFetcher):
 * each {@code <row gid hid nickid money lnum pnum aunum iorder jindu views/>} is one JointBuyData,
 * and once the reply is read the list goes out, arg1 its size, as refreshWhat or, for a further
 * page, moreWhat. The subclass reads the rows element (readRows).
 */
abstract class JointBuyListThread extends XmlPostThread {

	private boolean loadMore;
	private int refreshWhat;
	private int moreWhat;
	private final ArrayList<JointBuyData> list = new ArrayList<JointBuyData>();

	JointBuyListThread(Context context, Handler handler, String url, boolean loadMore,
			int refreshWhat, int moreWhat) {
		super(context, handler, url);
		this.loadMore = loadMore;
		this.refreshWhat = refreshWhat;
		this.moreWhat = moreWhat;
	}

	/**
	 * Reads the rows element, which gives the paging.
	 */
	protected abstract void readRows(XmlPullParser parser);

	@Override
	protected void readTag(XmlPullParser parser, String name) {
		if ("rows".equals(name)) {
			readRows(parser);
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
		post(loadMore ? moreWhat : refreshWhat, list.size(), list);
	}
}
