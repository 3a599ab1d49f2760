/*
 * Shows two swipeable lists under a switch title. The first holds the push messages read from
 * PushMsgRecordControl, filled at once. The second holds the announcements that NewsListLoader
 * fetches in the background and posts to mHandler. The loader starts in onCreate with a loading
 * indicator that the first message hides, and it is interrupted in onDestroy. Tapping an
 * announcement opens its url in WebActivity.
 */
package com.lormevio.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lormevio.adapters.AnnouncementAdapter;
import com.lormevio.adapters.ViewPagerWithviewsAdapter;
import com.lormevio.data.Announcement;
import com.lormevio.data.PushMessage;
import com.lormevio.database.PushMsgRecordControl;
import com.lormevio.net.NewsListLoader;
import com.lormevio.ui.LormevioSwitchTitle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 消息与公告: two pages, the push messages that the user opened (PushReceiver's log) and the
 * announcements that the server serves (NewsListLoader); an announcement opens in WebActivity.
 * The extra PAGEJUMP_TAB_POS (a jump code 10 page) picks the page it opens on.
 */
public class NewsMsgActivity extends AccountScreenActivity implements
		LormevioSwitchTitle.PageChangeListener, AdapterView.OnItemClickListener {

	private ListView mPushList, mNewsList;
	/**
	 * Holds the announcements now shown, so a tapped row's position indexes this list.
	 */
	private ArrayList<Announcement> mNews = new ArrayList<Announcement>();
	private NewsListLoader mLoader;

	/**
	 * Handles the loader's messages on the thread that created it: 69 carries the announcement
	 * list and 2 a request failure. Any message ends the loading indicator.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			hideLoadingProgress();
			if (msg.what == 69) {
				// mNews is replaced together with the adapter, so onItemClick's positions index
				// the same list that is shown.
				mNews = (ArrayList<Announcement>) msg.obj;
				mNewsList.setAdapter(new AnnouncementAdapter(NewsMsgActivity.this, mNews));
			} else if (msg.what == 2) {
				showToast(getString(R.string.exception_request_data));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		open(R.layout.activity_newsmsg, R.string.newsmsg_title);
		mPushList = new ListView(this);
		mNewsList = new ListView(this);
		mNewsList.setOnItemClickListener(this);
		ViewPager pager = (ViewPager) findViewById(R.id.newspush_pager);
		// Page 0 is the push list and page 1 the announcements, matching the order of the tab
		// names.
		pager.setAdapter(new ViewPagerWithviewsAdapter(Arrays.asList((View) mPushList, mNewsList)));
		LormevioSwitchTitle tabs = (LormevioSwitchTitle) findViewById(R.id.topswitch);
		tabs.setParams(pager, Arrays.asList(getResources().getStringArray(R.array.newsmsg_tabs)), this);
		showPushMessages();
		// The handler already exists as a field, so the loader has somewhere to report as soon as
		// it starts.
		mLoader = new NewsListLoader(this, mHandler);
		mLoader.start();
		showLoadingProgress();
		try {
			// A missing or non-numeric PAGEJUMP_TAB_POS makes parseInt throw NumberFormatException
			// (a null string does too), which leaves the first page showing.
			tabs.refreshPos(Integer.parseInt(getIntent().getStringExtra("PAGEJUMP_TAB_POS")));
		} catch (NumberFormatException e) {
			// no page asked for: the messages
		}
	}

	private void showPushMessages() {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		// The push list is built once here and is not refreshed while the screen is open.
		for (PushMessage message : PushMsgRecordControl.getInstance(this).getMessages()) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("title", message.getTitle());
			// The time is formatted as month-day hour:minute and put before the content on the
			// second line of the row.
			row.put("text", format.format(new Date(message.getTime())) + "  " + message.getContent());
			rows.add(row);
		}
		mPushList.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "title", "text" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	/**
	 * Nothing depends on the page, since both lists are filled in onCreate.
	 */
	@Override
	public void pageChange(int position) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, WebActivity.class);
		// WebActivity is given the announcement's url under this key, together with a fixed title.
		intent.putExtra("key_dingdan_chongzhi_wap_url", mNews.get(position).getUrl());
		intent.putExtra("WEBPAGE_TITLE", "公告");
		startActivity(intent);
	}

	@Override
	protected void onTap(View v) {
	}

	@Override
	protected void onDestroy() {
		if (mLoader != null) {
			// Interrupts the loader thread, which was started in onCreate and may still be running
			// when the screen is destroyed.
			mLoader.interrupt();
		}
		super.onDestroy();
	}
}
