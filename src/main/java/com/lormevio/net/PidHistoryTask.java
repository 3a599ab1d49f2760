package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lormevio.data.LotteryResult2;
import com.lormevio.data.TopPidData;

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
 * Current issue, recent draws and omission counts of a high-frequency game (11选5, 快3, 时时彩).
 * Sends gid, ps (number of past draws, 0 = the server's choice) and pn (0 = from the latest).
 * Reads {@code <Resp code desc><top pid endtime servertime kaijiangtime maxqi touzhustate/>
 * <row pid code awardtime trycode/>... <yilou value="3,0,12,..."/>...</Resp>} and posts, in this order,
 * what 23 with the TopPidData, what 0 with the draws (newest first) and what 61 with the
 * omission lines, one Integer[] per yilou element. A Resp code other than "0" posts what 2 with
 * desc.
 */
public class PidHistoryTask extends ReplyRequest {

	private String gid;
	private int pageSize;
	private int pageNum;

	public PidHistoryTask(Context context, Handler handler, String url, String gid, int pageSize,
			int pageNum) {
		super(context, handler, url);
		this.gid = gid;
		this.pageSize = pageSize;
		this.pageNum = pageNum;
	}

	@Override
	protected HttpEntity buildBody() throws UnsupportedEncodingException {
		List<NameValuePair> params = getParams();
		params.add(new BasicNameValuePair("gid", gid));
		params.add(new BasicNameValuePair("ps", String.valueOf(pageSize)));
		params.add(new BasicNameValuePair("pn", String.valueOf(pageNum)));
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		if (!"0".equals(code)) {
			send(2, desc);
			return;
		}
		TopPidData top = null;
		ArrayList<LotteryResult2> draws = new ArrayList<LotteryResult2>();
		ArrayList<Integer[]> yilou = new ArrayList<Integer[]>();
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if ("top".equals(name)) {
				top = new TopPidData();
				top.setPid(parser.getAttributeValue(null, "pid"));
				top.setEndTime(parser.getAttributeValue(null, "endtime"));
				top.setServerTime(parser.getAttributeValue(null, "servertime"));
				top.setKaijiangTime(parser.getAttributeValue(null, "kaijiangtime"));
				top.setMaxQi(parser.getAttributeValue(null, "maxqi"));
				top.setTouzhuState(parser.getAttributeValue(null, "touzhustate"));
			} else if ("row".equals(name)) {
				LotteryResult2 draw = new LotteryResult2();
				draw.setPid(parser.getAttributeValue(null, "pid"));
				draw.setAwardCode(parser.getAttributeValue(null, "code"));
				draw.setAwardTime(parser.getAttributeValue(null, "awardtime"));
				draw.setTryCode(parser.getAttributeValue(null, "trycode"));
				draws.add(draw);
			} else if ("yilou".equals(name)) {
				yilou.add(toCounts(parser.getAttributeValue(null, "value")));
			}
		}
		if (top != null) {
			send(23, top);
		}
		send(0, draws);
		send(61, yilou.toArray(new Integer[yilou.size()][]));
	}

	/**
	 * "3,0,12" gives {3, 0, 12}; a part that is not a number counts as 0.
	 */
	private static Integer[] toCounts(String value) {
		if (TextUtils.isEmpty(value)) {
			return new Integer[0];
		}
		String[] parts = value.split(",");
		Integer[] counts = new Integer[parts.length];
		for (int i = 0; i < parts.length; i++) {
			try {
				counts[i] = Integer.valueOf(parts[i].trim());
			} catch (NumberFormatException e) {
				counts[i] = 0;
			}
		}
		return counts;
	}
}
