package com.lormevio.lottery;

/**
 * 北京单场投注主界面（85至89）
 */
public class LotteryBeiDanActivity extends BaseActivity {

	// The screen itself comes with the issue of its job.
}
