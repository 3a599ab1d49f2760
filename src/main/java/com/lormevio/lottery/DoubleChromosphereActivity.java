package com.lormevio.lottery;

/**
 * 双色球投注主界面（01），也是未知彩种的默认界面
 */
public class DoubleChromosphereActivity extends BaseActivity {

	// The screen itself comes with the issue of its job.
}
