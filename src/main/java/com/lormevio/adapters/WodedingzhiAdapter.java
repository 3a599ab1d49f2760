/*
 * Lists follow-order settings, each row showing owner, game name, follow mode, total count and
 * total money. The mode reads as a fixed amount per order when iType is "0" and as a percentage
 * otherwise. Rows take no action themselves: the modify link and the data block each post a
 * Message to the Handler given to the constructor. The first carries the row position in arg1 and
 * the second carries the row's data object in obj, and the host can map positions back through
 * getDataByPos. updateData either replaces the rows or appends a further page.
 */
package com.lormevio.adapters;

import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.WodedingzhiData;
import com.lormevio.data.LotteryLookup;
import com.lormevio.lottery.R;

import java.util.ArrayList;

public class WodedingzhiAdapter extends BaseAdapter {
	private ArrayList<WodedingzhiData> datas = new ArrayList<WodedingzhiData>(
			0);
	private LayoutInflater inflater;
	private Handler mHandler;

	public WodedingzhiAdapter(LayoutInflater inflater, Handler mHandler) {
		this.inflater = inflater;
		this.mHandler = mHandler;
	}

	/**
	 * @param isContinue
	 *            true 表示加载更多 ； false 表示更新最新数据
	 */
	public void updateData(ArrayList<WodedingzhiData> data, boolean isContinue) {
		// Replacing keeps a reference to the caller's list, so a later append also extends that
		// list.
		if (!isContinue) {
			this.datas = data;
		} else {
			this.datas.addAll(data);
		}
		notifyDataSetChanged();
	}

	public WodedingzhiData getDataByPos(int pos) {
		// Returns null rather than throwing when pos is at or past the end, for example pos 10
		// with 10 rows.
		return pos < datas.size() ? datas.get(pos) : null;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WodedingItemHolder itemHolder;
		// Captured for the click listener below; the modify message carries the position, not the
		// data.
		final int pos = position;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_wodedingzhi_item, null);
			itemHolder = new WodedingItemHolder();
			itemHolder.ownerView = (TextView) convertView
					.findViewById(R.id.tv_wddz_item_username);
			itemHolder.gameView = (TextView) convertView
					.findViewById(R.id.tv_wddz_item_game);
			itemHolder.preView = (TextView) convertView
					.findViewById(R.id.tv_wddz_item_data_pre);
			itemHolder.countView = (TextView) convertView
					.findViewById(R.id.tv_wddz_item_data_count);
			itemHolder.moneyView = (TextView) convertView
					.findViewById(R.id.tv_wddz_item_data_money);
			itemHolder.modifyView = (TextView) convertView
					.findViewById(R.id.tv_wddz_item_modify);
			itemHolder.dataLayout = convertView
					.findViewById(R.id.ll_wddz_item_data);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (WodedingItemHolder) convertView.getTag();
		}

		final WodedingzhiData wodedingzhiData = datas.get(position);
		itemHolder.ownerView.setText(wodedingzhiData.getOwner());
		itemHolder.gameView
				.setText(LotteryLookup.getTypeName(wodedingzhiData.getGameId()));
		// Any iType other than "0", including null, selects the percentage text.
		if ("0".equals(wodedingzhiData.getiType())) {
			itemHolder.preView.setText(formatTextStyle("固定金额跟单\n",
					wodedingzhiData.getbMoney() + "元/次"));

		} else {
			itemHolder.preView.setText(formatTextStyle("百分比跟单\n",
					wodedingzhiData.getRate() + "%/次"));
		}
		itemHolder.countView.setText(formatTextStyle("总次数\n",
				wodedingzhiData.getNums() + "次"));
		itemHolder.moneyView.setText(formatTextStyle("总额\n", wodedingzhiData
				.gettMoney() + "元"));
		itemHolder.modifyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = Message.obtain();
				// Handler code for the modify action, paired with arg1 holding the position.
				msg.what = 74565;
				msg.arg1 = pos;
				mHandler.sendMessage(msg);
			}
		});
		itemHolder.dataLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = Message.obtain();
				// Handler code for opening the row, paired with obj holding the data object
				// itself.
				msg.what = 1193047;
				msg.obj = wodedingzhiData;
				mHandler.sendMessage(msg);
			}
		});
		return convertView;
	}

	/**
	 * Only the value part is styled. For pre "总额\n" (3 chars) and value "20元", the 17 dip size and
	 * the 0xff222222 color both cover indices 3 to 6, leaving the label in the TextView's own
	 * style.
	 */
	private CharSequence formatTextStyle(String pre, String value) {
		SpannableString spannableString = new SpannableString(pre + value);
		spannableString.setSpan(
				new AbsoluteSizeSpan(17, true),
				pre.length(),
				spannableString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(0xff222222),
				pre.length(), spannableString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	private class WodedingItemHolder {
		TextView ownerView;
		TextView gameView;
		TextView preView;
		TextView countView;
		TextView moneyView;
		TextView modifyView;
		View dataLayout;
	}
}
