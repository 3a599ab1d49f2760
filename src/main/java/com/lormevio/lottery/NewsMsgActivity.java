package com.lormevio.lottery;

/**
 * 消息与公告
 */
public class NewsMsgActivity extends BaseActivity {

	// The screen itself comes with the issue of its job.
}
