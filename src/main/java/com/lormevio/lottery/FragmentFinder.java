/*
 * Shows a list of FinderData items, first from FinderData.loadAll and then replaced by results of
 * a FinderLoadThread request. The thread reports through mHandler: what 0 carries a list, which is
 * sorted by type and given to the adapter, and what 1 carries a failure message shown as a toast.
 * A request is made when the view is created with a network, and again each time the login-success
 * broadcast reaches onLoginSuccess; the receiver stays registered from onCreate to onDestroy.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.lormevio.adapters.FinderAdapter;
import com.lormevio.data.FinderData;
import com.lormevio.net.FinderLoadThread;
import com.lormevio.receiver.LoginReceiver;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.util.ArrayList;

public class FragmentFinder extends BaseFragment implements
		LoginReceiver.OnLoginCallBack {

	private final static boolean DEBUG = false;

	private final static String TAG = "FragmentFinder";

	private FinderAdapter mFinderAdapter;

	private FinderLoadThread mFinderThread;

	private SharedPreferences mSp;

	private LoginReceiver mRefreshReceiver;

	private final static String FINDER_LAST_UPDATE_TIME = "FINDER_LAST_UPDATE_TIME";

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive after the fragment is detached are dropped.
			if (!isAdded()) {
				return;
			}
			super.handleMessage(msg);

			switch (msg.what) {
			// 加载成功
			case 0:
				// Non-list payloads are ignored; the cast is unchecked, so the elements are taken
				// to be FinderData.
				if (msg.obj != null && msg.obj instanceof ArrayList<?>) {
					updateData((ArrayList<FinderData>) msg.obj);
				}
				break;
			// 加载失败
			case 1:
				if (msg.obj != null) {
					// Empty text falls back to the generic load-failed string; a null obj shows no
					// toast.
					if (TextUtils.isEmpty(msg.obj.toString())) {
						Toast.makeText(getActivity(),
								getString(R.string.data_load_faild),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), msg.obj.toString(),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		}

	};

	public FragmentFinder() {
		// Gives every instance a non-null arguments bundle.
		setArguments(new Bundle());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSp = getActivity().getSharedPreferences("SP_FINDER",
				Context.MODE_PRIVATE);
		initBroadcast();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_finder, container, false);
		initView(view);
		loadData();

		return view;
	}

	private void initBroadcast() {
		mRefreshReceiver = new LoginReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lormevio.lottery.loginsuccess");
		getActivity().registerReceiver(mRefreshReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mRefreshReceiver != null) {
			getActivity().unregisterReceiver(mRefreshReceiver);
		}
	}

	private void loadData() {
		// 检查网络
		if (Utility.isNetworkAvailable(getActivity())) {
			getFinderData();
		}
	}

	private void initView(View view) {
		ListView mFinderList = (ListView) view.findViewById(R.id.list);
		// The adapter is built once and reused when the view is recreated, so earlier loaded data
		// survives.
		if (mFinderAdapter == null) {
			mFinderAdapter = new FinderAdapter(getActivity(),
					FinderData.loadAll(getActivity()));
		}
		mFinderList.setAdapter(mFinderAdapter);
	}

	/**
	 * 更新发现中的栏目的数据
	 * 
	 * @param data
	 */
	private void updateData(ArrayList<FinderData> data) {
		// Null or empty results leave the current list unchanged.
		if (data != null && data.size() > 0) {
			FinderData.sortByType(data);
			mFinderAdapter.resetData(data);
		}
	}

	private void getFinderData() {
		// 正在请求时不重复请求
		if (mFinderThread != null && mFinderThread.isRunning()) {
			return;
		}

		if (mFinderThread != null && mFinderThread.isStarted()) {
			mFinderThread.cancel();
			mFinderThread = null;
		}

		mFinderThread = new FinderLoadThread(
				getActivity(),
				mHandler,
				AppConfig.getInstance(getActivity()).getDiscoverUrl(),
				mSp.getString(FINDER_LAST_UPDATE_TIME, ""));
		mFinderThread.startRequest();
	}

	@Override
	public void onLoginSuccess() {
		loadData();
	}

}
