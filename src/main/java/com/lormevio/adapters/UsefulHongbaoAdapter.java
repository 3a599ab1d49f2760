package com.lormevio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.HongbaoItem;
import com.lormevio.lottery.R;

import java.util.ArrayList;

/**
 * Red packets usable on the current payment, of which one (or none) is chosen: a tap chooses a
 * packet, a tap on the chosen one leaves none chosen.
 */
public class UsefulHongbaoAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final ArrayList<HongbaoItem> mList;
	private int mSelectedItem = -1;

	public UsefulHongbaoAdapter(Context context, ArrayList<HongbaoItem> list) {
		mInflater = LayoutInflater.from(context);
		mList = list == null ? new ArrayList<HongbaoItem>() : list;
	}

	/**
	 * The position of the chosen packet, -1 for none.
	 */
	public int getSelectedItem() {
		return mSelectedItem;
	}

	/**
	 * Chooses the packet at position; a position outside the list chooses none.
	 */
	public void setSelectedItem(int position) {
		mSelectedItem = position >= 0 && position < mList.size() ? position : -1;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: mInflater.inflate(R.layout.useful_hongbao_item, parent, false);
		HongbaoItem item = mList.get(position);
		((TextView) ViewFinder.find(v, R.id.hongbao_item_msg)).setText(
				item.getName() + "  " + item.getMoney() + "元");
		((TextView) ViewFinder.find(v, R.id.hongbao_item_deadline)).setText(
				"有效期至" + item.getExpireDate());
		((ImageView) ViewFinder.find(v, R.id.hongbao_item_checkbtn)).setImageResource(
				position == mSelectedItem ? R.drawable.check_checked : R.drawable.check_normal);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setSelectedItem(position == mSelectedItem ? -1 : position);
			}
		});
		return v;
	}
}
