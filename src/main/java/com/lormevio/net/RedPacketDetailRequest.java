package com.lormevio.net;

import android.content.Context;
import android.os.Handler;

import org.xmlpull.v1.XmlPullParser;

/**
 * One page of the usage detail of a red packet (红包使用明细). The url
 * (AppConfig.getRedPacketDetailUrl) names the packet and the page; each
 * {@code <row gid adddate state money balance>} is one RedPacketDetail. Posts as PagedListThread
 * does, the list as what 0 for a first page; a Resp code of 1000 (the packet has no usage) posts
 * what 1000, a session that is not logged in (desc "用户未登录" or a code 9001 to 9009) posts 63,
 * and any other code posts what 2 with desc.
 */
public class RedPacketDetailRequest extends PagedListThread<RedPacketDetailRequest.RedPacketDetail> {

	private static final int MSG_NO_RECORD = 1000;
	private static final int MSG_NOT_LOGGED_IN = 63;

	/**
	 * One use of the red packet: the lottery of the order it paid for, when, the order's state,
	 * the amount taken from the packet and the balance left after it.
	 */
	public static class RedPacketDetail {

		private String gid;
		private String adddate;
		private String state;
		private String money;
		private String balance;

		public String getGid() {
			return gid;
		}

		public String getAdddate() {
			return adddate;
		}

		public String getState() {
			return state;
		}

		public String getMoney() {
			return money;
		}

		public String getBalance() {
			return balance;
		}
	}

	public RedPacketDetailRequest(Context context, Handler handler, String url, String id,
			boolean nextPage) {
		super(context, handler, url, nextPage, 1, 10, 0, 0);
	}

	@Override
	protected RedPacketDetail readRow(XmlPullParser parser) {
		RedPacketDetail detail = new RedPacketDetail();
		detail.gid = parser.getAttributeValue(null, "gid");
		detail.adddate = parser.getAttributeValue(null, "adddate");
		detail.state = parser.getAttributeValue(null, "state");
		detail.money = parser.getAttributeValue(null, "money");
		detail.balance = parser.getAttributeValue(null, "balance");
		return detail;
	}

	@Override
	protected void onErrorCode(String code, String desc) {
		if (String.valueOf(MSG_NO_RECORD).equals(code)) {
			send(MSG_NO_RECORD, desc);
		} else if ("用户未登录".equals(desc) || (code != null && code.matches("900[1-9]"))) {
			send(MSG_NOT_LOGGED_IN, desc);
		} else {
			send(2, desc);
		}
	}
}
