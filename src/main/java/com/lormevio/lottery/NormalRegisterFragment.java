/*
 * Checks a user name and password locally with checkInput, then starts a RegisterThread and acts
 * on the reply codes that arrive in onReply. On success it saves the name and the transformed
 * password in the Userinfo preferences, flags FragmentUserCenter as coming from registration,
 * broadcasts a refresh and moves on to the binding screen.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.net.RegisterThread;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

/**
 * 普通注册（用户名、密码），RegisterActivity的一页: the name and password that the app's
 * rules accept go to mregister.go through RegisterThread, which logs the new user in; the user is
 * then asked to bind a mobile number (BindingActivity, FROM_RIGISTER).
 */
public class NormalRegisterFragment extends RegisterFormFragment {

	private EditText mUsrName, mUsrPwd;
	private TextView mNameError;
	/**
	 * Kept so that a second tap while a registration is still running does not start another
	 * thread.
	 */
	private RegisterThread mRegisterThread;
	/**
	 * Captured on each click before the request starts, so the success branch saves the name that
	 * was actually submitted.
	 */
	private String mUserName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = form(inflater, container, R.layout.activity_register_normal, R.id.register_now);
		mUsrName = (EditText) v.findViewById(R.id.usercenter_usrname);
		mUsrPwd = (EditText) v.findViewById(R.id.usercenter_usrpwd);
		mNameError = (TextView) v.findViewById(R.id.user_already_registered);
		return v;
	}

	/**
	 * The message that the registration rules give for the name and password (those of
	 * PhoneNumUserInfoActivity, in its order), or null when both pass.
	 */
	static String checkInput(Context context, String name, String pwd) {
		// Rules run in order and the first one that fails is returned, so a password problem is
		// reported only once the name passes every check.
		if (TextUtils.isEmpty(name)) {
			return context.getString(R.string.login_input_usrname_error);
		}
		// The name's length comes from getLen rather than String.length; both bounds are
		// inclusive, so 4 and 16 pass while 3 and 17 fail.
		int len = PhoneNumUserInfoActivity.getLen(name);
		if (len < 4 || len > 16) {
			return "请输入4~16位字符";
		}
		if (Utility.containsPatternD(name)) {
			return "用户名不能包含6位以上连续数字";
		}
		if (!Utility.matchesFormatG(name)) {
			return context.getString(R.string.user_name_ilegal);
		}
		if (TextUtils.isEmpty(pwd)) {
			return context.getString(R.string.login_input_pwd_error);
		}
		if (Utility.containsPatternC(pwd)) {
			return "密码中不能有中文";
		}
		// The password uses plain String.length: 6 and 20 characters pass, 5 or 21 fail.
		if (pwd.length() < 6 || pwd.length() > 20) {
			return "密码长度为6~20位";
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		// Both values are trimmed, so leading and trailing blanks neither count toward the lengths
		// nor get sent.
		mUserName = mUsrName.getText().toString().trim();
		String pwd = mUsrPwd.getText().toString().trim();
		String error = checkInput(getActivity(), mUserName, pwd);
		if (error != null) {
			// The message goes both to the inline label and to a toast.
			mNameError.setText(error);
			mNameError.setVisibility(View.VISIBLE);
			showToast(error);
			return;
		}
		// Hides any earlier error once the input passes.
		mNameError.setVisibility(View.GONE);
		if (!Utility.isNetworkAvailable(getActivity())) {
			showToast(R.string.network_not_connected);
			return;
		}
		Utility.hideSoftInput(getActivity(), v);
		if (mRegisterThread == null || !mRegisterThread.isRunning()) {
			mRegisterThread = new RegisterThread(getActivity(), mHandler,
					AppConfig.getInstance(getActivity()).getRegisterUrl(), mUserName, pwd, "");
			mRegisterThread.start();
			// The progress indicator is shown only when a new thread actually starts.
			showLoadingProgress();
		}
	}

	@Override
	protected void onReply(Message msg) {
		switch (msg.what) {
		case 0:// 注册成功，已登录：保存用户名、密码，再绑定手机
			hideLoadingProgress();
			Context context = getActivity();
			context.getSharedPreferences("Userinfo", Context.MODE_PRIVATE).edit()
					.putString("userid", mUserName)
					.putString("userpwd", Utility.encryptText(mUsrPwd.getText().toString().trim()
							+ PhoneNumUserInfoActivity.PWD_CODE, false)).commit();
			// These static fields are set before BindingActivity starts.
			FragmentUserCenter.isFromRegister = true;
			FragmentUserCenter.mLoginUserName = mUserName;
			context.sendBroadcast(new Intent("com.lormevio.webactivity.REFRESHACTION"));
			Intent bind = next(BindingActivity.class);
			bind.putExtra("FROM_RIGISTER", true);
			startActivity(bind);
			// Finishing the host activity means that Back from the binding screen does not return
			// to this form.
			getActivity().finish();
			break;
		case 1:
			// arg1 1001 marks a name that is already taken; it also gets the inline label, on top
			// of the general failure message.
			if (1001 == msg.arg1) {
				mNameError.setText(R.string.user_already_registered);
				mNameError.setVisibility(View.VISIBLE);
			}
			showFailure(msg.obj);
			break;
		// Code 2 shows only the failure message, with no inline label.
		case 2:
			showFailure(msg.obj);
			break;
		}
	}
}
