package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.data.RedPacket;
import com.lormevio.lottery.R;
import com.lormevio.lottery.RedPacketDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The red packets of one tab of the red packet screen: name, total amount, balance, usage note
 * and deadline. Tab 1 holds packets waiting for activation; packets that can no longer be used
 * are drawn grey. Tapping a packet opens its uses (RedPacketDetailActivity).
 */
public class RedPacketAdapter extends PagedListAdapter<RedPacket> {

	/** Tab of the packets waiting for activation. */
	private static final int TYPE_UNACTIVATED = 1;

	private final boolean mExpired;
	private final int mType;

	public RedPacketAdapter(Context context, ArrayList<RedPacket> list, boolean expired, int type) {
		super(context);
		setRows(list);
		mExpired = expired;
		mType = type;
	}

	/**
	 * Shows a copy of list in place of the packets held, so the caller may pass the list it keeps
	 * (or the one last passed here).
	 */
	public void resetData(List<RedPacket> list) {
		setRows(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: mInflater.inflate(R.layout.red_packet_item, parent, false);
		final RedPacket packet = getRow(position);
		TextView name = (TextView) ViewFinder.find(v, R.id.hb_name);
		TextView total = (TextView) ViewFinder.find(v, R.id.hb_totalmoney);
		TextView balance = (TextView) ViewFinder.find(v, R.id.hb_yue);
		TextView usage = (TextView) ViewFinder.find(v, R.id.hb_usage);
		TextView detail = (TextView) ViewFinder.find(v, R.id.hb_detail);

		name.setText(packet.getRedPacketName());
		total.setText(textOf(packet.getMoney()) + "元");
		balance.setText("余额" + textOf(packet.getRefundMoney()) + "元");
		usage.setText(textOf(packet.getRemark()));
		usage.setVisibility(TextUtils.isEmpty(packet.getRemark()) ? View.GONE : View.VISIBLE);
		if (mType == TYPE_UNACTIVATED) {
			detail.setText("待激活");
		} else {
			detail.setText("有效期至" + textOf(packet.getAddTime()));
		}

		int color = mContext.getResources().getColor(
				mExpired ? R.color.hongbao_guoqi : R.color.hongbao_red);
		name.setTextColor(color);
		total.setTextColor(color);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, RedPacketDetailActivity.class);
				intent.putExtra(RedPacketDetailActivity.HB_ID, packet.getPacketId());
				mContext.startActivity(intent);
			}
		});
		return v;
	}

	private static String textOf(String s) {
		return s == null ? "" : s;
	}
}
