package com.lormevio.lottery;

/**
 * 银行卡绑定成功页，显示已绑定的银行卡信息（extras BANK_CARD_MAIN、BANK_CARD_NUM 等）
 */
public class BindingBankCardSuccessActivity extends BaseActivity {

	// The screen itself comes with the issue of its job.
}
