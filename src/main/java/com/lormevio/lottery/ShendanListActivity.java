package com.lormevio.lottery;

/**
 * 一个用户的晒单列表
 */
public class ShendanListActivity extends BaseActivity {

	// The screen itself comes with the issue of its job.
}
