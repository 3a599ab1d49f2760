/*
 * Holds the score labels for the score (比分) buy list and sets up the shared football list with
 * BIFEN and the single CBF play.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.widget.ExpandableListView;

/**
 * 竞彩足球比分购彩列表：点行右侧格子在弹窗中选比分。
 */
public class FootballBifenAdapter extends FootBallAdapter {

	/**
	 * 比分选项（主胜、平、主负），与 cbf 赔率及 ScoreCodeTable 的 WIN_CODES、DRAW_CODES、LOSE_CODES 同序。
	 */
	public static final String[] win_item = { "1:0", "2:0", "2:1", "3:0", "3:1", "3:2", "4:0", "4:1",
			"4:2", "5:0", "5:1", "5:2", "胜其它" };
	/**
	 * Win and lose hold 13 labels each and draw holds 5, 31 in all, and each group ends with its
	 * catch-all label.
	 */
	public static final String[] ping_item = { "0:0", "1:1", "2:2", "3:3", "平其它" };
	/**
	 * Mirrors win_item position for position with the home and away goals swapped, e.g. "2:1" and
	 * "1:2".
	 */
	public static final String[] lose_item = { "0:1", "0:2", "1:2", "0:3", "1:3", "2:3", "0:4", "1:4",
			"2:4", "0:5", "1:5", "2:5", "负其它" };

	public FootballBifenAdapter(Context context, ExpandableListView listView, NotifyCallback callBack) {
		super(context, listView, callBack, AbstractTouzhuAdapter.BIFEN, 0, AbstractTouzhuAdapter.CBF);
	}
}
