/*
 * Basketball 胜分差 buy list with play SFC in CODE_LIST style and no plays drawn in the row itself
 * (rowPlays 0). Picks are made instead through one SfcView popup, which is refilled and shown at
 * each tap on a row's right cell.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;

import com.lormevio.data.LotteryFootBall;
import com.lormevio.ui.SfcView;

/**
 * 竞彩篮球胜分差购彩列表：点行右侧格子在 SfcView 弹窗中选分差。
 */
public class BasketBallSfcAdapter extends FootBallAdapter {

	private final SfcView mSfcView;

	public BasketBallSfcAdapter(Context context, ExpandableListView listView, NotifyCallback callBack) {
		super(context, listView, callBack, AbstractTouzhuAdapter.CODE_LIST, 0, AbstractTouzhuAdapter.SFC);
		// One popup per adapter, reused for every match.
		mSfcView = new SfcView(context);
	}

	/**
	 * The popup reads and returns SfcView's own ids, e.g. "11,03", which are this list's selection
	 * strings.
	 */
	@Override
	protected void onMoreClick(View v, LotteryFootBall match) {
		// The match's current selection string, looked up by item id, is passed in so the popup
		// opens with the earlier picks. The ids it hands back then replace that match's selection.
		mSfcView.updateData(match, getSelectedMatchs().get(match.getItemid()), new SfcView.ITouzhuSelected() {
			@Override
			public void onSelected(LotteryFootBall sfc, String selectIds, String selectStr) {
				setSelection(sfc, selectIds);
			}
		});
		mSfcView.show(v);
	}
}
