/*
 * Shows a paged list of joint-buy entries that is fetched on a background HemaiListFetcher thread
 * and can be re-sorted. loadData starts the fetcher with a page number and a sort field chosen by
 * position; results come back through mHandler, where message 34 stores the page info in mRc, 36
 * replaces the list, 35 appends to it and 1 or 2 shows an error toast. Pull-to-refresh, the
 * footer's load-more button, setSortType and the ACTION broadcast all lead to a new load. The last
 * load time is saved in the activity's preferences and shown as the list's refresh time.
 */
package com.lormevio.lottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.HmListAdapter;
import com.lormevio.data.JointBuyData;
import com.lormevio.data.PageInfo;
import com.lormevio.net.HemaiListFetcher;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 合买界面
 */
public class DCHemaiFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {
	/**
	 * Intents with this action make the list refresh while the receiver is registered, from
	 * onCreate until onDestroy.
	 */
	public static final String ACTION = "com.lormevio.lottery.refreshhemailist";
	private static final boolean DEBUG = false;
	private static final String TAG = "DC_HemaiFragment";
	private static final String LAST_UPDATE_TIME_KEY = "ssqdetail_lastupdatetime";
	XListView mHemaiList;
	private HmListAdapter mHemaiAdapter;
	/**
	 * Paging state: it is replaced by the PageInfo from message 34 and reset in onRefresh, and its
	 * current page is the base for the next request.
	 */
	private PageInfo mRc = new PageInfo();
	/**
	 * Sort index from 0 to 4, mapped to a sort field in onRefresh and in the footer listener;
	 * onCreate sets it to 3, which maps to "views".
	 */
	private int position = 0;
	private String mGid = "01";
	private View mAllNullData;
	private View mFooterView;
	private View mFooterProgressBar;
	private TextView mFooterText;
	private LayoutInflater mLayoutInflater;
	private RefreshReceiver mRefreshReceiver = new RefreshReceiver();
	View rootView;
	private HemaiListFetcher mDoGetHmThread;
	private SharedPreferences mSp;
	private SharedPreferences.Editor mEditor;
	/**
	 * Static, so every instance of this fragment shares it; each full load clears and refills it.
	 */
	private static ArrayList<JointBuyData> mHmAllData = new ArrayList<JointBuyData>();

	public void setGid(String gid) {
		this.mGid = gid;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getPreferences returns a file private to the hosting activity, so the saved refresh time
		// is kept per activity.
		mSp = getActivity().getPreferences(Context.MODE_PRIVATE);
		mEditor = mSp.edit();
		position = 3;
		IntentFilter refreshFilter = new IntentFilter();
		refreshFilter.addAction(ACTION);
		this.getActivity().registerReceiver(mRefreshReceiver, refreshFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is reused across onCreateView calls; it is first detached from its old
		// parent, because a view with a parent cannot be added to another.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			return rootView;
		} else {
			rootView = inflater.inflate(R.layout.dc_hemai, container, false);
			mLayoutInflater = inflater;
			mAllNullData = rootView.findViewById(R.id.null_data);
			mHemaiList = (XListView) rootView.findViewById(R.id.together_buy);
			mHemaiList.setXListViewListener(this);
			mHemaiAdapter = new HmListAdapter(getActivity());// 合买adapter
			mHemaiList.setAdapter(mHemaiAdapter);
			mHemaiList
					.setRefreshTime(mSp.getString(LAST_UPDATE_TIME_KEY, ""));
			TextView null_hint = (TextView) rootView
					.findViewById(R.id.null_hint);
			null_hint.setText("亲,暂无新的合买");
			// With a network the header is shown and a refresh begins; without one the header is
			// hidden and message 4 is sent, which mHandler's switch handles in its default branch.
			if (Utility.isNetworkAvailable(getActivity()
					.getApplicationContext())) {
				mHemaiList.setFirstShowHeader(true);
				mHemaiList.HandleRefresh();
			} else {
				mHemaiList.HideHeader();
				mHandler.sendEmptyMessage(4);
			}
			// First load uses "views", matching position 3 set in onCreate, and requests mRc's
			// current page unchanged.
			loadData(false, "views", "descending", mGid, position);
			return rootView;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mRefreshReceiver != null) {
			try {
				getActivity().unregisterReceiver(mRefreshReceiver);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 加载更多
	 */
	private void addFooterLoadMore() {
		// Inflated with no parent; a click swaps the text for the progress bar and requests the
		// next page, using the same position-to-field mapping as onRefresh.
		mFooterView = mLayoutInflater.inflate(
				R.layout.lottery_result_load_more_footer, null);
		mFooterProgressBar = mFooterView.findViewById(R.id.footer_progressbar);
		mFooterText = (TextView) mFooterView.findViewById(R.id.load_more_txt);
		mFooterView.findViewById(R.id.load_more).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mFooterText.setVisibility(View.GONE);
						mFooterProgressBar.setVisibility(View.VISIBLE);
						String sortfield = "views";
						switch (position) {
						case 0:
							sortfield = "rate";
							break;
						case 1:
							sortfield = "jindu";
							break;
						case 2:
							sortfield = "money";
							break;
						case 3:
							sortfield = "views";
							break;
						case 4:
							sortfield = "aunum";
							break;
						default:
							sortfield = "views";
							break;
						}
						loadData(true, sortfield, "descending", mGid, position);
					}
				});
		mHemaiList.addFooterView(mFooterView);
	}

