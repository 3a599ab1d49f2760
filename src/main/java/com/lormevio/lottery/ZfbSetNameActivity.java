/*
 * Lets a user who arrives from an Alipay or WeChat login pick a nickname before logging in, and
 * reports the result. `init()` reads the "source" extra and the credentials for that source.
 * `onClick` validates the typed name and then starts one of two requests. The Alipay path starts a
 * `UidVerifyTask`, and message 53 later starts a `QuickLoginSetNameThread`. The WeChat path starts
 * a `RegisterUserTask`. Every background job gets `mHandler`, which reports outcomes by message
 * code: it dismisses the shared progress dialog, shows toasts, updates `FragmentUserCenter`
 * statics and login flags, and finishes the activity on success.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.data.UserNameRecord;
import com.lormevio.database.UserNameRecordControl;
import com.lormevio.net.QuickLoginSetNameThread;
import com.lormevio.net.RegisterUserTask;
import com.lormevio.net.UidVerifyTask;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.LotteryTips;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZfbSetNameActivity extends BaseActivity implements View.OnClickListener{
	private final static boolean DEBUG = false;
	private static final String TAG = ZfbSetNameActivity.class.getSimpleName();
	/**
	 * Intent extra keys that `init()` reads only when the source is `ZFB_LOGIN`. The values become
	 * the credentials passed to `QuickLoginSetNameThread`.
	 */
	public static final String ALIUSERID = "USERID";
	public static final String USERTOKEN = "USERTOKEN";
	/**
	 * Possible values of the "source" extra. If the extra is absent, `mLoginSource` stays 0:
	 * submit still validates the name and shows the dialog, but starts no request.
	 */
	public static final int WEIXIN_LOGIN = 1;
	public static final int ZFB_LOGIN = 2;
	/**
	 * Message codes that `mHandler` handles for the WeChat registration outcome.
	 */
	public static final int WEIXIN_REGISTER_SUCCESS = 10000;
	public static final int WEIXIN_REGISTER_FAIL = 10001;
	public static final int WEIXIN_DULPLICATE_USERNAME = 10002;
	private UidVerifyTask mCheckUserExist;
	private QuickLoginSetNameThread mQuickLoginSetname;
	
	///微信登录相关
	private RegisterUserTask mWeixinThread;
	private String mNickName;
	private String mOpenId;
	private String mUnionId;
	
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	/**
	 * On quick-login success, the trimmed nickname is committed under key "userid" in the private
	 * "Userinfo" preferences.
	 */
	private static final String PREFS_NAME = "Userinfo";
	private static final String USERID = "userid";
	private String userid;
	private String usertoken;
	private EditText mUserName;
	private ProgressDialog mProgressDialog;
	/**
	 * Bounds on the value from `getLen`, where each ideograph counts as two.
	 */
	private static final int USERNAME_MIN_LENGTH = 4;
	private static final int USERNAME_MAX_LENGTH = 16;
	private int mLoginSource = 0;
	/**
	 * Created without a `Looper` on the thread that builds the activity, so messages posted by the
	 * background tasks run here on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 53: //快捷登录设置昵称
				// The message's object, as a string, becomes the alias sent by the bind thread.
				doSetQuickLoginName(msg.obj.toString());
				break;
			case 47: //快捷登录成功
				dismissProgressDialog();
				// Reads the name from the input field when the message arrives, not when it was
				// submitted.
				mEditor.putString(USERID, mUserName.getText().toString().trim());
				mEditor.commit();
				FragmentUserCenter.mLoginUserName = mUserName.getText().toString().trim();
				LotteryTips.debugMode = true;
				Toast.makeText(ZfbSetNameActivity.this, "恭喜您，登录成功", Toast.LENGTH_SHORT).show();

				// Marks Alipay login and clears the WeChat flag, so only one of the two is set.
				Utility.setZfbLogin(ZfbSetNameActivity.this, true);
				Utility.setWeixinLogin(ZfbSetNameActivity.this, false);
				FragmentUserCenter.isQuickLoginUser = true;
				finish();
				break;
			case 46: //快捷登录失败
				dismissProgressDialog();
				if(!TextUtils.isEmpty(msg.obj.toString())){
					Toast.makeText(ZfbSetNameActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				break;
			case 52: //将随机产生的用户名去验证验证用户是否存在
				// Checks a freshly generated random name, with `isRandom` set to true again.
				checkUserExist(getRandomName(), true);
				break;
			case 54: //已经注册
				dismissProgressDialog();
				Toast.makeText(ZfbSetNameActivity.this, getString(R.string.user_already_registered), Toast.LENGTH_SHORT).show();
				break;
			case 51: //获取随机产生的用户名
				dismissProgressDialog();
				String userName = msg.obj.toString();
				if(!TextUtils.isEmpty(userName)){
					mUserName.setText(userName.trim());
				}
				break;
			case 1:
			case 2:
				dismissProgressDialog();
				// If the object is null, no toast is shown. If its text is empty or the literal
				// "null", a generic error string is shown instead.
				if(msg.obj != null){
					if (!TextUtils.isEmpty(msg.obj.toString())
							&& !"null".equals(msg.obj.toString())) {
						showToast(msg.obj.toString());
					} else {
						showToast(getString(R.string.exception_request_data));
					}
				}				
				break;
			case WEIXIN_REGISTER_SUCCESS: //微信登录成功
				dismissProgressDialog();
				FragmentUserCenter.mLoginUserName = mUserName.getText().toString().trim();
				FragmentUserCenter.isFromRegister = true;
				Utility.setWeixinLogin(ZfbSetNameActivity.this, true);
				Utility.setZfbLogin(ZfbSetNameActivity.this, false);
				
				///登录成功则本地保存一份用户名
				UserNameRecordControl control = UserNameRecordControl.getInstance(ZfbSetNameActivity.this);
				UserNameRecord record = new UserNameRecord();
				String name = FragmentUserCenter.mLoginUserName;
				record.setUserName(name);
				record.setAlias("");
				record.setType(0);
				record.setLoginTime(System.currentTimeMillis());
				// Records the name with type 0, an empty alias and the current time as the login
				// time.
				control.saveUserName(record);
				
				Toast.makeText(ZfbSetNameActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
				finish();
				
				
				// `finish()` does not end this method, so the login-success broadcast is still
				// sent after it.
				Intent sendintent = new Intent("com.lormevio.lottery.loginsuccess"); 
				sendBroadcast(sendintent);
				break;
			case WEIXIN_REGISTER_FAIL: //注册失败
				dismissProgressDialog();
				Toast.makeText(ZfbSetNameActivity.this, "注册失败,请重试", Toast.LENGTH_SHORT)
				.show();
				break;
			case WEIXIN_DULPLICATE_USERNAME: //用户名已存在
				dismissProgressDialog();
				Toast.makeText(ZfbSetNameActivity.this, "用户名已存在,请更换用户名", Toast.LENGTH_SHORT)
				.show();
				break;
			}

		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zfb_set_name);
		init();
	}
	
	private void init(){
		// The editor must exist before any success message arrives, because the handler commits
		// through `mEditor`.
		mSharedPreferences = this.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		mProgressDialog = Utility.createProgressDialog(this);
		dismissProgressDialog();
		TextView title = (TextView) this
				.findViewById(R.id.label_center);
		title.setText("设置购彩昵称");
		title.setOnClickListener(this);
		
		this.findViewById(R.id.name_random).setOnClickListener(this);
		this.findViewById(R.id.submit).setOnClickListener(this);
		mUserName = (EditText)this.findViewById(R.id.user_usrname);
		ImageView clear = (ImageView) this.findViewById(R.id.clear);
		clear.setOnClickListener(this);
		///支付宝登录过来的直接取出userid和usertoken
		Intent intent = getIntent();
		if(intent != null){
			// Defaults to 0 when the extra is missing.
			mLoginSource = intent.getIntExtra("source", 0);
			if(mLoginSource == ZFB_LOGIN){
				userid = intent.getStringExtra(ALIUSERID);
				usertoken = intent.getStringExtra(USERTOKEN);
			}else if(mLoginSource == WEIXIN_LOGIN){
				mNickName = intent.getStringExtra("nickname");
				mOpenId = intent.getStringExtra("openid");
				mUnionId = intent.getStringExtra("unionid");
				if(!TextUtils.isEmpty(mNickName)){
					mUserName.setText(mNickName);
				}
				//微信登录隐藏随机生成
				this.findViewById(R.id.name_random).setVisibility(View.GONE);
			}
		}
		
		mUserName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is visible only while the field holds text.
				if(s.toString().length()>0){
					clear.setVisibility(View.VISIBLE);
				}else{
					clear.setVisibility(View.GONE);
				}
			}
		});
		
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Setting the field to null turns later `showProgressDialog` and `dismissProgressDialog`
		// calls from late handler messages into no-ops.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		
		mProgressDialog = null;


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			finish();
			break;
		case R.id.submit: //填写用户名提交进行快捷登录
			// The checks run in order: network, empty name, format, then length. Each failure
			// shows a toast and returns before the dialog appears.
			if(!Utility.isNetworkAvailable(this)){
				Toast.makeText(ZfbSetNameActivity.this, getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();
				return;
			}
			String userName = mUserName.getText().toString().trim();
			if (userName.equals("")) {
				Toast.makeText(ZfbSetNameActivity.this, getString(R.string.login_input_usrname_error), Toast.LENGTH_SHORT).show();
				return;
			}
			//校验用户名格式
			boolean ok = Utility.matchesFormatG(userName);
			if (!ok) {
				Toast.makeText(ZfbSetNameActivity.this, getString(R.string.user_name_ilegal), Toast.LENGTH_SHORT).show();
				return;
			}
			//昵称长度需要在4-16位
			int len = getLen(userName);
			if(len < USERNAME_MIN_LENGTH || len > USERNAME_MAX_LENGTH){
				Toast.makeText(ZfbSetNameActivity.this, "请输入4~16位字符", Toast.LENGTH_SHORT).show();
				return;
			}
			
			showProgressDialog();
			// The Alipay path first verifies the name with `isRandom` set to false; binding starts
			// later, from message 53.
			if(mLoginSource == ZFB_LOGIN){
				checkUserExist(userName, false);
			}else if(mLoginSource == WEIXIN_LOGIN){
				//微信注册方式不需要校验用户名是否存在 因为在注册请求中会校验用户名是否为重复用户名 如果为重复用户名则登录失败
				if(mWeixinThread == null || mWeixinThread != null && !mWeixinThread.isRunning()) {
					String deviceToken = AppConfig.getInstance(this).getWechatRegisterUrl();
					mWeixinThread = new RegisterUserTask(this, mHandler,deviceToken, userName, mOpenId, mUnionId);
					mWeixinThread.execute();
				}
			}
			break;
		case R.id.clear: //清除输入框
			mUserName.setText("");
			break;
		case R.id.name_random: //刷新输入随机生成的名字
			showProgressDialog();
			checkUserExist(getRandomName(), true);
			break;
		}
	}
	
	//计算昵称长度，汉字按两个字符计算
	private int getLen(String str) {

		int counter = 0;
		int m = str.length();
		Pattern pattern = Pattern.compile("[\\u4e00-\\u9fa5]+");

		for (int i=0; i<m; i++) {
			String right = String.valueOf(str.charAt(i));

			Matcher matcher = pattern.matcher(right);

		 	if (matcher.matches()) {
		 		counter = counter + 2;
		 	} else {
		 		counter++;
	    	}

		}
		return counter;
	}
	
	private String getRandomName(){
		// The prefix has 10 characters and each of the 6 appended digits is nextInt(8)+1, so 1 to
		// 8 and never 0 or 9. The result always has exactly 16 characters, which equals
		// `USERNAME_MAX_LENGTH`.
		String str = "alipay9188";
		Random rd = new Random();
		for(int i = 0; i < 6; ++i){
			str += (rd.nextInt(8)+1);
		}
		return str;
	}

	public void doSetQuickLoginName(String alias) {
		// A stopped thread that is still alive is interrupted and dropped before the replacement
		// starts. While one is running, the call does nothing.
		if (mQuickLoginSetname == null
				|| (mQuickLoginSetname != null && !mQuickLoginSetname
						.isRunning())) {
			if (mQuickLoginSetname != null && mQuickLoginSetname.isAlive()) {
				mQuickLoginSetname.interrupt();
				mQuickLoginSetname = null;
			}
			// `userid` and `usertoken` are null unless the source was `ZFB_LOGIN`.
			String authKey = AppConfig.getInstance(this).getZfbFirstBindUrl();			
			mQuickLoginSetname = new QuickLoginSetNameThread(this, mHandler,
					authKey, userid, usertoken, alias);
			mQuickLoginSetname.start();
		}
	}
	
	private void showProgressDialog(){
		// Null-guarded because `onDestroy` clears `mProgressDialog`.
		if(mProgressDialog != null){
			mProgressDialog.show();
		}
	}
	
	private void dismissProgressDialog(){
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
		}
	}
	
	public void checkUserExist(String userName, boolean isRandom) {
		// Uses the same single-instance rule as `doSetQuickLoginName`, keyed on `isLoading()`.
		// `isRandom` tells the task whether the name came from `getRandomName`.
		if (mCheckUserExist == null
				|| (mCheckUserExist != null && !mCheckUserExist
						.isLoading())) {
			if (mCheckUserExist != null && mCheckUserExist.isAlive()) {
				mCheckUserExist.interrupt();
				mCheckUserExist = null;
			}
			mCheckUserExist = new UidVerifyTask(this, mHandler, userName, isRandom);
			mCheckUserExist.start();
		}
	}
	
}
