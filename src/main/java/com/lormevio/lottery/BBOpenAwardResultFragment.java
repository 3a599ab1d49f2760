/*
 * Shows a list of results fetched by a single HTTP query and refreshed by pull-to-refresh.
 * onRefresh starts ResultLoadThread, which downloads and parses into mTempList and reports a
 * message code to mHandler. On the main thread the handler ends the refresh animation, then either
 * copies the parsed items into the adapter's list or shows a toast. The time of the last
 * successful load is kept in the activity's preferences and shown as the list's refresh time.
 * setName changes the adapter's sort mode.
 */
package com.lormevio.lottery;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lormevio.adapters.LotteryResultBasketBallAdapter;
import com.lormevio.data.LotteryResultItem;
import com.lormevio.data.parser.ResultParser;
import com.lormevio.net.HttpSession;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class BBOpenAwardResultFragment extends BaseFragment implements
		XListView.IXListViewListener {

	private static final String LAST_UPDATE_TIME_KEY = "open_ballbd_lastupdatetime";

	private static final boolean DEBUG = false;
	private static final String TAG = "BB_OpenAwardResultFragment";
	private XListView mList;
	private ResultLoadThread mThread;
	private ArrayList<LotteryResultItem> mResults = new ArrayList<LotteryResultItem>();
	private ArrayList<LotteryResultItem> mTempList = new ArrayList<LotteryResultItem>();

	/**
	 * Static, so setName works on the adapter of the most recently created view. Each init
	 * replaces it.
	 */
	public static LotteryResultBasketBallAdapter mAdapter;

	private SharedPreferences mSp;
	private SharedPreferences.Editor mEditor;

	/**
	 * Message codes are 0 success, 1 no client or a non-200 status, 2 a failed request while the
	 * network is up, 4 no network, and 5 an empty result. Messages that arrive after the fragment
	 * is detached are dropped, because getActivity and getString need it attached.
	 */
	private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!BBOpenAwardResultFragment.this.isAdded()) {
                return;
            }
            switch (msg.what) {
			case 0:
				onLoad();
				notifyDataChaged();
				break;
			case 1:
			case 2:
				onLoad();
				Toast.makeText
						(
								getActivity(),
								BBOpenAwardResultFragment.this
										.getString(R.string.error_loaddatafailed),
								Toast.LENGTH_SHORT).show();
				break;
			case 4:
				onLoad();
				Toast.makeText(getActivity(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
				break;
			case 5:
				onLoad();
				Toast.makeText(getActivity(), R.string.lottery_beidan_nogame,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Names that match none of the three leave the sort mode unchanged. Before the first
	 * onCreateView there is no adapter, so the call does nothing.
	 */
	public void setName(String name) {
		if (mAdapter != null) {
			if ("胜负".equals(name)) {
				mAdapter.setSortWay(LotteryResultBasketBallAdapter.SORT_WAY.shengfu);
			} else if ("让分胜负".equals(name)) {
				mAdapter.setSortWay(LotteryResultBasketBallAdapter.SORT_WAY.rangfenshengfu);
			} else if ("大小分".equals(name)) {
				mAdapter.setSortWay(LotteryResultBasketBallAdapter.SORT_WAY.daxiaofen);
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fb_openaward, null);
		init(root);
		return root;
	}

	private void init(View root) {
		mList = (XListView) root.findViewById(R.id.lottery_ball_list);
		// getPreferences is scoped to the host activity, so the stored time is shared with
		// anything else in that activity using the same key.
		mSp = getActivity().getPreferences(getActivity().MODE_PRIVATE);
		mEditor = mSp.edit();
		mList.setXListViewListener(this);
		mList.setFooterLoadMoreEnabled(false);
		mList.setRefreshTime(mSp.getString(LAST_UPDATE_TIME_KEY, ""));
		mAdapter = new LotteryResultBasketBallAdapter(getActivity().getLayoutInflater(),mResults);
		mList.setAdapter(mAdapter);
		
		// With a network and no results, it opens the header and starts a refresh. Without a
		// network, it hides the header and posts code 4 to show the offline toast.
		if (Utility.isNetworkAvailable(getActivity().getApplicationContext())) {
			if (mResults == null || mResults.size() == 0) {
				mList.setFirstShowHeader(true);
				mList.HandleRefresh();
			}
		} else {
			// first check the net status, if success then refresh
			mList.HideHeader();
			mHandler.sendEmptyMessage(4);
		}
	}

	/**
	 * Called only for code 0. It fills mResults in place rather than reassigning it, because that
	 * list was handed to the adapter. An empty mTempList keeps the old rows, but the refresh time
	 * is still saved.
	 */
	private void notifyDataChaged() {
		if (mTempList != null && mTempList.size() > 0) {
			if (mResults != null) {
				mResults.clear();
			} else {
				mResults = new ArrayList<LotteryResultItem>();
			}
			mResults.addAll(mTempList);
		}
		mAdapter.notifyDataSetChanged();
		// store the refresh time
		SimpleDateFormat formatter = new SimpleDateFormat(getString(R.string.time_fortmat));
		mEditor.putString(LAST_UPDATE_TIME_KEY, formatter.format(new Date()));
		mEditor.commit();
	}

	/**
	 * Runs for every message code, so the pull-to-refresh header is always closed however the load
	 * ended.
	 */
	private void onLoad() {
		mList.stopRefresh();
		mList.stopLoadMore();
		mList.HideHeader();
		mList.setRefreshTime(mSp.getString(LAST_UPDATE_TIME_KEY, ""));
	}

	/**
	 * While a load is still running, refresh requests are ignored. Otherwise a new thread replaces
	 * the old one.
	 */
	@Override
	public void onRefresh() {
		
		if (mThread == null || !mThread.running) {
			if (mThread != null && mThread.isAlive() && mThread.running) {
					mThread.interrupt();
			}
			mThread = null;
			mThread = new ResultLoadThread();
			mThread.start();			
		}
	}

	@Override
	public void onLoadMore() {
	}

	class ResultLoadThread extends Thread {

		/**
		 * Set at the start of run and cleared in finally, so onRefresh can tell a finished thread
		 * from one that is still loading.
		 */
		public boolean running = false;

		@Override
		public void run() {
			running = true;
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			InputStream istream = null;
			HttpSession client = null;
			try {
				String url = AppConfig.getInstance(getActivity()).getQuerysUrl() + "71";
				client = Utility.createHttpClient(getActivity().getApplicationContext());
				if (client == null) {
					mHandler.sendEmptyMessage(1);
				} else {
					HttpGet httpGet = new HttpGet(url);
					HttpResponse response = client.execute(httpGet);

					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						istream = response.getEntity().getContent();
						// mTempList is replaced from this worker thread and read by the handler
						// only after code 0 has been posted.
						mTempList = ResultParser.parse(istream, mHandler);

                        if (mTempList.size() > 0) {
							mHandler.sendEmptyMessage(0);
						} else {
							mHandler.sendEmptyMessage(5);
						}

					} else {
						mHandler.sendEmptyMessage(1);
					}
				}
			} catch (IOException e) {
				// An IOException is reported as code 4 when the network is gone, and as code 2
				// otherwise.
				if (!Utility.isNetworkAvailable(getActivity())) {
					mHandler.sendEmptyMessage(4);
				} else {
					mHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(2);
			} finally {
				running = false;
				if (istream != null) {
					try {
						istream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (client != null) {
					client.close();
				}
			}
			super.run();
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the reference lets the next onRefresh start a new thread. Any message the old
		// thread still posts is filtered by the handler's isAdded check.
		if(mThread != null && mThread.isAlive()) {
			mThread.interrupt();
			mThread = null;
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Also clears the reference on pause, so a refresh after resuming always starts a new
		// load.
		if(mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
	}
}
