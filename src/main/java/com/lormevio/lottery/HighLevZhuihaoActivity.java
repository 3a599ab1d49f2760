package com.lormevio.lottery;

/**
 * 高级追号（智能追号）
 */
public class HighLevZhuihaoActivity extends BaseActivity {

	// The screen itself comes with the issue of its job.
}
