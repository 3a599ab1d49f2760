/*
 * Builds a list screen whose header rows hold an auto-rotating banner pager with dot indicators,
 * two grids of quick-entry items and a title row, above a hot list backed by BuycenterAdapter.
 * Each section is reloaded from its singleton control when one of four broadcast actions arrives.
 * If the fragment is hidden at that moment only needRefreshData is set, and onStart later reloads
 * every section. Banner rotation runs through mHandler: a runnable sends MSG_CHANGE_BANNER_PAGE,
 * handleMessage advances the pager, and onPageSelected reposts the runnable, with startSwitching
 * gating restarts in onResume, onPause and setBannerAutoChange. tryLoadData starts an
 * AppInfoThread, handing it mHandler, when forced or when the stored last-check time is at least
 * CHECK_UPDATE_INTERVAL old.
 */
package com.lormevio.lottery;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.lormevio.adapters.AnotherQuickEnterAdapter;
import com.lormevio.adapters.BuycenterAdapter;
import com.lormevio.adapters.QuickEnterAdapter;
import com.lormevio.data.BannerInfo;
import com.lormevio.data.BuycenterInfo;
import com.lormevio.data.QuickEnterData;
import com.lormevio.database.BannerControl;
import com.lormevio.database.QuickEnterControl;
import com.lormevio.net.AppInfoThread;
import com.lormevio.stat.StatLogger;
import com.lormevio.ui.BuycenterListView;
import com.lormevio.ui.InnerGridView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;
import com.imbryk.viewPager.LoopViewPager;

import java.util.ArrayList;
import java.util.List;

public class FragmentBuyCenter extends BaseFragment implements OnClickListener {

	private final static boolean DEBUG = false;
	private final static String TAG = "FragmentBuyCenter";

	/**
	 * Delay in milliseconds before each automatic banner advance; every page selection restarts
	 * the full wait.
	 */
	private static final int SCROLL_TIME = 4000;

	/**
	 * These four actions are registered in onCreateView; each reloads one section, or marks a full
	 * reload when the fragment is hidden.
	 */
	public static final String ACTION_NEED_REFRESH_BUYCENTER_BANNER = "ACTION_NEED_REFRESH_BUYCENTER_BANNER";

	/**
	 * Also used as the SharedPreferences key for the last data-check time read by tryLoadData.
	 */
	public static final String ACTION_NEED_REFRESH_BUYCENTER_DATA = "ACTION_NEED_REFRESH_BUYCENTER_DATA";
	
	public static final String ACTION_NEED_REFRESH_ANOTHER_QUICK_ENTER = "ACTION_NEED_REFRESH_ANOTHER_QUICK_ENTER";
	
	public static final String ACTION_NEED_REFRESH_QUICK_ENTER = "ACTION_NEED_REFRESH_QUICK_ENTER";

	public static final String CHECK_UPDATE_TIME = "CHECK_UPDATE_TIME";

	public static final String SERVER_CURRENT_TIME = "SERVER_CURRENT_TIME";
	
	public static final String FLAG_NEW_REG_55 = "FLAG_NEW_REG_55";
	public static final String FLAG_NEW_REG_55_HAD_DONE = "FLAG_NEW_REG_55_HAD_DONE";
	public static final String SP_NEW_REG_55 = "SP_NEW_REG_55";
	public static final String SP_NEW_REG_55_STATUS = "SP_NEW_REG_55_STATUS";
	public static final int TIME_START = 20150107;
	public static final int TIME_END = 20150117;

	private BuycenterAdapter mBuycenterAdapter;

	private BannerAdapter mBannerAdapter;

	private AnotherQuickEnterAdapter mAnotherQuickEnterAdapter;

	private View mNetErrorLayout;

	BuycenterListView mListView;

	/**
	 * Left spacing between indicator dots in dp; updateBannerIndicator converts it with the screen
	 * density, e.g. 5 dp at density 2.0 gives 10 px.
	 */
	final int mBannerPaddingDp = 5;
	
	View mBannerContainer;

	LoopViewPager mBannerPager;

	LinearLayout mDotsContainer;

	private QuickEnterAdapter mQuickAdapter;

	private InnerGridView mQuickGridView;

