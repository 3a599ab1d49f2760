package cn.com.prinofen.openapi.appcenter.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import cn.com.prinofen.openapi.appcenter.impl.GetCodeService;
import cn.com.prinofen.openapi.appcenter.net.HttpResult;
import cn.com.prinofen.openapi.appcenter.storage.Logger;
import cn.com.prinofen.openapi.appcenter.storage.TokenHelper;

/**
 * 登录页面：把授权交给飞信客户端。
 * GetCodeService is started first, so its receiver is registered when the client broadcasts its
 * answer (the user id and code, a cancel or a failure); this page then closes. Without a client
 * that takes the request, TokenHelper.loginListener gets -4.
 */
public class loginPageAct extends Activity {

	private final String tag = "loginPageAct";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String appId = getIntent().getStringExtra("appIdValue");
		Logger.debug(tag, "appId:" + appId);

		Intent codeIntent = new Intent();
		codeIntent.setClass(this, GetCodeService.class);
		startService(codeIntent);

		Intent oauthIntent = new Intent();
		oauthIntent.putExtra("AppId", appId);
		oauthIntent.putExtra("PackageName", getPackageName());
		oauthIntent.putExtra("cn.com.prinofen.action.EXTRA_SHARESDK_CATEGROY",
				"cn.com.prinofen.action.OAUTH");
		oauthIntent.setData(Uri.parse("http://oauth.sdk.prinofen.com.cn"));
		oauthIntent.setAction("android.intent.action.OAUTHSDK");
		try {
			startActivity(oauthIntent);
			setResult(RESULT_OK);
		} catch (Exception e) {
			e.printStackTrace();
			// No answer will come, so the receiver stops waiting and the listener is told now.
			stopService(codeIntent);
			Logger.log(tag, "未安装飞信或者飞信版本太低");
			Toast.makeText(getApplicationContext(), "未安装飞信或者飞信版本太低", Toast.LENGTH_SHORT).show();
			if (TokenHelper.loginListener != null) {
				HttpResult httpResult = new HttpResult();
				httpResult.setStatusCode(-4);
				httpResult.setBody("prinofen not suppot SDK");
				Logger.log(tag, httpResult.getStatusCode() + "=" + httpResult.getBody());
				TokenHelper.loginListener.onFail(httpResult);
				TokenHelper.loginListener = null;
			}
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
