package com.lormevio.lottery;

import android.content.Intent;
import android.os.Bundle;

import com.lormevio.service.ScoreService;

/**
 * 单场比赛的赛况（直播、赔率、评论）
 */
public class PlayByPlayActivity extends BaseActivity {

	/** 当前比赛的彩种id，赔率和直播数据按它请求 */
	public static String mGid;

	private String mMatchId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen itself comes with the issue of its job.
		mGid = getIntent().getStringExtra("KEY_GID");
		mMatchId = getIntent().getStringExtra("KEY_MATCH_ID");
	}

	/**
	 * (Re)loads the match header: asks ScoreService for this match's score, which it then polls
	 * and broadcasts.
	 */
	public void initTopData() {
		Intent intent = new Intent(ScoreService.ACTION_SINGLE_MATCH_TOP_SCORE);
		intent.setClass(this, ScoreService.class);
		intent.putExtra(ScoreService.ACTION_MATCH_ID, mMatchId);
		intent.putExtra(ScoreService.ACTION_MATCH_GID, mGid);
		startService(intent);
	}
}
