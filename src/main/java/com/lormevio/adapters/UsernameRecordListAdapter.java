/*
 * Shows saved user names in a list whose rows each hold a name and a clear icon. Tapping the name
 * hands that row's record to the OnUserNameClick callback. Tapping the icon deletes the record
 * through UserNameRecordControl and then calls onUserDelete. The adapter keeps its own list,
 * filled in the constructor and replaced by resetData, so a deleted name stays on screen until the
 * host supplies fresh data.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.UserNameRecord;
import com.lormevio.database.UserNameRecordControl;
import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.List;

public class UsernameRecordListAdapter extends BaseAdapter {
	private final static String TAG = UsernameRecordListAdapter.class
			.getSimpleName();
	private final static boolean DEBUG = false;
	/**
	 * The adapter's own row list; the constructor and resetData copy entries into it rather than
	 * keeping the caller's list.
	 */
	private List<UserNameRecord> mUserDatas = new ArrayList<UserNameRecord>();
	private ArrayList<String> mSelectedMatches = new ArrayList<String>();
	private LayoutInflater mLayoutInflater;
	private OnUserNameClick mUnc;
	private UserNameRecordControl mControl;

	public UsernameRecordListAdapter(List<UserNameRecord> list, Context context,
			OnUserNameClick onUserNameClick) {
		if (list != null) {
			this.mUserDatas.addAll(list);
		}
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mUnc = onUserNameClick;
		this.mControl = UserNameRecordControl.getInstance(context);
	}

	/**
	 * A null argument is ignored, leaving the current rows and the view unchanged.
	 */
	public void resetData(List<UserNameRecord> data) {
		if (data != null) {
			mUserDatas.clear();
			mUserDatas.addAll(data);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mUserDatas == null ? 0 : mUserDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mUserDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UsernameItemHolder holder;
		if(convertView == null) {
			holder = new UsernameItemHolder();
			convertView = mLayoutInflater.inflate(R.layout.usernamelist_layout, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.username);
			holder.clearView = (ImageView) convertView.findViewById(R.id.clear);
			convertView.setTag(holder);
		} else {
			holder = (UsernameItemHolder) convertView.getTag();
		}
		// Listeners are rebound on every call because a recycled row would otherwise keep the
		// record of the position it last showed.
		final UserNameRecord record = mUserDatas.get(position);
		holder.nameView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mUnc.onUserNameClick(record);
			}
		});
		holder.nameView.setText(record.getUserName());
		holder.clearView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the stored record is deleted here; mUserDatas still holds it until the
				// callback leads to a resetData.
				mControl.deleteUserName(record.getId());
				mUnc.onUserDelete();
			}
		});

		return convertView;
	}

	class UsernameItemHolder {
		TextView nameView;
		ImageView clearView;
	}

	public interface OnUserNameClick {
		public void onUserNameClick(UserNameRecord unr);
		public void onUserDelete();
	}
}
