/*
 * Shows a ranking list for one of three periods, today, week or all, for the gid held in mGid.
 * Each fetch runs on an XmlRowFetchThread built with a URL from getUrl and posts to mHandler. The
 * handler dismisses the progress dialog and either fills the adapter (code 0) or shows an error
 * toast. A tab tap clears the list, recolours the three tab labels, slides the arrow under the
 * chosen tab and restarts the fetch through bindThread, which drops any earlier fetch and its
 * queued messages. The root view is inflated once and reused by later onCreateView calls.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.KuaipinChartAdapter;
import com.lormevio.data.KuaipinChartItem;
import com.lormevio.net.XmlRowFetchThread;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;

import java.util.ArrayList;

public class KuaiPinChartsFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * The ordinal sets the arrow's position: today 0, week 1, all 2, each step one third of the
	 * screen width.
	 */
	private static enum SelType {
		today, week, all
	};
	private static final boolean DEBUG = false;
	private static final String TAG = "KuaiPinChartsFragment";

	private View rootView;
	private KuaipinChartAdapter mChartAdapter;
	private XmlRowFetchThread mChartThread;
	private ProgressDialog mProgressDialog;
	private TextView mTypeDayView;
	private TextView mTypeWeekView;
	private TextView mTypeAllView;
	private ImageView mBottomArrowView;
	private SelType mSelType;
	/**
	 * offset is the margin on each side of the arrow within a third of the screen; width is the
	 * arrow's width read from its layout before initView widens it.
	 */
	private int offset, width;
	private ListView mListView;

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Messages arriving after the fragment is detached are ignored, since getActivity and
			// getString need an attached fragment.
			if (!KuaiPinChartsFragment.this.isAdded()) {
				return;
			}
			// Every handled message ends the progress dialog, whether it carries data or an error.
			mProgressDialog.dismiss();
			switch (msg.what) {
			case 4:
				Toast.makeText(getActivity(),
						R.string.network_not_connected,
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(getActivity(),
						getString(R.string.error_loaddatafailed),
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(getActivity(),
						getString(R.string.error_loaddatafailed),
						Toast.LENGTH_SHORT).show();
				break;
			case 0:
				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					ArrayList<KuaipinChartItem> result = (ArrayList<KuaipinChartItem>) msg.obj;
					notifyDataChaged(result);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The first fetch in onCreateView uses this value, so setGid must be called before then to
	 * affect it; a later call applies from the next tab tap.
	 */
	private String mGid = "54";

	public void setGid(String gid) {
		this.mGid = gid;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// On reuse, the cached view is detached from its old parent and returned as is. This skips
		// setup and the initial fetch, so the previous list and tab state stay.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			return rootView;
		} else {
			rootView = inflater
					.inflate(R.layout.fragment_kuaipin_chart, null);
		}
		initView(rootView);

		// A freshly inflated view always starts on the today tab.
		mSelType = SelType.today;
		mChartAdapter = new KuaipinChartAdapter(getActivity()
				.getLayoutInflater());
		mListView.setAdapter(mChartAdapter);

		mProgressDialog = Utility.createProgressDialog(getActivity());
		// The dialog is created hidden. The first fetch runs without it, and only tab taps show
		// it.
		mProgressDialog.dismiss();
		mProgressDialog.setCancelable(true);

		bindThread();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes a dialog that is still showing when the fragment goes away.
		mProgressDialog.dismiss();
	}

	private void initView(View view) {
		mListView = (ListView) view.findViewById(R.id.kuaipin_chart_list);
		mTypeDayView = (TextView) view.findViewById(R.id.kuaipin_chart_day);
		mTypeDayView.setOnClickListener(this);
		mTypeWeekView = (TextView) view.findViewById(R.id.kuaipin_chart_week);
		mTypeWeekView.setOnClickListener(this);
		mTypeAllView = (TextView) view.findViewById(R.id.kuaipin_chart_all);
		mTypeAllView.setOnClickListener(this);

		// 底部动画
		mBottomArrowView = (ImageView) view.findViewById(R.id.bottom_arrow);
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		width = mBottomArrowView.getLayoutParams().width;
		// Example: on a 1080-pixel screen with an arrow 60 pixels wide, each third is 360, so
		// offset is (360 - 60) / 2 = 150.
		offset = ((screenWidth / 3) - width) / 2;
		ViewGroup.LayoutParams params = mBottomArrowView.getLayoutParams();
		// The arrow view is then made one third of the screen wide.
		params.width = (screenWidth / 3);
		mBottomArrowView.setLayoutParams(params);

	}

	private void bindThread() {
		// Any earlier fetch is interrupted and its queued results dropped, so a tab tap during a
		// fetch requests the newly chosen type.
		if (mChartThread != null) {
			mChartThread.interrupt();
			mChartThread = null;
			mHandler.removeCallbacksAndMessages(null);
		}
		// getUrl reads mSelType, so the selection must be updated before this call, as onClick
		// does.
		mChartThread = new XmlRowFetchThread(getActivity(), mHandler,
				getUrl());
		mChartThread.start();
	}

	private String getUrl() {
		StringBuilder url = new StringBuilder();
		AppConfig config = AppConfig.getInstance(getActivity());
		url.append(config.getRankingUrl(mGid));
		// The period word is appended directly after the ranking URL for mGid, so the address ends
		// in "today", "week" or "all".
		switch (mSelType) {
		case today:
			url.append("today");
			break;
		case week:
			url.append("week");
			break;
		case all:
			url.append("all");
			break;
		}
		return url.toString();
	}

	private void notifyDataChaged(ArrayList<KuaipinChartItem> chartItems) {
		mChartAdapter.setChartList(chartItems);
		mChartAdapter.notifyDataSetChanged();
		// Jumps back to the top only when there are rows.
		if (mChartAdapter.getCount() > 0) {
			mListView.setSelection(0);
		}
	}

	@Override
	public void onClick(View v) {
		// The old rows are cleared at once, so they don't linger under the new tab while the fetch
		// runs.
		mChartAdapter.clearChartList();
		mChartAdapter.notifyDataSetChanged();
		Animation animation = null;
		// The previous selection is kept to know where the arrow slides from.
		SelType prev = mSelType;
		switch (v.getId()) {
		case R.id.kuaipin_chart_day:
			mSelType = SelType.today;
			mTypeDayView.setTextColor(getActivity().getResources().getColor(
					R.color.background_light));
			mTypeWeekView.setTextColor(getActivity().getResources().getColor(
					R.color.chart_title_color));
			mTypeAllView.setTextColor(getActivity().getResources().getColor(
					R.color.chart_title_color));
			break;
		case R.id.kuaipin_chart_week:
			mSelType = SelType.week;
			mTypeDayView.setTextColor(getActivity().getResources().getColor(
					R.color.chart_title_color));
			mTypeWeekView.setTextColor(getActivity().getResources().getColor(
					R.color.background_light));
			mTypeAllView.setTextColor(getActivity().getResources().getColor(
					R.color.chart_title_color));
			break;
		case R.id.kuaipin_chart_all:
			mSelType = SelType.all;
			mTypeDayView.setTextColor(getActivity().getResources().getColor(
					R.color.chart_title_color));
			mTypeWeekView.setTextColor(getActivity().getResources().getColor(
					R.color.chart_title_color));
			mTypeAllView.setTextColor(getActivity().getResources().getColor(
					R.color.background_light));
			break;
		}

		// one is the width of a third of the screen. With offset 150 and width 60 it is 360, so
		// moving from today to all translates the arrow from 0 to 720 pixels.
		int one = offset * 2 + width;
		animation = new TranslateAnimation(prev.ordinal() * one, one
				* mSelType.ordinal(), 0, 0);
		// Keeps the arrow at its end position after the 300 ms slide, since a view animation alone
		// does not move the view.
		animation.setFillAfter(true);
		animation.setDuration(300);
		mBottomArrowView.startAnimation(animation);
		// The dialog stays up until the handler receives any reply to the new fetch.
		mProgressDialog.show();

		bindThread();
	}

}
