/*
 * Sets up the shared football buy list for mixed play with the five play codes, and answers two
 * questions about the picks through hasPicks.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.widget.ExpandableListView;

/**
 * 竞彩足球混合过关购彩列表：行内选胜平负、让球胜平负，右侧“全部玩法”另可选比分、总进球、半全场。
 */
public class FootBallHTAdapter extends FootBallAdapter {

	public FootBallHTAdapter(Context context, ExpandableListView listView, NotifyCallback callBack) {
		super(context, listView, callBack, AbstractTouzhuAdapter.FB_MIXED, 2, AbstractTouzhuAdapter.SPF,
				AbstractTouzhuAdapter.RQSPF, AbstractTouzhuAdapter.CBF, AbstractTouzhuAdapter.JQS,
				AbstractTouzhuAdapter.BQC);
	}

	/**
	 * 选了比分、半全场或总进球（串关场次因此受限）。
	 */
	public boolean isContaisBBZ() {
		return hasPicks(AbstractTouzhuAdapter.CBF) || hasPicks(AbstractTouzhuAdapter.BQC)
				|| hasPicks(AbstractTouzhuAdapter.JQS);
	}

	/**
	 * 比分、半全场、总进球中只选了总进球（可串 6 场）。
	 */
	public boolean isOnlyZongjinqiu() {
		// SPF or RQSPF picks beside JQS still give true; only CBF or BQC picks rule it out.
		return hasPicks(AbstractTouzhuAdapter.JQS) && !hasPicks(AbstractTouzhuAdapter.CBF)
				&& !hasPicks(AbstractTouzhuAdapter.BQC);
	}
}
