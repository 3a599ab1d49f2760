/*
 * Lists one company's odds changes, one OddsItem per row with its time and the values p1 to p3.
 * updateData replaces the rows and clearData empties them, and each is followed by a redraw so the
 * list shows the change at once.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.data.OddsItem;
import com.lormevio.lottery.R;
import com.lormevio.ui.FbSpChangePopupWindow;

import java.util.List;

/**
 * The odds history of one company: a row per change with its time and three values (for the
 * Asian handicap, type 3, only the handicap).
 */
public class SpChangeDetailAdapter extends PagedListAdapter<OddsItem> {

	private final int mType;

	public SpChangeDetailAdapter(Context context, int type) {
		super(context);
		mType = type;
	}

	public void updateData(List<OddsItem> data) {
		setRows(data);
		notifyDataSetChanged();
	}

	public void clearData() {
		setRows(null);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: mInflater.inflate(R.layout.sp_change_detail_item, parent, false);
		OddsItem item = getRow(position);
		((TextView) ViewFinder.find(v, R.id.sp_time)).setText(item.getTime());
		((TextView) ViewFinder.find(v, R.id.sp_p1)).setText(item.getP1());
		((TextView) ViewFinder.find(v, R.id.sp_p2)).setText(item.getP2());
		((TextView) ViewFinder.find(v, R.id.sp_p3)).setText(item.getP3());
		// mType is fixed for the adapter, so either every row hides p1 and p3 or none does. The
		// Asian handicap type shows only the middle value p2.
		int sides = mType == FbSpChangePopupWindow.PLAY_BY_PLAY_YZ_TYPE ? View.GONE : View.VISIBLE;
		ViewFinder.find(v, R.id.sp_p1).setVisibility(sides);
		ViewFinder.find(v, R.id.sp_p3).setVisibility(sides);
		return v;
	}
}
