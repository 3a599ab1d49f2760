/*
 * Shows a polled score list for one order. onCreate builds the adapter and fires one
 * ScoreRequestThread, whose reply reaches mHandler, while a receiver takes each ScoreService
 * broadcast tagged for the record page. Both paths end in showScores, which resets the adapter.
 * onResume starts the service each time the screen returns, and onDestroy unregisters the receiver
 * and stops the service, so registration and stopping must stay paired.
 */
package com.lormevio.lottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lormevio.adapters.ScoreAdapter;
import com.lormevio.data.ScoreData;
import com.lormevio.net.ScoreRequestThread;
import com.lormevio.service.ScoreService;
import com.lormevio.utils.AppConfig;

import java.util.ArrayList;

/**
 * 比分: the live scores of one order's matches (extras SOURCE_FROM_RECORD, SOURCE_FROM_RECORD_PIDS
 * as the order page builds them, SOURCE_GID), in the score list of the live-score tab; read once on
 * opening, then ScoreService polls them for the record page and broadcasts each change. A match
 * opens the match centre.
 */
public class ScoreRecordActivity extends RowListActivity implements ScoreAdapter.ScoreValidate {

	private ScoreAdapter mAdapter;
	private final ArrayList<String> mFocusSids = new ArrayList<String>();

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 129 carries a fetched ScoreData list and 123 a message to toast; any other code
			// is ignored.
			if (msg.what == 129) {
				showScores((ArrayList<ScoreData>) msg.obj);
			} else if (msg.what == 123) {
				showToast(String.valueOf(msg.obj));
			}
		}
	};

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// One action carries broadcasts for several menu positions, so only those tagged for
			// the record page are shown; a missing tag reads as 0.
			if (intent.getIntExtra(ScoreService.ACTION_MENU_POS, 0) == ScoreService.POS_FROM_RECOD) {
				ArrayList<ScoreData> list = intent.getParcelableArrayListExtra(ScoreService.ACTION_TOP_SCORE);
				// A broadcast without the list extra is skipped rather than clearing the screen.
				if (list != null) {
					showScores(list);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String gid = getIntent().getStringExtra("SOURCE_GID");
		// Without SOURCE_GID the adapter gets "70"; mFocusSids is the same list that showScores
		// later passes to resetMatch.
		mAdapter = new ScoreAdapter(this, new ArrayList<ScoreData>(), this, mFocusSids, gid == null ? "70" : gid);
		setUp("比分直播", mAdapter);

		String pids = getIntent().getStringExtra("SOURCE_FROM_RECORD_PIDS");
		// Gives the first scores at once, before the service's first broadcast arrives.
		new ScoreRequestThread(mHandler, this, AppConfig.getInstance(this).getRoundInfoUrl(), pids).execute();
		// On SDK 26 and above the receiver is registered with RECEIVER_NOT_EXPORTED; older
		// releases use the two-argument form.
		if (Build.VERSION.SDK_INT >= 26) {
			registerReceiver(mReceiver, new IntentFilter(ScoreService.ACTION_TOP_SCORE), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, new IntentFilter(ScoreService.ACTION_TOP_SCORE));
		}
	}

	/** (Re)starts the polling, which the match centre stops when it closes. */
	@Override
	protected void onResume() {
		super.onResume();
		Intent poll = new Intent(ScoreService.ACTION_TOP_SCORE);
		poll.setClass(this, ScoreService.class);
		poll.putExtra(ScoreService.ACTION_MENU_POS, ScoreService.POS_FROM_RECOD);
		// The service polls the same pids that the first read used.
		poll.putExtra(ScoreService.ACTION_PID, getIntent().getStringExtra("SOURCE_FROM_RECORD_PIDS"));
		startService(poll);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		// Unregistering first keeps late broadcasts from reaching a screen that is going away, and
		// stopping the service keeps the polling from outliving it.
		stopService(new Intent(this, ScoreService.class));
		super.onDestroy();
	}

	private void showScores(ArrayList<ScoreData> list) {
		mAdapter.resetMatch(list, mFocusSids);
		mAdapter.notifyDataSetChanged();
		// An empty list shows the layout's no-data text.
		setEmpty(list.isEmpty());
	}

	@Override
	public void onFocusChanged(int result, String sid) {
	}

	@Override
	public void onScoreChange(int type, ScoreData sd) {
	}
}
