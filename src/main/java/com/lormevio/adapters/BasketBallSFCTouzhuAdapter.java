/*
 * Basketball 胜分差 bet confirmation list: the chosen matches with the single play SFC, selections in
 * CODE_LIST style.
 */
package com.lormevio.adapters;

import android.view.LayoutInflater;

import com.lormevio.data.LotteryFootBall;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 竞彩篮球胜分差投注确认列表。
 */
public class BasketBallSFCTouzhuAdapter extends AbstractTouzhuAdapter {

	public BasketBallSFCTouzhuAdapter(LayoutInflater inflater, HashSet<LotteryFootBall> selects,
			HashMap<String, String> selectIds, FootBallTouzhuAdapter.TouzhuBallCallBack callBack) {
		super(inflater, selects, selectIds, callBack, CODE_LIST, SFC);
	}
}
