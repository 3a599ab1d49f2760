package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.LotteryLookup;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Submits a bet order (or saves it unpaid when the order says upay=1). The order is the
 * "key=value&key=value" string built by OrderRequestBuilder, unencoded, whose values hold no '='
 * or '&' (bet codes use '_' or '^^' instead); its pairs are sent after the common parameters.
 * With no url given, the gid of the order picks it: 竞彩单关 → project_dgp of football or
 * basketball, 奖金优化 → jcast, 足彩 (80, 81) → zcast, other match games and 一场致胜 (10000) →
 * jcast, number games → pcast. The reply {@code <Resp code desc><result projid/></Resp>} is
 * posted as what 9 with {code, projid, desc}: code "0" done, "1" not logged in, "2" balance too
 * low, "3" issue closed.
 */
public class HttpRequestTask2 extends UserAccountRequest {

	private String order;
	private boolean hasZeroCombination;

	public HttpRequestTask2(Context context, Handler handler, String url, String order,
			boolean multiIssue, boolean optimized, boolean singleMatch) {
		super(context, handler, url);
		this.order = order;
		if (TextUtils.isEmpty(url)) {
			this.url = orderUrl(AppConfig.getInstance(context), valueOf(order, "gid"), multiIssue,
					optimized, singleMatch);
		}
	}

	/**
	 * Tells the server that the prize-optimised order holds combinations that can win nothing.
	 */
	public void setHasZeroCombination(boolean hasZeroCombination) {
		this.hasZeroCombination = hasZeroCombination;
	}

	private static String orderUrl(AppConfig config, String gid, boolean multiIssue,
			boolean optimized, boolean singleMatch) {
		if (singleMatch) {
			return LotteryLookup.getBallGameType(gid) == 2 ? config.getJclqProjectDgpUrl()
					: config.getJczqProjectDgpUrl();
		} else if (optimized) {
			return config.getJcastQueryUrl();
		} else if ("80".equals(gid) || "81".equals(gid)) {
			return config.getZcastUrl() + gid;
		} else if (Utility.isMatchCodeSet(gid) || LotteryLookup.isSpecialMatchCode(gid)) {
			return config.getJcastUrl() + gid;
		}
		return (multiIssue ? config.getPcastAltUrl() : config.getPcastUrl()) + gid;
	}

	private static String valueOf(String order, String key) {
		if (order != null) {
			for (String pair : order.split("&")) {
				if (pair.startsWith(key + "=")) {
					return pair.substring(key.length() + 1);
				}
			}
		}
		return "";
	}

	@Override
	protected HttpEntity buildBody() throws UnsupportedEncodingException {
		List<NameValuePair> params = getParams();
		if (order != null) {
			for (String pair : order.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.add(new BasicNameValuePair(pair.substring(0, eq), pair.substring(eq + 1)));
				}
			}
		}
		if (hasZeroCombination) {
			params.add(new BasicNameValuePair("haszerocombination", "1"));
		}
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		String projectId = "";
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && "result".equals(parser.getName())) {
				projectId = parser.getAttributeValue(null, "projid");
			}
		}
		Message msg = Message.obtain();
		msg.what = 9;
		msg.obj = new String[] { code == null ? "" : code, projectId, desc };
		getHandler().sendMessage(msg);
	}
}