	/**
	 * 显示底部loading条
	 */
	private void showFooterView() {
		// Every load result passes through here, so both full loads and load-more save the current
		// time as the last update.
		SimpleDateFormat format = new SimpleDateFormat(
				getString(R.string.time_fortmat));
		mEditor.putString(LAST_UPDATE_TIME_KEY, format.format(new Date()));
		mEditor.commit();
		// The footer is built lazily and again after hideFooterView removed it, because the count
		// is then 0.
		if (mHemaiList.getFooterViewsCount() == 0) {
			addFooterLoadMore();
		}
		// The footer stays only while more pages remain: with 5 total pages and current page 2 it
		// is shown; at 5 of 5 it is removed.
		if (mRc.getTotalPages() > mRc.getCurrentPage()) {
			mFooterView.setVisibility(View.VISIBLE);
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterText.setVisibility(View.VISIBLE);
		} else {
			hideFooterView();
		}
	}

	/**
	 * 隐藏底部条
	 */
	private void hideFooterView() {
		mHemaiList.removeFooterView(mFooterView);
	}

	/** 单式合买数据处理 */
	private void dealHemaiSingle(int resultCount,
			ArrayList<JointBuyData> jointBuyDataList) {
		// Full-load result: the shared list is refilled from the new data; a null or empty list
		// shows the null_data view and leaves the adapter empty.
		mHmAllData.clear();
		mHemaiList.HideHeader();
		if (jointBuyDataList == null || jointBuyDataList.size() == 0) {
			mAllNullData.setVisibility(View.VISIBLE);
			mHemaiAdapter.resetData(mHmAllData);
			mHemaiAdapter.notifyDataSetChanged();
		} else {
			mAllNullData.setVisibility(View.GONE);
			mHmAllData.addAll(jointBuyDataList);
			mHemaiAdapter.resetData(mHmAllData);
			mHemaiAdapter.notifyDataSetChanged();
		}
		showFooterView();
		onLoad();
	}

	/**
	 * Ends the pull-refresh state and shows the time that showFooterView saved.
	 */
	private void onLoad() {
		mHemaiList.stopRefresh();
		mHemaiList.HideHeader();
		mHemaiList.setRefreshTime(mSp.getString(LAST_UPDATE_TIME_KEY, ""));
	}

	/** 单式加载更多 */
	private void dealHemaiSingleMore(int total,
			ArrayList<JointBuyData> jointBuyDataList) {
		// A null list appends nothing, but the footer is still updated from mRc.
		if (jointBuyDataList != null) {
			mHemaiAdapter.addMore(jointBuyDataList);
		}
		showFooterView();
	}

	@Override
	public void onRefresh() {
		// A fresh PageInfo resets paging before the request; loadData(false) then uses its current
		// page without adding one.
		mRc = new PageInfo();
		String sortfield = "views";
		switch (position) {
		case 0:
			sortfield = "rate";
			break;
		case 1:
			sortfield = "jindu";
			break;
		case 2:
			sortfield = "money";
			break;
		case 3:
			sortfield = "views";
			break;
		case 4:
			sortfield = "aunum";
			break;
		default:
			sortfield = "views";
			break;
		}
		loadData(false, sortfield, "descending", mGid, position);
	}

	private void loadData(boolean loadMore, String sortfield, String order,
			String mGid, int ishemai) {
		// Skips loading when the fragment is detached, since the preferences, the activity and the
		// handler's views would not be usable.
		if (!isAdded() || getActivity() == null) {
			return;
		}
		mHemaiList
				.setRefreshTime(mSp.getString(LAST_UPDATE_TIME_KEY, ""));
		// Load-more asks for the next page: with current page 2 the request carries "3".
		int currentPage = mRc.getCurrentPage();
		if (loadMore) {
			currentPage++;
		}
		// While a fetch is still running, a new request is dropped, not queued.
		if (mDoGetHmThread != null && mDoGetHmThread.isRunning()) {
			return;
		}
		if (mDoGetHmThread != null && mDoGetHmThread.isRunning()) {
			mDoGetHmThread.interrupt();
		}
		mDoGetHmThread = null;
		String sessionKey = AppConfig.getInstance(getActivity())
				.getHemaiListUrl();
		// The page number is passed as a string, and position is passed as the ishemai argument.
		mDoGetHmThread = new HemaiListFetcher(getActivity(), mHandler,
				sessionKey, currentPage + "", ishemai, order, sortfield, mGid,
				loadMore);
		mDoGetHmThread.start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages that arrive after the fragment is detached are dropped, because getActivity
			// and getString need an attached fragment.
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
			case 36:
				dealHemaiSingle(msg.arg1, (ArrayList<JointBuyData>) msg.obj);
				break;
			case 35:
				dealHemaiSingleMore(msg.arg1, (ArrayList<JointBuyData>) msg.obj);
				break;
			case 34:
				mRc = (PageInfo) msg.obj;
				break;
			case 1:
			case 2:
				// msg.obj carries the error text; null, empty or the literal "null" falls back to
				// the generic load-failed string.
				if (msg.obj == null || TextUtils.isEmpty(msg.obj.toString())
						|| "null".equals(msg.obj.toString())) {
					Toast.makeText(
							getActivity(),
							getString(R.string.error_loaddatafailed),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onLoadMore() {

	}

	/**
	 * 设置排序的类型
	 * 
	 * @param type
	 *            0 -命中率排序， 1-进度，2-金额排序,3-热度排序
	 */
	public void setSortType(int type) {
		// Index 4 maps to "aunum" and any other value falls back to "views"; mHemaiList must
		// already exist, so this is only valid after onCreateView.
		this.position = type;
		mRc.setCurrentPage(1);
		mHemaiList.HandleRefresh();
	}

	public int getSorType() {
		return position;
	}

	class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A null intent is ignored; otherwise the action must match ACTION before the list
			// refreshes.
			if (intent == null) {
				return;
			}
			if (intent.getAction().equals(ACTION)) {
				mHemaiList.HandleRefresh();
			}
		}
	}
}
