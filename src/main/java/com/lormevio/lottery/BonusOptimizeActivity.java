package com.lormevio.lottery;

/**
 * 竞彩过关投注的奖金优化
 */
public class BonusOptimizeActivity extends BaseActivity {

	// The screen itself comes with the issue of its job.
}
