package com.lormevio.net;

import android.content.Context;
import android.os.Handler;

import com.lormevio.data.ChartItem;
import com.lormevio.data.ChartPageInfo;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

/**
 * 竞彩过关排行: one page of the parlay ranking of a jingcai game. Posts gid, pid and pn, and reads
 * {@code <Resp code desc><rows pid pn tp><row rank nickid money/>...</rows></Resp>}, money being
 * the amount won. Posts 71 with the ChartPageInfo, then 72 with the rows of a first page or 73
 * with those of a later page. A Resp code other than "0" posts 1 with desc, no network 27, any
 * other failure 2. Nothing is posted once the thread has been interrupted.
 */
public class ChartDataThread extends XmlPostThread {

	private String pageNum;
	private boolean loadMore;
	private String gid;
	private String pid;
	private final ArrayList<ChartItem> items = new ArrayList<ChartItem>();

	public ChartDataThread(Context context, Handler handler, String url, String pageNum,
			boolean loadMore, String gid, String pid) {
		super(context, handler, url);
		this.pageNum = pageNum;
		this.loadMore = loadMore;
		this.gid = gid;
		this.pid = pid;
	}

	@Override
	protected boolean canSend() {
		if (!Utility.isNetworkAvailable(context)) {
			post(27, 0, null);
			return false;
		}
		return true;
	}

	@Override
	protected List<NameValuePair> buildParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("gid", gid));
		// An empty pid asks for the latest issue.
		params.add(new BasicNameValuePair("pid", pid == null ? "" : pid));
		params.add(new BasicNameValuePair("pn", pageNum));
		return params;
	}

	@Override
	protected void readTag(XmlPullParser parser, String name) {
		if ("rows".equals(name)) {
			ChartPageInfo page = new ChartPageInfo();
			page.setPid(parser.getAttributeValue(null, "pid"));
			page.setCurrentPage(toInt(parser.getAttributeValue(null, "pn")));
			page.setTotalPages(toInt(parser.getAttributeValue(null, "tp")));
			post(71, 0, page);
		} else if ("row".equals(name)) {
			ChartItem item = new ChartItem();
			item.setRank(parser.getAttributeValue(null, "rank"));
			item.setNickName(parser.getAttributeValue(null, "nickid"));
			item.setMoney(parser.getAttributeValue(null, "money"));
			items.add(item);
		}
	}

	@Override
	protected void onReplyRead() {
		post(loadMore ? 73 : 72, 0, items);
	}
}
