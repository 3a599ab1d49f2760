/*
 * Half/full-time buy list that hands FootBallAdapter INDEXES, 1 and BQC. TOUZHU_ITEMS names the
 * nine outcomes, half-time result first, then full-time.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.widget.ExpandableListView;

/**
 * 竞彩足球半全场购彩列表。
 */
public class FBBqcAdapter extends FootBallAdapter {

	/**
	 * 半全场选项，与 bqc 赔率及 TouzhuBallActivity.BQC_TOUZHU 同序。
	 */
	public static final String[] TOUZHU_ITEMS = { "胜胜", "胜平", "胜负", "平胜", "平平", "平负", "负胜",
			"负平", "负负" };

	public FBBqcAdapter(Context context, ExpandableListView listView, NotifyCallback callBack) {
		super(context, listView, callBack, AbstractTouzhuAdapter.INDEXES, 1, AbstractTouzhuAdapter.BQC);
	}
}
