/*
 * Shows quick-entry cells in the layout chosen at construction. The title is always set, and the
 * icon is loaded through Universal Image Loader when the layout has one. A tap hands the row's
 * data to open, which sends the target either to a web page or to a lottery screen depending on
 * its prefix.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.LotteryDescItem;
import com.lormevio.data.LotteryLookup;
import com.lormevio.data.QuickEnterData;
import com.lormevio.database.LotteryDescControl;
import com.lormevio.lottery.R;
import com.lormevio.lottery.WebActivity;
import com.lormevio.utils.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Quick entries of the buy centre (快捷购彩): icon and title. A tap opens the entry's target, a
 * page (an http URL) in WebActivity or else the lottery with that gid.
 */
public class QuickEnterAdapter extends PagedListAdapter<QuickEnterData> {

	/**
	 * Subclasses pass their own cell layout through the protected constructor. It must contain
	 * R.id.title, and R.id.icon may be left out.
	 */
	private final int mCellLayout;

	public QuickEnterAdapter(Context context) {
		this(context, R.layout.quickenter_list_item);
	}

	protected QuickEnterAdapter(Context context, int cellLayout) {
		super(context);
		mCellLayout = cellLayout;
	}

	/**
	 * Shows a copy of data; null shows none.
	 */
	public void resetQuickData(ArrayList<QuickEnterData> data) {
		setRows(data);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView : mInflater.inflate(mCellLayout, parent, false);
		final QuickEnterData data = getRow(position);
		((TextView) ViewFinder.find(v, R.id.title)).setText(data.getTitle());
		ImageView icon = (ImageView) ViewFinder.find(v, R.id.icon);
		// This null check lets a cell layout without an icon still work.
		if (icon != null) {
			ImageLoader.getInstance().displayImage(data.getIconUrl(), icon,
					Utility.getDefaultImageOptions());
		}
		// The listener is replaced on each bind, so it captures this row's data rather than that
		// of a recycled row.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				open(data);
			}
		});
		return v;
	}

	private void open(QuickEnterData data) {
		String target = data.getTarget();
		// A null or empty target makes the tap do nothing.
		if (TextUtils.isEmpty(target)) {
			return;
		}
		// The check is a plain prefix test, so a target starting with https also opens in
		// WebActivity. A target such as a gid opens the lottery instead.
		if (target.startsWith("http")) {
			Intent intent = new Intent(mContext, WebActivity.class);
			intent.putExtra("key_dingdan_chongzhi_wap_url", target);
			intent.putExtra(WebActivity.WEBPAGE_TITLE, data.getTitle());
			mContext.startActivity(intent);
		} else {
			// Builds a minimal description holding only the gid and the activity name looked up
			// from it, which is enough for openLottery to start that lottery's screen.
			LotteryDescItem desc = new LotteryDescItem();
			desc.setGid(target);
			desc.setActivityName(LotteryLookup.getActivityName(target));
			LotteryDescControl.openLottery(mContext, desc);
		}
	}
}
