/*
 * Rows of activity-centre promotions held by PagedListAdapter. updateData either appends a page
 * through addMore or replaces all rows and redraws. Each row loads its picture through the
 * Universal Image Loader singleton and shows the title and time. The stop mark shows only for
 * stopped entries.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.HuodongData;
import com.lormevio.lottery.R;
import com.lormevio.lottery.WebActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Rows of the activity centre: picture, title, period and an "ended" mark. A tap opens the
 * promotion's page in WebActivity.
 */
public class HuodongAdapter extends PagedListAdapter<HuodongData> {

	public HuodongAdapter(LayoutInflater inflater) {
		// Only the inflater's context is passed on; the parent supplies the mInflater used in
		// getView.
		super(inflater.getContext());
	}

	/**
	 * Appends the list, or replaces the rows with it, and redraws.
	 */
	public void updateData(ArrayList<HuodongData> list, boolean append) {
		if (append) {
			// Only the replace path calls notifyDataSetChanged here.
			addMore(list);
		} else {
			setRows(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: mInflater.inflate(R.layout.huodong_item, parent, false);
		final HuodongData data = getRow(position);
		ImageView img = (ImageView) ViewFinder.find(v, R.id.huodong_img);
		ImageLoader.getInstance().displayImage(data.getImgUrl(), img);
		((TextView) ViewFinder.find(v, R.id.huodong_title)).setText(data.getTitle());
		((TextView) ViewFinder.find(v, R.id.huodong_time)).setText(data.getTime());
		ViewFinder.find(v, R.id.huodong_stop).setVisibility(data.isStopped() ? View.VISIBLE : View.GONE);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An entry without a link does nothing on tap.
				if (TextUtils.isEmpty(data.getUrl())) {
					return;
				}
				// The clicked view's context starts the page, which gets the entry's title and
				// link.
				Context context = view.getContext();
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra(WebActivity.WEBPAGE_TITLE, data.getTitle());
				intent.putExtra("key_dingdan_chongzhi_wap_url", data.getUrl());
				context.startActivity(intent);
			}
		});
		return v;
	}
}
