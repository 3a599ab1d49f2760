/*
 * Loads a list of matches with a background ShengfuGuoguanTask, shows them grouped by date in an
 * expandable list, and lets the user filter them by league and option in a popup menu before
 * opening TouzhuShengfuGuoguanActivity. The task is given mHandler, whose message 0 carries the
 * result into updateData. updateData keeps matches with status "0" in mAllDatas and builds the
 * league tables mAllMatches and mMatchesCounts. refreshMatchData then filters mAllDatas into
 * mDateTemp according to the menu selection, and refreshDatas passes mDateTemp to the list
 * adapter. The public static fields share the selection with other classes: onClick fills them,
 * onResume reconciles them and onDestroy clears them.
 */
package com.lormevio.lottery;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.FootBallAdapter;
import com.lormevio.adapters.FootballMenuItemAdapter;
import com.lormevio.adapters.ShengfuGuoguanAdapter;
import com.lormevio.stat.StatLogger;
import com.lormevio.data.BeiDanMatch;
import com.lormevio.interfaces.IFilterGameListener;
import com.lormevio.net.ShengfuGuoguanTask;
import com.lormevio.ui.ExpandGridView;
import com.lormevio.ui.ExpandXListView;
import com.lormevio.ui.LoadingBall;
import com.lormevio.ui.XListView;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

