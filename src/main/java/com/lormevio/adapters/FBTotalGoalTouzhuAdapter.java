/*
 * Total-goals confirmation list that passes the caller's match set, id map and callback to
 * AbstractTouzhuAdapter with INDEXES and JQS, adding nothing else.
 */
package com.lormevio.adapters;

import android.view.LayoutInflater;

import com.lormevio.data.LotteryFootBall;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 竞彩足球总进球投注确认列表。
 */
public class FBTotalGoalTouzhuAdapter extends AbstractTouzhuAdapter {

	public FBTotalGoalTouzhuAdapter(LayoutInflater inflater, HashSet<LotteryFootBall> selects,
			HashMap<String, String> selectIds, FootBallTouzhuAdapter.TouzhuBallCallBack callBack) {
		super(inflater, selects, selectIds, callBack, INDEXES, JQS);
	}
}
