package com.lormevio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of the bank card form's choice window (bank, province or city). A tap on a row reports
 * the list's type and the row's position to the listener.
 */
public class BindCardChooseAdapter extends BaseAdapter {

	public interface SelectedListener {
		/**
		 * type is the one given with the list to resetListData.
		 */
		void selectedItemCallBack(int type, int position);
	}

	private final LayoutInflater mInflater;
	private final SelectedListener mListener;
	private int mType;
	private List<String> mList = new ArrayList<String>();

	public BindCardChooseAdapter(Context context, SelectedListener listener) {
		mInflater = LayoutInflater.from(context);
		mListener = listener;
	}

	/**
	 * Shows list as the choices of the given type. The caller calls notifyDataSetChanged.
	 */
	public void resetListData(int type, List<String> list) {
		mType = type;
		mList = list == null ? new ArrayList<String>() : list;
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
				: mInflater.inflate(R.layout.bank_choose_item, parent, false);
		((TextView) ViewFinder.find(v, R.id.bank_choose_item_name)).setText(mList.get(position));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mListener != null) {
					mListener.selectedItemCallBack(mType, position);
				}
			}
		});
		return v;
	}
}
