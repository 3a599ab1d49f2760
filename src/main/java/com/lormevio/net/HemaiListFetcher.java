package com.lormevio.net;

import android.content.Context;
import android.os.Handler;

import com.lormevio.data.PageInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

/**
 * One page of the group-buy (合买) list of a game. Posts pn, ishemai, order, sortfield and gid,
 * and reads {@code <Resp code desc><rows tp pn tr><row gid hid nickid money lnum pnum aunum
 * iorder jindu views/>...</rows></Resp>}. Posts 34 with the PageInfo, then 36 with the rows of a
 * refresh or 35 with those of a further page, arg1 the row count. A Resp code other than "0"
 * posts 1 with desc, any other failure 2. Nothing is posted once the thread is interrupted.
 */
public class HemaiListFetcher extends JointBuyListThread {

	private String pageNum;
	private int isHemai;
	private String order;
	private String sortField;
	private String gid;

	public HemaiListFetcher(Context context, Handler handler, String url, String pageNum,
			int isHemai, String order, String sortField, String gid, boolean loadMore) {
		super(context, handler, url, loadMore, 36, 35);
		this.pageNum = pageNum;
		this.isHemai = isHemai;
		this.order = order;
		this.sortField = sortField;
		this.gid = gid;
	}

	@Override
	protected List<NameValuePair> buildParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pn", pageNum));
		params.add(new BasicNameValuePair("ishemai", String.valueOf(isHemai)));
		params.add(new BasicNameValuePair("order", order));
		params.add(new BasicNameValuePair("sortfield", sortField));
		params.add(new BasicNameValuePair("gid", gid));
		return params;
	}

	@Override
	protected void readRows(XmlPullParser parser) {
		PageInfo page = new PageInfo();
		page.setCurrentPage(toInt(parser.getAttributeValue(null, "pn")));
		page.setTotalPages(toInt(parser.getAttributeValue(null, "tp")));
		page.setTotalRecords(toInt(parser.getAttributeValue(null, "tr")));
		post(34, 0, page);
	}
}
