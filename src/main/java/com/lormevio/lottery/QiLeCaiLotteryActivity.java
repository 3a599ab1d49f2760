package com.lormevio.lottery;

/**
 * 七乐彩投注主界面（07）
 */
public class QiLeCaiLotteryActivity extends BaseActivity {

	// The screen itself comes with the issue of its job.
}
