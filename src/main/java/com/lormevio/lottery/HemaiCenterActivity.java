package com.lormevio.lottery;

/**
 * 合买中心
 */
public class HemaiCenterActivity extends BaseActivity {

	// The screen itself comes with the issue of its job.
}
