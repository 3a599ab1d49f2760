/*
 * Searches group-buy initiators by keyword within the gids from Search_key, one page per
 * RankThread request, and the results come back through mHandler. Message 80 sets the page total,
 * 78 replaces the list with page 1, 79 appends a later page, and 1 and 2 show an error. The send
 * button stores the keyword and asks for page 1. The bottom view asks for the page after mPage
 * using that stored keyword, even if the input has changed since.
 */
package com.lormevio.lottery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.adapters.HemaiHotUserAdapter;
import com.lormevio.data.FaqirenDetailData;
import com.lormevio.net.RankThread;
import com.lormevio.utils.AppConfig;

import java.util.ArrayList;

/**
 * 合买搜索: initiators found by name within the lotteries of extra Search_key (comma-separated
 * gids, as the lottery screens' search button puts them), a page at a time (RankThread); a found
 * initiator opens their open group buys.
 */
public class HemaiSearchActivity extends BaseActivity implements View.OnClickListener {

	private String mGids;
	private String mKeyword;
	/**
	 * Set to page - 1 by search and raised by each list message, so after a failed request the
	 * bottom view asks for the same page again.
	 */
	private int mPage;
	private int mTotalPages;
	private HemaiHotUserAdapter mAdapter;
	private View mMoreView;
	private RankThread mThread;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 80:
				mTotalPages = msg.arg1;
				break;
			case 78:
			case 79:
				ArrayList<FaqirenDetailData> list = (ArrayList<FaqirenDetailData>) msg.obj;
				if (msg.what == 78) {
					mAdapter.resetListData(list);
					if (list.isEmpty()) {
						showToast("没有找到相关的发起人");
					}
				} else {
					mAdapter.addMore(list);
				}
				mAdapter.notifyDataSetChanged();
				mPage++;
				// Example: with mTotalPages 3 the view shows after pages 1 and 2 and hides after
				// page 3.
				mMoreView.setVisibility(mTotalPages > mPage ? View.VISIBLE : View.GONE);
				break;
			case 1:
			case 2:
				showToast(msg.obj == null ? getString(R.string.error_loaddatafailed) : msg.obj.toString());
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hemai_search);
		mGids = getIntent().getStringExtra("Search_key");
		TextView title = (TextView) findViewById(R.id.label_center);
		title.setText("合买搜索");
		title.setOnClickListener(this);
		findViewById(R.id.send).setOnClickListener(this);
		mMoreView = findViewById(R.id.hemai_search_bottom);
		mMoreView.setOnClickListener(this);
		mAdapter = new HemaiHotUserAdapter(this);
		((ListView) findViewById(R.id.hemai_hotuser_list)).setAdapter(mAdapter);
	}

	private void search(int page) {
		// A request still running turns this call into a no-op, so repeated taps start only one
		// thread.
		if (mThread != null && mThread.isRunning()) {
			return;
		}
		mPage = page - 1;
		mThread = new RankThread(mHandler, this, AppConfig.getInstance(this).getQtuserUrl(), mKeyword,
				String.valueOf(page), mGids, page > 1);
		mThread.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			finish();
			break;
		case R.id.send:
			mKeyword = ((EditText) findViewById(R.id.input)).getText().toString().trim();
			if (TextUtils.isEmpty(mKeyword)) {
				showToast(getString(R.string.hm_search_hint));
			} else {
				search(1);
			}
			break;
		case R.id.hemai_search_bottom:
			search(mPage + 1);
			break;
		}
	}
}
