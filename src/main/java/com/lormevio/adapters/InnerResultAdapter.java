package com.lormevio.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.LotteryResult2;
import com.lormevio.lottery.R;

import java.util.ArrayList;

/**
 * Base of the recent draws in the drop-down panel of a buy centre (CS_InnerAdapter,
 * DcInnerAdapter): one dc_buycenter_inner_item row per draw of the owner's list, shown as the
 * owner fills it, with the issue; the subclass shows the numbers.
 */
abstract class InnerResultAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final ArrayList<LotteryResult2> mResults;

	InnerResultAdapter(LayoutInflater inflater, ArrayList<LotteryResult2> results) {
		mInflater = inflater;
		mResults = results;
	}

	@Override
	public int getCount() {
		return mResults == null ? 0 : mResults.size();
	}

	@Override
	public Object getItem(int position) {
		return mResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.dc_buycenter_inner_item, parent, false);
		}
		LotteryResult2 result = mResults.get(position);
		((TextView) convertView.findViewById(R.id.inner_item_pid)).setText(result.getPid() + "期");
		bindNumbers(convertView, position, splitCode(result.getAwardCode()));
		return convertView;
	}

	/**
	 * Shows the numbers of the draw at position (its award code split by splitCode) in the row's
	 * inner_item_code and inner_item_extra.
	 */
	protected abstract void bindNumbers(View row, int position, String[] numbers);

	/**
	 * "01,05,07" or "1 3 5" into numbers; a code without separators, such as "135", is one number
	 * per digit.
	 */
	static String[] splitCode(String code) {
		if (TextUtils.isEmpty(code)) {
			return new String[0];
		}
		code = code.trim();
		if (code.matches(".*[,\\s].*")) {
			return code.split("[,\\s]+");
		}
		return code.split("(?<=.)(?=.)");
	}
}
