/*
 * Fetches lottery draw results over HTTP on a background thread and shows them in a
 * pull-to-refresh list. init sets up the list, adapter and activity preferences, and starts a
 * refresh when the network is up. onRefresh starts OpenAwardThread, which picks the URL from gid,
 * parses the response into mTemp and posts a status code to mHandler. On the main thread the
 * handler ends the refresh animation, then either copies mTemp into the shown list or shows a
 * toast. setId has to be called before a refresh, because the thread reads gid when it builds the
 * URL.
 */
package com.lormevio.lottery;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lormevio.adapters.LotteryResultBallAdapter;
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class FbOpenAwardResultFragment extends BaseFragment implements
		XListView.IXListViewListener {
	private static final String TAG = "FB_OpenAwardResultFragment";
	private final static boolean DEBUG = false;

	/**
	 * Preferences key for the formatted time of the last successful load, which is shown as the
	 * list's refresh time.
	 */
	private final static String LAST_UPDATE_TIME_KEY = "open_ballbd_lastupdatetime";
	/**
	 * Backing list handed to the adapter; it is refilled in place on the main thread.
	 */
	private ArrayList<LotteryResultItem> mResults = new ArrayList<LotteryResultItem>();
	/**
	 * Written by the worker thread with the parsed results, then copied into mResults when the
	 * handler gets code 0.
	 */
	private ArrayList<LotteryResultItem> mTemp = new ArrayList<LotteryResultItem>();
	/**
	 * Static, so it holds the adapter of whichever instance ran init last; setName works on that
	 * adapter.
	 */
	public static LotteryResultBallAdapter mAdapter;
	public static String gid ="";
    
    public void setId(String id) {
    	gid =id;
    }
    
    /**
     * Each of the five known label strings picks the matching adapter sort way; any other label,
     * or a call made before init created the adapter, changes nothing.
     */
    public void setName(String id) {
		if (mAdapter != null) {
			if("胜平负".equals(id)){
				mAdapter.setSortWay(LotteryResultBallAdapter.SORT_WAY.shengpingfu);
		}else	if("让球胜平负".equals(id)){
				mAdapter.setSortWay(LotteryResultBallAdapter.SORT_WAY.rangqiushengpingfu);
		}else	if("比分".equals(id)){
				mAdapter.setSortWay(LotteryResultBallAdapter.SORT_WAY.bifen);
		}else	if("总进球".equals(id)){
				mAdapter.setSortWay(LotteryResultBallAdapter.SORT_WAY.zongjinqiu);
		}else	if("北单胜平负".equals(id)){
				mAdapter.setSortWay(LotteryResultBallAdapter.SORT_WAY.bdshengpingfu);
		}
			
		}
	}
	private XListView mList;
	private SharedPreferences mSp;

	private SharedPreferences.Editor mEditor;

	private OpenAwardThread mThread;

	/**
	 * Codes posted by the worker thread: 0 means results were parsed, 1 and 2 mean the request or
	 * parse failed, 4 means there is no network, and 5 means the parse returned an empty list.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The worker can finish after the fragment is detached, and getActivity and getString
			// need an attached fragment.
			if(!FbOpenAwardResultFragment.this.isAdded()){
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
				Toast.makeText(
						FbOpenAwardResultFragment.this.getActivity(),
						FbOpenAwardResultFragment.this.getString(R.string.error_loaddatafailed),
						0).show();
				break;
			case 4:
				onLoad();
				Toast.makeText(FbOpenAwardResultFragment.this.getActivity(),
						R.string.network_not_connected, Toast.LENGTH_SHORT)
						.show();
				break;
			case 5:
				onLoad();
				Toast.makeText(FbOpenAwardResultFragment.this.getActivity(),
						R.string.lottery_beidan_nogame, Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fb_openaward, null);
		init(v);
		return v;
	}

	private void init(View v) {
		mList = (XListView) v.findViewById(R.id.lottery_ball_list);
		mSp = this.getActivity().getPreferences(0);
		mEditor = mSp.edit();
		mList.setXListViewListener(this);
		mList.setFooterLoadMoreEnabled(false);
		mList.setRefreshTime(mSp.getString(LAST_UPDATE_TIME_KEY, ""));

		mAdapter = new LotteryResultBallAdapter(this.getActivity().getLayoutInflater(), mResults);
		mList.setAdapter(mAdapter);

		// With no network the header is hidden and code 4 is posted, so the user sees a toast
		// instead of an endless spinner.
		if (Utility.isNetworkAvailable(this.getActivity().getApplicationContext())) {
			if (mResults == null || mResults.size() == 0) {
				mList.setFirstShowHeader(true);
				mList.HandleRefresh();
			}
		} else {
			mList.HideHeader();
			mHandler.sendEmptyMessage(4);

		}
	}

	/**
	 * An empty mTemp leaves the old results on screen, but the adapter is still updated and the
	 * stored update time is still moved to now.
	 */
	private void notifyDataChaged() {
		if (mTemp != null && mTemp.size() > 0) {
			if (mResults != null) {
				mResults.clear();
			} else {
				mResults = new ArrayList<LotteryResultItem>();
			}

			mResults.addAll(mTemp);
		}
		mAdapter.updateData(mResults, false);
		SimpleDateFormat format = new SimpleDateFormat(
				FbOpenAwardResultFragment.this.getString(R.string.time_fortmat));
		mEditor.putString(LAST_UPDATE_TIME_KEY, format.format(new Date()));
		mEditor.commit();
	}

	private void onLoad() {
		mList.stopRefresh();
		mList.stopLoadMore();
		mList.HideHeader();
		mList.setRefreshTime(mSp.getString(LAST_UPDATE_TIME_KEY, ""));
	}

	@Override
	public void onRefresh() {
		// A running fetch blocks a new one, so repeated pulls do not stack threads; running is
		// cleared in the worker's finally block.
		if(mThread != null && mThread.running){
			return;
		}
		if (mThread != null && mThread.isAlive() && mThread.running) {
			mThread.interrupt();
		}

		mThread = null;
		mThread = new OpenAwardThread();
		mThread.start();
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (null != mThread && mThread.isAlive()) {
			mThread.interrupt();
			mThread = null;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The worker is interrupted and dropped on pause, so the next onRefresh always starts a
		// fresh thread.
		if (null != mThread) {
			mThread.interrupt();
			mThread = null;
		}
	}

	class OpenAwardThread extends Thread {

		/**
		 * Set from the worker and read from the main thread by onRefresh's guard.
		 */
		public boolean running = false;

		@Override
		public void run() {
			running = true;

			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

			HttpSession httpclient = null;
			InputStream content = null;
			try {
				String url ="";
				// The URL suffix is "70" only when gid is exactly "70"; any other gid, including
				// the empty default, uses "85".
				if("70".equals(gid)){
					url = AppConfig.getInstance(getActivity()).getQuerysUrl()
							+ "70";
				}else{
					url = AppConfig.getInstance(getActivity()).getQuerysUrl()
							+ "85";
				}
				httpclient = Utility
						.createHttpClient(FbOpenAwardResultFragment.this.getActivity()
								.getApplicationContext());
				if (httpclient == null) {
					mHandler.sendEmptyMessage(1);
					return;
				}
				HttpGet get = new HttpGet(url);
				HttpResponse response = httpclient.execute(get);
				if (response.getStatusLine().getStatusCode() != 200) {
					mHandler.sendEmptyMessage(1);
					return;
				}

				HttpEntity entity = response.getEntity();
				content = entity.getContent();
				// The handler is passed in, so the parser can also post messages itself.
				mTemp = ResultParser.parse(content, mHandler);
				if (mTemp.size() > 0) {
					mHandler.sendEmptyMessage(0);
				} else {
					mHandler.sendEmptyMessage(5);
				}

			} catch (IOException e) {
				// An IO failure is reported as code 4 when the network is gone at that moment, and
				// as code 2 otherwise.
				if (!Utility.isNetworkAvailable(FbOpenAwardResultFragment.this.getActivity())) {
					mHandler.sendEmptyMessage(4);
				} else {
					mHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(2);
			} finally {
				// Cleared before the stream and client are closed, so a new refresh can start once
				// results have been posted.
				running = false;
				if (content != null) {
					try {
						content.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (httpclient != null) {
					httpclient.close();
				}
			}

			super.run();
		}

	}

}
