package com.lormevio.lottery;

/**
 * 订单里各场比赛的比分
 */
public class ScoreRecordActivity extends BaseActivity {

	// The screen itself comes with the issue of its job.
}
