package com.lormevio.lottery;

/**
 * 修改银行卡审核中：已提交修改申请，等待审核的状态页
 */
public class ModifyBankCardPendingStatusActivity extends BaseActivity {

	// The screen itself comes with the issue of its job.
}
