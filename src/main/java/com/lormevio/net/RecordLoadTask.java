package com.lormevio.net;

import android.content.Context;
import android.os.Handler;

import com.lormevio.data.TouzhuRecord;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

/**
 * One page of the user's bet records (投注记录) for one tab of the record screen. Sends gid
 * (empty: every lottery), qtype (the tab: 0 all, 1 won, 2 waiting for the draw, 3 group buys),
 * pn and ps; each {@code <row gid hid pid money bonus adddate state>} is one TouzhuRecord. Posts
 * as PagedListThread does, the list as what 11 for a first page, with the tab in arg1.
 */
public class RecordLoadTask extends PagedListThread<TouzhuRecord> {

	private final String gid;
	private final int type;
	private final int pageSize;
	private final int page;

	public RecordLoadTask(Context context, Handler handler, String url, String gid,
			boolean loadMore, int type, int pageSize, int page) {
		super(context, handler, url, loadMore, page, pageSize, 11, type);
		this.gid = gid;
		this.type = type;
		this.pageSize = pageSize;
		this.page = page;
	}

	@Override
	protected void addParams(List<NameValuePair> params) {
		params.add(new BasicNameValuePair("gid", gid == null ? "" : gid));
		params.add(new BasicNameValuePair("qtype", String.valueOf(type)));
		params.add(new BasicNameValuePair("pn", String.valueOf(page)));
		params.add(new BasicNameValuePair("ps", String.valueOf(pageSize)));
	}

	@Override
	protected TouzhuRecord readRow(XmlPullParser parser) {
		TouzhuRecord record = new TouzhuRecord();
		record.setGid(parser.getAttributeValue(null, "gid"));
		record.setHid(parser.getAttributeValue(null, "hid"));
		record.setPid(parser.getAttributeValue(null, "pid"));
		record.setMoney(parser.getAttributeValue(null, "money"));
		record.setBonus(parser.getAttributeValue(null, "bonus"));
		record.setAdddate(parser.getAttributeValue(null, "adddate"));
		record.setState(parser.getAttributeValue(null, "state"));
		return record;
	}
}
