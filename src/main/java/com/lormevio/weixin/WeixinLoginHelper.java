package com.lormevio.weixin;

import android.content.Context;
import android.widget.Toast;

import com.lormevio.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Starts a WeChat sign-in: WeChat asks the user, and its answer (the sign-in code) comes back to
 * the app's wxapi.WXEntryActivity, which logs in with it.
 */
public class WeixinLoginHelper {

	/** Scope of the sign-in: the user's WeChat profile (nickname, openid, unionid). */
	private static final String SCOPE = "snsapi_userinfo";
	private static final String STATE = "lottery_weixin_login";

	private final Context context;

	public WeixinLoginHelper(Context context) {
		this.context = context;
	}

	/**
	 * Sends the sign-in request to the WeChat app (its app id is the manifest's WX_SHARE_KEY).
	 * Without WeChat installed, or when WeChat does not take the request, the user is told so and
	 * nothing else happens.
	 */
	public void login() {
		String appId = Utility.getWxShareKey(context);
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
		if (!api.isWXAppInstalled()) {
			Toast.makeText(context, "您还没有安装微信，请先安装微信客户端", Toast.LENGTH_SHORT).show();
			return;
		}
		api.registerApp(appId);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = SCOPE;
		req.state = STATE;
		if (!api.sendReq(req)) {
			Toast.makeText(context, "暂无法使用微信登陆,请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}
}
