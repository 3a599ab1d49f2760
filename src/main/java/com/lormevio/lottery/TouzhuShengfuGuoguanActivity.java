package com.lormevio.lottery;

/**
 * 北单胜负过关投注确认界面（84）
 */
public class TouzhuShengfuGuoguanActivity extends BaseActivity {

	/** 当前期号，由胜负过关购彩页在拿到赛事时设置 */
	public static String mPid;

	// The screen itself comes with the issue of its job.
}
