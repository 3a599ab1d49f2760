/*
 * Shows live-coverage entries, one row per LiveInfo, each with a video or text icon and the source
 * name, and starts a viewer when a row is tapped. Video entries open either a page-based player or
 * a stream player, depending on whether a direct video URL is present. Text entries open a text
 * broadcast screen whose parameters come from setTextZhiboData. Until that method has been called,
 * those extras are null. resetData replaces the entries without notifying the list.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.LiveInfo;
import com.lormevio.lottery.BaiduVideoViewActivity;
import com.lormevio.lottery.LiveBroadcastActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.VideoActivity;

import java.util.ArrayList;

public class LiveAdapter extends BaseAdapter {
	private static final String TAG = LiveAdapter.class.getSimpleName();
    private static final boolean DEBUG = false;
	
	private Context mContext;
	private ArrayList<LiveInfo> mData;
	/**
	 * Shared by every text row. These four values are set together by setTextZhiboData and sent as
	 * the extras of each text broadcast launch.
	 */
	private String mTime;
	private String mRid;
	private String mGid;
	private String mItemId;
	
	public LiveAdapter(Context context) {
		mContext = context;
		mData = new ArrayList<LiveInfo>();
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LiveItemHolder holder;
		if(convertView == null) {
			holder = new LiveItemHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.live_list_item, null);
			holder.icon = (ImageView)convertView.findViewById(R.id.live_list_item_img);
			holder.title = (TextView)convertView.findViewById(R.id.live_list_item_title);
			convertView.setTag(holder);
		}else {
			holder = (LiveItemHolder) convertView.getTag();
		}
		
		// isVideo decides both the icon here and which branch the click handler takes below.
		if(mData.get(position).isVideo()) {
			holder.icon.setImageResource(R.drawable.live_video);
		}else {
			holder.icon.setImageResource(R.drawable.live_txt);
		}
		holder.title.setText(mData.get(position).getFrom());
		
		//设置背景
		convertView.setBackgroundResource(R.drawable.list_white_selector);
		
		// The listener is rebuilt on each bind, so a recycled row opens the entry at its current
		// position.
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mData.get(position).isVideo()) {//视频
					Intent intent = new Intent();
					// A null or empty direct video URL falls back to VideoActivity, which gets the
					// entry's page URL under TARGET_URL. Otherwise the direct URL is parsed and
					// handed to BaiduVideoViewActivity as the intent data.
					if(TextUtils.isEmpty(mData.get(position).getVideoUrl())) {
						intent.setClass(mContext, VideoActivity.class);
						intent.putExtra("TARGET_URL", mData.get(position).getUrl());
					}else {//使用百度视频播放器
						intent.setClass(mContext, BaiduVideoViewActivity.class);
						intent.setData(Uri.parse(mData.get(position).getVideoUrl()));
					}
					
					mContext.startActivity(intent);
				}else {	//文字直播
					// These extras carry no per-row data, so every text row opens the same
					// broadcast, as last set by setTextZhiboData.
					Intent intent = new Intent(mContext , LiveBroadcastActivity.class);
					intent.putExtra("date", mTime);
					intent.putExtra("id", mRid);
					intent.putExtra("gid", mGid);
					intent.putExtra("itemid", mItemId);
					mContext.startActivity(intent);
				}
			}
		});
		
		return convertView;
	}
	
	public void resetData(ArrayList<LiveInfo> list) {
		// Copies the entries into the adapter's own list, so later edits to the caller's list do
		// not show up here.
		mData.clear();
		mData.addAll(list);
	}

	class LiveItemHolder {
		ImageView icon;
		TextView title;
	}
	
	public void setTextZhiboData(String time, String rid, String gid, String id) {
		mTime = time;
		mRid = rid;
		mGid = gid;
		mItemId = id;
	}
}
