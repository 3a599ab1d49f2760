package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.FinderData;
import com.lormevio.lottery.R;
import com.lormevio.net.FinderLoadThread;

import java.util.ArrayList;

/**
 * Rows of the finder (发现) tab: icon, title, text and, for the draw results, the second text. A
 * tap opens the row's module (FinderData.buildIntent); the feedback row marks and passes on an
 * unread reply that the finder request stored.
 */
public class FinderAdapter extends PagedListAdapter<FinderData> {

	public FinderAdapter(Context context, ArrayList<FinderData> data) {
		super(context);
		setRows(data);
	}

	/**
	 * Replaces the rows and redraws the list.
	 */
	public void resetData(ArrayList<FinderData> data) {
		setRows(data);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: mInflater.inflate(R.layout.finder_item, parent, false);
		final FinderData data = getRow(position);
		((ImageView) ViewFinder.find(v, R.id.finder_img)).setImageResource(data.getImgId());
		((TextView) ViewFinder.find(v, R.id.finder_title)).setText(data.getTitle());
		((TextView) ViewFinder.find(v, R.id.finder_desc)).setText(data.getDesc());
		TextView sub = (TextView) ViewFinder.find(v, R.id.finder_subdesc);
		sub.setText(data.getSubDesc());
		sub.setVisibility(TextUtils.isEmpty(data.getSubDesc()) ? View.GONE : View.VISIBLE);
		final boolean debunkNew = data.getType() == FinderData.FinderType.JIANYI
				&& mContext.getSharedPreferences(FinderLoadThread.PREFS_NAME, 0)
						.getBoolean(FinderLoadThread.DEBUNK_NEW, false);
		ViewFinder.find(v, R.id.finder_new).setVisibility(debunkNew ? View.VISIBLE : View.GONE);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The customer-service row opens its page itself and gives no intent.
				Intent intent = FinderData.buildIntent(mContext, data.getType(), debunkNew);
				if (intent != null) {
					mContext.startActivity(intent);
				}
			}
		});
		return v;
	}
}
