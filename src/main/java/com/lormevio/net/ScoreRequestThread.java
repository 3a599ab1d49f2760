package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.ScoreData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Scores of the matches the user follows. The ids argument is either match ids ("a,b") or, for
 * matches stored by older versions, an issue and match numbers with a flag ("Q,1,3&flag=1"); it
 * is sent as ids, plus flag=1 in the second form. Each row of the reply (same attributes as the
 * score board of ScoreDetailTask) becomes a ScoreData stamped with the server's Date at GMT+8, and
 * the list is posted as what 129. A Resp code other than "0" posts what 123 with desc, a failed
 * request 123 with an error text. After cancel() nothing is posted.
 */
public class ScoreRequestThread extends UserAccountRequest {

	private static final String FLAG_SUFFIX = "&flag=1";

	private String ids;
	private boolean flag;
	private String serverDate;
	private volatile HttpUriRequest request;
	private volatile boolean cancelled;

	public ScoreRequestThread(Handler handler, Context context, String url, String ids) {
		super(context, handler, url);
		flag = ids != null && ids.endsWith(FLAG_SUFFIX);
		this.ids = flag ? ids.substring(0, ids.length() - FLAG_SUFFIX.length()) : ids;
	}

	@Override
	protected HttpEntity buildBody() throws UnsupportedEncodingException {
		List<NameValuePair> params = getParams();
		params.add(new BasicNameValuePair("ids", ids));
		if (flag) {
			params.add(new BasicNameValuePair("flag", "1"));
		}
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	/**
	 * Aborts the request if it is still running; its reply is no longer posted.
	 */
	public void cancel() {
		cancelled = true;
		HttpUriRequest running = request;
		if (running != null) {
			running.abort();
		}
	}

	@Override
	protected void onRequestPrepared(HttpUriRequest request) {
		this.request = request;
		if (cancelled) {
			request.abort();
		}
	}

	@Override
	protected void onFailure(String errMsg, Exception e) {
		send(123, "请求出错啦，请重试");
	}

	@Override
	protected void onStatusError(int status) {
		send(123, "请求失败");
	}

	@Override
	protected void onResponseReceived(HttpResponse response) {
		SimpleDateFormat gmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
		gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		SimpleDateFormat beijing = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		beijing.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		Header date = response.getFirstHeader("Date");
		try {
			serverDate = beijing.format(gmt.parse(date.getValue()));
		} catch (Exception e) {
			serverDate = beijing.format(new Date());
		}
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		if (!"0".equals(code)) {
			send(123, desc);
			return;
		}
		ArrayList<ScoreData> scores = new ArrayList<ScoreData>();
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG || !"row".equals(parser.getName())) {
				continue;
			}
			ScoreData score = new ScoreData();
			score.setRoundId(parser.getAttributeValue(null, "rid"));
			score.setSid(parser.getAttributeValue(null, "sid"));
			score.setColor(parser.getAttributeValue(null, "color"));
			score.setLeagueAb(parser.getAttributeValue(null, "ln"));
			score.setHostName(parser.getAttributeValue(null, "hn"));
			score.setGuestName(parser.getAttributeValue(null, "gn"));
			score.setHostId(parser.getAttributeValue(null, "hid"));
			score.setGuestId(parser.getAttributeValue(null, "gid"));
			score.setMatchTime(parser.getAttributeValue(null, "time"));
			score.setHalfStartTime(parser.getAttributeValue(null, "htime"));
			score.setHostScore(parser.getAttributeValue(null, "hsc"));
			score.setGuestScore(parser.getAttributeValue(null, "asc"));
			score.setHalfScore(parser.getAttributeValue(null, "halfsc"));
			score.setStatus(parser.getAttributeValue(null, "type"));
			score.setLeagueName(parser.getAttributeValue(null, "jn"));
			score.setMatchNo(parser.getAttributeValue(null, "sort"));
			score.setZhibo(parser.getAttributeValue(null, "zb"));
			String viewer = parser.getAttributeValue(null, "viewer");
			if (!TextUtils.isEmpty(viewer)) {
				score.setViewCount(viewer);
			}
			score.setRoundItemId(parser.getAttributeValue(null, "roundItemId"));
			score.setLiveList(parser.getAttributeValue(null, "tvlive"));
			score.setServerTime(serverDate);
			scores.add(score);
		}
		send(129, scores);
	}

	private void send(int what, Object obj) {
		if (cancelled) {
			return;
		}
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		getHandler().sendMessage(msg);
	}
}
