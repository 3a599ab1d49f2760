package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.TikuanJingduData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Applies for a withdrawal (提款) of tkMoney to the bank card of realName. On code "0" the reply's
 * {@code <row money success cashdate chisconfdate cpredicttime memo>} is the progress of the new
 * withdrawal, posted as what 0 with a TikuanJingduData; another code posts what 1 with desc, and
 * transport errors post what 2.
 */
public class TikuanTask extends UserAccountRequest {

	private final String name;
	private final String money;

	public TikuanTask(Context context, Handler handler, String url, String name, String money) {
		super(context, handler, url);
		this.name = name;
		this.money = money;
	}

	@Override
	protected HttpEntity buildBody() throws UnsupportedEncodingException {
		List<NameValuePair> params = getParams();
		params.add(new BasicNameValuePair("realName", name));
		params.add(new BasicNameValuePair("tkMoney", money));
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		Message msg = Message.obtain();
		msg.what = 1;
		msg.obj = desc;
		if ("0".equals(code)) {
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "row".equals(parser.getName())) {
					TikuanJingduData data = new TikuanJingduData();
					data.setMoney(parser.getAttributeValue(null, "money"));
					data.setSuccess(parser.getAttributeValue(null, "success"));
					data.setCashdate(parser.getAttributeValue(null, "cashdate"));
					data.setChisconfdate(parser.getAttributeValue(null, "chisconfdate"));
					data.setCpredicttime(parser.getAttributeValue(null, "cpredicttime"));
					data.setMemo(parser.getAttributeValue(null, "memo"));
					msg.what = 0;
					msg.obj = data;
					break;
				}
			}
		}
		getHandler().sendMessage(msg);
	}
}
