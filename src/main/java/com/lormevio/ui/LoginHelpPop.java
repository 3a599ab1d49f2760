package com.lormevio.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormevio.lottery.ForgotPasswordActivity;
import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;

/**
 * Help of the login screen, sliding up from the bottom: recover the password or call the
 * customer service.
 */
public class LoginHelpPop implements View.OnClickListener {

	private final Context mContext;
	private final PopupWindow mPopup;

	public LoginHelpPop(Context context) {
		mContext = context;
		View root = LayoutInflater.from(context).inflate(R.layout.login_help_popwindow, null);
		root.findViewById(R.id.login_help_forget_pwd).setOnClickListener(this);
		root.findViewById(R.id.kefu_call).setOnClickListener(this);
		root.findViewById(R.id.cancel).setOnClickListener(this);
		mPopup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopup.setOutsideTouchable(true);
		mPopup.setBackgroundDrawable(new ColorDrawable(0));
		mPopup.setAnimationStyle(R.style.BottomUpStyle);
	}

	/**
	 * Shows the help at the bottom of the window that holds the given view.
	 */
	public void showPopWindow(View parent) {
		mPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		mPopup.dismiss();
		switch (v.getId()) {
		case R.id.login_help_forget_pwd:
			mContext.startActivity(new Intent(mContext, ForgotPasswordActivity.class));
			break;
		case R.id.kefu_call:
			Utility.callPhone(mContext);
			break;
		default:
			break;
		}
	}
}
