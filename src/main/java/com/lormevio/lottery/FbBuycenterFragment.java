/*
 * A Fragment that loads football matches grouped by date on a background loader thread and shows
 * them in an expandable list through one of several play-mode adapters. It lets the user filter by
 * league or odds in a popup dialog and passes the chosen matches on to a betting activity. The
 * loader posts to mHandler, and message 0 carries a date-to-matches map that updateFBData copies
 * into mMapDateFbs, mFBDatas and mDatesArray before onMenuSelected rebinds the active adapter.
 * Filters rebuild mDateFbsTemp and mDatesTemp from the full map and hand them to that adapter. The
 * public static mode indices, selections and flags outlive the instance, and refreshInitials
 * resets most of them on create and destroy.
 */
package com.lormevio.lottery;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.BallMenuAdapter;
import com.lormevio.adapters.FB2X1Adapter;
import com.lormevio.adapters.FBBqcAdapter;
import com.lormevio.adapters.FBTotalGoalAdapter;
import com.lormevio.adapters.FootBallAdapter;
import com.lormevio.adapters.FootBallAdapter.NotifyCallback;
import com.lormevio.adapters.FootBallHTAdapter;
import com.lormevio.adapters.FootballBifenAdapter;
import com.lormevio.adapters.FootballMenuItemAdapter;
import com.lormevio.stat.StatLogger;
import com.lormevio.data.LotteryFootBall;
import com.lormevio.interfaces.IFilterGameListener;
import com.lormevio.interfaces.IFootballAdapter;
import com.lormevio.net.FootballMatchLoader;
import com.lormevio.ui.ExpandGridView;
import com.lormevio.ui.ExpandXListView;
import com.lormevio.ui.LoadingBall;
import com.lormevio.ui.XListView.IXListViewListener;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map.Entry;

/**
 * Adapters report selection counts back through onSelected, the filter button arrives through
 * onFilterClick, and the list's pull-to-refresh arrives through onRefresh.
 */
