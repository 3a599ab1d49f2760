/*
 * Shows the history of bank-card change requests in a pull-to-refresh list and shows when that
 * list was last refreshed. A pull runs loadData, which starts one CardHistoryThread at a time. The
 * thread reports back through mHandler, and the handler stops the refresh, saves the time to this
 * activity's preferences, and then acts on the message code. HistoryListAdapter keeps its own copy
 * of the records and draws each row, colouring it by status.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.data.CardChangeRecord;
import com.lormevio.net.CardHistoryThread;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ModifyBankCardHistoryActivity extends BaseActivity {

	private static final String TAG = "ModifyBankCardHistoryActivity";
	private static final boolean DEBUG = false;
	
	private static final String KEY_LAST_UPDATE = "last_update";
	
	XListView mList;
	HistoryListAdapter mAdapter;
	ArrayList<CardChangeRecord> mData = new ArrayList<CardChangeRecord>();
	
	private CardHistoryThread mDoHistoryThread;
	/**
	 * Used both for the stored last-update time and for each new refresh time shown in the list
	 * header.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			// These steps run for every message, including errors and unknown codes, so the saved
			// refresh time is updated even when the request failed.
			mList.stopRefresh();
			
			SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
			long curTime = System.currentTimeMillis();
			editor.putLong(KEY_LAST_UPDATE, curTime).commit();
			mList.setRefreshTime(sdf.format(new Date(curTime)));
			switch (msg.what) {
			case 1: {
				// Code 1 carries its message text in msg.obj, and that text is shown as is.
				String ms = (String)msg.obj;
				Toast.makeText(ModifyBankCardHistoryActivity.this, ms, Toast.LENGTH_SHORT).show();		
				break;
			}
			case 2:
				Toast.makeText(ModifyBankCardHistoryActivity.this, "请求出错", 
						Toast.LENGTH_SHORT).show();
				break;
			case 108: {
				// Code 108 replaces the whole list with the records in msg.obj; an empty result
				// still clears the list and shows "无记录".
				mData = (ArrayList<CardChangeRecord>) msg.obj;
				mAdapter.updateData(mData);
				if (mData.size() == 0) {
					Toast.makeText(ModifyBankCardHistoryActivity.this, 
							"无记录", 
							Toast.LENGTH_SHORT).show();
				}
				break;
			}

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, 
				 R.anim.hold, R.anim.slide_out_to_bottom);//定义进出的动画效果
		setContentView(R.layout.activity_modify_bank_card_history);
		
		setupHeader();
		mAdapter = new HistoryListAdapter(this, mData);
		mList = (XListView) findViewById(R.id.historyList);
		mList.setDivider(new ColorDrawable(Color.GRAY));
		mList.setDividerHeight(1);
		mList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mList.setAdapter(mAdapter);
		// When no time has been saved, 0 is used, and the header shows that as the epoch formatted
		// in the device's time zone.
		long lastUpdate = getPreferences(Context.MODE_PRIVATE).getLong(KEY_LAST_UPDATE, 0);
		mList.setRefreshTime(sdf.format(new Date(lastUpdate)));
		// Only pull-to-refresh is used, so the empty onLoadMore is never triggered.
		mList.setFooterLoadMoreEnabled(false);
		mList.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				loadData(false);
			}
			
			@Override
			public void onLoadMore() {
				
			}
		});
		mList.HandleRefresh();
	}
	
	protected void loadData(boolean isFrist) {
		// With no network it shows a toast and returns before starting any request.
		if (!Utility.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
			return;
		} else {
			// While a request is still running, a new refresh is ignored, so at most one thread
			// posts to mHandler.
			if (mDoHistoryThread != null && mDoHistoryThread.isRunning()) {
				return;
			}
			mDoHistoryThread = new CardHistoryThread(this, mHandler, 
					AppConfig.getInstance(this).getQueryBankCardHisUrl());
			mDoHistoryThread.execute();
		}
	}
	
	private void setupHeader() {
		TextView title=(TextView)findViewById(R.id.label_center);
		title.setText(getTitle().toString());
		title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * Copies the records passed in rather than keeping the caller's list, so later changes to the
	 * activity's list affect the rows only through updateData.
	 */
	class HistoryListAdapter extends BaseAdapter {

		private ArrayList<CardChangeRecord>mData = new ArrayList<CardChangeRecord>(0);
		private Context mContext;
		
		public HistoryListAdapter(Context context, ArrayList<CardChangeRecord> data) {
			mData.clear();
			mData.addAll(data);
			mContext = context;
		}
		
		public void updateData(ArrayList<CardChangeRecord> data) {
			mData.clear();
			mData.addAll(data);
			notifyDataSetChanged();		}
		
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_modify_bank_card_history_list, parent, false);
				holder = new ViewHolder();
				holder.status = (TextView) convertView.findViewById(R.id.status);
				holder.reason = (TextView) convertView.findViewById(R.id.reason);
				holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
				holder.oldNumber = (TextView) convertView.findViewById(R.id.oldNumber);
				holder.newNumber = (TextView) convertView.findViewById(R.id.newNumber);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CardChangeRecord cur = mData.get(position);
			String status = cur.getStatus();
			
			// Only these two statuses set the status colour and the reason's visibility: approved
			// rows hide the reason, and rejected rows show "备注:" plus the reason when one is
			// given.
			if ("已通过".equals(status)) {
				holder.status.setTextColor(Color.BLUE);
				holder.reason.setVisibility(View.GONE);
			} else if	("已驳回".equals(status)) {
				holder.status.setTextColor(Color.RED);
				String r = cur.getReason();
				if (TextUtils.isEmpty(r)) {
					holder.reason.setVisibility(View.GONE);
				} else {
					holder.reason.setVisibility(View.VISIBLE);
					holder.reason.setText("备注:" + r);
				}
				
			}
			
			holder.status.setText(cur.getStatus());
			// The reason text is always grey, whatever the status.
			holder.reason.setTextColor(Color.GRAY);
			holder.timestamp.setText(cur.getTimestamp());
			holder.oldNumber.setText("旧卡 " + cur.getOldNumber());
			holder.newNumber.setText("新卡 " + cur.getNewNumber());
			return convertView;
		}
		
	}
	
	class ViewHolder {
		TextView status;
		TextView reason;
		TextView timestamp;
		TextView oldNumber;
		TextView newNumber;
	}

}
