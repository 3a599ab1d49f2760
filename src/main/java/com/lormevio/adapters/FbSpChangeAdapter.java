package com.lormevio.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.data.OddsItem;
import com.lormevio.lottery.R;
import com.lormevio.ui.FbSpChangePopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the odds change popup, newest first: time and the three values, each coloured by its
 * move against the row below (red up, green down). The 2选1 type has no middle value; when both the
 * 胜平负 and the 让球 odds are listed (rangqiu type 2), the 让球 rows, which follow the first
 * count rows, are marked.
 */
public class FbSpChangeAdapter extends PagedListAdapter<OddsItem> {

	private final int mType;
	private int mRangqiuType;
	private int mPlainCount;

	/**
	 * company is the company row whose history the popup lists (types 2 and 3); the popup shows
	 * its name.
	 */
	public FbSpChangeAdapter(Context context, OddsItem company, ArrayList<OddsItem> data,
			int type, int rangqiuType) {
		super(context);
		mType = type;
		mRangqiuType = rangqiuType;
		setRows(data);
	}

	public void setRangqiuType(int rangqiuType) {
		mRangqiuType = rangqiuType;
		notifyDataSetChanged();
	}

	/**
	 * plainCount is the number of 胜平负 rows at the head of the list (the loader's arg1).
	 */
	public void updateData(List<OddsItem> data, int plainCount) {
		mPlainCount = plainCount;
		setRows(data);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: mInflater.inflate(R.layout.fb_sp_change_item, parent, false);
		OddsItem item = getRow(position);
		boolean both = mRangqiuType == 2;
		OddsItem older = null;
		if (position + 1 < getCount()
				&& (!both || (position < mPlainCount) == (position + 1 < mPlainCount))) {
			older = getRow(position + 1);
		}
		TextView label = (TextView) ViewFinder.find(v, R.id.sp_type);
		label.setVisibility(both ? View.VISIBLE : View.GONE);
		label.setText(position < mPlainCount ? "胜平负" : "让球");
		((TextView) ViewFinder.find(v, R.id.sp_time)).setText(item.getTime());
		setValue(v, R.id.sp_p1, item.getP1(), older == null ? null : older.getP1());
		setValue(v, R.id.sp_p2, item.getP2(), older == null ? null : older.getP2());
		setValue(v, R.id.sp_p3, item.getP3(), older == null ? null : older.getP3());
		ViewFinder.find(v, R.id.sp_p2).setVisibility(
				mType == FbSpChangePopupWindow.TOU_ZHU2X1_TYPE ? View.GONE : View.VISIBLE);
		return v;
	}

	private void setValue(View row, int id, String value, String before) {
		TextView view = (TextView) ViewFinder.find(row, id);
		view.setText(value);
		int color = FbSpChangePopupWindow.ODDS_EQUAL;
		try {
			if (value != null && before != null) {
				float change = Float.parseFloat(value) - Float.parseFloat(before);
				color = change > 0 ? FbSpChangePopupWindow.ODDS_UP
						: change < 0 ? FbSpChangePopupWindow.ODDS_DOWN : color;
			}
		} catch (NumberFormatException e) {
			// a handicap name has no move
		}
		view.setTextColor(mContext.getResources().getColor(color));
	}
}
