package com.lormevio.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.lottery.R;

import java.util.List;

/**
 * The companies (bookmakers) beside an odds history: the selected one stands out, a tap on
 * another reports its name to the screen.
 */
public class SpCompanyAdapter extends PagedListAdapter<String> {

	/**
	 * Told the name of the company the user taps.
	 */
	public interface SPCompanyIntf {
		void companySelCallBack(String name);
	}

	private final SPCompanyIntf mCallBack;
	private String mSelName;

	public SpCompanyAdapter(Context context, SPCompanyIntf callBack) {
		super(context);
		mCallBack = callBack;
	}

	public void updateData(List<String> names) {
		setRows(names);
		notifyDataSetChanged();
	}

	public void updateSelName(String name) {
		mSelName = name;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: mInflater.inflate(R.layout.sp_company_item, parent, false);
		final String name = getRow(position);
		TextView nameView = (TextView) ViewFinder.find(v, R.id.company_item_name);
		nameView.setText(name);
		boolean selected = name != null && name.equals(mSelName);
		v.setSelected(selected);
		nameView.setTextColor(mContext.getResources().getColor(
				selected ? R.color.score_peilv_green_color : R.color.score_credit_title_color));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mCallBack.companySelCallBack(name);
			}
		});
		return v;
	}
}
