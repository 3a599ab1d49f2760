package com.lormevio.adapters;

import android.view.LayoutInflater;

import com.lormevio.data.LotteryFootBall;
import com.lormevio.lottery.FbBuycenterFragment;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 竞彩足球胜平负 / 让球胜平负投注确认列表。
 */
public class FootBallTouzhuAdapter extends AbstractTouzhuAdapter {

	/**
	 * 投注确认页随列表变化而更新。
	 */
	public interface TouzhuBallCallBack {
		/**
		 * A match left the list: the count now and before.
		 */
		void matchCountChange(int matchCount, int oldMatchCount);

		/**
		 * The picks of a match changed.
		 */
		void onContentChange();

		/**
		 * A 胆 was set or cleared.
		 */
		void onDanSet();
	}

	public FootBallTouzhuAdapter(LayoutInflater inflater, HashSet<LotteryFootBall> selects,
			HashMap<String, String> selectIds, TouzhuBallCallBack callBack) {
		super(inflater, selects, selectIds, callBack, CODES,
				FbBuycenterFragment.sDuochuanPos == FbBuycenterFragment.FB_TYPE_RQSPF ? RQSPF : SPF);
	}
}
