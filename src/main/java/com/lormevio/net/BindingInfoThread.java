package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.BindingInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Queries what the user has bound: real name and ID card, phone, bank card. The row element's
 * attributes carry the BindingInfo fields under the same names (idcard, mobile, card, bcode,
 * dmoney, name, mobbind, bankname, bankprov, bankcity, moblogin, takingMoneyNums). A row posts
 * what 29 with the BindingInfo and, for the phone-login switch, what 3000 with arg1 1 when
 * moblogin is "1" and 0 otherwise. A reply without a row posts what 111 with desc. arg1 of 29 and
 * 111 is the Resp code (1000: a bank card change is being verified), -1 when it is not a number.
 */
public class BindingInfoThread extends UserAccountRequest {

	private static final int MSG_BINDING_INFO = 29;
	private static final int MSG_NO_BINDING_INFO = 111;
	private static final int MSG_PHONE_LOGIN_STATUS = 3000;

	public BindingInfoThread(Context context, Handler handler, String url) {
		super(context, handler, url);
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		int resultCode;
		try {
			resultCode = Integer.parseInt(code);
		} catch (NumberFormatException e) {
			resultCode = -1;
		}
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && "row".equals(parser.getName())) {
				BindingInfo info = new BindingInfo();
				info.setIdcard(parser.getAttributeValue(null, "idcard"));
				info.setMobile(parser.getAttributeValue(null, "mobile"));
				info.setCard(parser.getAttributeValue(null, "card"));
				info.setBcode(parser.getAttributeValue(null, "bcode"));
				info.setDmoney(parser.getAttributeValue(null, "dmoney"));
				info.setName(parser.getAttributeValue(null, "name"));
				info.setMobbind(parser.getAttributeValue(null, "mobbind"));
				info.setBankname(parser.getAttributeValue(null, "bankname"));
				info.setBankprov(parser.getAttributeValue(null, "bankprov"));
				info.setBankcity(parser.getAttributeValue(null, "bankcity"));
				info.setMoblogin(parser.getAttributeValue(null, "moblogin"));
				info.setTakingMoneyNums(parser.getAttributeValue(null, "takingMoneyNums"));

				Message msg = Message.obtain();
				msg.what = MSG_BINDING_INFO;
				msg.arg1 = resultCode;
				msg.obj = info;
				getHandler().sendMessage(msg);

				Message status = Message.obtain();
				status.what = MSG_PHONE_LOGIN_STATUS;
				status.arg1 = "1".equals(info.getMoblogin()) ? 1 : 0;
				getHandler().sendMessage(status);
				return;
			}
		}
		Message msg = Message.obtain();
		msg.what = MSG_NO_BINDING_INFO;
		msg.arg1 = resultCode;
		msg.obj = desc;
		getHandler().sendMessage(msg);
	}
}
