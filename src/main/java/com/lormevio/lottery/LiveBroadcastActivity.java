/*
 * Shows a match's text commentary. The URL is built from the gid, itemid and id extras and handed
 * to RowListActivity.load, and each returned row becomes a LiveEvent for the adapter. The title
 * carries the date extra when one is given.
 */
package com.lormevio.lottery;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lormevio.adapters.LiveBroadcastAdapter;
import com.lormevio.data.LiveBroadcastData.LiveEvent;
import com.lormevio.utils.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 文字直播：一场比赛的文字直播（date, id, gid, itemid, as LiveAdapter puts them）, newest first
 * as served; the title bar's right button reads it again.
 */
public class LiveBroadcastActivity extends RowListActivity {

	private LiveBroadcastAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new LiveBroadcastAdapter(this);
		String date = getIntent().getStringExtra("date");
		setUp(date == null ? "文字直播" : "文字直播 " + date, mAdapter);
		TextView refresh = (TextView) findViewById(R.id.label_right);
		refresh.setText("刷新");
		refresh.setVisibility(View.VISIBLE);
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refresh repeats the same request with the same extras, and the list is rebuilt
				// from whatever rows come back.
				loadData();
			}
		});
		loadData();
	}

	private void loadData() {
		load(AppConfig.getInstance(this).getZjDataUrl(getIntent().getStringExtra("gid"))
				+ getIntent().getStringExtra("itemid") + ".xml", "id", getIntent().getStringExtra("id"));
	}

	@Override
	protected void showRows(ArrayList<HashMap<String, String>> rows) {
		ArrayList<LiveEvent> events = new ArrayList<LiveEvent>();
		for (HashMap<String, String> row : rows) {
			// A row lacking time or text yields a null field, since HashMap.get returns null for a
			// missing key.
			events.add(new LiveEvent(row.get("time"), row.get("text")));
		}
		mAdapter.updateData(events);
	}
}
