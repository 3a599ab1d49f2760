package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;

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
 * Registers the user name and password for a verified phone number (手机号注册), running a
 * UserAccountRequest on this thread. Sends uid, pwd (encrypted as the app stores it:
 * encryptText(pwd + PWD_CODE)) and mobileNo. A reply {@code <Resp code="0" accesstoken appid>}
 * logs the new user in (the credentials are saved) and posts what 0; another code posts what 1
 * with the code in arg1 (1001: the name is taken) and desc; a failed request posts what 2 with
 * the friendly error text. Nothing is posted once the thread is interrupted.
 */
public class RegisterThread extends UserAccountRequestThread {

	private static final String PWD_CODE = "http://www.lottery.example/";

	public RegisterThread(Context context, final Handler handler, String url,
			final String userName, final String password, final String phoneNum) {
		setRequest(new UserAccountRequest(context, handler, url) {
			@Override
			protected HttpEntity buildBody() throws UnsupportedEncodingException {
				List<NameValuePair> params = getParams();
				params.add(new BasicNameValuePair("uid", userName));
				params.add(new BasicNameValuePair("pwd",
						Utility.encryptText(password + PWD_CODE, false)));
				params.add(new BasicNameValuePair("mobileNo", phoneNum));
				return new UrlEncodedFormEntity(params, "utf-8");
			}

			@Override
			protected void parseBody(XmlPullParser parser, String code, String desc)
					throws XmlPullParserException, IOException {
				super.parseBody(parser, code, desc);
				if ("0".equals(code)) {
					String accesstoken = parser.getAttributeValue(null, "accesstoken");
					String appid = parser.getAttributeValue(null, "appid");
					if (!TextUtils.isEmpty(accesstoken) && !TextUtils.isEmpty(appid)) {
						_app.saveAtlCredentials(accesstoken, appid);
					}
					post(handler, 0, null);
				} else {
					int result;
					try {
						result = Integer.parseInt(code);
					} catch (NumberFormatException e) {
						result = -1;
					}
					post(handler, 1, result, desc);
				}
			}

			@Override
			protected void onFailure(String errMsg, Exception e) {
				post(handler, 2, getContext().getString(R.string.friendly_error_toast));
			}

			@Override
			protected void onStatusError(int status) {
				post(handler, 2, getContext().getString(R.string.friendly_error_toast));
			}
		});
	}

	private void post(Handler handler, int what, int arg1, Object obj) {
		if (!isInterrupted()) {
			handler.sendMessage(handler.obtainMessage(what, arg1, 0, obj));
		}
	}
}
