package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lormevio.data.DebunkData;
import com.lormevio.data.PageInfo;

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
 * Loads one page of feedback posts (/user/queryfeedbacklist.go). The handler gets what 89 with
 * the PageInfo of the page, then what 71 (a refresh) or 88 (load more) with the
 * ArrayList&lt;DebunkData&gt;; both carry the caller's list index in arg1 and the category in arg2.
 * When the reply names the categories ("id:name;id:name…") they come first as what 72. A failure
 * is what 1 with the text to show, a reply for a user who is not logged in what 63.
 */
public class DebunkListTask extends DebunkRequest {

	private final boolean mIsMore;
	private final int mQtype;
	private final String mPageNum;
	private final String mPageSize;
	private final String mFlag;

	/**
	 * index: echoed in arg1 so a screen with two lists knows which one the page is for. qtype:
	 * the category (a tag id), -1 for all. flag: the server's list selector (e.g. the user's own
	 * posts), or null for the public list.
	 */
	public DebunkListTask(Context context, Handler handler, String url, boolean isMore, int index,
			int qtype, String pageNum, String pageSize, String flag) {
		super(context, handler, url, index, qtype);
		mIsMore = isMore;
		mQtype = qtype;
		mPageNum = pageNum;
		mPageSize = pageSize;
		mFlag = flag;
	}

	@Override
	protected HttpEntity buildBody() throws UnsupportedEncodingException {
		List<NameValuePair> nameValuePairs = getParams();
		nameValuePairs.add(new BasicNameValuePair("pn", mPageNum));
		nameValuePairs.add(new BasicNameValuePair("ps", mPageSize));
		if (mQtype != -1) {
			nameValuePairs.add(new BasicNameValuePair("qtype", String.valueOf(mQtype)));
		}
		if (!TextUtils.isEmpty(mFlag)) {
			nameValuePairs.add(new BasicNameValuePair("flag", mFlag));
		}
		return new UrlEncodedFormEntity(nameValuePairs, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser parser, String resultCode, String resultMessage)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, resultCode, resultMessage);
		ArrayList<DebunkData> list = new ArrayList<DebunkData>();
		// "2000" (no data) is an empty page, not a failure.
		if (!TextUtils.isEmpty(resultCode) && !"0".equals(resultCode) && !"2000".equals(resultCode)) {
			sendError(resultMessage);
			return;
		}
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			String tagName = parser.getName();
			if (type == XmlPullParser.START_TAG) {
				if ("Resp".equals(tagName)) {
					String tags = parser.getAttributeValue(null, "tags");
					if (!TextUtils.isEmpty(tags)) {
						send(72, tags);
					}
				} else if ("rows".equals(tagName)) {
					PageInfo page = new PageInfo();
					page.setCurrentPage(toInt(parser.getAttributeValue(null, "pn"), toInt(mPageNum, 1)));
					page.setPageSize(toInt(mPageSize, 10));
					page.setTotalPages(toInt(parser.getAttributeValue(null, "tp"), 0));
					page.setTotalRecords(toInt(parser.getAttributeValue(null, "tr"), 0));
					send(89, page);
				} else if ("row".equals(tagName)) {
					DebunkData data = new DebunkData();
					data.setId(parser.getAttributeValue(null, "id"));
					data.setUserId(parser.getAttributeValue(null, "userid"));
					data.setContent(parser.getAttributeValue(null, "content"));
					data.setCompany(parser.getAttributeValue(null, "company"));
					data.setPhoneBrand(parser.getAttributeValue(null, "brand"));
					data.setPhoneModel(parser.getAttributeValue(null, "model"));
					data.setOsVersion(parser.getAttributeValue(null, "osver"));
					data.setTime(parser.getAttributeValue(null, "time"));
					// The screens add or take one from the count, so it is always a number.
					data.setPraiseCount(String.valueOf(toInt(parser.getAttributeValue(null, "praise"), 0)));
					data.setPraised("1".equals(parser.getAttributeValue(null, "ispraise")));
					list.add(data);
				}
			}
			type = parser.next();
		}
		send(mIsMore ? 88 : 71, list);
	}

	private static int toInt(String value, int fallback) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return fallback;
		}
	}
}
