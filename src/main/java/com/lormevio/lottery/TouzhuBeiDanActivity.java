package com.lormevio.lottery;

/**
 * 北京单场投注确认界面（85至89）
 */
public class TouzhuBeiDanActivity extends BaseActivity {

	/** 当前期号，由北单购彩页在拿到赛事时设置 */
	public static String mPid;

	// The screen itself comes with the issue of its job.
}
