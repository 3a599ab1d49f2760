package com.lormevio.lottery;

/**
 * 推送设置页面
 */
public class PushSettingsActivity extends BaseActivity {

	// The screen itself comes with the issue of its job.
}
