/*
 * Shows a phone number passed in the PHONENUM extra and a switch that turns phone-number login on
 * or off. The switch state lives in the ImageView's tag as "open" or "close". A click starts a
 * PhoneLoginThread against AppConfig's open or close URL and shows a progress dialog. mHandler
 * reacts to result messages by hiding the dialog, setting the tag and image, and toasting. The
 * confirm button passes the number to BindingActivity and closes this screen. A new intent flagged
 * IS_FROM_VALIDATE starts a BindingInfoThread query whose replies also go through mHandler.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.net.BindingInfoThread;
import com.lormevio.net.PhoneLoginThread;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

public class PhoneConfirmActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "PhoneConfirmActivity";
	private static final boolean DEBUG = false;

	private TextView mPhoneNum;

	/** 用户之前输入的手机号 **/
	private String num;

	/** 是否从验证界面过来的 **/
	private boolean isFromValidate;

	/**
	 * Its tag, "open" or "close", is the only switch state the click handler reads.
	 */
	private ImageView loginSwtich;

	private PhoneLoginThread mSwithPhoneLogin;

	private BindingInfoThread queryThread;

	public static final String PHONENUM = "phonenum";
	public static final String LOGIN = "login";
	
	/**
	 * Message code: arg1 0 sets the switch to close and any other value sets it to open, with no
	 * toast.
	 */
	public static final int PHONE_LOGIN_STATUS = 3000;

	/** 判断是否开启手机号登陆 ***/
	private boolean isOn;

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_confirm);

		mPhoneNum = (TextView) findViewById(R.id.phonenum);
		findViewById(R.id.confirm).setOnClickListener(this);
		loginSwtich = (ImageView) findViewById(R.id.login_swtich);
		loginSwtich.setOnClickListener(this);

		// Created and dismissed at once, so the dialog exists but starts hidden.
		mProgressDialog = Utility.createProgressDialog(this);
		dismissProgressDialog();

		String isLogin = null;
		Intent intent = getIntent();
		if (intent != null) {
			num = intent.getStringExtra(PHONENUM);
			isLogin = intent.getStringExtra(LOGIN);
		}
		// A LOGIN value of "1" opens the switch; any other value, empty or missing, closes it.
		if (!TextUtils.isEmpty(isLogin)) {
			if (isLogin.equals("1")) {
				loginSwtich.setTag("open");
				loginSwtich.setImageResource(R.drawable.btn_push_open);
			} else {
				loginSwtich.setTag("close");
				loginSwtich.setImageResource(R.drawable.btn_push_close);
			}
		} else {
			loginSwtich.setTag("close");
			loginSwtich.setImageResource(R.drawable.btn_push_close);
		}

		if (!TextUtils.isEmpty(num)) {
			mPhoneNum.setText(num);
		}

		TextView title_label = (TextView) findViewById(R.id.label_center);
		title_label.setText(getString(R.string.phone_binding));
		title_label.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (intent != null) {
			// Only intents arriving while the activity already exists reach here; onCreate does
			// not read IS_FROM_VALIDATE.
			isFromValidate = intent.getBooleanExtra("IS_FROM_VALIDATE", false);
		}

		if (isFromValidate) {
			query();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:// 重新绑定
			Intent intent = new Intent(this, BindingActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("FROM_MODIFY", false);
			intent.putExtra("FROM_RIGISTER", false);
			intent.putExtra(PHONENUM, num);
			startActivity(intent);
			finish();
			break;
		case R.id.label_center:
			finish();
			break;
		case R.id.login_swtich:
			// A missing tag counts as closed, so the click asks to open; only "open" leads to a
			// close request.
			String isCloce = (String) v.getTag();

			if (!TextUtils.isEmpty(isCloce)) {
				if (isCloce.equals("open")) {
					setPhoneLogin(false);
				} else {
					setPhoneLogin(true);
				}
			} else {
				setPhoneLogin(true);
			}

			// The dialog is dismissed by the next message 0, 1, 2 or PHONE_LOGIN_STATUS that
			// mHandler handles.
			showProgressDialog();
			break;
		default:
			break;

		}

	}

	/** 显示进度对话框 */
	private void showProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.show();
		}
	}

	/** 关闭进度对话框 */
	private void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 开启或关闭手机号登录
	 * 
	 */
	private void setPhoneLogin(boolean isOpen) {
		// isOn is stored before the request so that case 0 of mHandler knows which state a success
		// confirms. It is updated even when a running request prevents a new one.
		isOn = isOpen;
		String url = isOn ? AppConfig.getInstance(this).getOpenMobLoginUrl() : AppConfig.getInstance(this)
				.getCloseMobLoginUrl();

		// A new thread starts only when none is running; a finished one gets onFinished before it
		// is replaced.
		if (!(mSwithPhoneLogin != null && mSwithPhoneLogin.isRunning())) {
			if (mSwithPhoneLogin != null) {
				mSwithPhoneLogin.onFinished();
				mSwithPhoneLogin = null;
			}
			mSwithPhoneLogin = new PhoneLoginThread(this, mHandler, url);
			mSwithPhoneLogin.execute();
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PHONE_LOGIN_STATUS:
				dismissProgressDialog();
				if (msg.arg1 == 0) {
					loginSwtich.setTag("close");
					loginSwtich.setImageResource(R.drawable.btn_push_close);

				} else {
					loginSwtich.setTag("open");
					loginSwtich.setImageResource(R.drawable.btn_push_open);
				}
				break;
			case 0:
				dismissProgressDialog();
				// On success the switch follows isOn. On failure it stays as it was and msg.obj's
				// text is shown, which is the string "null" when obj is null.
				if (msg.arg1 == 0) {// 开启或关闭成功
					if (isOn) {
						loginSwtich.setTag("open");
						loginSwtich.setImageResource(R.drawable.btn_push_open);
						// A duration of 0 is Toast.LENGTH_SHORT.
						Toast.makeText(PhoneConfirmActivity.this, "开启成功", 0).show();
					} else {
						loginSwtich.setTag("close");
						loginSwtich.setImageResource(R.drawable.btn_push_close);
						Toast.makeText(PhoneConfirmActivity.this, "关闭成功", 0).show();
					}
				} else {// 开启或关闭失败
					String reason = String.valueOf(msg.obj);
					Toast.makeText(PhoneConfirmActivity.this, reason, 0).show();
				}
				break;
			case 1:
			case 2:
				dismissProgressDialog();
				// A null obj only hides the dialog. An empty text or the literal "null" falls back
				// to the generic request-error string.
				if (msg.obj != null) {
					if (TextUtils.isEmpty(msg.obj.toString())
							|| "null".equals(msg.obj.toString())) {
						showToast(getString(R.string.exception_request_data));
					} else {
						showToast(msg.obj.toString());
					}
				}
				break;
			}
		}
	};

	private String getBindUrl() {
		return AppConfig.getInstance(this).getQueryIdBankBindingUrl();
	}

	/** 查询绑定手机号 **/
	private void query() {
		// Any earlier query thread gets onFinished and is replaced, so each call starts a fresh
		// request.
		if (queryThread != null) {
			queryThread.onFinished();
			queryThread = null;
		}
		queryThread = new BindingInfoThread(this, mHandler, getBindUrl());
		queryThread.execute();
	}

}
