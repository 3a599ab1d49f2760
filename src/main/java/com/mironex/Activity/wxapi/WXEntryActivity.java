/*
 * Receives the WeChat SDK callbacks for login authorization and for message sharing. onCreate
 * builds an IWXAPI with the app's share key and hands it the launching intent, so the SDK calls
 * onResp on this activity; it also shows the loading indicator. A successful auth response with a
 * code starts a LoginTask, which reports back through mHandler. Every other outcome shows a toast
 * where it has one, hides the indicator and finishes. The handler either records the login and
 * broadcasts success, or sends an unregistered user to ZfbSetNameActivity with their WeChat
 * profile fields.
 */
package com.mironex.Activity.wxapi;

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

/**
 * 微信登录,分享页面activity
 */
public class WXEntryActivity extends WXCallbackActivity  implements IWXAPIEventHandler{
	private final static String TAG = "WXEntryActivity";
	private final static boolean DEBUG = false;
	
	/**
	 * Values of Message.what that mHandler switches on; a message with any other value only hides
	 * the indicator.
	 */
	public static final int USER_LOGIN_SUCCESS = 1;
	public static final int USER_LOGIN_FAIL = 1002;
	public static final int USER_NOT_REGISTERED = -1;
	private IWXAPI api;
	
	LoginTask mLoginThread;
	private LoadingBall mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxentry_activity);
		api = WXAPIFactory.createWXAPI(this, Utility.getWxShareKey(this), true);
        api.handleIntent(getIntent(), this);
    	// The indicator is looked up only after handleIntent. If onResp runs inside handleIntent,
    	// the field is still null, and the null checks in show and dismiss absorb that.
    	mProgressDialog = (LoadingBall)findViewById(R.id.progressbar);
    	showProgressDialog();
	}

	@Override
	public void onReq(BaseReq req) {
	}
	
	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) {
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					String code = ((SendAuth.Resp)resp).code;
					if(code != null){
						if (!Utility.isNetworkAvailable( this )) {
							showToast("无网络连接，请稍后再试");
						}
						// A new LoginTask starts only when none exists or the last one has stopped
						// running, so a repeated auth response cannot launch a second login.
						if(mLoginThread==null || !mLoginThread.isRunning()){
							AppConfig ac = AppConfig.getInstance(this);
							// The WeChat login URL from AppConfig is passed in the position
							// LoginTask names appToken.
							String appToken = ac.getWechatLoginUrl();
							mLoginThread = new LoginTask(this, mHandler, appToken, code);
							mLoginThread.execute();
						}
					}else{
						showToast("暂无法使用微信登陆,请稍后重试 .");
						dismissProgressDialog();
						finish();
					}
					
				break;
				// A user cancel closes the screen without a toast.
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					dismissProgressDialog();
					finish();
				break;
				default:
					showToast("暂无法使用微信登陆,请稍后重试 ");
					dismissProgressDialog();
					finish();
				break;
			}
		}else if (resp instanceof SendMessageToWX.Resp) {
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
	
	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Hidden before the switch, so the indicator goes away for every message code, known
			// or not.
			dismissProgressDialog();
			switch (msg.what) {
			case USER_LOGIN_SUCCESS:
				// Sets the WeChat login flag to true and the Zfb login flag to false.
				FragmentUserCenter.isFromRegister = true;
				Utility.setWeixinLogin(WXEntryActivity.this,true);
				Utility.setZfbLogin(WXEntryActivity.this,false);
				UserNameRecordControl nc = UserNameRecordControl.getInstance(WXEntryActivity.this);
				// The stored record takes its name from the static
				// FragmentUserCenter.mLoginUserName, with source 0 and an empty extra.
				UserNameRecord nameRecord = new UserNameRecord();					
				nameRecord.setUserName(FragmentUserCenter.mLoginUserName);
				nameRecord.setExtra("");
				nameRecord.setSource(0);
				nameRecord.setLoginTime(System.currentTimeMillis());
				nc.saveUserName(nameRecord);
				Toast.makeText( WXEntryActivity.this,"登录成功",Toast.LENGTH_SHORT).show();
				// finish only schedules destruction, so the broadcast below is still sent.
				finish();
				Intent it = new Intent("com.lormevio.lottery.loginsuccess");
				WXEntryActivity.this.sendBroadcast(it);
				break;
			case USER_LOGIN_FAIL:
				Toast.makeText( WXEntryActivity.this,"登录失败",Toast.LENGTH_SHORT).show();
				finish();
				break;
			case USER_NOT_REGISTERED:
				@SuppressWarnings("unchecked")
				HashMap<String,String> hs = (HashMap<String, String>) msg.obj;
				String nickName = hs.get("nickname");
				String openid = hs.get("openid");
				String unionid = hs.get("unionid");
				Bundle bundle = new Bundle();
				// A nickname that fails NICKNAME_PATTERN is left out of the bundle. Openid,
				// unionid and source 1 are always put in.
				if(ValidationPatterns.NICKNAME_PATTERN.matcher(nickName).matches()){
					bundle.putString("nickname", nickName);
				}
				bundle.putString("openid", openid);
				bundle.putString("unionid", unionid);
				bundle.putInt("source",1);
				
				Intent intent = new Intent();
				
				intent.setClass(WXEntryActivity.this, ZfbSetNameActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		};
	};

	private void showProgressDialog() {
		if(mProgressDialog!=null){
			mProgressDialog.setVisibility(View.VISIBLE);
		}
	}
	
	
	private void dismissProgressDialog() {
		if(mProgressDialog!=null){
			mProgressDialog.setVisibility(View.GONE);
		}
    }
}
