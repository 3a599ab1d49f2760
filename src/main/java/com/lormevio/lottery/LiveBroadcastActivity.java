package com.lormevio.lottery;

/**
 * 文字直播：一场比赛的文字直播（date, id, gid, itemid）
 */
public class LiveBroadcastActivity extends BaseActivity {

	// The screen itself comes with the issue of its job.
}
