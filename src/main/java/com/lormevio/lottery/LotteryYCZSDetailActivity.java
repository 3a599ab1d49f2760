package com.lormevio.lottery;

/**
 * 一场制胜的配对详情，配对内容在extra YCZS_PEIDUI_ALL_MSG
 */
public class LotteryYCZSDetailActivity extends BaseActivity {

	// The screen itself comes with the issue of its job.
}
