/*
 * Bet-confirmation list for the score play: it passes the selections, pick ids and callback on
 * with BIFEN and CBF, the pair FootballBifenAdapter uses.
 */
package com.lormevio.adapters;

import android.view.LayoutInflater;

import com.lormevio.data.LotteryFootBall;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 竞彩足球比分投注确认列表。
 */
public class FootballBifenTouzhuAdapter extends AbstractTouzhuAdapter {

	public FootballBifenTouzhuAdapter(LayoutInflater inflater, HashSet<LotteryFootBall> selects,
			HashMap<String, String> selectIds, FootBallTouzhuAdapter.TouzhuBallCallBack callBack) {
		super(inflater, selects, selectIds, callBack, BIFEN, CBF);
	}
}
