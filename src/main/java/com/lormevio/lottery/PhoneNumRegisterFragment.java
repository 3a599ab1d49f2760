/*
 * Validates a mobile number against ValidationPatterns.MOBILE and sends it with the parameters
 * from signedNumberParams through a NickIdRequest. Reply 119 opens the code-entry screen with the
 * temporary id and the number; reply 118 shows the failure.
 */
package com.lormevio.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lormevio.net.NickIdRequest;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;
import com.lormevio.utils.ValidationPatterns;

import java.util.HashMap;

/**
 * 手机号注册，RegisterActivity的一页: the phone number asks the server for an SMS code
 * (mobregisterchk.go, signed as PhoneValidateActivity's resend); the reply's temporary id opens
 * PhoneValidateActivity's register check (type 21), which leads to PhoneNumUserInfoActivity.
 */
public class PhoneNumRegisterFragment extends RegisterFormFragment {

	private EditText mPhoneNum;
	/**
	 * Kept so that repeated taps do not start a second request while one is running.
	 */
	private NickIdRequest mCheckNumRequest;
	/**
	 * Saved on each click, so the reply passes on the number that was sent, not whatever the field
	 * holds later.
	 */
	private String mNumber;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = form(inflater, container, R.layout.activity_register_phone, R.id.register_next);
		mPhoneNum = (EditText) v.findViewById(R.id.register_phone_num);
		return v;
	}

	@Override
	public void onClick(View v) {
		mNumber = mPhoneNum.getText().toString().trim();
		if (!ValidationPatterns.MOBILE.matcher(mNumber).matches()) {
			showToast(R.string.phone_error);
			return;
		}
		if (!Utility.isNetworkAvailable(getActivity())) {
			showToast(R.string.network_not_connected);
			return;
		}
		if (mCheckNumRequest == null || !mCheckNumRequest.isRunning()) {
			HashMap<String, String> params = PhoneValidateActivity.signedNumberParams(mNumber);
			// mobileNo and a fixed hztype of "1" are added to the map that signedNumberParams
			// built.
			params.put("mobileNo", mNumber);
			params.put("hztype", "1");
			mCheckNumRequest = new NickIdRequest(getActivity(), mHandler,
					AppConfig.getInstance(getActivity()).getRegisterCheckUrl(), params);
			mCheckNumRequest.execute();
			showLoadingProgress();
		}
	}

	@Override
	protected void onReply(Message msg) {
		if (msg.what == 119) {// 验证码已发送：填写验证码
			hideLoadingProgress();
			Intent intent = next(PhoneValidateActivity.class);
			intent.putExtra(PhoneValidateActivity.CHECKTYPE, 21);
			// On 119 the message object is taken as the temporary id as a String.
			intent.putExtra(PhoneNumUserInfoActivity.USER_TMP_ID, (String) msg.obj);
			intent.putExtra(PhoneNumUserInfoActivity.USER_PHONE_NUM, mNumber);
			// This screen is not finished, so Back from the code entry returns to the number form.
			startActivity(intent);
		} else if (msg.what == 118) {
			showFailure(msg.obj);
		}
	}
}