public class BdSFGGBuycenterFragment extends BaseFragment implements
		View.OnClickListener, FootBallAdapter.NotifyCallback, IFilterGameListener,
		XListView.IXListViewListener {

	private static final String TAG = "BdSFGGBuycenterFragment";
	private static final boolean DEBUG = false;
	private static final String LAST_UPDATE_TIME_KEY = "beidanball_lastupdatetime";
	/**
	 * Holds the full BeiDanMatch objects whose ids are in selectedMatchesIds; both are rebuilt
	 * together when the bet button passes its checks.
	 */
	public static HashSet<BeiDanMatch> mSelectedMatches = new HashSet<BeiDanMatch>();
	public static HashMap<String, String> selectedMatchesIds = new HashMap<String, String>();
	public static boolean isMatchChaned = false;
	public static boolean isMatchLoaded = false;
	public static boolean isMatchChanedByUser = false;

	private ExpandXListView mList;
	private ShengfuGuoguanAdapter mSfggAdapter;
	private FootballMenuItemAdapter mMenuQuickSelAdapter;
	private FootballMenuItemAdapter mMenuMatchSelAdapter;
	private SharedPreferences mSp;
	private SharedPreferences.Editor mEditor;
	private LoadingBall mProgressBar;
	private ShengfuGuoguanTask mGetBeiDanMatchThread;
	private ArrayList<BeiDanMatch> mAllDatas = new ArrayList<BeiDanMatch>();
	/**
	 * Date to the matches shown under that date, in order of first appearance; this is the list
	 * content and is rebuilt by refreshMatchData.
	 */
	private LinkedHashMap<String, ArrayList<BeiDanMatch>> mDateTemp = new LinkedHashMap<String, ArrayList<BeiDanMatch>>();
	// league name -> option names of that league
	private LinkedHashMap<String, LinkedHashSet<String>> mAllMatches = new LinkedHashMap<String, LinkedHashSet<String>>();
	// option count per league; index 0 stands for "all"
	private ArrayList<Integer> mMatchesCounts = new ArrayList<Integer>(3);
	/**
	 * Built lazily by showMenu and set back to null by updateData, so the next showMenu builds a
	 * menu from the new data.
	 */
	private Dialog mPopupMenu;
	private View mPopRootView;
	private TextView mMenuTitle, mPrice;

	/**
	 * Message codes: 0 carries the loaded list, 1 and 2 carry text to toast, and 4 reports that
	 * the network is unavailable. Nothing is done once the fragment is detached, because
	 * getActivity() and the views may no longer be usable.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (isAdded()) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0: {
					onLoad();
					dismissProgressDialog();
					// Any exception thrown while applying the data is swallowed, and isMatchLoaded
					// is still set to true afterwards.
					try {
						if (msg.obj != null
								&& msg.obj instanceof ArrayList<?>) {
							updateData((ArrayList<BeiDanMatch>) msg.obj);
						}
					} catch (Exception e) {
					}
					isMatchLoaded = true;
				}
					break;
				case 1:
				case 2:
					onLoad();
					dismissProgressDialog();
					if (!TextUtils.isEmpty(msg.obj.toString())) {
						Toast.makeText(getActivity(), msg.obj.toString(),
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 4:
					Toast.makeText(getActivity(), R.string.network_not_connected,
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}

				// Runs after every handled message code, including the default case.
				mList.setNoDataImg(0);
			}
		}
	};

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Preferences are scoped to the host activity through getPreferences, so the last update
		// time is stored there under LAST_UPDATE_TIME_KEY.
		View view = inflater.inflate(R.layout.fb_buycenter, null);
		mList = (ExpandXListView) view.findViewById(R.id.list);
		mSp = getActivity().getPreferences(Context.MODE_PRIVATE);
		mEditor = mSp.edit();
		mList.setXListViewListener(this);
		mList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mList.setDividerHeight(2);
		mList.setRefreshTime(mSp.getString(LAST_UPDATE_TIME_KEY, ""));
		// The adapter starts with no data; refreshDatas later supplies the date groups through
		// resetData.
		mSfggAdapter = new ShengfuGuoguanAdapter(getActivity(), null, null,
				mList, this);
		// When offline, the pull header is hidden and message 4 is queued, so the toast appears on
		// the next loop pass.
		if (!Utility.isNetworkAvailable(getActivity())) {
			mList.hideHeader();
			mHandler.sendEmptyMessage(4);
		}
		mList.setAdapter(mSfggAdapter);

		mProgressBar = (LoadingBall) view.findViewById(R.id.progressbar);
		mPrice = (TextView) view.findViewById(R.id.fb_price);
		view.findViewById(R.id.fb_touzhu).setOnClickListener(this);
		view.findViewById(R.id.fb_hint)
				.setVisibility(View.GONE);
		view.findViewById(R.id.iv_fb_match_clear).setOnClickListener(this);
		loadData();
		return view;
	}
	
	/**
	 * Starts a load and shows the loading ball only when the network is available.
	 */
	private void loadData() {
		if (Utility.isNetworkAvailable(getActivity())) {
			loadFootBallData();
			showProgressDialog();
		} else {
			dismissProgressDialog();
			Toast.makeText(getActivity(),
					getString(R.string.network_not_connected),
					Toast.LENGTH_SHORT).show();
		}

	}
	/**
	 * Starts a new task only when there is no current task or it reports it is not running. A
	 * finished but still alive thread is interrupted and replaced.
	 */
	private void loadFootBallData() {
		if (mGetBeiDanMatchThread == null
				|| !mGetBeiDanMatchThread.isRunning()) {
			if (mGetBeiDanMatchThread != null
					&& mGetBeiDanMatchThread.isAlive()) {
				mGetBeiDanMatchThread.interrupt();
				mGetBeiDanMatchThread = null;
			}
			mGetBeiDanMatchThread = new ShengfuGuoguanTask(
					getActivity(), mHandler);
			mGetBeiDanMatchThread.start();
		}

	}

	

	private void showProgressDialog() {
		mProgressBar.setVisibility(View.VISIBLE);
	}

	private void dismissProgressDialog() {
		mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * An empty or null result only shows a toast and keeps the previous data on screen.
	 */
	private void updateData(ArrayList<BeiDanMatch> datas) {
		if (datas == null || datas.size() == 0) {
			Toast.makeText(getActivity(), getString(R.string.data_load_null),
					Toast.LENGTH_SHORT).show();
			return;
		}
		mAllDatas.clear();
		mDateTemp.clear();
		mAllMatches.clear();
		mMatchesCounts.clear();
		// The popup and both menu adapters are discarded because their positions index the old
		// league and option tables. With the adapters null, refreshMatchData below restores every
		// match instead of applying a stale filter.
		if (mPopupMenu != null && mPopupMenu.isShowing()) {
			mPopupMenu.dismiss();
		}
		mPopupMenu = null;
		mMenuQuickSelAdapter = null;
		mMenuMatchSelAdapter = null;
		// The pid is taken from the first returned item, even if that item's status later excludes
		// it.
		TouzhuShengfuGuoguanActivity.mPid = datas.get(0).getPid();
		for (int i = 0; i < datas.size(); i++) {
			BeiDanMatch matchData = datas.get(i);
			// only matches with status "0" are kept
			if ("0".equals(matchData.getStatus())) {
				mAllDatas.add(matchData);
				String leaNm = matchData.getLeagueName();
				if (!TextUtils.isEmpty(leaNm)) {
					if (!mAllMatches.containsKey(leaNm)) {
						mAllMatches.put(leaNm, new LinkedHashSet<String>());
					}
					mAllMatches.get(leaNm).add(matchData.getOptionName());
				}
			}

		}
		// Index 0 is a placeholder for the "all" entry, so that index i matches league i in the
		// menu. For example, league A with options {x, y} and league B with {z} give [0, 2, 1].
		mMatchesCounts.add(0);
		Iterator<Map.Entry<String, LinkedHashSet<String>>> matchIterator = mAllMatches
				.entrySet().iterator();
		while (matchIterator.hasNext()) {
			int num = matchIterator.next().getValue().size();
			mMatchesCounts.add(num);
		}
		refreshMatchData();
		refreshDatas();
		// The refresh time is saved only after a non-empty load and is shown by onLoad.
		SimpleDateFormat df = new SimpleDateFormat(
				getString(R.string.time_fortmat), Locale.getDefault());
		mEditor.putString(LAST_UPDATE_TIME_KEY, df.format(new Date()));
		mEditor.commit();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only codes 0 and 1 are removed; the handler itself also ignores messages once the
		// fragment is detached.
		mHandler.removeMessages(0);
		mHandler.removeMessages(1);
		// The selection is static, so it is cleared here to keep it from leaking into the next
		// instance of this screen.
		mSelectedMatches.clear();
		selectedMatchesIds.clear();
		isMatchLoaded = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// isMatchChaned drops every selection. isMatchChanedByUser instead clears the adapter and
		// reapplies the ids kept in selectedMatchesIds.
		if (isMatchChaned) {
			mSelectedMatches.clear();
			selectedMatchesIds.clear();
			isMatchChaned = false;
			if (mSfggAdapter != null) {
				mSfggAdapter.clearSlections();
			}
		}

		if (isMatchChanedByUser) {
			if (mSfggAdapter != null) {
				mSfggAdapter.clearSlections();
				mSfggAdapter.setSelectedMatches(selectedMatchesIds);
			}
			isMatchChanedByUser = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_fb_match_clear:
			mSfggAdapter.clearSlections();
			break;
		case R.id.fb_touzhu:
			StatLogger.logEvent(getActivity(), "150", "2");
			// Fewer than three selected matches shows a toast and stops. Otherwise the adapter's
			// selection map is copied, keyed by match id, and the matching BeiDanMatch objects are
			// gathered from mAllDatas into the statics before the activity starts.
			if (mSfggAdapter.getSelectedMatchs() != null) {
				if (mSfggAdapter.getSelectedMatchs().size() < 3) {
					Toast.makeText(getActivity(), "\u4eb2\uff0c\u6700\u5c11\u9009\u62e93\u573a\u6bd4\u8d5b",
							Toast.LENGTH_SHORT).show();
					return;
				}
				selectedMatchesIds.clear();
				selectedMatchesIds.putAll(mSfggAdapter.getSelectedMatchs());
				mSelectedMatches.clear();
				for (int i = 0; i < mAllDatas.size(); i++) {
					if (selectedMatchesIds.containsKey(mAllDatas.get(i)
							.getMatchId())) {
						mSelectedMatches.add(mAllDatas.get(i));
					}
				}
				Intent i = new Intent(getActivity(),
						TouzhuShengfuGuoguanActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().startActivity(i);

			} else {
				Toast.makeText(getActivity(),
						getString(R.string.touzhu_non_select),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.fb_menu_close:
			StatLogger.logEvent(getActivity(), "150", "4");
			if (mPopupMenu != null && mPopupMenu.isShowing()) {
				mPopupMenu.dismiss();
			}
			break;
		// Resets both grids to the "all" league state and recomputes the filter and title. The
		// list is refreshed even when the menu has never been built.
		case R.id.fb_clear:
			StatLogger.logEvent(getActivity(), "150", "6");
			if (mMenuMatchSelAdapter != null && mMenuQuickSelAdapter != null) {
				mMenuQuickSelAdapter.clearMulSelected();
				mMenuMatchSelAdapter.clearMulSelected();
				mMenuMatchSelAdapter.setSelectedItem(-1);

				mMenuQuickSelAdapter.setMulSelectedPos(0);
				refreshMatchData();
				calcMatchCount();
			}
			refreshDatas();
			if (mPopupMenu != null && mPopupMenu.isShowing()) {
				mPopupMenu.dismiss();
			}
			break;
		case R.id.fb_confirm:
			StatLogger.logEvent(getActivity(), "150", "5");
			if (mPopupMenu != null && mPopupMenu.isShowing()) {
				mPopupMenu.dismiss();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Options are flattened in league order, so league i's options occupy a contiguous block that
	 * starts at the sum of mMatchesCounts[1..i-1]. With counts [0, 2, 1], league 1 holds option
	 * positions 0 and 1 and league 2 holds position 2. Both click handlers and refreshMatchData
	 * rely on this layout.
	 */
	public void showMenu(View rootView) {
		// The menu is built from mAllMatches when none exists; loading new data discards it. Later
		// calls only show or hide it.
		if (mPopupMenu == null) {
			View pop = LayoutInflater.from(getActivity()).inflate(
					R.layout.football_menu, null);
			mPopRootView = pop;
			pop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPopupMenu != null && mPopupMenu.isShowing()) {
						mPopupMenu.dismiss();
					}
				}
			});
			mPopupMenu = new Dialog(getActivity(), R.style.dialog);
			mPopupMenu.setCanceledOnTouchOutside(true);
			mPopupMenu.setContentView(pop);
			((TextView) pop.findViewById(R.id.football_quick_desc))
					.setText("\u7403\u7c7b\u9009\u62e9");
			ExpandGridView quick = (ExpandGridView) pop
					.findViewById(R.id.football_quick);
			ExpandGridView match = (ExpandGridView) pop
					.findViewById(R.id.football_match);
			mMenuTitle = (TextView) pop.findViewById(R.id.fb_menu_title);
			setTitle(mAllDatas.size());
			pop.findViewById(R.id.fb_clear).setOnClickListener(this);
			pop.findViewById(R.id.fb_confirm).setOnClickListener(this);
			quick.setNumColumns(4);
			match.setNumColumns(4);

			// Slot 0 is the "all" entry, so leagues start at index 1, the same offset used by
			// mMatchesCounts.
			String[] quickCategory = new String[mAllMatches.size() + 1];
			String[] tmpCategory = {};
			ArrayList<String> matchArray = new ArrayList<String>();
			Iterator<Map.Entry<String, LinkedHashSet<String>>> matchIterator = mAllMatches
					.entrySet().iterator();
			quickCategory[0] = "\u5168\u90e8";
			int idx = 1;
			while (matchIterator.hasNext()) {
				Map.Entry<String, LinkedHashSet<String>> entry = matchIterator
						.next();
				quickCategory[idx] = entry.getKey();
				for (String vsName : entry.getValue()) {
					matchArray.add(vsName);
				}
				idx++;
			}

			String[] matchCategory = matchArray.toArray(tmpCategory);

			mMenuQuickSelAdapter = new FootballMenuItemAdapter(quickCategory,
					getActivity());
			mMenuMatchSelAdapter = new FootballMenuItemAdapter(matchCategory,
					getActivity());
			mMenuQuickSelAdapter.setSelectedItem(0);
			mMenuMatchSelAdapter.setSelectedItem(-1);
			quick.setAdapter(mMenuQuickSelAdapter);
			match.setAdapter(mMenuMatchSelAdapter);
			// league selection; position 0 selects all leagues
			quick.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int position, long arg3) {
					// The finally block runs even on the early returns, so the list and title
					// always follow the new selection.
					try {
						TreeSet<Integer> quickSelect = mMenuQuickSelAdapter
								.getMulSelectedPos();
						// Tapping "all" when it is already selected changes nothing. Otherwise it
						// replaces any league selection and clears all options.
						if (position == 0) {
							if (!quickSelect.contains(position)) {
								mMenuQuickSelAdapter.clearMulSelected();
								mMenuQuickSelAdapter.setMulSelectedPos(position);
								mMenuMatchSelAdapter.clearMulSelected();
							}
							return;
						}
						mMenuQuickSelAdapter.setMulSelectedPos(position);
						// When the set is left empty, the selection falls back to "all".
						if (quickSelect.size() == 0) {
							mMenuQuickSelAdapter.setMulSelectedPos(0);
							mMenuMatchSelAdapter.clearMulSelected();
							return;
						}
						// isSelected reports whether the tapped league ended up selected. If it
						// did, "all" is removed so that the two states never mix.
						boolean isSelected = mMenuQuickSelAdapter
								.getMulSelectedPos().contains(position);
						if (isSelected && quickSelect.contains(0)) {
							quickSelect.remove(0);
						}
						// start offset of this league's options in the match grid
						int total = 0;
						// Example with counts [0, 2, 1]: position 2 gives total 2, so option block
						// 2..2 is selected or cleared together with the league.
						for (int i = 1; i < position; i++) {
							total += mMatchesCounts.get(i);
						}
						mMenuMatchSelAdapter.setMulSelectedPos(total,
								mMatchesCounts.get(position), isSelected);
					} finally {
						refreshMatchData();
						calcMatchCount();
						refreshDatas();
					}
				}
			});
			// option selection; marks the leagues the selected options belong to
			match.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int position, long arg3) {
					try {

						int total = 0;
						// When the last option is deselected, the league grid falls back to "all".
						mMenuMatchSelAdapter.setMulSelectedPos(position);
						TreeSet<Integer> matchSelecteds = mMenuMatchSelAdapter
								.getMulSelectedPos();
						if (matchSelecteds.size() == 0) {
							mMenuQuickSelAdapter.clearMulSelected();
							mMenuQuickSelAdapter.setMulSelectedPos(0);
							return;
						}
						int quickCount = mMenuQuickSelAdapter.getCount();
						HashSet<Integer> tmpSet = new HashSet<Integer>(
								quickCount);
						// Walks the sorted option positions with a running block end. counter
						// moves forward past each league it has matched, so each league is added
						// once. With counts [0, 2, 1] and selected {1, 2}: item 1 is below 2,
						// which adds league 1; item 2 extends total to 3, which adds league 2.
						int counter = 1;
						for (int item : matchSelecteds) {
							if (item < total) {
								continue;
							}
							for (; counter < quickCount; counter++) {
								total += mMatchesCounts.get(counter);
								if (item < total) {
									tmpSet.add(counter++);
									break;
								}
							}
						}
						// The league selection is replaced by exactly the leagues that own a
						// selected option.
						mMenuQuickSelAdapter.setMulSelectedPos(tmpSet);
					} finally {
						refreshMatchData();
						calcMatchCount();
						refreshDatas();
					}
				}
			});
			mPopupMenu.show();
			resizeScrollViewHeight();
		} else {
			if (mPopupMenu.isShowing()) {
				mPopupMenu.dismiss();
			} else {
				mPopupMenu.show();
				resizeScrollViewHeight();
			}
		}
	}

	/**
	 * Only on API levels below 11. The work is posted so that it runs after layout. The content is
	 * measured with at most the screen height minus 100dp and the bottom margin, and the scroll
	 * view is then sized to that height plus the margin.
	 */
	private void resizeScrollViewHeight() {
		if (Build.VERSION.SDK_INT < 11 && mPopRootView != null) {
			mPopRootView.post(new Runnable() {
				@Override
				public void run() {
					ScrollView sv = (ScrollView) mPopRootView
							.findViewById(R.id.sv_pop_menu);
					View contentView = sv.getChildAt(0);
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) sv
							.getLayoutParams();
					contentView.measure(
							0,
							View.MeasureSpec
									.makeMeasureSpec(
											getResources()
													.getDisplayMetrics().heightPixels
													- Utility.dipToPixels(
															getActivity(), 100.0F)
													- lp.bottomMargin,
											View.MeasureSpec.AT_MOST));
					lp.height = contentView.getMeasuredHeight()
							+ lp.bottomMargin;
					sv.setLayoutParams(lp);
				}
			});
		}
	}

	/**
	 * Appends to mDateTemp without clearing it, so callers clear it first. Dates keep the order in
	 * which they first appear in mAllDatas.
	 */
	private void restoreAllDataToTemp() {
		for (BeiDanMatch bdm : mAllDatas) {
			if (mDateTemp.containsKey(bdm.getDate())) {
				mDateTemp.get(bdm.getDate()).add(bdm);
			} else {
				ArrayList<BeiDanMatch> tmpList = new ArrayList<BeiDanMatch>();
				tmpList.add(bdm);
				mDateTemp.put(bdm.getDate(), tmpList);
			}
		}
	}

	/**
	 * Rebuilds mDateTemp, grouped by date, from the current menu selection.
	 */
	private void refreshMatchData() {
		mDateTemp.clear();
		if (mMenuMatchSelAdapter == null || mMenuQuickSelAdapter == null) {
			restoreAllDataToTemp();
			return;
		}
		TreeSet<Integer> selectMatch = mMenuMatchSelAdapter.getMulSelectedPos();
		TreeSet<Integer> selectQuick = mMenuQuickSelAdapter.getMulSelectedPos();
		// When "all" is selected, the option selection is ignored and every kept match is shown.
		if (mMenuQuickSelAdapter.getMulSelectedPos().contains(0)) {
			restoreAllDataToTemp();
		} else {
			LinkedHashMap<String, LinkedHashSet<String>> currentSelectAllMatches = new LinkedHashMap<String, LinkedHashSet<String>>();
			String[] quickCategory = mMenuQuickSelAdapter.getCategory();
			String[] matchCategory = mMenuMatchSelAdapter.getCategory();
			for (int pos : selectQuick) {
				currentSelectAllMatches.put(quickCategory[pos],
						new LinkedHashSet<String>());
			}
			// Maps each selected option position to its league with the same block walk used by
			// the option grid. An option whose league is not selected is skipped. With counts [0,
			// 2, 1], quick {1} and options {0}: pos 0 gives total 2, so it belongs to league 1,
			// whose set receives option 0.
			int total = 0;
			int idx = 1;
			String category = null;
			for (int pos : selectMatch) {
				if (total <= pos) {
					for (; idx < mMatchesCounts.size(); idx++) {
						total += mMatchesCounts.get(idx);
						if (total > pos) {
							category = quickCategory[idx];

							idx++;
							break;
						}
					}
				}
				if (currentSelectAllMatches.containsKey(category)) {
					currentSelectAllMatches.get(category).add(
							matchCategory[pos]);
				}
			}

			// A match is kept only if its league is selected and its option name is in that
			// league's set, so a selected league with no selected options shows nothing.
			for (BeiDanMatch bdm : mAllDatas) {
				String game = bdm.getLeagueName();
				String date = bdm.getDate();
				if (currentSelectAllMatches.containsKey(game)
						&& currentSelectAllMatches.get(game).contains(
								bdm.getOptionName())) {
					if (mDateTemp.containsKey(date)) {
						mDateTemp.get(date).add(bdm);
					} else {
						ArrayList<BeiDanMatch> tmpList = new ArrayList<BeiDanMatch>();
						tmpList.add(bdm);
						mDateTemp.put(date, tmpList);
					}
				}
			}
		}
	}

	/**
	 * Sums the sizes of the date groups, which is the number of matches currently shown, and puts
	 * it in the menu title.
	 */
	private void calcMatchCount() {
		int countNum = 0;
		for (Map.Entry<String, ArrayList<BeiDanMatch>> entry : mDateTemp.entrySet()) {
			countNum += entry.getValue().size();
		}
		setTitle(countNum);
	}

	private void refreshDatas() {
		// Date keys are passed in mDateTemp's order. Every group is then expanded so that all
		// shown matches are visible without tapping.
		String[] dates = new String[mDateTemp.size()];
		Iterator<Map.Entry<String, ArrayList<BeiDanMatch>>> itertor = mDateTemp
				.entrySet().iterator();
		int dateIdx = 0;
		while (itertor.hasNext()) {
			dates[dateIdx++] = itertor.next().getKey();
		}
		mSfggAdapter.resetData(mDateTemp, dates);
		if (mDateTemp.size() > 0) {
			for (int i = 0; i < mSfggAdapter.getGroupCount(); i++) {
				mList.expandGroup(i);
			}
		}

	}

	/**
	 * Does nothing until showMenu has created the title view.
	 */
	private void setTitle(int countNum) {
		if (mMenuTitle != null) {
			mMenuTitle.setText("(\u5171" + countNum + "\u573a\u6bd4\u8d5b)");
		}
	}

	@Override
	public void onSelected(int count) {
		// The prefix is two characters, so span 0..2 is white. The middle span runs to the length
		// of the prefix plus the digits, plus one; for count 12 that is 2..5. The remaining
		// characters are white.
		SpannableString ss = new SpannableString("\u5df2\u9009" + count + "\u573a\u6bd4\u8d5b");
		ss.setSpan(
				new ForegroundColorSpan(getResources()
						.getColor(R.color.white)), 0, 2,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.football_selected_num)), 2,
				("\u5df2\u9009" + count).length() + 1,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(
				new ForegroundColorSpan(getResources()
						.getColor(R.color.white)),
				("\u5df2\u9009" + count).length() + 1, ss.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mPrice.setText(ss);
	}

	/**
	 * Called for every result message so that the pull-to-refresh header stops and shows the last
	 * saved time.
	 */
	private void onLoad() {
		if (mList != null) {
			mList.stopRefresh();
			mList.setRefreshTime(mSp.getString(LAST_UPDATE_TIME_KEY, ""));
		}
	}

	@Override
	public void onRefresh() {
		if (mGetBeiDanMatchThread == null
				|| !mGetBeiDanMatchThread.running) {
			if (mGetBeiDanMatchThread != null
					&& mGetBeiDanMatchThread.isAlive()
					&& mGetBeiDanMatchThread.running) {
				mGetBeiDanMatchThread.interrupt();
			}
			mGetBeiDanMatchThread = null;
			mGetBeiDanMatchThread = new ShengfuGuoguanTask(getActivity(), mHandler);
			mGetBeiDanMatchThread.start();
		}
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * The menu needs loaded data to build its league tables, so an empty mAllDatas only shows a
	 * toast.
	 */
	@Override
	public void onFilterClick() {
		StatLogger.logEvent(getActivity(), "150", "3");
		if (mAllDatas == null || mAllDatas.size() == 0) {
			Toast.makeText(getActivity(), getString(R.string.data_load_null),
					Toast.LENGTH_SHORT).show();
			return;
		}
		showMenu(mPrice.getRootView());

	}

}
