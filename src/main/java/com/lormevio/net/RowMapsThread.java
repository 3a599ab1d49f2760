package com.lormevio.net;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

/**
 * Posts the given name/value pairs and reads {@code <Resp code desc><row .../>...</Resp>}: posts
 * the constructor's what with an ArrayList holding each row's attributes as a HashMap, in the order
 * served (a group buy's detail, the 晒单 lists). A Resp code other than "0" posts 1 with desc, any
 * other failure 2. Nothing is posted once the thread is interrupted.
 */
public class RowMapsThread extends XmlPostThread {

	private final int what;
	private final String[] pairs;
	private final ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

	/** pairs: name, value, name, value... */
	public RowMapsThread(Context context, Handler handler, String url, int what, String... pairs) {
		super(context, handler, url);
		this.what = what;
		this.pairs = pairs;
	}

	@Override
	protected List<NameValuePair> buildParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		}
		return params;
	}

	@Override
	protected void readTag(XmlPullParser parser, String name) {
		if ("row".equals(name)) {
			HashMap<String, String> row = new HashMap<String, String>();
			for (int i = 0; i < parser.getAttributeCount(); i++) {
				row.put(parser.getAttributeName(i), parser.getAttributeValue(i));
			}
			rows.add(row);
		}
	}

	@Override
	protected void onReplyRead() {
		post(what, 0, rows);
	}
}
