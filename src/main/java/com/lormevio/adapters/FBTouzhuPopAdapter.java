package com.lormevio.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * 投注选项格子：弹窗里的 GridView 适配器（篮球胜分差、混投），每格显示选项名和赔率，点击即选中或取消。
 * The static cell helpers are shared by the jingcai lists, which lay the same cells out in rows.
 */
public class FBTouzhuPopAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final List<String> mTitles = new ArrayList<String>();
	private final List<String> mSps = new ArrayList<String>();
	/**
	 * Positions of the selected cells, ascending.
	 */
	private final TreeSet<Integer> mSelected = new TreeSet<Integer>();
	private int mBgRes = R.drawable.fb_item_shape;
	private boolean mSingle;

	public FBTouzhuPopAdapter(Context context, List<String> titles, List<String> sps) {
		mInflater = LayoutInflater.from(context);
		resetListData(titles, sps, null, mBgRes, false);
	}

	/**
	 * selected holds the positions to show as chosen, joined by ",", e.g. "0,2"; bgRes is the
	 * background of a cell that is not chosen; single lets only one cell be chosen at a time.
	 */
	public void resetListData(List<String> titles, List<String> sps, String selected, int bgRes,
			boolean single) {
		mTitles.clear();
		mSps.clear();
		if (titles != null) {
			mTitles.addAll(titles);
		}
		if (sps != null) {
			mSps.addAll(sps);
		}
		mSelected.clear();
		if (!TextUtils.isEmpty(selected)) {
			for (String pos : selected.split(",")) {
				try {
					int p = Integer.parseInt(pos.trim());
					if (p >= 0 && p < mTitles.size()) {
						mSelected.add(p);
					}
				} catch (NumberFormatException e) {
					// not a position
				}
			}
		}
		mBgRes = bgRes;
		mSingle = single;
		notifyDataSetChanged();
	}

	/**
	 * The chosen positions joined by ",", ascending; "" when none is chosen.
	 */
	public String getSelectItems() {
		return TextUtils.join(",", mSelected);
	}

	public void clearSelectedItems() {
		mSelected.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mTitles.size();
	}

	@Override
	public Object getItem(int position) {
		return mTitles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) (convertView != null ? convertView
				: mInflater.inflate(R.layout.fb_touzhu_grid_item, parent, false));
		String sp = position < mSps.size() ? mSps.get(position) : null;
		bindCell(cell, mTitles.get(position), sp, mSelected.contains(position), mBgRes);
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mSelected.remove(position)) {
					if (mSingle) {
						mSelected.clear();
					}
					mSelected.add(position);
				}
				notifyDataSetChanged();
			}
		});
		return cell;
	}

	/**
	 * Writes an option into a cell: its name, and under it the odds in a smaller size; a chosen
	 * cell is drawn on the selected background in white.
	 */
	static void bindCell(TextView cell, String title, String sp, boolean selected, int bgRes) {
		int spColor = cell.getResources().getColor(R.color.fb_color_text_sp);
		cell.setBackgroundResource(selected ? R.drawable.fb_item_selected : bgRes);
		cell.setTextColor(selected ? Color.WHITE : cell.getResources().getColor(R.color.fb_color_text_item));
		if (TextUtils.isEmpty(sp)) {
			cell.setText(title);
			return;
		}
		SpannableString ss = new SpannableString(title + "\n" + sp);
		int start = title.length() + 1;
		ss.setSpan(new AbsoluteSizeSpan(cell.getResources().getDimensionPixelSize(R.dimen.fb_dimen_itemsp)),
				start, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (!selected) {
			ss.setSpan(new ForegroundColorSpan(spColor), start, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		cell.setText(ss);
	}

	/**
	 * Appends a row to a vertical container; the row's weight sum keeps a short last row's cells as
	 * wide as the others.
	 */
	static LinearLayout newRow(LinearLayout container, int columns) {
		LinearLayout row = new LinearLayout(container.getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setWeightSum(columns);
		container.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return row;
	}

	static TextView addCell(LinearLayout row) {
		TextView cell = (TextView) LayoutInflater.from(row.getContext()).inflate(
				R.layout.fb_touzhu_grid_item, row, false);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
		int margin = (int) (2 * row.getResources().getDisplayMetrics().density);
		lp.setMargins(margin, margin, margin, margin);
		row.addView(cell, lp);
		return cell;
	}
}
