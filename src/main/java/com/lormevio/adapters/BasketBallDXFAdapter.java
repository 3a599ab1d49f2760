/*
 * Basketball 大小分 buy list: a FootBallAdapter with the single play DXF, selections in CODES style,
 * one play per row.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.widget.ExpandableListView;

/**
 * 竞彩篮球大小分购彩列表。
 */
public class BasketBallDXFAdapter extends FootBallAdapter {

	public BasketBallDXFAdapter(Context context, ExpandableListView listView, NotifyCallback callBack) {
		super(context, listView, callBack, AbstractTouzhuAdapter.CODES, 1, AbstractTouzhuAdapter.DXF);
	}
}
