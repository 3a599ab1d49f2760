package com.lormevio.lottery;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity {

	// The screen itself comes with the issue of its job.
}
