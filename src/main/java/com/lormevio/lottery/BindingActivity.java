package com.lormevio.lottery;

/**
 * 绑定手机号码页
 */
public class BindingActivity extends BaseActivity {

	// The screen itself comes with the issue of its job.
}
