/*
 * BeiDan 半全场 buy list: a BeiDanAdapter with the single play BQC, whose picks are option positions.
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
 * 北京单场半全场购彩列表：选项与 bqc 赔率同序（FBBqcAdapter.TOUZHU_ITEMS），selection string of option
 * positions, "0,4".
 */
public class BeiDanBqcAdapter extends BeiDanAdapter {

	/**
	 * Uses FBBqcAdapter.TOUZHU_ITEMS as titles, so a position indexes the bqc odds and the titles
	 * alike.
	 */
	static final Play BQC = new Play("BQC", "半全场", -1, 3, false, FBBqcAdapter.TOUZHU_ITEMS);

	public BeiDanBqcAdapter(Context context, HashSet<String> matches,
			LinkedHashMap<String, ArrayList<FootballMatch>> dateFbs, String[] dates,
			ExpandableListView listView, NotifyCallback callBack) {
		// rangqiu false shows no handicap. INDEXES keeps picks as positions such as "0,4", and one
		// play per row.
		super(context, dateFbs, dates, listView, callBack, false, AbstractTouzhuAdapter.INDEXES, 1, BQC);
	}
}
