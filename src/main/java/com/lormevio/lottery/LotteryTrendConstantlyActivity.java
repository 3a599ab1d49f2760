package com.lormevio.lottery;

/**
 * 时时彩走势图
 */
public class LotteryTrendConstantlyActivity extends BaseActivity {

	// The screen itself comes with the issue of its job.
}
