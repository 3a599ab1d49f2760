package com.lormevio.net;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Asks how much of the balance may be withdrawn (可提金额). A reply
 * {@code <Resp code="0" money="…">} posts what 49 with the amount; another code posts what 46
 * with desc, and transport errors post what 2.
 */
public class CanTiMoneyTask extends ReplyRequest {

	public CanTiMoneyTask(Context context, Handler handler, String url) {
		super(context, handler, url);
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		postByCode(code, desc, 49, parser.getAttributeValue(null, "money"), 46);
	}
}
