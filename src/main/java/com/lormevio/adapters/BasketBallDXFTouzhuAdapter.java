/*
 * Basketball 大小分 bet confirmation list: the chosen matches and their selection strings shown with
 * the single play DXF in CODES style.
 */
package com.lormevio.adapters;

import android.view.LayoutInflater;

import com.lormevio.data.LotteryFootBall;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 竞彩篮球大小分投注确认列表。
 */
public class BasketBallDXFTouzhuAdapter extends AbstractTouzhuAdapter {

	public BasketBallDXFTouzhuAdapter(LayoutInflater inflater, HashSet<LotteryFootBall> selects,
			HashMap<String, String> selectIds, FootBallTouzhuAdapter.TouzhuBallCallBack callBack) {
		super(inflater, selects, selectIds, callBack, CODES, DXF);
	}
}
