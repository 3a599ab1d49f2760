package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lormevio.data.JoinOrGetData;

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
 * One page of the daily free share (天天分钱), for the signed-in user if any; runs a
 * UserAccountRequest on this thread. Posts pn and reads {@code <Resp code desc><info islogin
 * terminate tmybouns tbouns/><rows tp pn><row pid date numbers multiple state winamount/>...
 * </rows></Resp>}: posts 93 with the attributes of info and rows in one HashMap, then 23 with the
 * rows as JoinOrGetData. A Resp code other than "0" posts 2 with desc, a failed request 2 with the
 * friendly error text. Nothing is posted once the thread is interrupted.
 */
public class DoGetDataThread extends UserAccountRequestThread {

	public DoGetDataThread(Context context, Handler handler, String url, final int pageNum) {
		setRequest(new UserAccountRequest(context, handler, url) {
			@Override
			protected HttpEntity buildBody() throws UnsupportedEncodingException {
				List<NameValuePair> params = getParams();
				params.add(new BasicNameValuePair("pn", String.valueOf(pageNum)));
				return new UrlEncodedFormEntity(params, "utf-8");
			}

			@Override
			protected void parseBody(XmlPullParser parser, String code, String desc)
					throws XmlPullParserException, IOException {
				super.parseBody(parser, code, desc);
				if (!TextUtils.isEmpty(code) && !"0".equals(code)) {
					post(getHandler(), 2, desc);
					return;
				}
				HashMap<String, String> header = new HashMap<String, String>();
				ArrayList<JoinOrGetData> rows = new ArrayList<JoinOrGetData>();
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event != XmlPullParser.START_TAG) {
						continue;
					}
					String name = parser.getName();
					if ("info".equals(name) || "rows".equals(name)) {
						for (int i = 0; i < parser.getAttributeCount(); i++) {
							header.put(parser.getAttributeName(i), parser.getAttributeValue(i));
						}
					} else if ("row".equals(name)) {
						JoinOrGetData data = new JoinOrGetData();
						data.setPid(parser.getAttributeValue(null, "pid"));
						data.setDate(parser.getAttributeValue(null, "date"));
						data.setNumbers(parser.getAttributeValue(null, "numbers"));
						data.setMultiple(parser.getAttributeValue(null, "multiple"));
						data.setState(parser.getAttributeValue(null, "state"));
						data.setWinAmount(parser.getAttributeValue(null, "winamount"));
						rows.add(data);
					}
				}
				post(getHandler(), 93, header);
				post(getHandler(), 23, rows);
			}
		});
	}
}
