package com.lormevio.lottery;

/**
 * 一场制胜投注主界面（10000）
 */
public class LotteryYCZSActivity extends BaseActivity {

	// The screen itself comes with the issue of its job.
}
