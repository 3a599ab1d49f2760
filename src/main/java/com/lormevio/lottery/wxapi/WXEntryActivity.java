/*
 * Receives callbacks from the WeChat SDK for login authorization and message sharing. onCreate
 * shows a loading view and hands the launching intent to the SDK, which calls back into onResp. A
 * successful authorization with a code starts a LoginTask that reports through mHandler; the
 * handler then opens the name setup screen with the WeChat user info, records the login and
 * broadcasts success, or shows a failure toast, finishing the activity in each of these cases.
 * Share results and failed or cancelled authorizations hide the loading view and finish, with a
 * toast for every case except a cancelled login.
 */
package com.lormevio.lottery.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lormevio.data.UserNameRecord;
import com.lormevio.database.UserNameRecordControl;
import com.lormevio.lottery.FragmentUserCenter;
import com.lormevio.lottery.R;
import com.lormevio.lottery.ZfbSetNameActivity;
import com.lormevio.net.LoginTask;
import com.lormevio.ui.LoadingBall;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;
import com.lormevio.utils.ValidationPatterns;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import java.util.HashMap;

public class WXEntryActivity extends WXCallbackActivity implements
		IWXAPIEventHandler {

	private IWXAPI api;

	private static final String TAG = WXEntryActivity.class.getSimpleName();
	private static final boolean DEBUG = false;

	/**
	 * Values of Message.what handled by mHandler; any other value is ignored and leaves the
	 * activity open with the loading view hidden.
	 */
	public static final int USER_NOT_REGISTERED = -1;
	public static final int USER_LOGIN_SUCCESS = 1;
	public static final int USER_LOGIN_FAIL = 1002;

	private LoadingBall mProgressDialog;

	/**
	 * Kept so that a second authorization response can see a task still running and be dropped.
	 */
	LoginTask mLoginThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxentry_activity);

		// handleIntent dispatches the SDK's payload to this activity's onReq or onResp.
		api = WXAPIFactory.createWXAPI(this, Utility.getWxShareKey(this), true);
		api.handleIntent(getIntent(), this);

		mProgressDialog = (LoadingBall) findViewById(R.id.progressbar);

		// Stays visible until one of the response or handler paths hides it.
		showProgressDialog();

	}

	/**
	 * Requests sent from WeChat are ignored.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				String code = ((SendAuth.Resp) resp).code;
				// A missing code is handled like any other authorization failure.
				if (code != null) {
					if (!Utility.isNetworkAvailable(this)) {
						showToast("无网络连接，请稍后再试");
					}
					// The duplicate response is dropped and the loading view stays visible for the
					// running task.
					if (mLoginThread != null && mLoginThread.isRunning()) {
						return;
					}
					// 获取 pushtags
					String mPushTags = AppConfig.getInstance(this)
							.getWechatLoginUrl();

					// The value passed to LoginTask is the WeChat login URL read from AppConfig,
					// together with the authorization code.
					mLoginThread = new LoginTask(this, mHandler, mPushTags,
							code);
					mLoginThread.execute();
				} else {
					showToast("暂无法使用微信登陆,请稍后重试 .");
					dismissProgressDialog();
					finish();
				}
				break;
			// Any error code other than OK and user cancel lands here; a user cancel finishes
			// silently without a toast.
			default:
				showToast("暂无法使用微信登陆,请稍后重试 ");
				dismissProgressDialog();
				finish();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				dismissProgressDialog();
				finish();
				break;
			}
		} else if (resp instanceof SendMessageToWX.Resp) {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				showToast("分享成功");
				dismissProgressDialog();
				finish();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				showToast("分享取消");
				dismissProgressDialog();
				finish();
				break;
			default:
				showToast("分享失败");
				dismissProgressDialog();
				finish();
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	private void showProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.setVisibility(View.VISIBLE);
		}
	}

	private void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.setVisibility(View.GONE);
		}
	}

	/**
	 * Created on the main thread during construction, so handleMessage runs on the UI thread and
	 * may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case USER_NOT_REGISTERED:
				// 微信登录需要补全信息,跳转到绑定页面
				HashMap<String, String> wxUserInfo = (HashMap<String, String>) msg.obj;
				String nickname = wxUserInfo.get("nickname");
				String openid = wxUserInfo.get("openid");
				String unionid = wxUserInfo.get("unionid");
				Bundle b = new Bundle();
				// A nickname is forwarded only when it matches NICKNAME_PATTERN; otherwise the
				// next screen gets no nickname.
				if (ValidationPatterns.NICKNAME_PATTERN.matcher(nickname)
						.matches())
					b.putString("nickname", nickname);
				b.putString("openid", openid);
				b.putString("unionid", unionid);
				b.putInt("source", 1);
				Intent intent = new Intent();
				intent.setClass(WXEntryActivity.this, ZfbSetNameActivity.class);
				intent.putExtras(b);
				startActivity(intent);
				finish();
				break;
			case USER_LOGIN_SUCCESS:
				/**
				 * 微信登录成功
				 */
				FragmentUserCenter.isFromRegister = true;
				// Marks WeChat as the login source and clears the other login flag.
				Utility.setWeixinLogin(WXEntryActivity.this, true);
				Utility.setZfbLogin(WXEntryActivity.this, false);
				// 保存用户名
				UserNameRecordControl record = UserNameRecordControl
						.getInstance(WXEntryActivity.this);
				// The saved record uses the user name held statically in FragmentUserCenter, an
				// empty password, source 0 and the current time.
				UserNameRecord data = new UserNameRecord();
				data.setUserName(FragmentUserCenter.mLoginUserName);
				data.setPassword("");
				data.setSource(0);
				data.setLoginTime(System.currentTimeMillis());
				record.saveUserName(data);

				Toast.makeText(WXEntryActivity.this, "登录成功",
						Toast.LENGTH_SHORT).show();

				// finish only schedules the close, so the broadcast below is still sent and other
				// components can react to the login.
				finish();
				Intent loginIntent = new Intent("com.lormevio.lottery.loginsuccess");
				sendBroadcast(loginIntent);
				break;
			case USER_LOGIN_FAIL:
				Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT)
						.show();
				finish();
				break;
			default:
				break;
			}
		}

	};
}
