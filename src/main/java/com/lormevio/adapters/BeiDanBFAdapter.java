/*
 * BeiDan 比分 buy list: a BeiDanAdapter with the single play CBF, whose 25 options are kept by
 * position in SCORES order.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.widget.ExpandableListView;

import com.lormevio.adapters.AbstractTouzhuAdapter.Play;
import com.lormevio.data.FootballMatch;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * 北京单场比分购彩列表：点行右侧格子在弹窗中选比分。The selection string holds the option
 * positions, "0,11,24" (SCORES order, the order of the cbf odds).
 */
public class BeiDanBFAdapter extends BeiDanAdapter {

	/** 北单比分选项：主胜、平、主负各以“其它”结尾。 */
	static final String[] SCORES = { "1:0", "2:0", "2:1", "3:0", "3:1", "3:2", "4:0", "4:1", "4:2",
			"胜其它", "0:0", "1:1", "2:2", "3:3", "平其它", "0:1", "0:2", "1:2", "0:3", "1:3", "2:3", "0:4",
			"1:4", "2:4", "负其它" };

	/**
	 * Picks are positions into SCORES, so "0,11,24" means 1:0, 1:1 and 负其它.
	 */
	static final Play CBF = new Play("CBF", "比分", -1, 5, false, SCORES);

	public BeiDanBFAdapter(Context context, HashSet<String> matches,
			LinkedHashMap<String, ArrayList<FootballMatch>> dateFbs, String[] dates,
			ExpandableListView listView, NotifyCallback callBack) {
		// rangqiu false keeps the handicap out of the team line. rowPlays 0 leaves the options out
		// of the row, and INDEXES stores picks as positions.
		super(context, dateFbs, dates, listView, callBack, false, AbstractTouzhuAdapter.INDEXES, 0, CBF);
	}
}
