package com.lormevio.lottery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.adapters.LiveBroadcastAdapter;
import com.lormevio.data.LiveBroadcastData.LiveEvent;
import com.lormevio.net.RowMapsThread;
import com.lormevio.utils.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 文字直播：一场比赛的文字直播（date, id, gid, itemid, as LiveAdapter puts them）, newest first
 * as served; the title bar's right button reads it again.
 */
public class LiveBroadcastActivity extends BaseActivity implements View.OnClickListener {

	private static final int MSG_EVENTS = 60;

	private String mGid;
	private String mItemId;
	private LiveBroadcastAdapter mAdapter;
	private RowMapsThread mThread;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != MSG_EVENTS) {
				showToast(msg.obj == null ? getString(R.string.error_loaddatafailed) : msg.obj.toString());
				return;
			}
			ArrayList<LiveEvent> events = new ArrayList<LiveEvent>();
			for (HashMap<String, String> row : (ArrayList<HashMap<String, String>>) msg.obj) {
				events.add(new LiveEvent(row.get("time"), row.get("text")));
			}
			mAdapter.updateData(events);
			findViewById(R.id.live_no_data).setVisibility(events.isEmpty() ? View.VISIBLE : View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_broadcast);
		mGid = getIntent().getStringExtra("gid");
		mItemId = getIntent().getStringExtra("itemid");
		TextView title = (TextView) findViewById(R.id.label_center);
		String date = getIntent().getStringExtra("date");
		title.setText(date == null ? "文字直播" : "文字直播 " + date);
		title.setOnClickListener(this);
		TextView refresh = (TextView) findViewById(R.id.label_right);
		refresh.setText("刷新");
		refresh.setVisibility(View.VISIBLE);
		refresh.setOnClickListener(this);
		mAdapter = new LiveBroadcastAdapter(this);
		((ListView) findViewById(R.id.i12_list)).setAdapter(mAdapter);
		loadData();
	}

	private void loadData() {
		if (mThread == null || !mThread.isRunning()) {
			mThread = new RowMapsThread(this, mHandler, AppConfig.getInstance(this).getZjDataUrl(mGid) + mItemId
					+ ".xml", MSG_EVENTS, "id", getIntent().getStringExtra("id"));
			mThread.start();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.label_center) {
			finish();
		} else {
			loadData();
		}
	}
}
