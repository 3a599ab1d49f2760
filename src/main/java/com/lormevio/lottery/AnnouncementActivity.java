/*
 * Loads announcements on a NewsListLoader thread and shows them in a list. Message 69 installs an
 * adapter over the returned list, and tapping a row opens WebActivity on that item's URL. Message
 * 2 only dismisses the progress dialog, and tapping the header label closes the screen.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.adapters.AnnouncementAdapter;
import com.lormevio.data.Announcement;
import com.lormevio.net.NewsListLoader;
import com.lormevio.utils.Utility;

import java.util.ArrayList;

public class AnnouncementActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "AnnouncementActivity";
	private static final boolean DEBUG = false;

	private ArrayList<Announcement> mAnnouncementList = new ArrayList<Announcement>();
	private ListView mGonggaoList;
	private AnnouncementAdapter mAdapter;
	private ProgressDialog mProgressDialog;
	private NewsListLoader getAnnouncementThread;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 69:
				mProgressDialog.dismiss();
				// 加载成功
				mAnnouncementList = (ArrayList<Announcement>) msg.obj;

				mAdapter = new AnnouncementAdapter(AnnouncementActivity.this,
						mAnnouncementList);
				mGonggaoList.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();

				mGonggaoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(AnnouncementActivity.this,
								WebActivity.class);
						intent.putExtra("key_dingdan_chongzhi_wap_url",
								mAnnouncementList.get(position).getUrl());
						intent.putExtra("WEBPAGE_TITLE", "公告");
						// The web page is started as a new task.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});

				break;

			// 数据加载失败
			case 2:
				mProgressDialog.dismiss();
				break;

			default:
				break;
			}

		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen slides in from the bottom and slides back out when it closes.
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_announcement);
		TextView tv_header_history = (TextView) findViewById(R.id.label_center);
		mGonggaoList = (ListView) findViewById(R.id.announcement_list);
		tv_header_history.setVisibility(View.VISIBLE);
		tv_header_history.setText("公告");
		tv_header_history.setOnClickListener(this);

		mProgressDialog = Utility.createProgressDialog(this);
		// The progress dialog can be cancelled by the user.
		mProgressDialog.setCancelable(true);

		bindThread();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			finish();
			break;

		default:
			break;
		}
	}

	private void bindThread() {
		// A new loader starts only when none is running; a finished one is interrupted and dropped
		// first.
		if (getAnnouncementThread == null||!getAnnouncementThread.isRunning()) {
			if (getAnnouncementThread != null) {
				getAnnouncementThread.interrupt();
				getAnnouncementThread = null;
			}
			getAnnouncementThread = new NewsListLoader(this, mHandler);
			getAnnouncementThread.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still on screen is dismissed with the activity.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
