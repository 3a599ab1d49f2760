package com.lormevio.net;

import android.content.Context;
import android.os.Handler;

import com.lormevio.data.JifenProduct;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The points packages on sale and the user's figures (积分购买). A reply
 * {@code <Resp code="0" usermoney point rate>} posts what 65 with "usermoney,point,rate" (balance,
 * points, points per yuan) when all three are given, then its {@code <row name price>} elements
 * post what 29 with the list of JifenProduct. Another code posts what 2 with desc, and transport
 * errors post what 2 with the friendly error text.
 */
public class JifenInfoThread extends ReplyRequest {

	private static final int MSG_FIGURES = 65;
	private static final int MSG_PRODUCTS = 29;

	public JifenInfoThread(Context context, Handler handler, String url) {
		super(context, handler, url);
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		if (!"0".equals(code)) {
			send(2, desc == null ? "" : desc);
			return;
		}
		String money = parser.getAttributeValue(null, "usermoney");
		String point = parser.getAttributeValue(null, "point");
		String rate = parser.getAttributeValue(null, "rate");
		if (money != null && point != null && rate != null) {
			send(MSG_FIGURES, money + "," + point + "," + rate);
		}
		ArrayList<JifenProduct> products = new ArrayList<JifenProduct>();
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && "row".equals(parser.getName())) {
				JifenProduct product = new JifenProduct();
				product.setName(parser.getAttributeValue(null, "name"));
				product.setPrice(parser.getAttributeValue(null, "price"));
				products.add(product);
			}
		}
		send(MSG_PRODUCTS, products);
	}
}
