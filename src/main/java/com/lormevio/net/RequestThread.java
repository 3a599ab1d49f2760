package com.lormevio.net;

import android.content.Context;
import android.os.Handler;

import com.lormevio.data.HemaiCenterData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.xmlpull.v1.XmlPullParser;

/**
 * The joint buys open per lottery for the group-buy centre: reads {@code <Resp code desc><row gid
 * count/>...</Resp>} and posts 81 with the rows as HemaiCenterData, in the order served. A Resp
 * code other than "0" posts 1 with desc, any other failure 2. Nothing is posted once the thread is
 * interrupted.
 */
public class RequestThread extends XmlPostThread {

	private final ArrayList<HemaiCenterData> list = new ArrayList<HemaiCenterData>();

	public RequestThread(Context context, Handler handler, String url) {
		super(context, handler, url);
	}

	@Override
	protected List<NameValuePair> buildParams() {
		return new ArrayList<NameValuePair>();
	}

	@Override
	protected void readTag(XmlPullParser parser, String name) {
		if ("row".equals(name)) {
			list.add(new HemaiCenterData(parser.getAttributeValue(null, "gid"),
					parser.getAttributeValue(null, "count")));
		}
	}

	@Override
	protected void onReplyRead() {
		post(81, 0, list);
	}
}
