/*
 * Renders a minute-by-minute event feed and animates rows added since the previous update.
 * updateData replaces the events, records how many more there are than before, and notifies the
 * list. getView formats each event's time and text, and plays a slide-in animation on the leading
 * rows when the count grew.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.LiveBroadcastData.LiveEvent;
import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.List;

public class LiveBroadcastAdapter extends BaseAdapter {
	private static final String TAG = LiveBroadcastAdapter.class.getSimpleName();
    private static final boolean DEBUG = false;

    Context mContext;
	List<LiveEvent> mEvents;
	/**
	 * Event count after the previous updateData. It is used to work out how many rows are new.
	 */
	private int mLastSize = 0;
	private int mChangedSize = 0;
	
	public LiveBroadcastAdapter(Context context) {
		mContext = context;
		mEvents = new ArrayList<LiveEvent>();
	}
	
	public void updateData(List<LiveEvent> events) {
	    mEvents.clear();
        mEvents.addAll(events);
		int currSize = events.size();
		// Going from 5 to 8 events gives 3, so rows 0 to 2 animate. A shrinking or unchanged list
		// gives zero or less, so no row animates.
		mChangedSize = currSize - mLastSize;
		mLastSize = currSize;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mEvents.size();
	}

	@Override
	public Object getItem(int position) {
		return mEvents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LiveBroadcastItemHolder holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_live_broadcast, null);
			holder = new LiveBroadcastItemHolder();
			holder.time = (TextView) convertView.findViewById(R.id.time);
	        holder.text = (TextView) convertView.findViewById(R.id.text);
	        convertView.setTag(holder);	
		}else{
			holder = (LiveBroadcastItemHolder) convertView.getTag();
		}
		LiveEvent evt = mEvents.get(position);
		String time = evt.getTime();
		// A null or "-1" time becomes two spaces, and a one-character time gets a leading space.
		// So "5" shows as " 5'" and lines up with two-digit minutes.
		if (time == null || "-1".equals(time)) {
			time = "  ";
		}else if (time.length() == 1) {
			time = " " + time;
		}
		holder.time.setText(time + "\'");
		holder.text.setText(evt.getText());
		// After the first load, or any update starting from an empty list, the change equals the
		// new size, and this check excludes that case, so a full list does not animate. Qualifying
		// rows replay the animation each time they are rebound, until the next update.
		if (mLastSize != mChangedSize && position < mChangedSize) {//有数据更新
			Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.translate_in_from_top);
			convertView.startAnimation(anim);
		}
		return convertView;
	}
	
	class LiveBroadcastItemHolder{
    	TextView time;
		TextView text;
    }

}