	private ArrayList<QuickEnterData> mQuickData;

	private InnerGridView mAnotherQuickEnterList;

	View mAnotherQuickEnteContainer;

	private AppInfoThread mUpdateThread;

	private SharedPreferences mSp;

	QuickEnterControl mQuickEnterControl = null;

	/**
	 * Set when a refresh broadcast arrives while the fragment is not added or not visible; onStart
	 * consumes it and reloads every section.
	 */
	private boolean needRefreshData = false;

	/**
	 * True once showBanner has shown a banner with more than one page, false after an empty banner
	 * list; it gates restarting the rotation timer.
	 */
	private boolean startSwitching = false;

	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 判断当前fragment是否已添加
			if (!isAdded()) {
				return;
			}

			switch (msg.what) {
			case MSG_CHANGE_BANNER_PAGE:
				if (mBannerAdapter != null && mBannerAdapter.getCount() > 1) {
					// With 3 banners at item 2 this asks for item 3, since the modulus is 3 + 2 =
					// 5; the value wraps to 0 only after item 4.
					mBannerPager
							.setCurrentItem((mBannerPager.getCurrentItem() + 1)
									% (mBannerPager.getAdapter().getCount() + 2));
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sent by mChangeBannerPageRunnable to request one banner advance.
	 */
	static final int MSG_CHANGE_BANNER_PAGE = 256;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mQuickData = new ArrayList<QuickEnterData>();
		// Singleton control that onCreateView uses for the first set of quick-entry items.
		mQuickEnterControl = QuickEnterControl.getInstance(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_buy_center, container,
				false);

		mListView = (BuycenterListView) view
				.findViewById(R.id.buycenter_hotlist);
		mNetErrorLayout = view.findViewById(R.id.net_error_layout);
		mNetErrorLayout.setOnClickListener(this);
		{
			// The banner layout comes from the list view itself rather than being added as a
			// header here.
			View bannerView = mListView.getBannerView();
			mBannerContainer=bannerView.findViewById(R.id.bannerContainer);
			mBannerPager = (LoopViewPager) bannerView
					.findViewById(R.id.lvp_banner_pager);
			mDotsContainer = (LinearLayout) bannerView
					.findViewById(R.id.ll_banner_dots);
			// Fills the pager from banners BannerControl already holds, before any refresh
			// broadcast arrives.
			showBanner(BannerControl.getInstance(getActivity()).getBanners());
		}

		// 快捷购彩
		{
			View quickEnterView = inflater.inflate(
					R.layout.buycenter_quick_enter, mListView, false);
			mQuickGridView = (InnerGridView) quickEnterView
					.findViewById(R.id.quick_center_grid);
			mListView.addHeaderView(quickEnterView);
		}

		// 另一组快捷入口
		{
			View anotherQuickEnterView = inflater.inflate(R.layout.view_another_quickenter,null);
			mAnotherQuickEnteContainer=anotherQuickEnterView.findViewById(R.id.container);
			mAnotherQuickEnterList=(InnerGridView)anotherQuickEnterView.findViewById(R.id.list);
			
			mAnotherQuickEnterAdapter=new AnotherQuickEnterAdapter(getActivity());
			mAnotherQuickEnterList.setAdapter(mAnotherQuickEnterAdapter);
		    // The container stays hidden while the adapter is empty; the ANOTHER_QUICK_ENTER
		    // broadcast or a reload in onStart can show it again.
		    if(mAnotherQuickEnterAdapter.getCount()==0){
		    	mAnotherQuickEnteContainer.setVisibility(View.GONE);
		    }
			mListView.addHeaderView(anotherQuickEnterView);

		}

		// 热门彩票标题
		{
			View titleView = inflater.inflate(R.layout.view_buycenter_title,
					mListView, false);
			mListView.addHeaderView(titleView);
		}

		// 添加尾部填充
		mListView.addFooterView(new View(getActivity()));

		// The adapter is set after all headers are added, as older ListView versions require
		// headers before setAdapter.
		mBuycenterAdapter = new BuycenterAdapter(getLayoutInflater(savedInstanceState));

		mListView.setAdapter(mBuycenterAdapter);

		mSp = getActivity().getSharedPreferences("AppStartInfo",
				Context.MODE_PRIVATE);
		// Resetting the last-check time to 0 means the next unforced tryLoadData is not held back
		// by the interval.
		mSp.edit().putLong(ACTION_NEED_REFRESH_BUYCENTER_DATA, 0).commit();

		// Sets the error bar from current connectivity; onNetChanged repeats this on later
		// changes.
		if (Utility.isNetworkAvailable(getActivity())) {
			hideNetError();
		} else {
			showNetError();
		}

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_NEED_REFRESH_BUYCENTER_DATA);
		intentFilter.addAction(ACTION_NEED_REFRESH_BUYCENTER_BANNER);
		intentFilter.addAction(ACTION_NEED_REFRESH_ANOTHER_QUICK_ENTER);
		intentFilter.addAction(ACTION_NEED_REFRESH_QUICK_ENTER);
		// Registered on the activity here and unregistered in onDestroyView, tying broadcast
		// delivery to the view's lifetime.
		getActivity().registerReceiver(mRefreshDataListener, intentFilter);

		mQuickAdapter = new QuickEnterAdapter(getActivity());
		mQuickGridView.setAdapter(mQuickAdapter);
		mQuickData = mQuickEnterControl.getQuickEnterList();
		// One column per item keeps all quick entries on one row, e.g. four items give four
		// columns.
		mQuickGridView.setNumColumns(mQuickData.size());
		mQuickAdapter.resetQuickData(mQuickData);
		mQuickAdapter.notifyDataSetChanged();


		return view;
	}

