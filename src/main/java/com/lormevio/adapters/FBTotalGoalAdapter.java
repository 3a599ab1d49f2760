/*
 * Total-goals buy list that only hands FootBallAdapter the INDEXES and JQS constants and 1.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.widget.ExpandableListView;

/**
 * 竞彩足球总进球购彩列表（0 至 7+ 球）。
 */
public class FBTotalGoalAdapter extends FootBallAdapter {

	public FBTotalGoalAdapter(Context context, ExpandableListView listView, NotifyCallback callBack) {
		super(context, listView, callBack, AbstractTouzhuAdapter.INDEXES, 1, AbstractTouzhuAdapter.JQS);
	}
}
