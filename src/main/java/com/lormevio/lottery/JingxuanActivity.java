package com.lormevio.lottery;

/**
 * 精选活动页，主界面每天最多打开一次
 */
public class JingxuanActivity extends BaseActivity {

	// The screen itself comes with the issue of its job.
}
