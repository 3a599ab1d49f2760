package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lormevio.data.WodedingzhiData;
import com.lormevio.utils.AppConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One action on a follow-bet plan (定制跟单) of the user: 0 lists the bets the plan has made, 1 saves
 * the plan (new or changed), 2 cancels it. A null url takes the action's own: the plan query
 * (qautou, qtype=1) for 0, the plan update (aauto, flag 1 or 2) for 1 and 2. Every action sends the
 * plan's gid and initiator (newValue, as the plan query does); a save also sends its settings, the
 * list the caller's extra pairs (ps, pn).
 * <p>
 * The list reads {@code <Resp code desc><rows tp pn tr><row .../>...</rows></Resp>} and posts 33 with
 * "tp,pn,tr", then 0 with the rows, each a HashMap of its attributes; code 2000 (no data) posts 0
 * with no rows, any other code other than "0" posts 63 with desc. A save or cancel posts 0 with a
 * HashMap holding the reply's code and desc.
 */
public class DingzhiGendanThread extends ReplyRequest {

	public static final int ACTION_LIST = 0;
	public static final int ACTION_SAVE = 1;
	public static final int ACTION_CANCEL = 2;

	private WodedingzhiData data;
	private int action;
	private List<NameValuePair> extraParams;

	public DingzhiGendanThread(Context context, Handler handler, String url,
			WodedingzhiData data, int action, ArrayList<NameValuePair> extraParams) {
		super(context, handler, url != null ? url : actionUrl(context, action));
		this.data = data;
		this.action = action;
		this.extraParams = extraParams;
	}

	private static String actionUrl(Context context, int action) {
		AppConfig config = AppConfig.getInstance(context);
		return action == ACTION_LIST ? config.getQautouUrl() : config.getAautoUrl();
	}

	@Override
	protected HttpEntity buildBody() throws UnsupportedEncodingException {
		List<NameValuePair> params = getParams();
		params.add(new BasicNameValuePair("gid", data.getGameId()));
		params.add(new BasicNameValuePair("newValue", data.getOwner()));
		if (action == ACTION_LIST) {
			params.add(new BasicNameValuePair("qtype", "1"));
		} else {
			params.add(new BasicNameValuePair("flag", String.valueOf(action)));
			if (action == ACTION_SAVE) {
				params.add(new BasicNameValuePair("itype", data.getiType()));
				params.add(new BasicNameValuePair("bmoney", data.getbMoney()));
				params.add(new BasicNameValuePair("rate", data.getRate()));
				params.add(new BasicNameValuePair("buy", data.getBuy()));
				params.add(new BasicNameValuePair("itimes", data.getItimes()));
			}
		}
		if (extraParams != null) {
			params.addAll(extraParams);
		}
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		if (action != ACTION_LIST) {
			HashMap<String, String> result = new HashMap<String, String>();
			result.put("code", code == null ? "" : code);
			result.put("desc", desc);
			send(0, result);
			return;
		}
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		if (!TextUtils.isEmpty(code) && !"0".equals(code)) {
			if ("2000".equals(code)) {
				send(0, rows);
			} else {
				send(63, desc);
			}
			return;
		}
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			if ("rows".equals(parser.getName())) {
				String tp = parser.getAttributeValue(null, "tp");
				if (!TextUtils.isEmpty(tp)) {
					send(33, tp + "," + parser.getAttributeValue(null, "pn") + ","
							+ parser.getAttributeValue(null, "tr"));
				}
			} else if ("row".equals(parser.getName())) {
				HashMap<String, String> row = new HashMap<String, String>();
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					row.put(parser.getAttributeName(i), parser.getAttributeValue(i));
				}
				rows.add(row);
			}
		}
		send(0, rows);
	}
}
