/*
 * Builds the 2选1 buy list only by handing FootBallAdapter the TWO_IN_ONE and TWO_X_ONE constants
 * and 1.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.widget.ExpandableListView;

/**
 * 竞彩足球2选1购彩列表：让球数为 ±1 的比赛二选一（主胜/客不败 或 主不败/客胜）。
 */
public class FB2X1Adapter extends FootBallAdapter {

	public FB2X1Adapter(Context context, ExpandableListView listView, NotifyCallback callBack) {
		super(context, listView, callBack, AbstractTouzhuAdapter.TWO_IN_ONE, 1, AbstractTouzhuAdapter.TWO_X_ONE);
	}
}