public class FbBuycenterFragment extends BaseFragment implements OnClickListener, NotifyCallback, IFilterGameListener,
		IXListViewListener {

	private final static boolean DEBUG = false;

	/**
	 * Mode codes. The values 3, 4 and 5 equal POS_JQS, POS_BQC and POS_HT, which getIAdapterByPos
	 * and onMenuSelected switch on instead.
	 */
	public static final int FB_TYPE_SPF = 0;
	public static final int FB_TYPE_RQSPF = 1;
	public static final int FB_TYPE_BF = 2;
	public static final int FB_TYPE_ZJQ = 3;
	public static final int FB_TYPE_BQC = 4;
	public static final int FB_TYPE_HT = 5;  //混投
	public static final int FB_TYPE_2X1 = 6;  //2串1

	/**
	 * Read from mHTAdapter just before the betting screen is launched, and cleared by
	 * refreshInitials.
	 */
	public static boolean mContainsBBZ;
	public static boolean mContainsOnlyZjq;

	/**
	 * 总进球
	 */
	private static final int POS_JQS = 3;

	/**
	 * 半全场
	 */
	private static final int POS_BQC = 4;

	/**
	 * 混合
	 */
	private static final int POS_HT = 5;

	/**
	 * 保存用户选中项的key
	 */
	private static final String USER_KEEP_POS = "USER_KEEP_POS_FB";

	/**
	 * Preference key where onMenuSelected stores the single-mode index next to the USER_KEEP_POS
	 * value.
	 */
	private static final String USER_KEEP_DANGUAN_POS = "USER_KEEP_DANGUAN_POS";

	/**
	 * The clicked position becomes mPosQuick, and refreshMatchData switches on 0 to 3 in this
	 * order, so reordering the labels changes which filter runs.
	 */
	public static final String[] MENU_QUICK = { "全部", "五大联赛", "热门赛事", "首赔2.0以下" };

	/**
	 * League names are compared with each match's getMname after trimming both sides in
	 * isInMatches.
	 */
	public static final String[] FIVE_BIG_MATCHES = { "德甲", "西甲", "法甲", "意甲", "英超" };

	public static final String[] HOT_MATCHES = { "世界杯", "联合会杯", "女世界杯", "世预赛", "亚洲杯", "亚预赛", "亚冠", "澳超", "日职", "欧洲杯",
			"欧冠", "欧罗巴", "英冠", "德乙", "法乙", "荷甲", "葡超", "苏超", "瑞超", "挪超", "解放者杯", "巴甲", "阿甲", "美职联" };
	/**
	 * 菜单每行的列数
	 */
	private static final int MENU_ITEM_SIZE = 4;

	/**
	 * Preference key for the formatted time of the last successful load, which onLoad shows as the
	 * list's refresh time.
	 */
	private static final String LAST_UPDATE_TIME_KEY = "football_lastupdatetime";

	private static final String TAG = "FbBuycenterFragment";

	private BallMenuAdapter mMenuMatchSelAdapter;

	private FootballMenuItemAdapter mMenuQuickSelAdapter;

	View rootView;

	private ExpandXListView mList;

	private FootBallAdapter mAdapter;

	private FootBallHTAdapter mHTAdapter;

	private FB2X1Adapter m2X1Adapter;

	private FootballBifenAdapter mBFAdapter;

	private FBTotalGoalAdapter mJQSAdapter;

	private FBBqcAdapter mBQCAdapter;

	private View mTouzhu;

	private TextView mPrice;

	private SharedPreferences mSp;
	private SharedPreferences.Editor mEditor;

	/**
	 * Filled from the active adapter when the bet button is pressed; onResume pushes the ids back
	 * into the adapter when isMatchChanedByUser is set.
	 */
	public static HashSet<LotteryFootBall> mSelectedMatches = new HashSet<LotteryFootBall>();

	public static HashMap<String, String> mSeletcedMatchIds = new HashMap<String, String>();

	/**
	 * Flat list of every loaded match in date order. It is used to turn selected ids into match
	 * objects and as the unfiltered count.
	 */
	private ArrayList<LotteryFootBall> mFBDatas = new ArrayList<LotteryFootBall>();

	/**
	 * 对阵数据 只显示选定的数据 便于管理 每次刷新需要重新填充
	 */
	private LinkedHashMap<String, ArrayList<LotteryFootBall>> mDateFbsTemp = new LinkedHashMap<String, ArrayList<LotteryFootBall>>();

	/**
	 * Full date-to-matches map from the last load. Every filter reads it to rebuild mDateFbsTemp.
	 */
	private LinkedHashMap<String, ArrayList<LotteryFootBall>> mMapDateFbs = new LinkedHashMap<String, ArrayList<LotteryFootBall>>();

	/**
	 * Date keys in the same order as mMapDateFbs; its length decides how many groups expandAll
	 * opens.
	 */
	private String[] mDatesArray;

	/**
	 * Dates that hold at least one match passing the current filter, in first-seen order.
	 */
	private ArrayList<String> mDatesTemp = new ArrayList<String>();

	private Dialog mPopupMenu;

	private TextView mMenuTitle;

	/**
	 * 0 means all, 1 to 3 are the other quick filters, and -1 means league chips are in use.
	 */
	private int mPosQuick = 0;

	/**
	 * Last league chip clicked, or -1 when none.
	 */
	private int mPosMatch = -1;

	/**
	 * Positions of the selected league chips, stored as strings and toggled on each click.
	 */
	private ArrayList<String> mSelectedMenuPos = new ArrayList<String>();

	// quick:0:全部
	private int mQuickLastPos = -1;

	// 记录上次的选项
	private int mMatchLastPos = 0;

	// 用于汇总每次计算的Count
	private int mTempSize = 0;

	/**
	 * The current loader; a new one is started only when this one is not running.
	 */
	private FootballMatchLoader mGetFBMatchThread;

	private LoadingBall mProgressBar;

	private View mPopRootView;

	/**
	 * A default Handler bound to the creating thread's looper. It drops every message once the
	 * fragment is no longer added, so views are not touched after detach.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(!(FbBuycenterFragment.this.isAdded())) return;

			super.handleMessage(msg);
			switch (msg.what) {
			// Codes 1 and 2 carry a message text in obj. The loader must send a non-null obj,
			// since toString is called on it.
			case 1:
			case 2:
				onLoad();
				dismissProgressDialog();
				if (!TextUtils.isEmpty(msg.obj.toString())) {
					Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				break;
			case 0:
				onLoad();
				dismissProgressDialog();
				// Any exception from the cast or the update is swallowed, and isMatchLoaded is
				// still set afterwards.
				try {
					if (msg.obj != null) {
						@SuppressWarnings("unchecked")
						HashMap<String, ArrayList<LotteryFootBall>> temp = (HashMap<String, ArrayList<LotteryFootBall>>) msg.obj;
						updateFBData(temp);
					}
				} catch (Exception e) {
				}
				isMatchLoaded = true;
				break;
			case 4:
				Toast.makeText(getActivity(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			// Runs after every message, including codes that match no case.
			mList.setNoDataImg(0);
		};
	};

	/**
	 * Mirrors the handicap flag given to mAdapter; only index 1 (FB_TYPE_RQSPF) sets it true.
	 */
	public static boolean isRangqiu = false;

	/**
	 * 多串玩法对应的下标
	 */
	public static int sDuochuanPos = 0;

	/**
	 * Used only when sDuochuanPos is -1, which marks single mode.
	 */
	public static int sDanguanPos = -1;

	/**
	 * When set, onResume clears both selection collections and the active adapter's selections.
	 */
	public static boolean isMatchChaned = false;

	/**
	 * Set once a load result is handled. Together with isMatchChaned being false, it lets
	 * onCreateView skip the spinner.
	 */
	public static boolean isMatchLoaded = false;

	/**
	 * When set, onResume reapplies mSeletcedMatchIds to the active adapter.
	 */
	public static boolean isMatchChanedByUser = false;

	/**
	 * Returns the index of the active mode. For example, sDuochuanPos -1 with sDanguanPos 2 gives
	 * 2, which selects mBFAdapter.
	 */
	private int getDuo(){
		return sDuochuanPos == -1 ? sDanguanPos : sDuochuanPos;
	}

	/**
	 * FB_TYPE_SPF and FB_TYPE_RQSPF share mAdapter and differ only in its handicap flag. Unknown
	 * indices, including -1, fall back to mAdapter. Every field is null until onCreateView creates
	 * the adapters.
	 */
	private IFootballAdapter getIAdapterByPos(int pos) {
		IFootballAdapter adapterT;
		switch (pos) {
			case FB_TYPE_SPF:
			case FB_TYPE_RQSPF:
				adapterT = mAdapter;
				break;
			case FB_TYPE_BF:
				adapterT = mBFAdapter;
				break;
			case POS_JQS:
				adapterT = mJQSAdapter;
				break;
			case POS_BQC:
				adapterT = mBQCAdapter;
				break;
			case POS_HT:
				adapterT = mHTAdapter;
				break;
			case FB_TYPE_2X1://2串一
				adapterT = m2X1Adapter;
				break;
			default:
				adapterT = mAdapter;
				break;
		}
		return adapterT;
	}

	@Override
	public void onResume() {
		super.onResume();
		IFootballAdapter iFootballAdapter = getIAdapterByPos(getDuo());
		if (isMatchChaned) {
			mSelectedMatches.clear();
			mSeletcedMatchIds.clear();
			isMatchChaned = false;
			iFootballAdapter.clearSlections();
		}
		if (isMatchChanedByUser) {
			iFootballAdapter.setSelectedMatches(mSeletcedMatchIds);
			isMatchChanedByUser = false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		refreshInitials();
	}

	/**
	 * A cached rootView is detached from its old parent and returned as is, so adapters are not
	 * rebuilt and no reload starts.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			return rootView;
		} else {
			rootView = inflater.inflate(R.layout.fb_buycenter, container, false);
		}
		mList = (ExpandXListView) rootView.findViewById(R.id.list);
		// Activity-scoped preferences, so the stored mode and update time are shared by everything
		// using this activity's preferences.
		mSp = getActivity().getPreferences(Context.MODE_PRIVATE);
		mEditor = mSp.edit();
		mList.setXListViewListener(this);
		mList.setDividerHeight(2);
		mList.setRefreshTime(mSp.getString(LAST_UPDATE_TIME_KEY, ""));
		mAdapter = new FootBallAdapter(getActivity(), mList, this);
		mHTAdapter = new FootBallHTAdapter(getActivity(), mList, this);
		mBFAdapter = new FootballBifenAdapter(getActivity(), mList, this);
		mJQSAdapter = new FBTotalGoalAdapter(getActivity(), mList, this);
		mBQCAdapter = new FBBqcAdapter(getActivity(), mList, this);
		m2X1Adapter = new FB2X1Adapter(getActivity(), mList, this);

		// With no network, the pull header is hidden and message 4 is queued for the toast.
		if (!Utility.isNetworkAvailable(getActivity())) {
			mList.hideHeader();
			mHandler.sendEmptyMessage(4);
		}
		mProgressBar = (LoadingBall) rootView.findViewById(R.id.progressbar);
		// The spinner is shown unless data is already loaded and no match change is pending.
		if (isMatchLoaded&&! isMatchChaned) {
			dismissProgressDialog();
		} else {
			showProgressDialog();
		}
		mPrice = (TextView) rootView.findViewById(R.id.fb_price);
		mTouzhu = rootView.findViewById(R.id.fb_touzhu);
		mTouzhu.setOnClickListener(this);

		ExpandableListAdapter adapter;
		// Each adapter returned here must implement both IFootballAdapter and
		// ExpandableListAdapter for this cast to hold.
		if (sDuochuanPos != -1) {
			adapter = (ExpandableListAdapter) getIAdapterByPos(sDuochuanPos);
			if (FB_TYPE_SPF == sDuochuanPos || FB_TYPE_RQSPF == sDuochuanPos) {
				isRangqiu = 1 == sDuochuanPos;
				((FootBallAdapter) adapter).setRangqiu(isRangqiu);
			}
			mList.setAdapter(adapter);
		} else {
			adapter = (ExpandableListAdapter) getIAdapterByPos(sDanguanPos);
			if (FB_TYPE_SPF == sDanguanPos || FB_TYPE_RQSPF == sDanguanPos) {
				isRangqiu = 1 == sDanguanPos;
				((FootBallAdapter) adapter).setDanguan(true, isRangqiu);
			}
			mList.setAdapter(adapter);
		}

		// Runs after the adapters are set, so the handler's updateFBData finds mList and the
		// adapters ready.
		loadData();
		rootView.findViewById(R.id.iv_fb_match_clear).setOnClickListener(this);
		return rootView;
	}

	/**
	 * 刷新几个初始参数，用于重新添加到界面时再次重置
	 */
	private void refreshInitials() {
		// Pending result messages 0 and 1 are removed so a load started for an earlier view is not
		// applied after a reset.
		mHandler.removeMessages(0);
		mHandler.removeMessages(1);
		mSelectedMatches.clear();
		mSeletcedMatchIds.clear();
		isRangqiu = false;
		mContainsBBZ = false;
		mContainsOnlyZjq = false;
		isMatchLoaded = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		refreshInitials();
	}

	private void loadData() {
		if (!Utility.isNetworkAvailable(getActivity())) {
			dismissProgressDialog();
			Toast.makeText(getActivity(), getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();
			return;
		}
		loadFootBallData();
	}

	private void loadFootBallData() {
		// An active loader is left alone; one that is alive but no longer running is interrupted
		// and dropped before a fresh one starts with mHandler.
		if (mGetFBMatchThread != null && mGetFBMatchThread.isRunning()) return;
		if (mGetFBMatchThread != null && mGetFBMatchThread.isAlive()) {
			mGetFBMatchThread.interrupt();
			mGetFBMatchThread = null;
		}
		mGetFBMatchThread = new FootballMatchLoader(getActivity(), mHandler);
		mGetFBMatchThread.start();
	}

	private void updateFBData(HashMap<String, ArrayList<LotteryFootBall>> data) {
		// On a null or empty result, a toast is shown and the previous data stays in place.
		if (null == data || data.size() == 0) {
			Toast.makeText(getActivity(), getString(R.string.data_load_null), Toast.LENGTH_SHORT).show();
			return;
		}
		mFBDatas.clear();
		mMapDateFbs.clear();
		mMapDateFbs.putAll(data);

		// mMapDateFbs and mDatesArray both take data's iteration order, so group index i and date
		// key i agree.
		Iterator<Entry<String, ArrayList<LotteryFootBall>>> iterator = data.entrySet().iterator();
		mDatesArray = new String[data.size()];
		int index = 0;
		while (iterator.hasNext()) {
			Entry<String, ArrayList<LotteryFootBall>> next = iterator.next();
			mFBDatas.addAll(next.getValue());
			mDatesArray[index++] = next.getKey();
		}
		SimpleDateFormat df = new SimpleDateFormat(getString(R.string.time_fortmat), Locale.CHINA);
		// Reapplying the current mode clears selections and filter state and resets the adapter
		// with the new data. With mPosQuick now 0, refreshMatchData then copies the full map into
		// the filter fields.
		onMenuSelected(sDuochuanPos, sDanguanPos);
		expandAll();
		if (mMenuMatchSelAdapter != null) {
			refreshMatchData();
		}
		mEditor.putString(LAST_UPDATE_TIME_KEY, df.format(new Date()));
		mEditor.commit();
	}

	private void showProgressDialog() {
		mProgressBar.setVisibility(View.VISIBLE);
	}

	private void dismissProgressDialog() {
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onPause() {
		super.onPause();
		dismissProgressDialog();
	}

	@Override
	public void onSelected(int size) {

		// Builds the label "已选N场比赛". For size 12, "已选12" has length 4, so characters 0 to 2 are
		// white, 2 to 5 ("12场") take the highlight color, and 5 onward ("比赛") are white.
		SpannableString s = new SpannableString("已选" + size + "场比赛");
		s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.football_selected_num)), 2, ("已选" + size).length() + 1,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), ("已选" + size).length() + 1, s.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		mPrice.setText(s);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hodlerview:
			if (null != mPopupMenu && mPopupMenu.isShowing()) {
				// Tapping outside the menu restores the positions recorded by the last filter
				// click before dismissing.
				mPosQuick = mQuickLastPos;
				mPosMatch = mMatchLastPos;
				mPopupMenu.dismiss();
			}
			break;
		case R.id.iv_fb_match_clear://清除筛选项
			getIAdapterByPos(getDuo()).clearSlections();
			break;
		case R.id.fb_touzhu:
			StatLogger.logEvent(getActivity(), "110", "2");
			IFootballAdapter iAdapter = getIAdapterByPos(getDuo());
			int selectedSize = iAdapter.getSelectedMatchs().size();
			if (iAdapter.getSelectedMatchs() == null && selectedSize != 0) {
				Toast.makeText(getActivity(), getString(R.string.touzhu_non_select), Toast.LENGTH_SHORT).show();
				return;
			}
			// Single mode and multi mode 2 need at least one match. The other multi modes need two
			// when sDanguanPos is -1; for example, mode 0 with one match shows touzhu_atleaset.
			if ((sDuochuanPos == 2 || (sDuochuanPos == -1)) && selectedSize < 1) {
					Toast.makeText(getActivity(), getString(R.string.touzhu_atleasetone), Toast.LENGTH_SHORT).show();
					return;
			} else if ((sDanguanPos == -1) && (sDuochuanPos != 2) && selectedSize < 2) {
				Toast.makeText(getActivity(), getString(R.string.touzhu_atleaset), Toast.LENGTH_SHORT).show();
				return;
			}
			// Copies the adapter's selected ids, then resolves them to match objects by scanning
			// mFBDatas for each getItemid.
			mSeletcedMatchIds.clear();
			mSeletcedMatchIds.putAll(iAdapter.getSelectedMatchs());
			mSelectedMatches.clear();
			for (int i = 0; i < mFBDatas.size(); i++) {
				if (mSeletcedMatchIds.containsKey(mFBDatas.get(i).getItemid())) {
					mSelectedMatches.add(mFBDatas.get(i));
				}
			}
			mContainsBBZ = mHTAdapter.isContaisBBZ();
			mContainsOnlyZjq = mHTAdapter.isOnlyZongjinqiu();

			// Single mode opens TouzhuFbDanguanActivity and every multi mode opens
			// TouzhuBallActivity. Both read the static selections filled above.
			Intent intent = new Intent(getActivity(), (sDuochuanPos == -1) ? TouzhuFbDanguanActivity.class : TouzhuBallActivity.class);
			intent.putExtra("lottery_type", "");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getActivity().startActivity(intent);
			break;

		case R.id.fb_clear:
			StatLogger.logEvent(getActivity(), "110", "6");
			// Runs only once showMenu has built both menu adapters. It restores the full date map
			// and passes it to the active adapter with every loaded date.
			if (mMenuMatchSelAdapter != null && mMenuQuickSelAdapter != null) {
				mPosMatch = -1;
				mPosQuick = 0;
				mSelectedMenuPos.clear();
				mMenuMatchSelAdapter.setSelectedItems(mSelectedMenuPos);
				mMenuQuickSelAdapter.setSelectedItem(mPosQuick);
				if (mPopupMenu != null) {
					setTitle(mFBDatas.size());
				}
				mDateFbsTemp.clear();
				mDateFbsTemp.putAll(mMapDateFbs);
				mDatesTemp.clear();
				IFootballAdapter iFb = getIAdapterByPos(sDuochuanPos == -1 ? sDanguanPos : sDuochuanPos);
				iFb.resetData(mDateFbsTemp, mDatesArray);
				expandAll();
			}
			if (mPopupMenu != null && mPopupMenu.isShowing()) {
				mPopupMenu.dismiss();
			}
			break;
		// Filters are applied on each chip click, so confirming only closes the dialog.
		case R.id.fb_confirm:
			StatLogger.logEvent(getActivity(), "110", "5");
			if (mPopupMenu != null && mPopupMenu.isShowing()) {
				mPopupMenu.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 设置下当前选中的项
	 */
	public void onMenuSelected(int duo, int dan) {
		// 保存用户选中的项
		if (mEditor != null) {
			// Both indices are persisted; mEditor is null until onCreateView has run.
			mEditor.putInt(USER_KEEP_POS, duo);
			mEditor.commit();
			mEditor.putInt(USER_KEEP_DANGUAN_POS, dan);
			mEditor.commit();
		}
		// The static indices and cleared state are set before the view check below, so a later
		// onCreateView picks up this mode.
		sDuochuanPos = duo;
		sDanguanPos = dan;
		mSelectedMatches.clear();
		mSeletcedMatchIds.clear();
		mPosMatch = -1;
		mPosQuick = 0;
		mDateFbsTemp.clear();
		mDatesTemp.clear();
		mSelectedMenuPos.clear();
		if (mPopupMenu != null) {
			setTitle(mFBDatas.size());
		}

		if (mList == null || !(isAdded())) return;
		// In single mode each case binds its adapter, sets the single flag and loads the full map.
		// Only the shared mAdapter also takes the handicap flag.
		if (-1 == duo) {
			switch (dan) {
			case FB_TYPE_SPF:
				mList.setAdapter(mAdapter);
				mAdapter.setDanguan(true, false);
				isRangqiu = false;
				mAdapter.resetData(mMapDateFbs, mDatesArray);
				break;
			case FB_TYPE_RQSPF:
				mList.setAdapter(mAdapter);
				mAdapter.setDanguan(true, true);
				isRangqiu = true;
				mAdapter.resetData(mMapDateFbs, mDatesArray);
				break;
			case FB_TYPE_BF:
				mList.setAdapter(mBFAdapter);
				mBFAdapter.resetData(mMapDateFbs, mDatesArray);
				mBFAdapter.setDanguan(true);
				break;
			case POS_JQS:
				mList.setAdapter(mJQSAdapter);
				mJQSAdapter.resetData(mMapDateFbs, mDatesArray);
				mJQSAdapter.setDanguan(true);
				break;
			case POS_BQC:
				mList.setAdapter(mBQCAdapter);
				mBQCAdapter.resetData(mMapDateFbs, mDatesArray);
				mBQCAdapter.setDanguan(true);
				break;
			case POS_HT:
				mList.setAdapter(mHTAdapter);
				mHTAdapter.setDanguan(true);
				mHTAdapter.resetData(mMapDateFbs, mDatesArray);
				break;
			default:
				break;
			}
			expandAll();
		} else {
			// In multi mode only mAdapter needs explicit flags, because it serves both FB_TYPE_SPF
			// and FB_TYPE_RQSPF.
			switch (duo) {
			case FB_TYPE_SPF:
				isRangqiu = false;
				mAdapter.setDanguan(false);
				mAdapter.setRangqiu(false);
				break;
			case FB_TYPE_RQSPF:
				mAdapter.setDanguan(false);
				mAdapter.setRangqiu(true);
				isRangqiu = true;
				break;
			case POS_HT: //混合
				isRangqiu = false;
				break;
			default:
				break;
			}
			// Dropping the dialog makes the next filter click rebuild the menu, with league chips
			// taken from this mode's adapter.
			mPopupMenu = null;
			IFootballAdapter iFootballAdapter = getIAdapterByPos(duo == -1 ? dan : duo);
			if (iFootballAdapter != null) {
				iFootballAdapter.setDanguan(false);
				iFootballAdapter.resetData(mMapDateFbs, mDatesArray);
				mList.setAdapter((ExpandableListAdapter) iFootballAdapter);
				expandAll();
			}
		}
	}

	/**
	 * The first call builds the dialog and its two chip grids. Later calls toggle it and restore
	 * the highlighted chips from the saved positions.
	 */
	private void showMenu(View v) {
		if (mPopupMenu == null) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			View view = inflater.inflate(R.layout.football_menu, null);
			mPopRootView = view;
			mPopupMenu = new Dialog(getActivity(), R.style.dialog);
			mPopupMenu.setCanceledOnTouchOutside(true);
			mPopupMenu.setContentView(view);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != mPopupMenu && mPopupMenu.isShowing()) {
						mPopupMenu.dismiss();
					}
				}
			});

			ExpandGridView eg_quick = (ExpandGridView) view.findViewById(R.id.football_quick);
			ExpandGridView eg_match = (ExpandGridView) view.findViewById(R.id.football_match);
			mMenuTitle = (TextView) view.findViewById(R.id.fb_menu_title);
			view.findViewById(R.id.fb_clear).setOnClickListener(this);
			view.findViewById(R.id.fb_confirm).setOnClickListener(this);
			eg_quick.setNumColumns(MENU_ITEM_SIZE);
			eg_match.setNumColumns(MENU_ITEM_SIZE);
			mMenuQuickSelAdapter = new FootballMenuItemAdapter(MENU_QUICK, getActivity());

			// League chips are listed in the iteration order of the active adapter's league set.
			// The positions in mSelectedMenuPos index into this order through getCategory.
			HashSet<String> set = getIAdapterByPos(getDuo()).getMatches();
			String[] matches = new String[set.size()];
			Iterator<String> it = set.iterator();
			int c = 0;
			while (it.hasNext()){
				matches[c] = it.next();
				c++;
			}
			mMenuMatchSelAdapter = new BallMenuAdapter(matches,getActivity());
			mMenuQuickSelAdapter.setSelectedItem(mPosQuick);
			eg_quick.setAdapter(mMenuQuickSelAdapter);

			mMenuMatchSelAdapter.setSelectedItem("" + mPosMatch);
			eg_match.setAdapter(mMenuMatchSelAdapter);
			// A quick filter clears any league chips, rebuilds the filtered map, pushes it to the
			// adapter and reloads the league chips from the filtered adapter.
			eg_quick.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mPosQuick = position;
					mPosMatch = -1;
					mSelectedMenuPos.clear();
					mMenuQuickSelAdapter.setSelectedItem(mPosQuick);
					mSelectedMenuPos.clear();
					mMenuMatchSelAdapter.setSelectedItems(mSelectedMenuPos);
					refreshMatchData();
					mQuickLastPos = mPosQuick;
					mMatchLastPos = mPosMatch;
					if (mDateFbsTemp != null) {
						String[] mDatesTempString = new String[mDatesTemp.size()];
						Iterator<String> iterator = mDatesTemp.iterator();
						for (int i = 0; iterator.hasNext(); i++) {
							mDatesTempString[i] = iterator.next();
						}
						IFootballAdapter iFootballAdapter = getIAdapterByPos(sDuochuanPos == -1 ? sDanguanPos : sDuochuanPos);
						iFootballAdapter.resetData(mDateFbsTemp, mDatesTempString);
						mMenuMatchSelAdapter.resetData(refreshShaixuan());
						mMenuTitle.setText("(共" + iFootballAdapter.getMatchesSize() + "场比赛)");
						expandAll();
					}
				}
			});
			// The first chip clicked after a quick filter leaves quick mode and starts a fresh
			// selection. Clicking a chip again removes it. If the last chip is removed, mPosQuick
			// goes back to 0 and all matches show; for example, clicking chip 2 twice shows
			// everything.
			eg_match.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mPosMatch = position;
					if (-1 != mPosQuick) {
						mPosQuick = -1;
						mSelectedMenuPos.clear();
					}

					if (mSelectedMenuPos.contains("-1")) {
						mSelectedMenuPos.remove("-1");
					}
					if (mSelectedMenuPos.contains("" + position)) {
						mSelectedMenuPos.remove("" + position);
					} else {
						mSelectedMenuPos.add("" + position);
					}
					if (mSelectedMenuPos.size() == 0) {
						mPosQuick = 0;
					}
					refreshMatchData();
					mQuickLastPos = mPosQuick;
					mMatchLastPos = mPosMatch;
					if (mDateFbsTemp != null) {
						String[] mDatesTempString = new String[mDatesTemp.size()];
						Iterator<String> iterator = mDatesTemp.iterator();
						for (int i = 0; iterator.hasNext(); i++) {
							mDatesTempString[i] = iterator.next();
						}
						IFootballAdapter iFootballAdapter = getIAdapterByPos(sDuochuanPos == -1 ? sDanguanPos : sDuochuanPos);
						iFootballAdapter.resetData(mDateFbsTemp, mDatesTempString);
						mMenuTitle.setText("(共" + iFootballAdapter.getMatchesSize() + "场比赛)");
						expandAll();
					}
				}
			});

			IFootballAdapter iFootballAdapter = getIAdapterByPos(sDuochuanPos == -1 ? sDanguanPos : sDuochuanPos);
			mMenuTitle.setText("(共" + iFootballAdapter.getMatchesSize() + "场比赛)");
			mPopupMenu.show();
			resizeScrollViewHeight();
		} else {
			if (mPopupMenu.isShowing()) {
				mPopupMenu.dismiss();
			} else {
				if (mMenuQuickSelAdapter != null)
					mMenuQuickSelAdapter.setSelectedItem(mPosQuick);
				if (mMenuMatchSelAdapter != null)
					mMenuMatchSelAdapter.setSelectedItems(mSelectedMenuPos);
				mPopupMenu.show();
				resizeScrollViewHeight();
			}
		}
	}

	/**
	 * Runs only below API 11. The work is posted so it happens after layout. It caps the scroll
	 * view at screen height minus 100dp minus its bottom margin; for example, 800px minus 150px
	 * minus 20px gives a 630px cap, and a 500px child makes the height 520px.
	 */
	private void resizeScrollViewHeight() {
		if (Build.VERSION.SDK_INT < 11 && null != mPopRootView) {
			mPopRootView.post(new Runnable() {
				@Override
				public void run() {
					ScrollView sv = (ScrollView) mPopRootView.findViewById(R.id.sv_pop_menu);
					View childView = sv.getChildAt(0);
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) sv.getLayoutParams();
					childView.measure(0,
							MeasureSpec.makeMeasureSpec(
									getResources().getDisplayMetrics().heightPixels - Utility.dipToPixels(getActivity(), 100.0F) - lp.bottomMargin,
									MeasureSpec.AT_MOST));
					lp.height = childView.getMeasuredHeight() + lp.bottomMargin;
					sv.setLayoutParams(lp);
				}
			});
		}
	}

	/**
	 * Updates the count title and returns the active adapter's league names in set iteration
	 * order.
	 */
	private String[] refreshShaixuan() {
		IFootballAdapter iFootballAdapter = getIAdapterByPos(sDuochuanPos == -1 ? sDanguanPos : sDuochuanPos);
		mMenuTitle.setText("(共" + iFootballAdapter.getMatchesSize() + "场比赛)");
		HashSet<String> set = getIAdapterByPos(sDuochuanPos == -1 ? sDanguanPos : sDuochuanPos).getMatches();
		String[] matches = new String[set.size()];
		Iterator<String> it = set.iterator();
		int c = 0;
		while (it.hasNext()){
			matches[c] = it.next();
			c++;
		}
		return matches;
	}

	/**
	 * Rebuilds mDateFbsTemp, mDatesTemp and the title for the current mPosQuick. Case -1 maps the
	 * chip position strings to league names through getCategory before filtering by them.
	 */
	private void refreshMatchData() {
		switch (mPosQuick) {
		case -1:
			mMenuMatchSelAdapter.setSelectedItems(mSelectedMenuPos);
			mMenuQuickSelAdapter.setSelectedItem(-1);
			String[] selectedMatch = mSelectedMenuPos.toArray(new String[mSelectedMenuPos.size()]);
			String[] selectedM = new String[selectedMatch.length];
			String[] pureMenus = mMenuMatchSelAdapter.getCategory();
			for (int i = 0; i < selectedMatch.length; i++) {
				selectedM[i] = pureMenus[Integer.valueOf(selectedMatch[i])];
			}
			calMatchByMatch(selectedM);
			setTitle(mTempSize);
			break;
		case 0:
			// The title is set only when the popup exists.
			if (mPopupMenu != null) {
				setTitle(mFBDatas.size());
			}
			// 所有数据
			mSelectedMenuPos.clear();
			mMenuMatchSelAdapter.setSelectedItems(mSelectedMenuPos);
			mMenuQuickSelAdapter.setSelectedItem(0);
			mDateFbsTemp.clear();
			mDateFbsTemp.putAll(mMapDateFbs);
			mDatesTemp.clear();
			mDatesTemp.addAll(mMapDateFbs.keySet());
			break;
		case 1:
			calMatchByMatch(FIVE_BIG_MATCHES);
			setTitle(mTempSize);
			break;
		case 2:
			calMatchByMatch(HOT_MATCHES);
			setTitle(mTempSize);
			break;
		case 3:
			calMatchBySp();
			setTitle(mTempSize);
			break;
		default:
			break;
		}
	}

	/**
	 * An empty list returns at once and leaves the previous filter result in place. Otherwise
	 * matches are grouped per date in load order; for example, date A with German and Japanese
	 * league matches and date B with one English match gives A with one match and B with one match
	 * under FIVE_BIG_MATCHES, and a count of 2.
	 */
	private void calMatchByMatch(String[] Matches) {
		if (null == Matches || Matches.length == 0) {
			return;
		}
		mTempSize = 0;
		mDateFbsTemp.clear();
		// Entry 为每天的Map
		mDatesTemp.clear();
		Iterator<Entry<String, ArrayList<LotteryFootBall>>> iterator = mMapDateFbs.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, ArrayList<LotteryFootBall>> next = iterator.next();
			String key = next.getKey();
			ArrayList<LotteryFootBall> listTemp = next.getValue();
			for (int i = 0; i < listTemp.size(); i++) {
				if (isInMatches(listTemp.get(i).getMname(), Matches)) {
					mTempSize++;
					if (!mDatesTemp.contains(key)) {
						mDatesTemp.add(key);
					}
					if (mDateFbsTemp.get(key) != null) {
						mDateFbsTemp.get(key).add(listTemp.get(i));
					} else {
						ArrayList<LotteryFootBall> newTemp = new ArrayList<LotteryFootBall>();
						newTemp.add(listTemp.get(i));
						mDateFbsTemp.put(key, newTemp);
					}
				}
			}
		}
	}

	/**
	 * Reads the rqspf or spf odds string, depending on mAdapter's handicap flag, and expects
	 * exactly three comma-separated numbers. A match is kept if any value is below 2.0, and the
	 * break stops it from being added twice. For example, "1.85,3.40,4.10" is kept,
	 * "2.10,3.20,3.05" is dropped and "2.1,3" is skipped. A number that fails to parse skips the
	 * rest of that match.
	 */
	private void calMatchBySp() {
		mTempSize = 0;
		mDateFbsTemp.clear();
		// Entry 为每天的Map
		mDatesTemp.clear();
		Iterator<Entry<String, ArrayList<LotteryFootBall>>> iterator = mMapDateFbs.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, ArrayList<LotteryFootBall>> next = iterator.next();
			String key = next.getKey();
			ArrayList<LotteryFootBall> listTemp = next.getValue();
			for (int i = 0; i < listTemp.size(); i++) {
				String chupan = "";
				if (mAdapter.isRangqiu()) {
					chupan = listTemp.get(i).getRqspf();
				} else {
					chupan = listTemp.get(i).getSpf();
				}
				String[] sps = chupan.split(",");
				if (sps == null || sps.length != 3)
					continue;
				try {
					for (int j = 0; j < sps.length; j++) {
						if (Float.parseFloat(sps[j]) < 2.0f) {
							mTempSize++;
							if (!mDatesTemp.contains(key)) {
								mDatesTemp.add(key);
							}
							if (mDateFbsTemp.get(key) != null) {
								mDateFbsTemp.get(key).add(listTemp.get(i));
							} else {
								ArrayList<LotteryFootBall> newTemp = new ArrayList<LotteryFootBall>();
								newTemp.add(listTemp.get(i));
								mDateFbsTemp.put(key, newTemp);
							}
							break;
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Opens as many groups as there are loaded dates, regardless of how many dates the current
	 * filter left.
	 */
	private void expandAll() {
		if (mDatesArray == null || mDatesArray.length <= 0)
			return;

		for (int i = 0; i < mDatesArray.length; i++) {
			mList.expandGroup(i);
		}
	}

	/**
	 * Names match only when equal after trimming both sides. Empty names or an empty list give
	 * false.
	 */
	private boolean isInMatches(String matchName, String[] Matches) {
		if (TextUtils.isEmpty(matchName) || Matches == null || Matches.length == 0) {
			return false;
		}
		for (int i = 0; i < Matches.length; i++) {
			if (Matches[i].trim().equals(matchName.trim())) {
				return true;
			}
		}
		return false;
	}

	private void setTitle(int size) {
		if (mMenuTitle != null) {
			mMenuTitle.setText("(共" + size + "场比赛)");
		}
	}

	/**
	 * Pull-to-refresh is ignored while a loader is running. Otherwise a new loader starts and the
	 * filter state is reset at once; the result later arrives through mHandler at updateFBData.
	 */
	@Override
	public void onRefresh() {

		if (mGetFBMatchThread != null && mGetFBMatchThread.running) {
			return;
		}
		if (mGetFBMatchThread != null && mGetFBMatchThread.isAlive() && mGetFBMatchThread.running) {
			mGetFBMatchThread.interrupt();
		}
		mGetFBMatchThread = null;
		mGetFBMatchThread = new FootballMatchLoader(getActivity(), mHandler);
		mGetFBMatchThread.start();

		// 记录下刷新内容之后的菜单状态
		mPosMatch = -1;
		mPosQuick = 0;
		mDateFbsTemp.clear();
		mDatesTemp.clear();
		mSelectedMenuPos.clear();
		if (mPopupMenu != null) {
			setTitle(mFBDatas.size());
		}
	}

	/**
	 * Stops the list's refresh animation and shows the time stored under LAST_UPDATE_TIME_KEY.
	 */
	private void onLoad() {
		if (mList != null) {
			mList.stopRefresh();
			mList.setRefreshTime(mSp.getString(LAST_UPDATE_TIME_KEY, ""));
		}
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onFilterClick() {
		// Acts only while the fragment is visible and matches are loaded, since the menu builds
		// its chips from the loaded data.
		if (!isVisible()) return;
		StatLogger.logEvent(getActivity(), "110", "3");
		if (mFBDatas == null || mFBDatas.size() == 0) {
			Toast.makeText(getActivity(), getString(R.string.data_load_null), Toast.LENGTH_SHORT).show();
			return;
		}
		showMenu(mTouzhu.getRootView());
	}
}
