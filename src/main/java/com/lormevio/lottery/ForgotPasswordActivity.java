package com.lormevio.lottery;

/**
 * 找回密码页面
 */
public class ForgotPasswordActivity extends BaseActivity {

	// The screen itself comes with the issue of its job.
}
