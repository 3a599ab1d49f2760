/*
 * Screen where the user types an SMS code and submits it for one of three flows picked by the
 * integer check type: forgotten password (20), registration (21) or binding a phone number (any
 * other value). onCreate reads the flow flags from the launching intent and starts a 60-second
 * countdown on the resend button. When the countdown runs out, the button sends a fresh code
 * request for the same flow. Every request is handed mHandler, and results come back as messages
 * whose what code selects a toast, an error dialog, a new-password dialog or the next screen. A
 * close broadcast registered in onCreate and unregistered in onDestroy lets other screens finish
 * this one.
 */
package com.lormevio.lottery;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.net.CaptchaVerifyRequest;
import com.lormevio.net.ForgetPwdValidateRequest;
import com.lormevio.net.NickIdRequest;
import com.lormevio.net.NickIdRequest2;
import com.lormevio.net.ParamPostRequest;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.util.HashMap;

public class PhoneValidateActivity extends BaseActivity implements View.OnClickListener {
	private static final boolean DEBUG = false;
	private static final String TAG = "PhoneValidateActivity";
	public static final String IS_FROM_VALIDATE = "IS_FROM_VALIDATE";

	public static final String PHONE_NUMBER = "phone_number";
	public static final String PHONE_NEW_NUMBER = "PHONE_NEW_NUMBER";

	private TextView mLabel;
	private TextView mRight;
	private EditText mYzmInput;
	private Button mSubmit;
	private Button mSendAgain;
	/**
	 * Number already bound, read from the PHONE_NUMBER extra; it is sent as mobileNo only when
	 * non-empty.
	 */
	private String mOldNum;
	private CaptchaVerifyRequest mBandingValiCodeThread;
	private ParamPostRequest mGetMobileYzmBindPhoneThread;
	private ParamPostRequest mPwdGetValidCodeThread;
	private ForgetPwdValidateRequest mForgetPwdThread;
	private NickIdRequest mDoCheckNumThread;
	private boolean isFromRegister;
	private boolean mIsShowKami;
	/**
	 * Number being verified; set from PHONE_NEW_NUMBER in initViews and, for check type 21,
	 * replaced in onCreate by user_phone_num.
	 */
	private String mNewNum;

	private NickIdRequest2 mYzmThread;

	/**
	 * Chosen flow: 20 is forgotten password, 21 is registration, and anything else is binding. It
	 * decides which send and submit methods run and how messages 1 and 25 are shown.
	 */
	private int mCheckType;
	private static final int TIME_LIMIT = 60;
	private static final int ONE_SECOND = 1000;
	/**
	 * Seconds left before resend is allowed; countDown resets it to TIME_LIMIT and
	 * mCountDownRunnable lowers it once per tick.
	 */
	private int mCurrentTime = TIME_LIMIT;
	private String mUserName;
	/**
	 * Extras passed on to the user-info screen. For type 21 these are the launching intent's
	 * extras; otherwise a bundle is created empty when message 108 arrives.
	 */
	private Bundle mBundle;
	private String mTmpid;
	public static final String CHECKTYPE = "key_check_type";
	public static final String USER_NAME = "key_user_name";

