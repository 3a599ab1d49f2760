package com.lormevio.lottery;

/**
 * 实名认证成功页，显示已认证的姓名和身份证号（extras BINDED_NAME、BINDED_ID_NUM）
 */
public class BindIdSuccessActivity extends BaseActivity {

	// The screen itself comes with the issue of its job.
}
