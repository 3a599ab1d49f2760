package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.data.LotteryLookup;
import com.lormevio.data.TouzhuRecord;
import com.lormevio.lottery.DingDanFBDetailActivity;
import com.lormevio.lottery.DingdanDetailActivity;
import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;

import java.util.List;

/**
 * Bet records (投注记录) of one tab of the record screen: lottery and amount, then when it was
 * bought and its state, or the prize when it won. Tapping a record opens its order detail: a match
 * lottery's (竞彩, 北京单场, 足彩) in DingDanFBDetailActivity, as the purchase success page opens it.
 */
public class LotteryTouzhuDetailAdapter extends PagedListAdapter<TouzhuRecord> {

	public LotteryTouzhuDetailAdapter(Context context, List<TouzhuRecord> list) {
		super(context);
		setRows(list);
	}

	/**
	 * Shows a copy of list in place of the records held, so the caller may keep and reuse its own
	 * list.
	 */
	public void resetData(List<TouzhuRecord> list) {
		setRows(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: mInflater.inflate(R.layout.mylottery_touzhu_item, parent, false);
		final TouzhuRecord record = getRow(position);
		String name = LotteryLookup.getTypeName(record.getGid());
		((TextView) ViewFinder.find(v, R.id.gid)).setText(TextUtils.isEmpty(name) ? "" : name);
		((TextView) ViewFinder.find(v, R.id.touzhu_money)).setText(textOf(record.getMoney()) + "元");
		((TextView) ViewFinder.find(v, R.id.touzhu_date)).setText(textOf(record.getAdddate()));
		TextView state = (TextView) ViewFinder.find(v, R.id.touzhu_state);
		boolean won = !TextUtils.isEmpty(record.getBonus()) && !"0".equals(record.getBonus());
		state.setText(won ? "中奖" + record.getBonus() + "元" : textOf(record.getState()));
		state.setTextColor(mContext.getResources().getColor(
				won ? R.color.header_title_yellow : R.color.kuai3_default));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, Utility.isMatchCodeSet(record.getGid())
						&& !"98".equals(record.getGid()) ? DingDanFBDetailActivity.class : DingdanDetailActivity.class);
				intent.putExtra("key_detail_gid", record.getGid());
				intent.putExtra("key_detail_hid", record.getHid());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		return v;
	}

	private static String textOf(String s) {
		return s == null ? "" : s;
	}
}
