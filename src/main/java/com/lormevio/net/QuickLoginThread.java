package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lormevio.lottery.R;

import java.io.IOException;
import java.net.URLDecoder;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * First step of the Alipay quick login: fetches the signed auth-info string that the Alipay SDK
 * needs; runs a UserAccountRequest on this thread. {@code <Resp code="0" info="..."/>}, info
 * URL-encoded, posts what 48 with the decoded string; another code, or no info, posts what 46
 * with desc, and a failed request posts 46 with the friendly error text. Nothing is posted once
 * the thread is interrupted.
 */
public class QuickLoginThread extends UserAccountRequestThread {

	public QuickLoginThread(Context context, Handler handler, String url) {
		setRequest(new UserAccountRequest(context, handler, url) {
			@Override
			protected void parseBody(XmlPullParser parser, String code, String desc)
					throws XmlPullParserException, IOException {
				super.parseBody(parser, code, desc);
				String info = parser.getAttributeValue(null, "info");
				if ("0".equals(code) && !TextUtils.isEmpty(info)) {
					post(getHandler(), 48, URLDecoder.decode(info, "UTF-8"));
				} else {
					post(getHandler(), 46, desc == null ? "" : desc);
				}
			}

			@Override
			protected void onFailure(String errMsg, Exception e) {
				post(getHandler(), 46, getContext().getString(R.string.friendly_error_toast));
			}

			@Override
			protected void onStatusError(int status) {
				post(getHandler(), 46, getContext().getString(R.string.friendly_error_toast));
			}
		});
	}
}
