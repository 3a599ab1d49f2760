package com.lormevio.net;

import android.content.Context;
import android.os.Handler;

import com.lormevio.data.JifenDetailItem;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

/**
 * One page of the user's points history (积分明细), PAGE_SIZE entries. Sends pn and ps; each
 * {@code <row memo point adddate>} is one JifenDetailItem. Posts as PagedListThread does, the
 * list as what 0 for a first page.
 */
public class JifenDetailThread extends PagedListThread<JifenDetailItem> {

	private static final int PAGE_SIZE = 10;

	private final int page;

	public JifenDetailThread(Context context, Handler handler, String url, int page,
			boolean loadMore) {
		super(context, handler, url, loadMore, page, PAGE_SIZE, 0, 0);
		this.page = page;
	}

	@Override
	protected void addParams(List<NameValuePair> params) {
		params.add(new BasicNameValuePair("pn", String.valueOf(page)));
		params.add(new BasicNameValuePair("ps", String.valueOf(PAGE_SIZE)));
	}

	@Override
	protected JifenDetailItem readRow(XmlPullParser parser) {
		JifenDetailItem item = new JifenDetailItem();
		item.setMemo(parser.getAttributeValue(null, "memo"));
		item.setPoint(parser.getAttributeValue(null, "point"));
		item.setAdddate(parser.getAttributeValue(null, "adddate"));
		return item;
	}
}
