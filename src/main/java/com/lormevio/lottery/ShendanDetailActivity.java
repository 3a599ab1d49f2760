package com.lormevio.lottery;

/**
 * 晒单详情
 */
public class ShendanDetailActivity extends BaseActivity {

	// The screen itself comes with the issue of its job.
}
