/*
 * Basketball 胜负 / 让分胜负 confirmation list with one play in CODES style.
 */
package com.lormevio.adapters;

import android.view.LayoutInflater;

import com.lormevio.data.LotteryFootBall;
import com.lormevio.lottery.BBFragment;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 竞彩篮球胜负 / 让分胜负投注确认列表。
 */
public class BasketBallTouzhuAdapter extends AbstractTouzhuAdapter {

	public BasketBallTouzhuAdapter(LayoutInflater inflater, HashSet<LotteryFootBall> selects,
			HashMap<String, String> selectIds, FootBallTouzhuAdapter.TouzhuBallCallBack callBack) {
		// BBFragment.POS is read only here, at construction: 1 gives RFSF, any other value SF.
		super(inflater, selects, selectIds, callBack, CODES, BBFragment.POS == 1 ? RFSF : SF);
	}
}
