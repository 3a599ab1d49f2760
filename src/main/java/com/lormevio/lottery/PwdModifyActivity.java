/*
 * Lets a logged-in user change the password through three fields with visibility toggles, a
 * confirm button, a title that closes the screen and a forgot-password link. On confirm, onClick
 * checks that the new password is non-empty and typed the same twice, then shows a progress dialog
 * and starts a PwdModifyThread whose result returns through mHandler. On code 0 the handler clears
 * the stored credentials, broadcasts an activity-close intent and records the user name with an
 * empty password. It then finishes through dealSuccess. On 1 or 2 it shows the returned message.
 * init creates the preferences and dialog, so it must run before any click or handler message.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.data.UserNameRecord;
import com.lormevio.database.UserNameRecordControl;
import com.lormevio.net.PwdModifyThread;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

/**
 * 修改密码界面
 * 
 */

public class PwdModifyActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Preferences file read for userid and userpwd and written by dealSuccess.
	 */
	private static final String PREFS_NAME = "Userinfo";

	private TextView mHelper;

	private static final String USERPWD = "userpwd";

	/**
	 * Reloaded from the preferences in every onResume; it is an empty string when nothing is
	 * stored.
	 */
	private String mUsrPwd;

	private String mPwdAfterEncode;

	private ImageView mOldPwdClear;

	private ImageView mNewPwdClear;

	private ImageView mNewPwdRepeatClear;

	private EditText mNewPwd;

	private EditText mNewPwdRepeat;

	private EditText mOldPwd;

	/**
	 * true means the matching field is masked; each toggle flips the flag, switches the
	 * transformation and picks the eye icon from the new state.
	 */
	private boolean oldpwdflag = true;

	private boolean newpwdflag = true;

	private boolean newpwdrepeatflag = true;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {

			// Success: the dialog closes first, then the credentials are cleared and the close
			// broadcast is sent before the user record is saved and the screen finishes.
			case 0:

				dismissProgressDialog();

				AppConfig config = AppConfig.getInstance(PwdModifyActivity.this);
				config.clearAtlCredentials();
				// 通知activity销毁
				sendBroadcast(new Intent("com.lormevio.lottery.closeactivity"));

				UserNameRecord user = new UserNameRecord();
				// Falls back to FragmentUserCenter.mLoginUserName when the stored userid is
				// missing or empty.
				String userName = mSharedPreferences.getString("userid", "");
				if (TextUtils.isEmpty(userName)) {
					user.setUserName(FragmentUserCenter.mLoginUserName);
				} else {
					user.setUserName(userName);
				}
				user.setType(1);
				user.setLoginTime(System.currentTimeMillis());
				// The record is saved with type 1, the current time and an empty password.
				user.setPassword("");
				UserNameRecordControl.getInstance(
						PwdModifyActivity.this.getApplicationContext())
						.saveUserName(user);

				dealSuccess();

				break;

			// Both codes are failures. A null obj shows nothing, and an empty or literal "null"
			// text shows the generic request-error string. Any other text is shown as is.
			case 2:
			case 1:

				dismissProgressDialog();

				if (msg.obj != null) {
					if (TextUtils.isEmpty(msg.obj.toString())
							|| "null".equals(msg.obj.toString())) {
						showToast(getString(R.string.exception_request_data));
					} else {
						showToast(msg.obj.toString());
					}
				}

				break;

			default:

				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_bottom);

		setContentView(R.layout.activity_pwd_modify);

		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 获取之前保存的密码，做验证。
		mUsrPwd = mSharedPreferences.getString(USERPWD, "");
	}

	private void init() {

		// Mode 0 is MODE_PRIVATE; the editor is kept for dealSuccess.
		mSharedPreferences = this.getSharedPreferences(PREFS_NAME, 0);

		mEditor = mSharedPreferences.edit();

		TextView tv = (TextView) findViewById(R.id.label_center);

		tv.setText(getString(R.string.pwd_modify_title));

		tv.setOnClickListener(this);

		mProgressDialog = Utility.createProgressDialog(this);

		// Dismissed right away so the dialog appears only once showProgressDialog is called.
		dismissProgressDialog();

		findViewById(R.id.confirm).setOnClickListener(this);

		mOldPwd = (EditText) findViewById(R.id.pwd_old);

		mNewPwd = (EditText) findViewById(R.id.pwd_new);

		mNewPwdRepeat = (EditText) findViewById(R.id.pwd_new_repeat);

		mOldPwdClear = (ImageView) findViewById(R.id.pwd_old_clear);

		mNewPwdClear = (ImageView) findViewById(R.id.pwd_new_clear);

		mNewPwdRepeatClear = (ImageView) findViewById(R.id.pwd_new_repeat_clear);

		mHelper = (TextView) findViewById(R.id.label_right);

		mHelper.setText("忘记密码");

		mHelper.setVisibility(View.VISIBLE);

		mHelper.setOnClickListener(this);

		mOldPwdClear.setOnClickListener(this);

		mNewPwdClear.setOnClickListener(this);

		mNewPwdRepeatClear.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// A dialog still showing is dismissed before the reference is dropped, so it is not left
		// attached to a destroyed window.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

		mProgressDialog = null;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.confirm:

			// All three fields are trimmed; the old password is not checked for emptiness here and
			// goes to PwdModifyThread as typed.
			String oldPwd = mOldPwd.getText().toString().trim();

			String newPwd = mNewPwd.getText().toString().trim();

			if (TextUtils.isEmpty(newPwd)) {
				Toast.makeText(this, "请输入新的密码", Toast.LENGTH_SHORT).show();
				break;
			}
			String newPwdRepeat = mNewPwdRepeat.getText().toString().trim();

			if (TextUtils.isEmpty(newPwdRepeat)) {
				Toast.makeText(this, "请重复输入新的密码", Toast.LENGTH_SHORT).show();
				break;
			}
			// Compared after trimming, so "abc " and "abc" count as the same password.
			if (newPwd.equals(newPwdRepeat)) {
				// 收起键盘
				Utility.hideSoftInput(this, v);
				// The new password plus a fixed suffix is passed through Utility.encryptText and
				// stored in mPwdAfterEncode.
				mPwdAfterEncode = Utility.encryptText(newPwd + "http://www.lottery.example/",
						false);

				showProgressDialog();

				modify(oldPwd, newPwd);
			} else {
				Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
				break;
			}

			break;
		case R.id.label_center:

			finish();

			break;
		case R.id.label_right:
			Intent intent = new Intent(this, ForgotPasswordActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

			break;

		case R.id.pwd_old_clear:
			// Switching between the hide-returns and password transformations shows or masks the
			// text; resetting the selection keeps the cursor at the end.
			if (oldpwdflag) {
				oldpwdflag = false;
				mOldPwd.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				mOldPwd.setSelection(mOldPwd.getText().toString().length());
			} else {
				oldpwdflag = true;
				mOldPwd.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				mOldPwd.setSelection(mOldPwd.getText().toString().length());
			}

			if (oldpwdflag) {
				mOldPwdClear.setImageResource(R.drawable.btn_pwd_close);
			} else {
				mOldPwdClear.setImageResource(R.drawable.btn_pwd_open);
			}

			break;

		case R.id.pwd_new_clear:
			if (newpwdflag) {
				newpwdflag = false;
				mNewPwd.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				mNewPwd.setSelection(mNewPwd.getText().toString().length());
			} else {
				newpwdflag = true;
				mNewPwd.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				mNewPwd.setSelection(mNewPwd.getText().toString().length());
			}

			if (newpwdflag) {
				mNewPwdClear.setImageResource(R.drawable.btn_pwd_close);
			} else {
				mNewPwdClear.setImageResource(R.drawable.btn_pwd_open);
			}

			break;

		case R.id.pwd_new_repeat_clear:
			if (newpwdrepeatflag) {
				newpwdrepeatflag = false;
				mNewPwdRepeat
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				newpwdrepeatflag = true;
				mNewPwdRepeat
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}

			if (newpwdrepeatflag) {
				mNewPwdRepeatClear.setImageResource(R.drawable.btn_pwd_close);
			} else {
				mNewPwdRepeatClear.setImageResource(R.drawable.btn_pwd_open);
			}

			break;

		}

	}

	/**
	 * Null-guarded because onDestroy clears mProgressDialog, so a late call after destruction does
	 * nothing.
	 */
	private void showProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.show();
		}
	}

	private void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 跳转到登陆界面
	 */
	private void gotoLogOnActivity() {

		Intent intent = new Intent(this, LoginActivity.class);

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivity(intent);
	}

	/**
	 * 判断旧密码是否正确
	 */
	@SuppressWarnings("unused")
	private boolean checkOldPwdCorright(String oldPwd) {
		String afterPresentOldPwd = Utility.encryptText(oldPwd + "http://www.lottery.example/",
				false);

		return mUsrPwd.equals(afterPresentOldPwd);
	}

	/**
	 * Starts a request only when none is running; a finished previous thread gets onFinished and
	 * is dropped first. A tap while a request runs starts nothing new, though the dialog has
	 * already been shown.
	 */
	private void modify(String oldPwd, String newPwd) {
		if (mPwdModifyThread == null || !mPwdModifyThread.isRunning()) {

			if (mPwdModifyThread != null) {
				mPwdModifyThread.onFinished();
				mPwdModifyThread = null;
			}

			mPwdModifyThread = new PwdModifyThread(this, mHandler,
					AppConfig.getInstance(this).getModifyUrl(), oldPwd, newPwd);

			mPwdModifyThread.execute();
		}
	}

	/**
	 * commit writes the cleared password synchronously before the toast and finish.
	 */
	private void dealSuccess() {
		mEditor.putString(USERPWD, "");
		mEditor.commit();
		showToast(getString(R.string.pwd_modify_success));
		finish();
	}

	/** 登陆配置文件 */
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;

	/** dialog */
	private ProgressDialog mProgressDialog;

	/** 修改密码线程 */
	private PwdModifyThread mPwdModifyThread;

}
