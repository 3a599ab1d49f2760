/*
 * Bet-confirmation list for mixed play: it hands the parent the selections, pick ids, callback and
 * the same play codes as FootBallHTAdapter.
 */
package com.lormevio.adapters;

import android.view.LayoutInflater;

import com.lormevio.data.LotteryFootBall;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 竞彩足球混合过关投注确认列表。
 */
public class FootBallTouzhuHTAdapter extends AbstractTouzhuAdapter {

	public FootBallTouzhuHTAdapter(LayoutInflater inflater, HashSet<LotteryFootBall> selects,
			HashMap<String, String> selectIds, FootBallTouzhuAdapter.TouzhuBallCallBack callBack) {
		super(inflater, selects, selectIds, callBack, FB_MIXED, SPF, RQSPF, CBF, JQS, BQC);
	}
}
