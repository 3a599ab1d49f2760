package com.lormevio.adapters;

import android.view.LayoutInflater;

import com.lormevio.data.LotteryFootBall;
import com.lormevio.lottery.LotteryZCActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 足彩投注确认列表：可改选 3/1/0、删除场次；任九可设胆（最多 8 个）。
 */
public class ZCTouZhuAdapter extends AbstractTouzhuAdapter {

	/**
	 * 任九一注 9 场，胆须少于 9 个。
	 */
	private static final int MAX_DAN = 8;

	public interface NotifyCallback {
		/**
		 * The picks changed; selectedCount is the number of matches with picks.
		 */
		void onSelected(int selectedCount);
	}

	public interface TouzhuJiSuan {
		void onDanSet();
	}

	private final NotifyCallback mNotifyCallback;
	private final TouzhuJiSuan mJiSuan;

	public ZCTouZhuAdapter(LayoutInflater inflater, ArrayList<LotteryFootBall> matches,
			HashMap<String, String> selectIds, NotifyCallback notifyCallback, TouzhuJiSuan jiSuan) {
		super(inflater, matches, selectIds, null, CODES, ZC);
		mNotifyCallback = notifyCallback;
		mJiSuan = jiSuan;
		// 胜负彩 takes all 14 matches, so only 任九 has 胆
		setNoDan(LotteryZCActivity.pot == 0);
	}

	@Override
	int getMaxDan() {
		return LotteryZCActivity.pot == 0 ? 0 : MAX_DAN;
	}

	@Override
	protected void onMatchRemoved(int count, int oldCount) {
		mNotifyCallback.onSelected(count);
	}

	@Override
	protected void onPicksChanged() {
		mNotifyCallback.onSelected(mSelects.size());
	}

	@Override
	protected void onDanChanged() {
		mJiSuan.onDanSet();
	}

	/**
	 * The live picks: item id -> codes.
	 */
	public HashMap<String, String> getSelectedMatchs() {
		return mSelects;
	}

	/**
	 * 胆的条目 id。
	 */
	public ArrayList<String> getDanMap() {
		return getDanData();
	}

	public ArrayList<LotteryFootBall> getMatchData() {
		return getSelectMes();
	}
}
