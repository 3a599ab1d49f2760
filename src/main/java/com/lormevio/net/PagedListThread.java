package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.PageInfo;
import com.lormevio.lottery.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A thread that loads one page of a paged list with a UserAccountRequest (RecordLoadTask,
 * JifenDetailThread, RedPacketDetailRequest). The reply's {@code <rows tp tr pn>} posts what 18
 * with a PageInfo, then the rows that the subclass reads post the first-page code given to the
 * constructor, or 19 for a further page, with the ArrayList of them. A Resp code other than "0"
 * goes to onErrorCode (what 1 with desc unless overridden); a failed request posts what 2 with
 * the friendly error text. Every message carries the constructor's arg1; nothing is posted once
 * the thread is interrupted.
 */
abstract class PagedListThread<T> extends UserAccountRequestThread {

	/** what of a page after the first */
	private static final int MSG_MORE = 19;
	private static final int MSG_PAGE_INFO = 18;

	private final Handler handler;
	private final int arg1;

	PagedListThread(Context context, Handler handler, String url, final boolean loadMore,
			final int page, final int pageSize, final int firstPageWhat, int arg1) {
		this.handler = handler;
		this.arg1 = arg1;
		setRequest(new UserAccountRequest(context, handler, url) {
			@Override
			protected HttpEntity buildBody() throws UnsupportedEncodingException {
				List<NameValuePair> params = getParams();
				addParams(params);
				return new UrlEncodedFormEntity(params, "utf-8");
			}

			@Override
			protected void parseBody(XmlPullParser parser, String code, String desc)
					throws XmlPullParserException, IOException {
				super.parseBody(parser, code, desc);
				if (!"0".equals(code)) {
					onErrorCode(code, desc);
					return;
				}
				ArrayList<T> rows = new ArrayList<T>();
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event != XmlPullParser.START_TAG) {
						continue;
					}
					if ("rows".equals(parser.getName())) {
						PageInfo info = new PageInfo();
						info.setCurrentPage(toInt(parser.getAttributeValue(null, "pn"), page));
						info.setTotalPages(toInt(parser.getAttributeValue(null, "tp"), 0));
						info.setTotalRecords(toInt(parser.getAttributeValue(null, "tr"), 0));
						info.setPageSize(pageSize);
						send(MSG_PAGE_INFO, info);
					} else if ("row".equals(parser.getName())) {
						rows.add(readRow(parser));
					}
				}
				send(loadMore ? MSG_MORE : firstPageWhat, rows);
			}

			@Override
			protected void onFailure(String errMsg, Exception e) {
				send(2, getContext().getString(R.string.friendly_error_toast));
			}

			@Override
			protected void onStatusError(int status) {
				send(2, getContext().getString(R.string.friendly_error_toast));
			}
		});
	}

	/**
	 * Adds the form pairs of the page asked for to the common ones; none by default.
	 */
	protected void addParams(List<NameValuePair> params) {
	}

	/**
	 * Reads the row element the parser is on.
	 */
	protected abstract T readRow(XmlPullParser parser);

	/**
	 * A reply whose Resp code is not "0": posts what 1 with desc.
	 */
	protected void onErrorCode(String code, String desc) {
		send(1, desc);
	}

	protected void send(int what, Object obj) {
		if (isInterrupted()) {
			return;
		}
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = arg1;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	private static int toInt(String value, int fallback) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
