/*
 * Lists the bets of one order together with their prize results. For each row it parses the bet
 * codes with Utility.parseLotteryRecords, using the lottery type from the constructor, and shows
 * them in a nested list backed by a new DingdanCodeAdapter. That nested list is then sized to fit
 * all its rows, so it shows in full inside the outer row. The amount and result texts follow, with
 * the result colored and worded by the win amount, the order state given at construction and each
 * bet's own state.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.data.PrizeDetail;
import com.lormevio.lottery.R;
import com.lormevio.ui.InnerListView;
import com.lormevio.utils.Utility;

import java.util.ArrayList;

public class ZhongjiangInfoAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<PrizeDetail> mList;

	private String mLotteryType;
	private String mState;

	public ZhongjiangInfoAdapter(Context context,
			ArrayList<PrizeDetail> list,String type,String state) {
		this.mContext = context;
		this.mList = list;
		this.mLotteryType = type;
		this.mState = state;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final WinningItemHolder viewHolder;
		LayoutInflater inflater = LayoutInflater.from(mContext);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.zhongjianginfo_item, null);
			viewHolder = new WinningItemHolder();
			viewHolder.codeListView = (InnerListView) convertView
					.findViewById(R.id.zhongjianginfo_code_list);
			viewHolder.amountView = (TextView) convertView
					.findViewById(R.id.zhongjianginfo_msg1);
			viewHolder.resultView = (TextView) convertView
					.findViewById(R.id.zhongjianginfo_msg2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (WinningItemHolder) convertView.getTag();
		}

		PrizeDetail prizeDetail = mList.get(position);
		// A new inner adapter is created on every bind, so a recycled row never shows the codes of
		// its earlier position.
		DingdanCodeAdapter codeAdapter = new DingdanCodeAdapter(mContext,
				Utility.parseLotteryRecords(prizeDetail.getCodes(),mLotteryType),
				prizeDetail.getPlayType());
		viewHolder.codeListView.setAdapter(codeAdapter);
		setListViewHeightMyRengou(codeAdapter, viewHolder.codeListView);
		viewHolder.amountView.setText("金额" + prizeDetail.getAmount()
				+ "元");
		// A win needs a non-empty amount other than "0"; "0" or an empty amount falls into the
		// not-won branch.
		if (!TextUtils.isEmpty(prizeDetail.getWinAmount()) && !prizeDetail.getWinAmount().equals("0")) {
			viewHolder.resultView.setTextColor(mContext.getResources()
					.getColor(R.color.ent_time_color));
			viewHolder.resultView.setText("中奖"
					+ prizeDetail.getWinAmount() + "元" + getCancleState(prizeDetail.getState()));
		} else {
			viewHolder.resultView.setTextColor(mContext.getResources()
					.getColor(R.color.head_title_color));
			viewHolder.resultView.setText("未中奖" + getCancleState(prizeDetail.getState()));
			// For order states "5" and "6", the not-won text is replaced by the awaiting-draw
			// text, still followed by any cancel mark.
			if (!TextUtils.isEmpty(mState)) {
				if (mState.equals("6") || mState.equals("5")) {
					viewHolder.resultView.setText("等待开奖" + getCancleState(prizeDetail.getState()));
				}
			}
		}

		return convertView;
	}


	/**
	 * 根据数组动态计算listView的高度
	 */
	private void setListViewHeightMyRengou(DingdanCodeAdapter adapter,
			ListView listView) {
		if (adapter != null) {
			// Each inner row is built and measured unconstrained. For 3 rows of 40 px with a 1 px
			// divider, the height becomes 120 + 1 × 2 = 122 px.
			int totalHeight = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				View listItem = adapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listView.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}

	private class WinningItemHolder {
		InnerListView codeListView;
		TextView amountView;
		TextView resultView;
	}
	
	/**
	 * Returns the cancel mark for bet states "3", "4" and "5", and an empty string for any other
	 * or empty state.
	 */
	private String getCancleState(String state) {
		if (!TextUtils.isEmpty(state)) {
			return (state.equals("3") || state.equals("4") || state.equals("5")) ? " [撤单]" : "";
		} else {
			return "";
		}
	}

}
