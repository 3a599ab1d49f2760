package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 合买认购: buys bnum yuan of shares of group-buy hid of game gid, optionally paying part with a
 * red packet (cupacketid, redpacket_money, sent only when both are given). Resp code "0" posts
 * what 40; another code posts 41 with desc.
 */
public class RengouThread extends OrderRequest {

	private String amount;
	private String redPacketId;
	private String redPacketMoney;

	public RengouThread(Context context, Handler handler, String url, String gid, String hid,
			String amount, String redPacketId, String redPacketMoney) {
		super(context, handler, url, gid, hid);
		this.amount = amount;
		this.redPacketId = redPacketId;
		this.redPacketMoney = redPacketMoney;
	}

	@Override
	protected void addParams(List<NameValuePair> params) {
		params.add(new BasicNameValuePair("bnum", amount));
		if (!TextUtils.isEmpty(redPacketId) && !TextUtils.isEmpty(redPacketMoney)) {
			params.add(new BasicNameValuePair("cupacketid", redPacketId));
			params.add(new BasicNameValuePair("redpacket_money", redPacketMoney));
		}
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		postByCode(code, desc, 40, null, 41);
	}
}