	private Dialog mDialog55;

	/**
	 * Dismissing the dialog by any path, including a touch outside, stores false under
	 * SP_NEW_REG_55.
	 */
	private void showPopup55() {
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.view_55_pop, null);
		view.findViewById(R.id.btn_register).setOnClickListener(this);
		view.findViewById(R.id.iv_close).setOnClickListener(this);
		view.findViewById(R.id.tv_rule).setOnClickListener(this);

		mDialog55 = new Dialog(getActivity(), R.style.dialog);
		mDialog55.setCanceledOnTouchOutside(true);
		mDialog55.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				mSp.edit().putBoolean(SP_NEW_REG_55, false).commit();
			}
		});
		mDialog55.setContentView(view);
		// The dialog view is sized to its background drawable's intrinsic size, which needs the
		// view to have both a background and layout params after setContentView.
		Drawable bg = view.getBackground();
		LayoutParams lp = view.getLayoutParams();
		lp.width = bg.getIntrinsicWidth();
		lp.height = bg.getIntrinsicHeight();
		view.setLayoutParams(lp);
		mDialog55.show();
	}

	/**
	 * 设置banner的自动切换与否。state为true的时候，开始自动切换，反之，则停止切换。
	 * 
	 * @param state
	 */
	public void setBannerAutoChange(boolean state) {
		if (!isAdded()) {
			return;
		}
		// Acts only after showBanner has started switching; removing before posting leaves a
		// single pending advance however often this is called.
		if (startSwitching&&mHandler != null && mChangeBannerPageRunnable != null) {
			if (state) {
				mHandler.removeCallbacks(mChangeBannerPageRunnable);
				mHandler.postDelayed(mChangeBannerPageRunnable, SCROLL_TIME);
			} else {
				mHandler.removeCallbacks(mChangeBannerPageRunnable);
			}
		}
	}

	@Override
	public void onDestroyView() {
		// Unregistering throws if the receiver is not registered; the exception is logged so
		// super.onDestroyView still runs.
		try {
			getActivity().unregisterReceiver(mRefreshDataListener);
			TextSwitcherManager.getInstance().clear();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		if (mDialog55 != null && mDialog55.isShowing()) {
			mDialog55.dismiss();
		}
		// Drops pending banner advances and queued messages so none run after destruction.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void updateQuickEnter() {
		if(!isAdded()){
			return;
		}
		ArrayList<QuickEnterData> quickData = QuickEnterControl.getInstance(
				getActivity()).getQuickEnterList();
		// An empty list hides the grid; a later non-empty list shows it again with one column per
		// item.
		if (quickData.size() == 0) {
			mQuickGridView.setVisibility(View.GONE);
		} else {
			mQuickGridView.setVisibility(View.VISIBLE);
			mQuickGridView.setNumColumns(quickData.size());
			mQuickAdapter.resetQuickData(quickData);
		}
	}

	private BroadcastReceiver mRefreshDataListener = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// While hidden, only a flag is set. onStart then reloads the banner, both
			// quick-entry groups and the hot list, whichever action arrived.
			if(!isAdded()||!isVisible()){
				needRefreshData=true;
				return;
			}
			// Handling a broadcast while visible also clears any full reload left pending by an
			// earlier hidden broadcast, so onStart then skips it.
			needRefreshData = false;
			String action = intent.getAction();
			if (ACTION_NEED_REFRESH_BUYCENTER_BANNER.equals(action)) {
				// 更新banner
				ArrayList<BannerInfo> banner = BannerControl.getInstance(getActivity())
						.getBanners();
				showBanner(banner);
			} else if (ACTION_NEED_REFRESH_BUYCENTER_DATA.equals(action)) {
				// 热门彩票数据
				mBuycenterAdapter.reloadData();
			} else if (ACTION_NEED_REFRESH_ANOTHER_QUICK_ENTER.equals(action)) {
				// 另一组快捷入口
				if(mAnotherQuickEnteContainer.getVisibility()==View.GONE){
					// The container may have been hidden in onCreateView when its adapter was
					// empty.
					mAnotherQuickEnteContainer.setVisibility(View.VISIBLE);
				}
				mAnotherQuickEnterAdapter.resetData();
			} else if (ACTION_NEED_REFRESH_QUICK_ENTER.equals(action)) {
				// 快捷入口
				updateQuickEnter();
			}
		}
	};

	private void showBanner(ArrayList<BannerInfo> infos) {
		// Null or empty input hides the banner area and keeps rotation from being restarted.
		if (infos == null || infos.size() == 0) {
			startSwitching = false;
			mBannerContainer.setVisibility(View.GONE);
			return;
		}
		mBannerContainer.setVisibility(View.VISIBLE);
		// The container is made visible before this check, so a detached fragment shows it without
		// filling it.
		if (!isAdded()) {
			return;
		}
		// Clears any pending advance for the previous adapter before the new one is installed.
		mHandler.removeCallbacksAndMessages(null);
		updateBannerIndicator(infos.size());
		mBannerAdapter = new BannerAdapter(getChildFragmentManager(), infos);
		mBannerPager.setAdapter(mBannerAdapter);
		// A single banner gets no timer and no page listener, so it stays still.
		if (mBannerAdapter.getCount() > 1) {
			mHandler.removeCallbacks(mChangeBannerPageRunnable);
			mHandler.postDelayed(mChangeBannerPageRunnable, SCROLL_TIME);
			startSwitching = true;
			mBannerPager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageScrollStateChanged(int state) {

						}

						@Override
						public void onPageScrolled(int arg0, float arg1,
								int arg2) {

						}

						@Override
						public void onPageSelected(int pos) {

							// Marks only the dot at the selected position, e.g. with three dots
							// and pos 1 the middle one gets the selected image.
							for (int i = 0; i < mDotsContainer.getChildCount(); i++) {
								ImageView dot = (ImageView) mDotsContainer
										.getChildAt(i);
								if (i == pos) {
									dot.setImageResource(R.drawable.guide_pot_sel);
								} else {
									dot.setImageResource(R.drawable.guide_pot_nor);
								}
							}
							// The runnable posts only one advance, so reposting here on every
							// selection, automatic or swiped, is what keeps the rotation going.
							mHandler.removeCallbacks(mChangeBannerPageRunnable);
							mHandler.postDelayed(mChangeBannerPageRunnable,
									SCROLL_TIME);
						}
					});
		}

		if (infos.size() > 0) {
			mListView.setBannerLoadOk(true);
		} else {
			mListView.setBannerLoadOk(false);
		}
	}

	private void updateBannerIndicator(int size) {
		float dp = getResources().getDisplayMetrics().density;
		int padding = (int) (dp * mBannerPaddingDp);
		// The dots are rebuilt from scratch so their count matches the new banner list.
		mDotsContainer.removeAllViews();

		ImageView dot;
		for (int i = 0; i < size; i++) {
			dot = new ImageView(getActivity());
			// The first dot starts selected with no left padding; each later dot gets left padding
			// to space it from the previous one.
			if (i == 0) {
				dot.setImageResource(R.drawable.guide_pot_sel);
				dot.setScaleType(ScaleType.FIT_CENTER);
			} else {
				dot.setImageResource(R.drawable.guide_pot_nor);
				dot.setScaleType(ScaleType.FIT_CENTER);
				dot.setPadding(padding, 0, 0, 0);
			}
			mDotsContainer.addView(dot);
		}

		// A single dot is hidden, as there is nothing to switch between.
		if (mDotsContainer.getChildCount() <= 1) {
			mDotsContainer.setVisibility(View.GONE);
		} else {
			mDotsContainer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts the rotation stopped in onPause, but only while a multi-page banner is showing.
		if (startSwitching && mBannerAdapter != null
				&& mBannerAdapter.getCount() > 1) {
			mHandler.postDelayed(mChangeBannerPageRunnable, SCROLL_TIME);
		}
		TextSwitcherManager.getInstance().start2();
	}

	@Override
	public void onStart() {
		// Reloads every section once after broadcasts arrived while hidden, then checks whether a
		// network refresh is due.
		if (needRefreshData) {
			needRefreshData=false;
			
			//重置另一组快捷入口
			mAnotherQuickEnterAdapter.resetData();
			// The container is shown only if the reset produced items; it is not hidden again here
			// when empty.
			if (mAnotherQuickEnterAdapter.getCount() > 0) {
				mAnotherQuickEnteContainer.setVisibility(View.VISIBLE);
			}
			mBuycenterAdapter.reloadData();
			
			ArrayList<BannerInfo> banner = BannerControl.getInstance(getActivity())
					.getBanners();
			showBanner(banner);
			updateQuickEnter();
		}
		tryLoadData(false);
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Removes the pending advance so the banner does not turn while paused.
		if (startSwitching) {
			mHandler.removeCallbacks(mChangeBannerPageRunnable);
		}
		TextSwitcherManager.getInstance().stop();
	}

	/**
	 * 15 * 60 * 1000 = 900000 ms, fifteen minutes.
	 */
	public static final int CHECK_UPDATE_INTERVAL = 15 * 60 * 1000;

	/**
	 * 尝试进行数据请求。非强制请求时，距上次检查不足间隔则不请求。
	 */
	public void tryLoadData(boolean isForce) {
		// Nothing happens while another AppInfoThread update is running or without a network.
		if (!AppInfoThread.isUpdating()
				&& Utility.isNetworkAvailable(getActivity())) {
			if (!isForce) {
				long last_check = mSp.getLong(ACTION_NEED_REFRESH_BUYCENTER_DATA, 0);
				long time = System.currentTimeMillis();
				// A stored time of 0 always passes; a check stored 600000 ms ago falls short of
				// 900000 and no thread starts.
				if ((time - last_check) >= CHECK_UPDATE_INTERVAL) {
					mUpdateThread = new AppInfoThread(getActivity(), mHandler,
							AppConfig.getInstance(getActivity())
									.getStartUrl());
					mUpdateThread.execute();
				}
			} else {
				mUpdateThread = new AppInfoThread(getActivity(), mHandler,
						AppConfig.getInstance(getActivity()).getStartUrl());
				mUpdateThread.execute();
			}
		}
	}

	private void showNetError() {
		// A NullPointerException, such as when the view has not been created yet, is caught and
		// ignored.
		try {
			mNetErrorLayout.setVisibility(View.VISIBLE);
			mNetErrorLayout.startAnimation(AnimationUtils.loadAnimation(
					getActivity(), R.anim.footer_appear));
		} catch (NullPointerException e) {
		}
	}

	private void hideNetError() {
		try {
			mNetErrorLayout.setVisibility(View.GONE);
			mNetErrorLayout.startAnimation(AnimationUtils.loadAnimation(
					getActivity(), R.anim.footer_disappear));
		} catch (NullPointerException e) {
		}
	}

	public void setInfoData(ArrayList<BuycenterInfo> data) {
		// Ignored while detached or before the adapter exists; otherwise the data goes straight to
		// the hot-list adapter.
		if (!isAdded()) {
			return;
		}
		if (mBuycenterAdapter != null) {
			mBuycenterAdapter.updateInfoData(data);
		}
	}

	/**
	 * Keeps its own copy of the banner list and creates one BannerFragment per page, each given
	 * its real position and the whole list.
	 */
	public class BannerAdapter extends FragmentPagerAdapter {

		ArrayList<BannerInfo> mBanner = new ArrayList<BannerInfo>(0);

		public BannerAdapter(FragmentManager fm, List<BannerInfo> data) {
			super(fm);
			// Copies the list, so later changes to the caller's list do not alter the page count.
			mBanner.addAll(data);
		}

		public void updateBannerData(List<BannerInfo> data) {
			// Null data keeps the old list; otherwise the pager's wrapper adapter is notified so
			// the pager picks up the new count.
			if (data != null) {
				mBanner.clear();
				mBanner.addAll(data);
				mBannerPager.getWrapperAdapter().notifyDataSetChanged();
			}
		}

		public ArrayList<BannerInfo> getBannerData() {
			return mBanner;
		}

		@Override
		public int getCount() {
			return mBanner.size();
		}

		@Override
		public Fragment getItem(int position) {
			// The pager position is mapped to a real index with toRealPosition before the page
			// fragment is created.
			return BannerFragment.newInstance(LoopViewPager.toRealPosition(
					position, mBanner.size()), mBanner);
		}

	}

	private Runnable mChangeBannerPageRunnable = new Runnable() {

		@Override
		public void run() {
			// The pager is moved in handleMessage, where the isAdded check applies, not here.
			mHandler.sendEmptyMessage(MSG_CHANGE_BANNER_PAGE);
		}
	};

	@Override
	public void onClick(View v) {
		// Handles the net-error bar and the views of the dialog built by showPopup55.
		switch (v.getId()) {
		case R.id.net_error_layout: {
			// Logs a stat event, then hands off to Utility.openSettings.
			StatLogger.logEvent(getActivity(), "21", "9");
			Utility.openSettings(getActivity());
			break;
		}
		case R.id.iv_close:
			// This click listener is set only in showPopup55, which assigns mDialog55 first.
			mDialog55.dismiss();
			break;
		case R.id.btn_register_100:
			Intent intent = new Intent(getActivity(), WebActivity.class);
			intent.putExtra("key_dingdan_chongzhi_wap_url",
					"http://gs.lottery-app.example:38080/activity/bfbzj/");
			intent.putExtra("FLAG_FROM_NOT_PAYPAGE", false);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getActivity().startActivity(intent);
			break;
		case R.id.btn_register: {
			// Register and rule both open the same page in WebActivity, marked as not from the pay
			// page and started in a new task.
			Intent intent2 = new Intent(getActivity(), WebActivity.class);
			intent2.putExtra("key_dingdan_chongzhi_wap_url",
					"http://4g.lottery-app.example/activity/xrlb.html");
			intent2.putExtra("FLAG_FROM_NOT_PAYPAGE", false);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getActivity().startActivity(intent2);
			break;
		}
		case R.id.tv_rule: {
			Intent intent2 = new Intent(getActivity(), WebActivity.class);
			intent2.putExtra("key_dingdan_chongzhi_wap_url",
					"http://4g.lottery-app.example/activity/xrlb.html");
			intent2.putExtra("FLAG_FROM_NOT_PAYPAGE", false);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getActivity().startActivity(intent2);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 当网络状态改变时，所进行的操作。
	 * 
	 * @param netState
	 *            true 代表有网络。 false 代表网络不可用。
	 */
	public void onNetChanged(boolean netState) {
		if (Utility.isNetworkAvailable(getActivity())) {
			// When the network is up and the hot list has no data, a forced load bypasses the
			// interval before the error bar is hidden.
			if (mBuycenterAdapter.isDataNull()) {
				tryLoadData(true);
			}
			hideNetError();
		} else {
			showNetError();
		}
	}
}
