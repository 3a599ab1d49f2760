/*
 * Checks the user name and mobile number, then posts one send-code request at a time with the
 * number signed as PhoneValidateActivity signs it. The handler turns the request's replies into
 * either the hand-off to PhoneValidateActivity, carrying the name and number for the code check,
 * or a failure message.
 */
package com.lormevio.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lormevio.net.SimpleRequest;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;
import com.lormevio.utils.ValidationPatterns;

import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * 找回密码页面: the user name and its bound mobile number ask for the SMS code of the forgotten
 * password (usergetpwd.go, signed as PhoneValidateActivity's resend); once it is sent,
 * PhoneValidateActivity's forgotten-password check (type 20) takes the code and shows the new
 * password.
 */
public class ForgotPasswordActivity extends AccountScreenActivity {

	private EditText mUserName, mPhoneNum;
	private SimpleRequest mSendCodeRequest;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The name and number are read from the fields again here, so they are whatever the
			// fields hold when the reply arrives.
			if (msg.what == 75) {
				hideLoadingProgress();// 验证码已发送
				Intent intent = new Intent(ForgotPasswordActivity.this, PhoneValidateActivity.class);
				intent.putExtra(PhoneValidateActivity.CHECKTYPE, 20);
				intent.putExtra(PhoneValidateActivity.USER_NAME, mUserName.getText().toString().trim());
				intent.putExtra(PhoneValidateActivity.PHONE_NEW_NUMBER, mPhoneNum.getText().toString().trim());
				startActivity(intent);
			} else if (msg.what == 2) {
				showFailure(msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		open(R.layout.activity_forgot_password, R.string.forgot_title);
		mUserName = (EditText) findViewById(R.id.forgot_user_name);
		mPhoneNum = (EditText) findViewById(R.id.forgot_phone_num);
		findViewById(R.id.submit).setOnClickListener(this);
	}

	@Override
	protected void onTap(View v) {
		String name = mUserName.getText().toString().trim();
		String number = mPhoneNum.getText().toString().trim();
		// Checks run in order, so only the first failure is reported: an empty name, then a number
		// ValidationPatterns.MOBILE rejects, then no network.
		if (TextUtils.isEmpty(name)) {
			showToast(getString(R.string.login_input_usrname_error));
		} else if (!ValidationPatterns.MOBILE.matcher(number).matches()) {
			showToast(getString(R.string.phone_error));
		} else if (!Utility.isNetworkAvailable(this)) {
			showToast(getString(R.string.network_not_connected));
		} else if (mSendCodeRequest == null || !mSendCodeRequest.isRunning()) {
			mSendCodeRequest = new SimpleRequest(this, mHandler,
					AppConfig.getInstance(this).getUserGetPwdUrl());
			mSendCodeRequest.getParams().add(new BasicNameValuePair("uid", name));
			mSendCodeRequest.getParams().add(new BasicNameValuePair("flag", "1"));
			mSendCodeRequest.getParams().add(new BasicNameValuePair("hztype", "1"));
			// The signed phone parameters come from PhoneValidateActivity so both screens send the
			// number in the same form.
			for (Map.Entry<String, String> e : PhoneValidateActivity.signedNumberParams(number).entrySet()) {
				mSendCodeRequest.getParams().add(new BasicNameValuePair(e.getKey(), e.getValue()));
			}
			mSendCodeRequest.execute();
			showLoadingProgress();
		}
	}
}
