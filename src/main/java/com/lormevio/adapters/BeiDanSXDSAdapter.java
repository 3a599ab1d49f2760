/*
 * BeiDan 上下单双 buy list: a BeiDanAdapter with the single play SXDS, whose four options are kept by
 * position.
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
 * 北京单场上下单双购彩列表（总进球 3 球及以上为“上”，单双看总进球），odds from sxp; selection
 * string of option positions, "0,3".
 */
public class BeiDanSXDSAdapter extends BeiDanAdapter {

	/**
	 * Positions 0 to 3 are 上单, 上双, 下单 and 下双, so "0,3" picks 上单 and 下双. The odds come from sxp.
	 */
	static final Play SXDS = new Play("SXP", "上下单双", -1, 4, false,
			new String[] { "上单", "上双", "下单", "下双" });

	public BeiDanSXDSAdapter(Context context, HashSet<String> matches,
			LinkedHashMap<String, ArrayList<FootballMatch>> dateFbs, String[] dates,
			ExpandableListView listView, NotifyCallback callBack) {
		// No handicap is shown, picks are stored as positions, and one play per row.
		super(context, dateFbs, dates, listView, callBack, false, AbstractTouzhuAdapter.INDEXES, 1, SXDS);
	}
}
