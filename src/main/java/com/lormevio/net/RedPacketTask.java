package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.PageInfo;
import com.lormevio.data.RedPacket;
import com.lormevio.lottery.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One page of the user's red packets of one kind. Sends flag (the kind), istate, pn and ps. Every
 * message carries the caller's tab in arg1. The reply's rows element gives the paging (tp total
 * pages, pn this page, tr total records), posted as what 18 with a PageInfo; each row is one
 * RedPacket (rec, cupacketid, crpname, imoney, irmoney the balance, cadddate, cadeaddate the
 * deadline, rcmemo the usage note). The list goes out as what 0 for a first page and 19 when
 * loading more. "用户未登录" posts what 63; another Resp code than "0", and transport errors, post
 * what 2 with the text to show.
 */
public class RedPacketTask extends UserAccountRequest {

	private static final int PAGE_SIZE = 10;

	private int tab;
	private int type;
	private int state;
	private int pageNo;
	private boolean loadMore;

	public RedPacketTask(Context context, Handler handler, String url, int tab, int type,
			int state, int pageNo, boolean loadMore) {
		super(context, handler, url);
		this.tab = tab;
		this.type = type;
		this.state = state;
		this.pageNo = pageNo;
		this.loadMore = loadMore;
	}

	@Override
	protected HttpEntity buildBody() throws UnsupportedEncodingException {
		List<NameValuePair> params = getParams();
		params.add(new BasicNameValuePair("flag", String.valueOf(type)));
		params.add(new BasicNameValuePair("istate", String.valueOf(state)));
		params.add(new BasicNameValuePair("pn", String.valueOf(pageNo)));
		params.add(new BasicNameValuePair("ps", String.valueOf(PAGE_SIZE)));
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void onFailure(String errMsg, Exception ex) {
		send(2, getContext().getString(R.string.data_load_faild));
	}

	@Override
	protected void onStatusError(int errorCode) {
		send(2, getContext().getString(R.string.data_load_faild));
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		if ("用户未登录".equals(desc)) {
			send(63, null);
			return;
		}
		if (!"0".equals(code)) {
			send(2, desc);
			return;
		}
		ArrayList<RedPacket> packets = new ArrayList<RedPacket>();
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			if ("rows".equals(parser.getName())) {
				PageInfo page = new PageInfo();
				page.setPageSize(PAGE_SIZE);
				page.setCurrentPage(toInt(parser.getAttributeValue(null, "pn"), pageNo));
				page.setTotalPages(toInt(parser.getAttributeValue(null, "tp"), 0));
				page.setTotalRecords(toInt(parser.getAttributeValue(null, "tr"), 0));
				send(18, page);
			} else if ("row".equals(parser.getName())) {
				RedPacket packet = new RedPacket();
				packet.setRecord(parser.getAttributeValue(null, "rec"));
				packet.setPacketId(parser.getAttributeValue(null, "cupacketid"));
				packet.setRedPacketName(parser.getAttributeValue(null, "crpname"));
				packet.setMoney(parser.getAttributeValue(null, "imoney"));
				packet.setRefundMoney(parser.getAttributeValue(null, "irmoney"));
				packet.setCreateTime(parser.getAttributeValue(null, "cadddate"));
				packet.setAddTime(parser.getAttributeValue(null, "cadeaddate"));
				packet.setRemark(parser.getAttributeValue(null, "rcmemo"));
				packets.add(packet);
			}
		}
		send(loadMore ? 19 : 0, packets);
	}

	/**
	 * A missing or non-numeric value gives fallback.
	 */
	private static int toInt(String value, int fallback) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private void send(int what, Object obj) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = tab;
		msg.obj = obj;
		getHandler().sendMessage(msg);
	}
}
