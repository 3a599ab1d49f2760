/*
 * Checks a typed mobile number, posts a binding-code request, and when the server accepts it opens
 * PhoneValidateActivity with this screen's own extras plus the old and new numbers. A broadcast
 * receiver is registered in onCreate and unregistered in onDestroy. This screen stays in the back
 * stack until either the close action or the success action reaches that receiver.
 * mSendCodeRequest is kept so that taps made while a request still reports running start no second
 * one.
 */
package com.lormevio.lottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.net.ParamPostRequest;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;
import com.lormevio.utils.ValidationPatterns;

/**
 * 绑定手机: the number to bind (or to bind in place of the extra "phonenum") asks for the binding
 * code (userbind.go, as PhoneValidateActivity's resend); PhoneValidateActivity's bind check then
 * takes the code. Its extras (FROM_RIGISTER, FLAG_NEW_REG_55, FLAG_NEW_REG_55_HAD_DONE,
 * CPS_SHOW_KAMI) go on to that screen. It closes when the code screen closes it; with
 * NEED_BINDING_BANKCARD a successful binding goes on to the bank card.
 */
public class BindingActivity extends AccountScreenActivity {

	private static final String ACTION_CLOSE = "com.lormevio.lottery.ACTION_CLOSE_BINDING_ACTIVITY";
	private static final String ACTION_SUCCESS = "com.lormevio.action.BIND_PHONESUCCESS_ACTION";

	private EditText mNumber;
	/**
	 * The number already bound, from the extra "phonenum"; it is null or empty for a first
	 * binding, which selects the plain tip.
	 */
	private String mOldNum;
	private boolean mNeedBankCard;
	private ParamPostRequest mSendCodeRequest;

	/**
	 * Message 0 means the code was sent. Message 2 carries a failure that is handed to
	 * showFailure. All other message codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				hideLoadingProgress();// 验证码已发送：填写验证码
				// Copying this screen's intent carries all its extras forward. setFlags(0) drops
				// the incoming flags, and setClass retargets the copy at the code screen.
				Intent intent = new Intent(getIntent());
				intent.setClass(BindingActivity.this, PhoneValidateActivity.class);
				intent.setFlags(0);
				intent.putExtra(PhoneValidateActivity.PHONE_NEW_NUMBER, mNumber.getText().toString().trim());
				intent.putExtra(PhoneValidateActivity.PHONE_NUMBER, mOldNum);
				startActivity(intent);
			} else if (msg.what == 2) {
				showFailure(msg.obj);
			}
		}
	};

	private BroadcastReceiver mCloseReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the success action opens the bank card form, and only when
			// NEED_BINDING_BANKCARD was set. Either action finishes this screen.
			if (ACTION_SUCCESS.equals(intent.getAction()) && mNeedBankCard) {
				Intent card = new Intent(BindingActivity.this, BindingBankCardActivity.class);
				card.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(card);
			}
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mOldNum = getIntent().getStringExtra("phonenum");
		mNeedBankCard = getIntent().getBooleanExtra("NEED_BINDING_BANKCARD", false);
		// The change title is chosen when an old number exists or the caller sets FROM_MODIFY. The
		// tip below depends on the old number alone.
		boolean change = !TextUtils.isEmpty(mOldNum) || getIntent().getBooleanExtra("FROM_MODIFY", false);
		open(R.layout.activity_binding, change ? R.string.phone_bind_change_title : R.string.phone_bind_title);
		TextView tip = (TextView) findViewById(R.id.bindphone_top_tip);
		tip.setText(TextUtils.isEmpty(mOldNum) ? getString(R.string.phone_bind_tip)
				: getString(R.string.phone_bind_change_tip, mOldNum));
		mNumber = (EditText) findViewById(R.id.mobile_num);
		findViewById(R.id.submit).setOnClickListener(this);

		// Both actions share one filter, so a single receiver handles closing and success alike.
		IntentFilter filter = new IntentFilter(ACTION_CLOSE);
		filter.addAction(ACTION_SUCCESS);
		registerReceiver(mCloseReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mCloseReceiver);
		super.onDestroy();
	}

	@Override
	protected void onTap(View v) {
		String number = mNumber.getText().toString().trim();
		// The checks run in order: number format, then network, then whether a request is still in
		// flight. A tap during a running request does nothing and shows no toast.
		if (!ValidationPatterns.MOBILE.matcher(number).matches()) {
			showToast(getString(R.string.phone_error));
		} else if (!Utility.isNetworkAvailable(this)) {
			showToast(getString(R.string.network_not_connected));
		} else if (mSendCodeRequest == null || !mSendCodeRequest.isRunning()) {
			mSendCodeRequest = new ParamPostRequest(this, mHandler,
					AppConfig.getInstance(this).getUserBindUrl(),
					PhoneValidateActivity.bindPhoneParams(number, mOldNum));
			mSendCodeRequest.execute();
			// The progress is shown here and is hidden in the handler only on message 0.
			showLoadingProgress();
		}
	}
}
