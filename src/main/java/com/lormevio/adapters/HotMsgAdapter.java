package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.data.HotMessage;
import com.lormevio.lottery.R;
import com.lormevio.lottery.WebActivity;
import com.lormevio.utils.AppConfig;

import java.util.ArrayList;

/**
 * Hot news (热点资讯) articles: title, summary, date and likes. A tap opens the article in
 * WebActivity, titled with the list's title when one is set.
 */
public class HotMsgAdapter extends PagedListAdapter<HotMessage> {

	private String mTitle;

	public HotMsgAdapter(Context context) {
		super(context);
	}

	/**
	 * The title of the pages opened from this list.
	 */
	public void setTitle(String title) {
		mTitle = title;
	}

	/**
	 * Replaces the rows with a copy of data (null empties them); the caller then calls
	 * notifyDataSetChanged().
	 */
	public void resetAllData(ArrayList<HotMessage> data) {
		setRows(data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: mInflater.inflate(R.layout.hotmsg_item, parent, false);
		final HotMessage message = getRow(position);
		((TextView) ViewFinder.find(v, R.id.hotmsg_title)).setText(message.getTitle());
		((TextView) ViewFinder.find(v, R.id.hotmsg_content)).setText(message.getDescription());
		((TextView) ViewFinder.find(v, R.id.hotmsg_date)).setText(message.getDate());
		((TextView) ViewFinder.find(v, R.id.hotmsg_like)).setText(
				TextUtils.isEmpty(message.getZan()) ? "0" : message.getZan());
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String url = message.getArcurl();
				if (TextUtils.isEmpty(url)) {
					return;
				}
				if (!url.startsWith("http")) {
					url = AppConfig.getInstance(mContext).getDomain() + url;
				}
				Intent intent = new Intent(mContext, WebActivity.class);
				intent.putExtra("key_dingdan_chongzhi_wap_url", url);
				if (!TextUtils.isEmpty(mTitle)) {
					intent.putExtra(WebActivity.WEBPAGE_TITLE, mTitle);
				}
				mContext.startActivity(intent);
			}
		});
		return v;
	}
}