	/**
	 * Created while the activity is built, so request results and countdown ticks run on the UI
	 * thread and may touch views directly.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				hideLoadingProgress();
				Toast.makeText(PhoneValidateActivity.this,
						getString(R.string.valicode_send_success), Toast.LENGTH_SHORT).show();
				countDown();
				break;
			case 2:
				hideLoadingProgress();
				if (msg.obj != null) {
					// A null obj shows nothing; an empty text or the literal text null falls back
					// to the generic request-error string.
					if (TextUtils.isEmpty(msg.obj.toString()) || "null".equals(msg.obj.toString())) {
						showToast(getString(R.string.exception_request_data));
					} else {
						showToast(msg.obj.toString());
					}
				}
				break;

			case 25:// 重置密码请求成功，或绑定手机请求成功
				hideLoadingProgress();
				// String.valueOf turns a null obj into the text null rather than throwing.
				String newPasswd = String.valueOf(msg.obj);
				// 如果是通过重置密码获取的新密码
				if (mCheckType == 20) {
					TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(PhoneValidateActivity.this);
					builder.setTitle("找回密码成功");
					builder.setMessage("密码已重置为:" + newPasswd + " 请牢记，登录后尽快修改密码!");
					builder.setPositiveButton("跳转至登录界面", new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							AppConfig.getInstance(PhoneValidateActivity.this).clearAtlCredentials();
							Intent intent = new Intent(PhoneValidateActivity.this, MainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							sendBroadcast(new Intent("com.lormevio.lottery.closeactivity"));
							finish();
						}
					});
					// The password dialog is only shown while the window is attached, so a result
					// arriving after the screen is gone shows nothing.
					if (isWindowAttached()) {
						builder.create().show();
					}
				} else {// 绑定手机成功后做的操作
					// Binding path: first flag the user centre for refresh and notify listeners,
					// then leave by the first matching route in this order: isFrom55Reg, from55to
					// 102, from55to 103, isFromRegister, and otherwise the confirm screen. Several
					// flags can be set at once, so the order decides the route.
					FragmentUserCenter.needRefresh = true;
					sendBroadcast(new Intent("com.lormevio.action.BIND_PHONESUCCESS_ACTION"));
					Intent intent = new Intent("com.lormevio.lottery.ACTION_CLOSE_BINDING_ACTIVITY");
					intent.setPackage(getPackageName());
					sendBroadcast(intent);
					if (isFrom55Reg) {
						gotoRenzheng();
					} else if ("102".equals(from55to)) {
						gotoRenzhengWithoutZhifu();
					} else if ("103".equals(from55to)) {
						gotoZhifu();
					} else if (isFromRegister) {
						Toast.makeText(PhoneValidateActivity.this, "恭喜您注册成功", Toast.LENGTH_SHORT).show();
						// gotoBindId starts its screen before this one finishes; without the flag,
						// only the toast and finish happen.
						if (mIsShowKami) {
							gotoBindId();
						}
						finish();
					} else {
						Toast.makeText(PhoneValidateActivity.this, getString(R.string.binding_success), Toast.LENGTH_SHORT)
								.show();
						gotoPhoneConfirm();
					}
				}

				break;
			case 27:// 无网络
				hideLoadingProgress();
				Toast.makeText(PhoneValidateActivity.this, "没有获取到网络信息", Toast.LENGTH_SHORT).show();
				break;

			case 108:
				// The nickname from obj is added to mBundle, so for type 21 the user-info screen
				// gets every extra this screen received plus default_nick_name.
				String defalut_nickname = (String) msg.obj;
				Intent intent = new Intent();
				intent.setClass(PhoneValidateActivity.this, PhoneNumUserInfoActivity.class);// 跳转到填写用户信息界面
				if (null == mBundle) {
					mBundle = new Bundle();
				}
				mBundle.putString("default_nick_name", defalut_nickname);
				intent.putExtras(mBundle);
				startActivity(intent);

				break;
			case 109:
				String errorMsg = (String) msg.obj;
				showToast(errorMsg);
				break;
			case 118:
				hideLoadingProgress();
				String errormsg = (String) msg.obj;
				showToast(errormsg);
				break;
			case 119:// 验证码发送成功
				hideLoadingProgress();
				showToast("验证码发送成功");
				countDown();
				break;
			case 1:// 请求失败
				hideLoadingProgress();
				// In the forgotten-password flow a failure is always shown as a wrong-code alert,
				// whatever obj holds. Other flows show obj's text, which reads null when obj is
				// null.
				if (mCheckType == 20) {
					if (isWindowAttached()) {
						Utility.showAlertDialog(PhoneValidateActivity.this, "验证码错误", "请确认您的验证码是否正确", "确定");
					}
				} else {
					Toast.makeText(PhoneValidateActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;

			}
		}
	};
	private BroadcastReceiver mCloseReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.lormevio.lottery.closeactivity".equals(action)) {
				finish();
			}

		}
	};

	/**
	 * Entry-path flags read from the intent. While isFrom55Reg is set, the title, the right label
	 * and the back key first ask through warn55Reg, and both fields steer the route after a
	 * successful bind.
	 */
	private boolean isFrom55Reg=false;
	private String from55to = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_phone_validate);
		// initViews must run before the intent is read: the branch below sets text on mRight, and
		// type 21 then overwrites the mNewNum that initViews read.
		initViews();

		Intent intent = getIntent();
		if (intent != null) {
			mIsShowKami = intent.getBooleanExtra("CPS_SHOW_KAMI", false);
			isFromRegister = intent.getBooleanExtra("FROM_RIGISTER", false);
		    isFrom55Reg=intent.getBooleanExtra("FLAG_NEW_REG_55", false);
		    from55to=intent.getStringExtra("FLAG_NEW_REG_55_HAD_DONE");

			// A missing extra gives 0, which takes the binding flow.
			mCheckType = intent.getIntExtra(CHECKTYPE, 0);
			if (mCheckType == 20) { // 忘记密码
				mUserName = intent.getStringExtra(USER_NAME);
			} else if (mCheckType == 21) {
				mBundle = intent.getExtras();
				// For type 21, getExtras is used without a null check, so this path needs the
				// launcher to pass extras.
				mTmpid = mBundle.getString("user_tmp_id");
				mNewNum = mBundle.getString("user_phone_num");
			}
			if (isFromRegister) {
				mRight.setText(getString(R.string.bind_escape));
			} else {// 绑定界面显示【取消】
				mRight.setText(getString(R.string.cancel));
			}

		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lormevio.lottery.closeactivity");
		// Paired with unregisterReceiver in onDestroy. Any sender of
		// "com.lormevio.lottery.closeactivity", including this screen after a password reset,
		// finishes it.
		registerReceiver(mCloseReceiver, filter);
		// The resend button starts locked for 60 seconds as soon as the screen opens.
		countDown();
	}

	private void countDown() {
		// Each call restarts from 60 and posts a tick; message cases 0 and 119 call it again after
		// a resend succeeds.
		mCurrentTime = TIME_LIMIT;
		mHandler.post(mCountDownRunnable);
	}

	private Runnable mCountDownRunnable = new Runnable() {

		@Override
		public void run() {
			// Starting at 60, the label reads 60, 59 and so on down to 1, one second apart. After
			// the tick that shows 1 the value is 0, so the next tick, about 60 seconds in, unlocks
			// the button and stops posting.
			if (mCurrentTime == 0) {
				mSendAgain.setText("重新发送");
				mSendAgain.setClickable(true);
				mSendAgain.setBackgroundResource(R.drawable.btn_register_selector);
				// This listener replaces the activity's own, whose onClick has no case for the
				// resend button. It stays in place during later countdowns, while
				// setClickable(false) keeps it from firing.
				mSendAgain.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mCheckType == 20) {
							getMobileYzmForgetPassword();
						} else if (mCheckType == 21) {
							getMobileYzmRegister();
						} else {
							getMobileYzmBindPhoneNumber();
						}
						showLoadingProgress();
					}
				});
			} else {
				mSendAgain.setText("重新发送(" + mCurrentTime + "秒)");
				mSendAgain.setBackgroundResource(R.drawable.btn_grey);
				mSendAgain.setClickable(false);
				mHandler.postDelayed(mCountDownRunnable, ONE_SECOND);
				// The decrement follows the delayed post, but the next tick runs later on the same
				// thread, so it sees the new value.
				mCurrentTime--;
			}
		}
	};

	private void initViews() {
		mLabel = (TextView) findViewById(R.id.label_center);
		mRight = (TextView) findViewById(R.id.label_right);
		mLabel.setText("短信验证码");
		mRight.setVisibility(View.VISIBLE);
		mRight.setOnClickListener(this);
		mLabel.setOnClickListener(this);

		mYzmInput = (EditText) findViewById(R.id.mobile_num);
		mSubmit = (Button) findViewById(R.id.submit);
		mSubmit.setOnClickListener(this);
		mSendAgain = (Button) findViewById(R.id.send_again);
		mSendAgain.setOnClickListener(this);
		if (getIntent() != null) {
			mOldNum = getIntent().getStringExtra(PHONE_NUMBER);
			mNewNum = getIntent().getStringExtra(PHONE_NEW_NUMBER);
		}

	}

	@Override
	protected void onDestroy() {
	    // The warning dialog is dismissed and the field dropped, so the dialog does not outlive
	    // the window.
	    if(warn55RegDialog!=null &&warn55RegDialog.isShowing()){
	        warn55RegDialog.dismiss();
	    }
	    warn55RegDialog=null;
		// Pairs with registerReceiver in onCreate; unregistering a receiver that was never
		// registered throws.
		unregisterReceiver(mCloseReceiver);
		super.onDestroy();
	}

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.label_center:
            	if(isFrom55Reg){
            		warn55Reg();
            	}else {
            		finish();
                }
                break;
                case R.id.label_right:
                	// The entry path with isFrom55Reg asks first. Otherwise the screen finishes
                	// and asks the binding activity to close, and setPackage limits delivery to
                	// receivers in this app.
                	if(isFrom55Reg){
                		warn55Reg();
                	}else{
                		if (isFromRegister) { // 注册成功
                			Toast.makeText(PhoneValidateActivity.this, R.string.register_success, Toast.LENGTH_SHORT).show();
						}
                		finish();
                		Intent intent=new Intent("com.lormevio.lottery.ACTION_CLOSE_BINDING_ACTIVITY");
                		intent.setPackage(getPackageName());
						sendBroadcast(intent);
                	}
                	break;
            case R.id.submit:
                String vali_code = mYzmInput.getText().toString().trim();
                // A blank code after trimming stops here with a toast and sends nothing.
                if (TextUtils.isEmpty(vali_code)) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    break;
                }

                if (mCheckType == 20) {
                    postYzmForgetPassword(vali_code);
                } else if (mCheckType == 21) {
                    postYzmRegister(vali_code);
                } else {
                    postYzmBindPhoneNumber(vali_code);
                }
                break;
            default:
                break;
            }
        }

	/**
	 * 获取绑定手机号的验证码
	 */
	private void getMobileYzmBindPhoneNumber() {
		// Guard used by the request methods: while a request is running the call does nothing; a
		// finished one gets onFinished and is replaced by a new request.
		if (mGetMobileYzmBindPhoneThread == null || (!mGetMobileYzmBindPhoneThread.isRunning())) {
			if (mGetMobileYzmBindPhoneThread != null) {
				mGetMobileYzmBindPhoneThread.onFinished();
				mGetMobileYzmBindPhoneThread = null;
			}
			String url = AppConfig.getInstance(this).getUserBindUrl();
			HashMap<String, String> params = bindPhoneParams(mNewNum, mOldNum);
			mGetMobileYzmBindPhoneThread = new ParamPostRequest(this, mHandler, url, params);
			mGetMobileYzmBindPhoneThread.execute();
			showLoadingProgress();

		}
	}

	/**
	 * 忘记密码获取验证码
	 */
	private void getMobileYzmForgetPassword() {
		if (mPwdGetValidCodeThread == null || (!mPwdGetValidCodeThread.isRunning())) {
			if (mPwdGetValidCodeThread != null) {
				mPwdGetValidCodeThread.onFinished();
				mPwdGetValidCodeThread = null;
			}

			// uid carries the account name, while the signed pairs carry mNewNum, which in this
			// flow comes from the PHONE_NEW_NUMBER extra.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", mUserName);
			params.put("flag", "1");
			params.put("hztype", "1");
			// 执行加密
			params.putAll(signedNumberParams(mNewNum));
			String url = AppConfig.getInstance(this).getUserGetPwdUrl();
			mPwdGetValidCodeThread = new ParamPostRequest(this, mHandler, url, params);
			// This request is told not to add its common parameters, so only the pairs built here
			// are sent.
			mPwdGetValidCodeThread.setAddCommonParams(false);
			mPwdGetValidCodeThread.execute();
			showLoadingProgress();
		}
	}

	/**
	 * The pairs that ask for the code that binds a new number; the number bound so far, if any,
	 * goes as mobileNo.
	 */
	static HashMap<String, String> bindPhoneParams(String newNum, String oldNum) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("newValue", newNum);
		params.put("flag", "1");
		params.put("hztype", "1");
		// Example: a null or empty old number gives three pairs; old number 123 gives four, with
		// mobileNo=123.
		if (!TextUtils.isEmpty(oldNum)) {
			params.put("mobileNo", oldNum);
		}
		return params;
	}

	/**
	 * The signed pairs that go with a phone number when a code is asked for it (register and
	 * forgotten password): imNo, stime and signmsg. The signed text is
	 * "imNo=<number>&timestamp=<ms>&key=<constant>"; the same ctimes goes into "stime", so the
	 * sent time and the signed time always match.
	 */
	static HashMap<String, String> signedNumberParams(String number) {
		HashMap<String, String> params = new HashMap<String, String>();
		// One clock read feeds both the stime pair and the signed text. Example: number 123 at
		// ctimes 1000 signs imNo=123&timestamp=1000&key= followed by the fixed key. A null number
		// becomes the text null in the signed string but stays a null value under imNo.
		long ctimes = System.currentTimeMillis();
		params.put("imNo", number);
		params.put("stime", ctimes + "");
		StringBuilder sb = new StringBuilder();
		sb.append("imNo").append("=").append(number).append("&");
		sb.append("timestamp").append("=").append(ctimes).append("&");
		sb.append("key").append("=").append("<SIGN_KEY>");
		params.put("signmsg", Utility.encryptText(sb.toString(), DEBUG));
		return params;
	}

	/**
	 * 提交验证码（绑定手机号）
	 * 
	 * @param vali_code
	 */
	private void postYzmBindPhoneNumber(String vali_code) {

		if (mBandingValiCodeThread == null || (!mBandingValiCodeThread.isRunning())) {
			if (mBandingValiCodeThread != null) {
				mBandingValiCodeThread.onFinished();
				mBandingValiCodeThread = null;
			}

			String url = AppConfig.getInstance(this).getUserBindCheckUrl();
			// The bind check sends only the code; no number is passed to this request.
			mBandingValiCodeThread = new CaptchaVerifyRequest(this, mHandler, url, vali_code);
			mBandingValiCodeThread.execute();
			showLoadingProgress();

		}
	}

	/**
	 * 提交验证码（忘记密码）
	 *
	 * @param vali_code
	 */
	private void postYzmForgetPassword(String vali_code) {
		if (mForgetPwdThread == null || (!mForgetPwdThread.isRunning())) {
			if (mForgetPwdThread != null) {
				mForgetPwdThread.onFinished();
				mForgetPwdThread = null;
			}
			// Sends the account name from the USER_NAME extra together with the typed code, to the
			// URL from getPwdValidateUrl.
			mForgetPwdThread = new ForgetPwdValidateRequest(this, mHandler, getPwdValidateUrl(), mUserName, vali_code);
			mForgetPwdThread.execute();
			showLoadingProgress();
		}
	}

	/**
	 * 重新获取验证码
	 */
	private void getMobileYzmRegister() {
		if (mDoCheckNumThread == null || (!mDoCheckNumThread.isRunning())) {
			if (mDoCheckNumThread != null && mDoCheckNumThread.isRunning()) {
				mDoCheckNumThread.onFinished();
				mDoCheckNumThread = null;
			}
			HashMap<String, String> params = new HashMap<String, String>();
			// mobileNo and the signed imNo both carry mNewNum.
			params.put("mobileNo", mNewNum);
			params.put("hztype", "1");
			// Same signing scheme as the forgot-password send.
			params.putAll(signedNumberParams(mNewNum));

			String url = AppConfig.getInstance(this).getRegisterCheckUrl();
			mDoCheckNumThread = new NickIdRequest(this, mHandler, url, params);
			mDoCheckNumThread.execute();
			showLoadingProgress();
		}

	}

	/**
	 * 提交验证码（注册）
	 *
	 * @param vali_code
	 */
	private void postYzmRegister(String vali_code) {

		// Unlike the other request methods, a finished earlier request is replaced here without
		// calling onFinished.
		if (mYzmThread == null || (!mYzmThread.isRunning())) {
			String url = AppConfig.getInstance(PhoneValidateActivity.this).getSmsCheckUrl();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("yzm", vali_code);
			// mTmpid, taken from the user_tmp_id extra, is sent under the key cityid.
			params.put("cityid", mTmpid);

			mYzmThread = new NickIdRequest2(PhoneValidateActivity.this, mHandler, url, params);
			mYzmThread.execute();
			showLoadingProgress();
		}
	}

	/**
	 * 提交忘记密码验证地址
	 * 
	 * @return
	 */
	private String getPwdValidateUrl() {
		return AppConfig.getInstance(this).getUserGetPwdYzUrl();
	}

	private void gotoPhoneConfirm() {
		Intent intent = new Intent(this, PhoneConfirmActivity.class);
		// Starts the confirm screen as a new task, with the bound number and IS_FROM_VALIDATE set,
		// then closes this screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("phonenum", mNewNum);
		intent.putExtra(IS_FROM_VALIDATE, true);
		startActivity(intent);
		PhoneValidateActivity.this.finish();
	}
	private void gotoRenzheng() {
		Intent intent = new Intent(this, BindingIdActivity.class);
		// Passes the isFrom55Reg flag on. gotoRenzhengWithoutZhifu passes from55to to the same
		// screen instead, and gotoZhifu opens a different screen with the same flag.
		intent.putExtra("FLAG_NEW_REG_55", isFrom55Reg);
		startActivity(intent);
		PhoneValidateActivity.this.finish();
	}
	private void gotoRenzhengWithoutZhifu(){
		Intent intent = new Intent(this, BindingIdActivity.class);
		intent.putExtra("FLAG_NEW_REG_55_HAD_DONE", from55to);
		startActivity(intent);
		PhoneValidateActivity.this.finish();
	}
	
	private void gotoZhifu(){
		Intent intent = new Intent(this, DingDanActivity.class);
		intent.putExtra("FLAG_NEW_REG_55", isFrom55Reg);
		startActivity(intent);
		PhoneValidateActivity.this.finish();
	}


	private Dialog warn55RegDialog;

	private void warn55Reg() {
		// Each call builds a new dialog and overwrites the field, which onDestroy then uses to
		// dismiss the one being shown.
		warn55RegDialog = new TwoButtonDialog.Builder(this)
				.setTitle("提示")
				.setMessage("若未绑定手机，将无法成功参与活动哦！")
				.setPositiveButton("继续绑定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Continuing to bind only closes the dialog; the screen stays
								// open.
								warn55RegDialog.dismiss();
							}
						})
				.setNegativeButton("暂不参与",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Leaving shows the register toast only when arriving from
								// registration, then finishes the screen.
								if (isFromRegister) {
									Toast.makeText(PhoneValidateActivity.this, R.string.register_success, Toast.LENGTH_SHORT).show();
								}
								dialog.dismiss();
								PhoneValidateActivity.this.finish();
							}
						}).create();
		warn55RegDialog.setCanceledOnTouchOutside(true);
		warn55RegDialog.show();
	}
	/**
	 * 跳转到绑定账号页面
	 */
	private void gotoBindId() {
		// Called only from the register branch of message 25 when mIsShowKami is set, and passes
		// that flag on.
		Intent intent = new Intent(this, BindingIdActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("CPS_SHOW_KAMI", mIsShowKami);
		startActivity(intent);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// On other entry paths, back falls through to the default key handling.
		if(isFrom55Reg && keyCode == KeyEvent.KEYCODE_BACK){
			warn55Reg();
			return true; //处理了后退键，不执行系统默认方法
		}
		return super.onKeyUp(keyCode, event);
	}
}
