package com.lormevio.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.data.JoinOrGetData;
import com.lormevio.listener.IJoinOrGetCallBack;
import com.lormevio.lottery.R;

import java.util.ArrayList;

/**
 * Draws of the daily free share (天天分钱): period and date, the free bet's numbers, and the user's
 * part in it. A draw open to join has a join button (参与), a won one a claim button (领取), both
 * reported to the callback; a claimed one shows the amount won. Once the event has ended
 * (setStop(true)) the buttons are disabled.
 */
public class AllotMoneyAdapter extends PagedListAdapter<JoinOrGetData> {

	private final IJoinOrGetCallBack mCallBack;
	private boolean mStop;

	public AllotMoneyAdapter(LayoutInflater inflater, IJoinOrGetCallBack callBack) {
		super(inflater.getContext());
		mCallBack = callBack;
	}

	/**
	 * @param append true adds list after the rows, false replaces them with it
	 */
	public void updateData(ArrayList<JoinOrGetData> list, boolean append) {
		if (append) {
			addMore(list);
		} else {
			setRows(list);
			notifyDataSetChanged();
		}
	}

	public void setStop(boolean stop) {
		mStop = stop;
		notifyDataSetChanged();
	}

	/**
	 * Marks the draw joined (isJoin) or its prize claimed, and returns its row position (-1 when it
	 * is no longer listed).
	 */
	public int onJoinOrGetSuccess(JoinOrGetData data, boolean isJoin) {
		int position = -1;
		for (int i = 0; i < getCount() && position < 0; i++) {
			if (getRow(i) == data) {
				position = i;
			}
		}
		if (data != null) {
			data.setState(isJoin ? JoinOrGetData.STATE_JOINED : JoinOrGetData.STATE_CLAIMED);
		}
		notifyDataSetChanged();
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: mInflater.inflate(R.layout.list_allot_money, parent, false);
		final JoinOrGetData data = getRow(position);
		v.setBackgroundColor(v.getResources().getColor(position % 2 == 1
				? R.color.allot_money_bg_odd : R.color.white));
		((TextView) ViewFinder.find(v, R.id.tv_allot_money_item_pid)).setText(text(data.getPid()) + "期");
		((TextView) ViewFinder.find(v, R.id.tv_allot_money_item_date)).setText(data.getDate());
		((TextView) ViewFinder.find(v, R.id.tv_allot_money_item_numbers)).setText(data.getNumbers());
		TextView state = (TextView) ViewFinder.find(v, R.id.tv_allot_money_item_state);
		TextView action = (TextView) ViewFinder.find(v, R.id.tv_allot_money_item_action);
		final String s = data.getState();
		state.setTextColor(v.getResources().getColor(R.color.allot_money_txt_def));
		if (JoinOrGetData.STATE_OPEN.equals(s) || JoinOrGetData.STATE_WON.equals(s)) {
			final boolean isJoin = JoinOrGetData.STATE_OPEN.equals(s);
			state.setVisibility(View.GONE);
			action.setVisibility(View.VISIBLE);
			action.setText(isJoin ? "参与" : "领取");
			action.setEnabled(!mStop);
			action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!mStop && mCallBack != null) {
						mCallBack.onJoinOrGet(data, isJoin);
					}
				}
			});
		} else {
			action.setVisibility(View.GONE);
			action.setOnClickListener(null);
			state.setVisibility(View.VISIBLE);
			if (JoinOrGetData.STATE_JOINED.equals(s)) {
				state.setText("已参与");
			} else if (JoinOrGetData.STATE_CLAIMED.equals(s)) {
				state.setText("+" + text(data.getWinAmount()));
				state.setTextColor(v.getResources().getColor(R.color.allot_money_txt_win));
			} else {
				state.setText("未中奖");
			}
		}
		return v;
	}

	private static String text(String value) {
		return TextUtils.isEmpty(value) ? "0" : value;
	}
}
