package com.lormevio.lottery;

/**
 * 七星彩投注主界面（51）
 */
public class SevenStarActivity extends BaseActivity {

	// The screen itself comes with the issue of its job.
}
