package com.lormevio.lottery;

/**
 * 手机号注册，RegisterActivity的一页
 */
public class PhoneNumRegisterFragment extends BaseFragment {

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

	// The form itself comes with the issue of its job.
}
