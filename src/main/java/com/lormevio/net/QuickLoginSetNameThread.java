package com.lormevio.net;

import android.content.Context;
import android.os.Handler;

import com.lormevio.lottery.R;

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
 * Last step of the first Alipay quick login: registers the chosen nickname (alias) for the Alipay
 * user id and token; runs a UserAccountRequest on this thread. Resp code "0" logs in (the request
 * stores the returned accesstoken and appid, its url being AppConfig.getZfbFirstBindUrl) and
 * posts what 47 with desc; another code posts what 46 with desc, and a failed request posts 46
 * with the friendly error text. Nothing is posted once the thread is interrupted.
 */
public class QuickLoginSetNameThread extends UserAccountRequestThread {

	public QuickLoginSetNameThread(Context context, Handler handler, String url,
			final String userId, final String userToken, final String alias) {
		setRequest(new UserAccountRequest(context, handler, url) {
			@Override
			protected HttpEntity buildBody() throws UnsupportedEncodingException {
				List<NameValuePair> params = getParams();
				params.add(new BasicNameValuePair("alipayuserid", userId));
				params.add(new BasicNameValuePair("alipayaccesstoken", userToken));
				params.add(new BasicNameValuePair("alias", alias));
				return new UrlEncodedFormEntity(params, "utf-8");
			}

			@Override
			protected void parseBody(XmlPullParser parser, String code, String desc)
					throws XmlPullParserException, IOException {
				super.parseBody(parser, code, desc);
				post(getHandler(), "0".equals(code) ? 47 : 46, desc == null ? "" : desc);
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
