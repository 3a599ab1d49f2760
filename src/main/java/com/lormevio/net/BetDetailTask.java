package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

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
 * 出票明细: the tickets printed for one order. Sends gid and hid; each row element of the reply
 * becomes a map of its attributes (tax is the ticket's prize), posted as what 0. A Resp code
 * other than "0" posts what 1 with desc.
 */
public class BetDetailTask extends UserAccountRequest {

	private String gid;
	private String hid;

	public BetDetailTask(Context context, Handler handler, String url, String gid, String hid) {
		super(context, handler, url);
		this.gid = gid;
		this.hid = hid;
	}

	@Override
	protected HttpEntity buildBody() throws UnsupportedEncodingException {
		List<NameValuePair> params = getParams();
		params.add(new BasicNameValuePair("gid", gid));
		params.add(new BasicNameValuePair("hid", hid));
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		Message msg = Message.obtain();
		if (!"0".equals(code)) {
			msg.what = 1;
			msg.obj = desc;
			getHandler().sendMessage(msg);
			return;
		}
		ArrayList<HashMap<String, String>> tickets = new ArrayList<HashMap<String, String>>();
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && "row".equals(parser.getName())) {
				HashMap<String, String> ticket = new HashMap<String, String>();
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					ticket.put(parser.getAttributeName(i), parser.getAttributeValue(i));
				}
				tickets.add(ticket);
			}
		}
		msg.what = 0;
		msg.obj = tickets;
		getHandler().sendMessage(msg);
	}
}
