/*
 * Sets up the Beijing single-match total-goals list by handing BeiDanAdapter the JQS play with its
 * eight goal options.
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
 * 北京单场总进球购彩列表：0 至 7+ 球，selection string of option positions, "0,3".
 */
public class ZJQBeiDanAdapter extends BeiDanAdapter {

	static final Play JQS = new Play("JQS", "总进球", -1, 4, false,
			new String[] { "0球", "1球", "2球", "3球", "4球", "5球", "6球", "7+球" });

	public ZJQBeiDanAdapter(Context context, HashSet<String> matches,
			LinkedHashMap<String, ArrayList<FootballMatch>> dateFbs, String[] dates,
			ExpandableListView listView, NotifyCallback callBack) {
		// INDEXES records picks by option position, so choosing 0球 and 3球 gives "0,3".
		super(context, dateFbs, dates, listView, callBack, false, AbstractTouzhuAdapter.INDEXES, 1, JQS);
	}
}
