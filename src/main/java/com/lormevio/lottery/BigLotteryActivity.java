package com.lormevio.lottery;

/**
 * 大乐透投注主界面（50）
 */
public class BigLotteryActivity extends BaseActivity {

	// The screen itself comes with the issue of its job.
}
