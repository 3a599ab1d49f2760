package com.lormevio.lottery;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The part that RegisterActivity's two forms share: the kami and 55-offer flags that the
 * activity sets on both (and gives as the argument FLAG_NEW_REG_55), which each form hands on to
 * the screen that follows it, and the handling of a failed request's message.
 */
abstract class RegisterFormFragment extends BaseFragment implements View.OnClickListener {

	/** 控制卡密功能的（是否显示卡密输入） */
	private boolean mShowKami;
	/** 是否从55优惠活动界面跳转过来注册 */
	private boolean mIsFrom55;

	public void setShowKami(boolean showKami) {
		mShowKami = showKami;
	}

	public void setFrom55(boolean isFrom55) {
		mIsFrom55 = isFrom55;
	}

	protected boolean isFrom55() {
		return mIsFrom55 || (getArguments() != null && getArguments().getBoolean("FLAG_NEW_REG_55"));
	}

	/**
	 * The form's layout; a tap on its button calls onClick.
	 */
	protected View form(LayoutInflater inflater, ViewGroup container, int layout, int button) {
		View v = inflater.inflate(layout, container, false);
		v.findViewById(button).setOnClickListener(this);
		return v;
	}

	/**
	 * An intent to the next screen of the registration, carrying the two flags.
	 */
	protected Intent next(Class<?> screen) {
		Intent intent = new Intent(getActivity(), screen);
		intent.putExtra("CPS_SHOW_KAMI", mShowKami);
		intent.putExtra("FLAG_NEW_REG_55", isFrom55());
		return intent;
	}

	/**
	 * Shows the reply's message: its desc, or the generic text when it has none.
	 */
	protected void showFailure(Object obj) {
		hideLoadingProgress();
		showToast(obj == null || TextUtils.isEmpty(obj.toString()) || "null".equals(obj.toString())
				? getString(R.string.exception_request_data) : obj.toString());
	}

	protected final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() != null) {
				onReply(msg);
			}
		}
	};

	/**
	 * A reply of the form's request, while the form is shown.
	 */
	protected abstract void onReply(Message msg);
}
