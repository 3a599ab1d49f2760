package com.lormevio.lottery;

/**
 * 北单胜负过关投注主界面（84）
 */
public class LotteryShengfuGuoguanActivity extends BaseActivity {

	// The screen itself comes with the issue of its job.
}
