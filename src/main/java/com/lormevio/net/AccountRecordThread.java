package com.lormevio.net;

import android.content.Context;
import android.os.Handler;

import com.lormevio.data.RecordInfo;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

/**
 * One page of the account's entries of one type (账户明细: flag 14 recharges, 15 withdrawals).
 * Sends flag, pn and ps; each {@code <row code name amount date status>} is one
 * RecordInfo. Posts as PagedListThread does, the list as what 0 for a first page, with the flag
 * in arg1.
 */
public class AccountRecordThread extends PagedListThread<RecordInfo> {

	public static final int PAGE_SIZE = 20;

	private final int flag;
	private final int page;

	public AccountRecordThread(Context context, Handler handler, String url, int flag, int page) {
		super(context, handler, url, page > 1, page, PAGE_SIZE, 0, flag);
		this.flag = flag;
		this.page = page;
	}

	@Override
	protected void addParams(List<NameValuePair> params) {
		params.add(new BasicNameValuePair("flag", String.valueOf(flag)));
		params.add(new BasicNameValuePair("pn", String.valueOf(page)));
		params.add(new BasicNameValuePair("ps", String.valueOf(PAGE_SIZE)));
	}

	@Override
	protected RecordInfo readRow(XmlPullParser parser) {
		RecordInfo record = new RecordInfo();
		record.setCode(parser.getAttributeValue(null, "code"));
		record.setName(parser.getAttributeValue(null, "name"));
		record.setAmount(parser.getAttributeValue(null, "amount"));
		record.setDate(parser.getAttributeValue(null, "date"));
		record.setStatus(parser.getAttributeValue(null, "status"));
		return record;
	}
}
