package com.lormevio.net;

import android.content.Context;
import android.os.Handler;

import com.lormevio.data.KamiRecord;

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
 * Card code (卡密) activation history, one page of PAGE_SIZE. Sends pn and ps. The reply's rows
 * element carries the page counts (tp total pages, pn this page), posted as what 33 with
 * "tp,pn"; each row is one KamiRecord (crpname what the code gave, imoney the amount, cadddate
 * the activation time). The list goes out as what 31 for a first page and 32 when loading more.
 * A Resp code other than "0" posts what 1 with desc; transport errors post what 2.
 */
public class KamiHistoryThread extends ReplyRequest {

	private static final int PAGE_SIZE = 10;

	private String pageId;
	private boolean loadMore;

	public KamiHistoryThread(Context context, Handler handler, String url, String pageId,
			boolean loadMore) {
		super(context, handler, url);
		this.pageId = pageId;
		this.loadMore = loadMore;
	}

	@Override
	protected HttpEntity buildBody() throws UnsupportedEncodingException {
		List<NameValuePair> params = getParams();
		params.add(new BasicNameValuePair("pn", pageId));
		params.add(new BasicNameValuePair("ps", String.valueOf(PAGE_SIZE)));
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		if (!"0".equals(code)) {
			send(1, desc);
			return;
		}
		ArrayList<KamiRecord> records = new ArrayList<KamiRecord>();
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			if ("rows".equals(parser.getName())) {
				send(33, parser.getAttributeValue(null, "tp") + ","
						+ parser.getAttributeValue(null, "pn"));
			} else if ("row".equals(parser.getName())) {
				KamiRecord record = new KamiRecord();
				record.setType(parser.getAttributeValue(null, "crpname"));
				record.setMoney(parser.getAttributeValue(null, "imoney"));
				record.setCreateTime(parser.getAttributeValue(null, "cadddate"));
				records.add(record);
			}
		}
		send(loadMore ? 32 : 31, records);
	}
}
