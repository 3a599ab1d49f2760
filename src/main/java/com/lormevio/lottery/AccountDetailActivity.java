package com.lormevio.lottery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.lormevio.adapters.AccountAdapter;
import com.lormevio.data.RecordInfo;
import com.lormevio.net.AccountRecordThread;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.utils.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 账户明细（充值、提款记录）: a tab per kind, each listing the entries that the server serves for
 * its flag (/user/query.go, AccountRecordThread).<br/>
 * The caller configures it through the static setters before starting it: the flag of the kind
 * it opens on, that kind, and its tab (1 充值, 2 提款); the extra default_type names the kind. The
 * screen takes them as it opens, so a caller that sets none gets the 充值 tab.
 */
public class AccountDetailActivity extends AccountScreenActivity implements
		LormevioSwitchTitle.OnClickCallback {

	/** 每个tab的明细类别：充值、提款 */
	private static final int[] FLAGS = { 14, 15 };
	private static final AccountAdapter.SORT_WAY_CZ[] SORTS = AccountAdapter.SORT_WAY_CZ.values();

	/** 查询的明细类别 */
	private static int mFlag;
	/** 明细的排列方式 */
	private static AccountAdapter.SORT_WAY_CZ mSort;
	/** 打开时显示的tab */
	private static int mPos;

	public static void setmFlag(int flag) {
		mFlag = flag;
	}

	public static void setmSort(AccountAdapter.SORT_WAY_CZ sort) {
		mSort = sort;
	}

	public static void setmPos(int pos) {
		mPos = pos;
	}

	private AccountAdapter mAdapter;
	private AccountRecordThread mThread;
	private int mTab;
	/** The caller's flag and kind. */
	private int mOpenFlag;
	private AccountAdapter.SORT_WAY_CZ mOpenSort;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply of a tab left meanwhile is dropped.
			if (msg.arg1 != flagOf(mTab)) {
				return;
			}
			if (msg.what == 0) {
				hideLoadingProgress();
				@SuppressWarnings("unchecked")
				ArrayList<RecordInfo> rows = (ArrayList<RecordInfo>) msg.obj;
				mAdapter.resetData(rows, SORTS[mTab]);
			} else if (msg.what == 1 || msg.what == 2) {
				showFailure(msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		open(R.layout.activity_account_detail, R.string.account_detail_title);
		ListView list = (ListView) findViewById(R.id.account_list);
		list.setEmptyView(findViewById(R.id.account_empty));
		mAdapter = new AccountAdapter(this);
		list.setAdapter(mAdapter);

		if (savedInstanceState != null) {
			mTab = savedInstanceState.getInt("tab");
			mOpenFlag = savedInstanceState.getInt("open_flag");
			mOpenSort = (AccountAdapter.SORT_WAY_CZ) savedInstanceState.getSerializable("open_sort");
		} else {
			mTab = mPos >= 1 && mPos <= FLAGS.length ? mPos - 1
					: "提款".equals(getIntent().getStringExtra("default_type")) ? 1 : 0;
			mOpenFlag = mFlag;
			mOpenSort = mSort;
			mPos = mFlag = 0;
			mSort = null;
		}
		LormevioSwitchTitle tabs = (LormevioSwitchTitle) findViewById(R.id.topswitch);
		tabs.setParams(Arrays.asList(getResources().getStringArray(R.array.account_detail_tabs)), this);
		tabs.refreshPos(mTab);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("tab", mTab);
		outState.putInt("open_flag", mOpenFlag);
		outState.putSerializable("open_sort", mOpenSort);
	}

	/**
	 * The flag asked for on the tab: the caller's for the kind it opened on, else the tab's own.
	 */
	private int flagOf(int tab) {
		return mOpenFlag != 0 && SORTS[tab] == mOpenSort ? mOpenFlag : FLAGS[tab];
	}

	@Override
	public void onTitleClick(int pos) {
		mTab = pos;
		mAdapter.resetData(null, SORTS[pos]);
		if (mThread != null) {
			mThread.interrupt();
		}
		mThread = new AccountRecordThread(this, mHandler, AppConfig.getInstance(this).getQueryUrl(),
				flagOf(pos), 1);
		mThread.start();
		showLoadingProgress();
	}

	@Override
	protected void onTap(View v) {
	}
}
