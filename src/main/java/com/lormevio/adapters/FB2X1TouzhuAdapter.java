/*
 * A 2选1 confirmation list that passes the caller's match set, id map and callback to
 * AbstractTouzhuAdapter with TWO_IN_ONE and TWO_X_ONE, adding nothing else.
 */
package com.lormevio.adapters;

import android.view.LayoutInflater;

import com.lormevio.data.LotteryFootBall;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 竞彩足球2选1投注确认列表。
 */
public class FB2X1TouzhuAdapter extends AbstractTouzhuAdapter {

	public FB2X1TouzhuAdapter(LayoutInflater inflater, HashSet<LotteryFootBall> selects,
			HashMap<String, String> selectIds, FootBallTouzhuAdapter.TouzhuBallCallBack callBack) {
		super(inflater, selects, selectIds, callBack, TWO_IN_ONE, TWO_X_ONE);
	}
}
