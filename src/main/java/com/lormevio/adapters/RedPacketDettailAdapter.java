package com.lormevio.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.data.LotteryLookup;
import com.lormevio.lottery.R;
import com.lormevio.net.RedPacketDetailRequest;

import java.util.List;

/**
 * Usage detail of one red packet (红包使用明细): the lottery of each order it paid for, when, the
 * order's state, the amount taken and the packet's balance after it.
 */
public class RedPacketDettailAdapter extends PagedListAdapter<RedPacketDetailRequest.RedPacketDetail> {

	public RedPacketDettailAdapter(Context context, List<RedPacketDetailRequest.RedPacketDetail> list) {
		super(context);
		setRows(list);
	}

	/**
	 * Shows a copy of list in place of the entries held, so the caller may keep and reuse its own
	 * list.
	 */
	public void resetData(List<RedPacketDetailRequest.RedPacketDetail> list) {
		setRows(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: mInflater.inflate(R.layout.red_packet_detail_item, parent, false);
		RedPacketDetailRequest.RedPacketDetail detail = getRow(position);
		String name = LotteryLookup.getTypeName(detail.getGid());
		((TextView) ViewFinder.find(v, R.id.hbd_gid)).setText(name == null ? "" : name);
		((TextView) ViewFinder.find(v, R.id.hbd_time)).setText(detail.getAdddate());
		((TextView) ViewFinder.find(v, R.id.hbd_state)).setText(detail.getState());
		((TextView) ViewFinder.find(v, R.id.hbd_balance_money)).setText(
				"-" + textOf(detail.getMoney()) + "元");
		((TextView) ViewFinder.find(v, R.id.hbd_yue)).setText("余额" + textOf(detail.getBalance()) + "元");
		return v;
	}

	private static String textOf(String s) {
		return s == null ? "" : s;
	}
}
