/*
 * Fills group-buy rows from the paged rows that resetData replaces. Each row shows the lottery
 * name looked up from the game id, the initiator, the total money, the shares left and the
 * participants. It also shows a progress bar and a percent parsed from the progress string. Both
 * the row and its join button open HemaiDetailActivity with the plan's game and plan ids.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormevio.data.JointBuyData;
import com.lormevio.data.LotteryLookup;
import com.lormevio.lottery.HemaiDetailActivity;
import com.lormevio.lottery.R;

import java.util.ArrayList;

/**
 * Group-buy (合买) plans: initiator, lottery, amount, progress and what is left. A tap opens the
 * plan's detail page.
 */
public class HmListAdapter extends PagedListAdapter<JointBuyData> {

	public HmListAdapter(Context context) {
		super(context);
	}

	/**
	 * Replaces the rows with a copy of data (null empties them); the caller then calls
	 * notifyDataSetChanged().
	 */
	public void resetData(ArrayList<JointBuyData> data) {
		setRows(data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: mInflater.inflate(R.layout.hemai_list_item, parent, false);
		final JointBuyData data = getRow(position);
		// A null name from the lookup is shown as empty text.
		String name = LotteryLookup.getTypeName(data.getGid());
		((TextView) ViewFinder.find(v, R.id.hm_item_gidname)).setText(name == null ? "" : name);
		((TextView) ViewFinder.find(v, R.id.hm_item_username)).setText(data.getNickid());
		((TextView) ViewFinder.find(v, R.id.hm_item_total)).setText(text(data.getMoney()) + "元");
		((TextView) ViewFinder.find(v, R.id.hm_item_remain)).setText("剩余" + text(data.getLnum()) + "份");
		((TextView) ViewFinder.find(v, R.id.hm_item_hasjoined)).setText(text(data.getPnum()) + "人参与");
		// The progress is parsed as a float and cut toward zero, so "66.7" shows 66%; a null or
		// unparsable value stays 0.
		int jindu = 0;
		try {
			jindu = (int) Float.parseFloat(data.getJindu());
		} catch (Exception e) {
			// no progress given: shown as 0%
		}
		((ProgressBar) ViewFinder.find(v, R.id.hm_item_progerss)).setProgress(jindu);
		((TextView) ViewFinder.find(v, R.id.hm_item_rate)).setText(jindu + "%");
		// One listener serves both the row and the join button, so both open the same detail page.
		View.OnClickListener open = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, HemaiDetailActivity.class);
				intent.putExtra("key_detail_gid", data.getGid());
				intent.putExtra("key_detail_hid", data.getHid());
				mContext.startActivity(intent);
			}
		};
		v.setOnClickListener(open);
		ViewFinder.find(v, R.id.hm_item_join).setOnClickListener(open);
		return v;
	}

	/**
	 * Empty or null counts and amounts show as "0".
	 */
	private static String text(String value) {
		return TextUtils.isEmpty(value) ? "0" : value;
	}
}
