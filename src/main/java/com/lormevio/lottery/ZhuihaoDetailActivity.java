/*
 * Shows a user's chase or package records, per the existing comment on mFlag, in three swipeable
 * tabs: all, in progress and stopped. Each tab is a pull-to-refresh list with a load-more footer.
 * Requests are BetHistoryRequest objects that report back through mHandler. There the message code
 * picks updateList, loadMoreReuslt, updatePageInfo or onLoad, and msg.arg1 (tab index 0, 1 or 2)
 * picks the tab. State shared across these paths is the per-tab record lists, PageInfo objects and
 * last-refresh times kept in SharedPreferences. The all tab loads at start and the other two load
 * when selected while empty; a refresh broadcast or a stop-chase result triggers further reloads.
 */
package com.lormevio.lottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.adapters.ViewPagerWithviewsAdapter;
import com.lormevio.adapters.ZhuihaoAdapter;
import com.lormevio.data.ChaseRecord;
import com.lormevio.data.PageInfo;
import com.lormevio.net.BetHistoryRequest;
import com.lormevio.ui.LoadingBall;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * mFlag comes from the launching intent's extras under ZH_TC and is passed unchanged to every
 * request. It also picks which title and empty-list texts are shown: the value "43" selects the
 * chase texts, and any other value selects the package texts.
 */
public class ZhuihaoDetailActivity extends BaseActivity implements
        OnClickListener, XListView.IXListViewListener {
    private static final String TAG = "ZhuihaoDetailActivity";
    private static final boolean DEBUG = false;
    private static final String PREFS_NAME = "Userinfo";
    /**
     * Each tab keeps its own last-refresh time under its own key in the Userinfo preferences. The
     * stored string is shown in that list's refresh header and is rewritten after every successful
     * load of that tab.
     */
    private static final String ZHUIHAO_LAST_UPDATE_TIME_KEY = "ZHtouzhu_lastupdatetime";// 追号全部列表刷新时间key,追号的刷新时间
    private static final String ZHUIHAOTINGZHI_LAST_UPDATE_TIME_KEY = "TZtouzhu_lastupdatetime";// 已停止列表的刷新时间
    private static final String ZHUIHAOJINXING_LAST_UPDATE_TIME_KEY = "JXtouzhu_lastupdatetime";// 进行中列表的刷新时间

    private TextView mTabAll, mTabJinxing, mTabYitingzhi;
    private XListView mAllList, mJinxingzhong, mYitingzhi;
    public String mFlag;// 判断是追号详情还是套餐详情
    public static final String ZH_TC = "zhuihao_or_taocan";
    private TextView mLabel;
    private SharedPreferences mSharedPreferences;
    private Editor mEditor;
    private View mAllHintNullData, mJinxingHintNullData, mYitingzhiHintNullData;// 数据为空提示
    private TextView mAllHintNullTxt, mJinxingHintNullTxt, mYitingzhiHintNullTxt;// 数据为空提示内容
    private View mFooterView, mJinxingFooter, mTingzhiFooter;// 加载更多footer
    private View mFooterProgressBar,mFooterJinxingProgressBar,mFooterTingzhiProgressBar;
    private TextView mFooterText,mFooterJinxingTxt,mFooterTingzhiTxt;

    private ZhuihaoAdapter mAllAdapter, mTingzhiAdapter, mJinxingAdapter;
    /**
     * These three lists are the same objects handed to the adapters in initTabViews. updateList
     * clears and refills them in place, so each adapter and its list stay paired.
     */
    private ArrayList<ChaseRecord> mAllData = new ArrayList<ChaseRecord>();// 所有追号或套餐
    private ArrayList<ChaseRecord> mJinXing = new ArrayList<ChaseRecord>();// 进行中的追号或套餐
    private ArrayList<ChaseRecord> mTingzhi = new ArrayList<ChaseRecord>();// 已停止的追号或套餐
    /**
     * updatePageInfo replaces each of these whole when a page-info message arrives. The footer
     * code compares getTotalPages with getCurrentPage, and load-more asks for getCurrentPage plus
     * one.
     */
    private PageInfo mRcAll, mRcJinxing, mRcYitingzhi;// 页数据
    private LoadingBall progress;
    private ViewPager mViewPager;
    private ImageView mTabBottomline;
    /**
     * offset and width size the tab underline and are set in initBottomLine. currIndex is the page
     * the underline last moved to, and it is where the next slide animation starts.
     */
    private int offset, currIndex = 0, width;
    private RefreshReceiver mRefreshReceiver = new RefreshReceiver();
    /**
     * Set only in updateList for tab 1. After one completed load, the in-progress tab is not
     * fetched again on selection, even when it is empty; pull-to-refresh still reloads it.
     */
    private boolean mIsJxLoaded;// 进行中标示只被加载一次
    private Bundle mbundle;
    /**
     * Any broadcast with this action that reaches the registered RefreshReceiver refreshes the all
     * list.
     */
    public static final String RECORD_REFRESH_ACTION = "RECORD_REFRESH_ACTION";

    /**
     * At most one request per tab is kept in these slots. The load methods start a new one only
     * when the slot is empty or its request reports it is no longer running.
     */
    private BetHistoryRequest mDoGetAllThread;
    private BetHistoryRequest mDoGetTingzhiThread;
    private BetHistoryRequest mDoGetJinxingThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_bottom,R.anim.hold,
                R.anim.hold,R.anim.slide_out_to_bottom);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuihao_detail);
        mIsJxLoaded = false;
        initViews();
        IntentFilter filter = new IntentFilter();
        filter.addAction(RECORD_REFRESH_ACTION);
        registerReceiver(mRefreshReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRefreshReceiver != null) {
            try {
                // unregisterReceiver throws if the receiver is not registered. That failure is
                // logged instead of propagating, so onDestroy still completes.
                unregisterReceiver(mRefreshReceiver);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        mSharedPreferences = getSharedPreferences(PREFS_NAME, 0);
        mEditor = mSharedPreferences.edit();
        mTabAll = (TextView) findViewById(R.id.zhuihao_all);
        mTabAll.setOnClickListener(this);
        mTabAll.setTextColor(getResources()
                .getColor(R.color.header_title_yellow));
        mTabJinxing = (TextView) findViewById(R.id.zhuihao_jinxing);
        mTabJinxing.setOnClickListener(this);
        mTabYitingzhi = (TextView) findViewById(R.id.zhuihao_yitingzhi);
        mTabYitingzhi.setOnClickListener(this);
        // Without extras, the activity shows a toast and finishes without building the pager,
        // lists or PageInfo objects.
        if (getIntent() != null) {
            mbundle = getIntent().getExtras();
            if (mbundle != null) {
                mFlag = mbundle.getString(ZH_TC);
                mLabel = (TextView) findViewById(R.id.label_center);
                // Only the exact value "43" chooses the chase-record title; every other value gets
                // the package title.
                if (mFlag.equals("43")) {
                    mLabel.setText(getString(R.string.zhuihao_record));
                } else {
                    mLabel.setText(getString(R.string.user_taocan));
                }
                mLabel.setOnClickListener(this);
                mViewPager = (ViewPager) findViewById(R.id.pager);
                progress = (LoadingBall) findViewById(R.id.progress);
                // initBottomLine runs after mViewPager is found because it installs the
                // page-change listener on it. That listener's step size is fixed when it is built,
                // from the offset and width computed just before.
                initBottomLine();
                initTabViews();
                // Fresh PageInfo objects give the footer checks and load-more page numbers a value
                // to read before the first page-info message replaces them.
                mRcAll = new PageInfo();
                mRcJinxing = new PageInfo();
                mRcYitingzhi = new PageInfo();
                loadData();
            } else {
                showToast("抱歉,读取数据失败");
                finish();
            }
        } else {
            showToast("抱歉,读取数据失败");
            finish();
        }
    }

    /**
     * Inflates the same list layout three times, one per tab, in page order: 0 all, 1 in progress,
     * 2 stopped. That order is the tab index used by onRefresh, by the tab clicks and by every
     * handler message's arg1. Each list gets its stored refresh time, an adapter over its record
     * list, and this activity as its refresh listener.
     */
    private void initTabViews() {
        ArrayList<View> arrayList = new ArrayList<View>();
        LayoutInflater listContainer = LayoutInflater.from(this);

        View l1 = listContainer
                .inflate(R.layout.usercenter_touzhu_list, null);
        mAllHintNullData = l1.findViewById(R.id.null_data);
        mAllHintNullTxt = (TextView) l1.findViewById(R.id.null_hint);
        mAllList = (XListView) l1
                .findViewById(R.id.touzhu_list);
        mAllList.setRefreshTime(mSharedPreferences.getString(
                ZHUIHAO_LAST_UPDATE_TIME_KEY, ""));
        mAllAdapter = new ZhuihaoAdapter(this, mAllData);
        mAllList.setAdapter(mAllAdapter);
        mAllList.setXListViewListener(this);

        View l2 = listContainer
                .inflate(R.layout.usercenter_touzhu_list, null);
        mJinxingHintNullData = l2.findViewById(R.id.null_data);
        mJinxingHintNullTxt = (TextView) l2.findViewById(R.id.null_hint);
        mJinxingzhong = (XListView) l2
                .findViewById(R.id.touzhu_list);
        mJinxingzhong.setRefreshTime(mSharedPreferences.getString(
                ZHUIHAOJINXING_LAST_UPDATE_TIME_KEY, ""));
        mJinxingAdapter = new ZhuihaoAdapter(this, mJinXing);
        mJinxingzhong.setAdapter(mJinxingAdapter);
        mJinxingzhong.setXListViewListener(this);

        View l3 = listContainer
                .inflate(R.layout.usercenter_touzhu_list, null);
        mYitingzhiHintNullData = l3.findViewById(R.id.null_data);
        mYitingzhiHintNullTxt = (TextView) l3.findViewById(R.id.null_hint);
        mYitingzhi = (XListView) l3
                .findViewById(R.id.touzhu_list);
        mYitingzhi.setRefreshTime(mSharedPreferences.getString(
                ZHUIHAOTINGZHI_LAST_UPDATE_TIME_KEY, ""));
        mTingzhiAdapter = new ZhuihaoAdapter(this, mTingzhi);
        mYitingzhi.setAdapter(mTingzhiAdapter);
        mYitingzhi.setXListViewListener(this);

        arrayList.add(l1);
        arrayList.add(l2);
        arrayList.add(l3);

        ViewPagerWithviewsAdapter mPagerAdapter = new ViewPagerWithviewsAdapter(
                arrayList);
        mViewPager.setAdapter(mPagerAdapter);
    }

    /**
     * With a network, only the all list is put into its refreshing state with the header shown,
     * and no fetch call is made here directly. Without a network, all three headers are hidden and
     * message 4 makes the handler show the not-connected toast.
     */
    private void loadData() {
        if (Utility.isNetworkAvailable(getApplicationContext())) {
            mAllList.setFirstShowHeader(true);
            mAllList.HandleRefresh();
        } else {
            mAllList.HideHeader();
            mJinxingzhong.HideHeader();
            mYitingzhi.HideHeader();
            mHandler.sendEmptyMessage(4);
        }
    }

    /**
     * Appends a further page to a tab's adapter instead of replacing the data, then rechecks that
     * tab's footer and stamps its refresh time. onLoad runs first, so the header shows the time
     * stored before this load. A tab value outside 0 to 2 does nothing beyond onLoad.
     */
    private void loadMoreReuslt(ArrayList<ChaseRecord> moreData, int tabFlag) {
        onLoad(tabFlag);
        SimpleDateFormat formatter = new SimpleDateFormat(
                getString(R.string.time_fortmat));
        switch (tabFlag) {
            case 0:
                mAllAdapter.addMore(moreData);
                showFooterView();
                mEditor.putString(ZHUIHAO_LAST_UPDATE_TIME_KEY,
                        formatter.format(new Date()));
                mEditor.commit();
                break;
            case 1:
                mJinxingAdapter.addMore(moreData);
                showJinxingFooterView();
                mEditor.putString(ZHUIHAOJINXING_LAST_UPDATE_TIME_KEY,
                        formatter.format(new Date()));
                mEditor.commit();
                break;
            case 2:
                mTingzhiAdapter.addMore(moreData);
                showTingzhiFooterView();
                mEditor.putString(ZHUIHAOTINGZHI_LAST_UPDATE_TIME_KEY,
                        formatter.format(new Date()));
                mEditor.commit();
                break;
            default:
                break;
        }
    }

    /**
     * Replaces a tab's records with a first page. The tab's list is cleared and refilled in place,
     * with a null result counted as empty. The empty hint is shown when nothing is left, then the
     * adapter is reset and the footer decided. For example, an empty result on tab 2 with mFlag
     * "43" shows the no-stopped-chase text, and the footer is removed unless PageInfo says more
     * pages exist.
     */
    private void updateList(ArrayList<ChaseRecord> datas, int tabFlag) {
        // onLoad reads the stored time before the new one is written below, so the header shows
        // the previous refresh time.
        onLoad(tabFlag);
        SimpleDateFormat formatter = new SimpleDateFormat(
                getString(R.string.time_fortmat));
        switch (tabFlag) {
            case 0:
                mEditor.putString(ZHUIHAO_LAST_UPDATE_TIME_KEY,
                        formatter.format(new Date()));
                mEditor.commit();
                mAllData.clear();
                if (datas != null) {
                    mAllData.addAll(datas);
                }
                if (mAllData.size() > 0) {
                    mAllHintNullData.setVisibility(View.GONE);
                } else {
                    mAllHintNullData.setVisibility(View.VISIBLE);
                    if (mFlag.equals("43")) {
                        mAllHintNullTxt.setText("亲，暂时没有追号记录");
                    } else {
                        mAllHintNullTxt.setText("亲，暂时没有套餐记录");
                    }
                }
                mAllAdapter.resetData(mAllData);
                showFooterView();
                break;
            case 1:
                // Marks the in-progress tab as loaded, so onPageSelected stops auto-fetching it
                // even when this load returned nothing.
                mIsJxLoaded = true;
                mEditor.putString(ZHUIHAOJINXING_LAST_UPDATE_TIME_KEY,
                        formatter.format(new Date()));
                mEditor.commit();
                mJinXing.clear();
                if (datas != null) {
                    mJinXing.addAll(datas);
                }
                if (mJinXing.size() > 0) {
                    mJinxingHintNullData.setVisibility(View.GONE);
                } else {
                    mJinxingHintNullData.setVisibility(View.VISIBLE);
                    if (mFlag.equals("43")) {
                        mJinxingHintNullTxt.setText("亲，暂时没有进行中的追号记录");
                    } else {
                        mJinxingHintNullTxt.setText("亲，暂时没有进行中的套餐记录");
                    }
                }
                mJinxingAdapter.resetData(mJinXing);
                showJinxingFooterView();
                break;
            case 2:
                mEditor.putString(ZHUIHAOTINGZHI_LAST_UPDATE_TIME_KEY,
                        formatter.format(new Date()));
                mEditor.commit();
                mTingzhi.clear();
                if (datas != null) {
                    mTingzhi.addAll(datas);
                }
                if (mTingzhi.size() > 0) {
                    mYitingzhiHintNullData.setVisibility(View.GONE);
                } else {
                    mYitingzhiHintNullData.setVisibility(View.VISIBLE);
                    if (mFlag.equals("43")) {
                        mYitingzhiHintNullTxt.setText("亲，暂时没有已停止的追号记录");
                    } else {
                        mYitingzhiHintNullTxt.setText("亲，暂时没有已停止的套餐记录");
                    }
                }
                mTingzhiAdapter.resetData(mTingzhi);
                showTingzhiFooterView();
                break;
            default:
                break;
        }

    }

    /**
     * 显示底部的加载更多view,如果没有更多，则隐藏加载更多view
     */
    private void showFooterView() {
        // The footer is inflated on demand: when the list reports no footers, a new one is created
        // and added. It stays only while pages remain. With total 5 and current 2 it shows its
        // text without the spinner; with total 2 and current 2 it is removed.
        if (mAllList.getFooterViewsCount() == 0) {
            addFooterLoadMore();
        }
        if (mRcAll.getTotalPages() > mRcAll.getCurrentPage()) {
            mFooterView.setVisibility(View.VISIBLE);
            mFooterProgressBar.setVisibility(View.GONE);
            mFooterText.setVisibility(View.VISIBLE);
        } else {
            hideFooterView();
        }
    }

    private void hideFooterView() {
        // After removal, the next showFooterView adds a freshly inflated footer if the list then
        // reports no footers.
        mAllList.removeFooterView(mFooterView);
    }

    /**
     * 添加加载更多
     */
    private void addFooterLoadMore() {
        // This footer's load_more button uses the activity's onClick. Its load_more case swaps the
        // text for the spinner and requests the next page of the all tab; the other two footers
        // use their own anonymous listeners instead.
        mFooterView = getLayoutInflater().inflate(
                R.layout.lottery_result_load_more_footer, null);
        mFooterProgressBar = mFooterView.findViewById(R.id.footer_progressbar);
        mFooterText = (TextView) mFooterView.findViewById(R.id.load_more_txt);
        mFooterView.findViewById(R.id.load_more).setOnClickListener(this);
        mAllList.addFooterView(mFooterView);
    }

    private void showTingzhiFooterView() {
        if (mYitingzhi.getFooterViewsCount() == 0) {
            addTingzhiFooterLoadMore();
        }
        // Same page test as the all tab, using the stopped tab's PageInfo.
        if (mRcYitingzhi.getTotalPages() > mRcYitingzhi.getCurrentPage()) {
            mTingzhiFooter.setVisibility(View.VISIBLE);
            mFooterTingzhiProgressBar.setVisibility(View.GONE);
            mFooterTingzhiTxt.setVisibility(View.VISIBLE);
        } else {
            hideTingzhiFooterView();
        }
    }

    private void hideTingzhiFooterView() {
        mYitingzhi.removeFooterView(mTingzhiFooter);
    }

    /**
     * 添加加载更多数据
     */
    private void addTingzhiFooterLoadMore() {
        mTingzhiFooter = getLayoutInflater().inflate(
                R.layout.lottery_result_load_more_footer, null);
        mFooterTingzhiProgressBar = mTingzhiFooter.findViewById(R.id.footer_progressbar);
        mFooterTingzhiTxt = (TextView) mTingzhiFooter.findViewById(R.id.load_more_txt);
        // The click swaps the footer text for the spinner before asking for the next stopped page.
        // If a stopped request is already running, loadTingzhiData ignores the call and the
        // spinner stays until that result arrives and showTingzhiFooterView resets the footer.
        mTingzhiFooter.findViewById(R.id.load_more).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mFooterTingzhiTxt.setVisibility(View.GONE);
                        mFooterTingzhiProgressBar.setVisibility(View.VISIBLE);
                        loadTingzhiData(true);
                    }
                });
        mYitingzhi.addFooterView(mTingzhiFooter);
    }

    private void showJinxingFooterView() {
        if (mJinxingzhong.getFooterViewsCount() == 0) {
            addJinxingFooterLoadMore();
        }
        // Same page test, using the in-progress tab's PageInfo.
        if (mRcJinxing.getTotalPages() > mRcJinxing.getCurrentPage()) {
            mJinxingFooter.setVisibility(View.VISIBLE);
            mFooterJinxingProgressBar.setVisibility(View.GONE);
            mFooterJinxingTxt.setVisibility(View.VISIBLE);
        } else {
            hideJinxingFooterView();
        }
    }

    private void hideJinxingFooterView() {
        mJinxingzhong.removeFooterView(mJinxingFooter);
    }

    /**
     * 添加加载更多
     */
    private void addJinxingFooterLoadMore() {
        mJinxingFooter = getLayoutInflater().inflate(
                R.layout.lottery_result_load_more_footer, null);
        mFooterJinxingProgressBar = mJinxingFooter.findViewById(R.id.footer_progressbar);
        mFooterJinxingTxt = (TextView) mJinxingFooter.findViewById(R.id.load_more_txt);
        // Mirrors the stopped footer's click handling, but loads the next in-progress page.
        mJinxingFooter.findViewById(R.id.load_more).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mFooterJinxingTxt.setVisibility(View.GONE);
                        mFooterJinxingProgressBar.setVisibility(View.VISIBLE);
                        loadJinxingData(true);
                    }
                });
        mJinxingzhong.addFooterView(mJinxingFooter);
    }

    /**
     * Ends one tab's refreshing state and shows the time stored for that tab. Success and failure
     * paths both call this, so the header stops either way. The null checks cover a call made
     * before initTabViews has created the lists.
     */
    private void onLoad(int tabFlag) {
        switch (tabFlag) {
            case 0:
                if (mAllList != null) {
                    mAllList.stopRefresh();
                    mAllList.setRefreshTime(mSharedPreferences.getString(
                            ZHUIHAO_LAST_UPDATE_TIME_KEY, ""));
                }
                break;
            case 1:
                if (mJinxingzhong != null) {
                    mJinxingzhong.stopRefresh();
                    mJinxingzhong.setRefreshTime(mSharedPreferences.getString(
                            ZHUIHAOJINXING_LAST_UPDATE_TIME_KEY, ""));
                }
                break;
            case 2:
                if (mYitingzhi != null) {
                    mYitingzhi.stopRefresh();
                    mYitingzhi.setRefreshTime(mSharedPreferences.getString(
                            ZHUIHAOTINGZHI_LAST_UPDATE_TIME_KEY, ""));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // All three lists share this listener and the callback does not say which list fired. A
        // pull on any list therefore reloads page 1 of whichever tab the pager currently shows.
        switch (mViewPager.getCurrentItem()) {
            case 0:
                loadAllData(false);
                break;
            case 1:
                loadJinxingData(false);
                break;
            case 2:
                loadTingzhiData(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * A null PageInfo leaves the tab's previous one in place, and flags outside 0 to 2 are
     * ignored.
     */
    private void updatePageInfo(PageInfo info, int flag) {
        if (info != null) {
            switch (flag) {
                case 0:
                    mRcAll = info;
                    break;
                case 1:
                    mRcJinxing = info;
                    break;
                case 2:
                    mRcYitingzhi = info;
                    break;
                default:
                    break;
            }
        }
    }

    private void loadAllData(boolean isLoadMore) {
        // A new request starts only when none exists or the previous one is no longer running. A
        // call while one runs is ignored, so repeated taps or refreshes do not stack requests for
        // this tab.
        if (mDoGetAllThread == null || !mDoGetAllThread.isRunning()) {
            if (mDoGetAllThread != null
                    && mDoGetAllThread.isRunning()) {
                mDoGetAllThread.onFinished();
            }
            mDoGetAllThread = null;
            // A refresh always asks for page "1". Load-more asks for the page after the current
            // one: with getCurrentPage 2 the request is for "3".
            String page = "1";
            if (isLoadMore) {
                page = "" + (mRcAll.getCurrentPage() + 1);
            }
            String userid = AppConfig.getInstance(this).getQueryUrl();
            // Tab index 0 matches the arg1 that the handler uses to route results to this tab. The
            // trailing null differs from the "0" and "1" passed by the in-progress and stopped
            // loaders.
            mDoGetAllThread = new BetHistoryRequest(this, mHandler, userid,
                    isLoadMore, 0, page, mFlag, null);
            mDoGetAllThread.execute();
        }
    }

    /**
     * Same single-request rule and page numbering as loadAllData, for tab index 2 with trailing
     * argument "1".
     */
    private void loadTingzhiData(boolean isLoadMore) {
        if (mDoGetTingzhiThread == null
                || !mDoGetTingzhiThread.isRunning()) {
            if (mDoGetTingzhiThread != null
                    && mDoGetTingzhiThread.isRunning()) {
                mDoGetTingzhiThread.onFinished();
            }
            mDoGetTingzhiThread = null;
            String page = "1";
            if (isLoadMore) {
                page = "" + (mRcYitingzhi.getCurrentPage() + 1);
            }
            String userid = AppConfig.getInstance(this).getQueryUrl();
            mDoGetTingzhiThread = new BetHistoryRequest(
                    this, mHandler, userid, isLoadMore, 2, page,
                    mFlag, "1");
            mDoGetTingzhiThread.execute();
        }
    }

    /**
     * Same single-request rule and page numbering as loadAllData, for tab index 1 with trailing
     * argument "0".
     */
    private void loadJinxingData(boolean isLoadMore) {
        if (mDoGetJinxingThread == null
                || !mDoGetJinxingThread.isRunning()) {
            if (mDoGetJinxingThread != null
                    && mDoGetJinxingThread.isRunning()) {
                mDoGetJinxingThread.onFinished();
            }
            mDoGetJinxingThread = null;
            String page = "1";
            if (isLoadMore) {
                page = "" + (mRcJinxing.getCurrentPage() + 1);
            }
            String userid = AppConfig.getInstance(this).getQueryUrl();
            mDoGetJinxingThread = new BetHistoryRequest(
                    this, mHandler, userid, isLoadMore, 1, page,
                    mFlag, "0");
            mDoGetJinxingThread.execute();
        }
    }

    /**
     * The three tab labels only move the pager. The listener's onPageSelected then handles colors,
     * the underline and first loads. The centered title closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_center:
                this.finish();
                break;
            case R.id.zhuihao_all:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.zhuihao_jinxing:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.zhuihao_yitingzhi:
                mViewPager.setCurrentItem(2);
                break;
            // load_more reaches this method only from the all tab's footer, since the other
            // footers have their own listeners.
            case R.id.load_more:
                mFooterText.setVisibility(View.GONE);
                mFooterProgressBar.setVisibility(View.VISIBLE);
                loadAllData(true);
                break;
            default:
                break;
        }

    }

    /**
     * Slides the underline and recolors the tab labels when a page is selected. one is the
     * distance between tab positions. With a 1080 px screen and a 60 px underline, offset is (360
     * - 60) / 2 = 150 and one is 150 * 2 + 60 = 360, so moving from page 0 to page 2 animates from
     * 0 to 720. Both fields are computed when the listener is constructed.
     */
    class TabLinearPageChangeListener implements OnPageChangeListener {
        int one = offset * 2 + width;
        int two = offset * 2;

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // The animation starts from the previous page's position, which is why currIndex is
            // updated only after the animation is built.
            Animation animation = new TranslateAnimation(one * currIndex,
                    one * arg0, 0, 0);
            currIndex = arg0;
            // TranslateAnimation does not move the view itself. setFillAfter keeps the underline
            // drawn at its end position after the 300 ms slide.
            animation.setFillAfter(true);
            animation.setDuration(300);
            mTabBottomline.startAnimation(animation);
            switch (arg0) {
                case 0:
                    mTabAll.setTextColor(getResources().getColor(
                            R.color.header_title_yellow));
                    mTabJinxing.setTextColor(getResources().getColor(
                            R.color.kuai3_default));
                    mTabYitingzhi.setTextColor(getResources().getColor(
                            R.color.kuai3_default));
                    break;
                case 1:
                    mTabAll.setTextColor(getResources().getColor(
                            R.color.kuai3_default));
                    mTabJinxing.setTextColor(getResources().getColor(
                            R.color.header_title_yellow));
                    mTabYitingzhi.setTextColor(getResources().getColor(
                            R.color.kuai3_default));
                    // Fetches the in-progress tab on selection only while it is empty and has
                    // never completed a load.
                    if (mJinXing != null && mJinXing.size() == 0 && !mIsJxLoaded) {
                        mJinxingzhong.setFirstShowHeader(true);
                        mJinxingzhong.HandleRefresh();
                        loadJinxingData(false);
                    }
                    break;
                case 2:
                    // The stopped tab has no loaded flag, so it is fetched again on every
                    // selection while its list is empty.
                    if (mTingzhi != null && mTingzhi.size() == 0) {
                        mYitingzhi.setFirstShowHeader(true);
                        mYitingzhi.HandleRefresh();
                        loadTingzhiData(false);
                    }
                    mTabAll.setTextColor(getResources().getColor(
                            R.color.kuai3_default));
                    mTabJinxing.setTextColor(getResources().getColor(
                            R.color.kuai3_default));
                    mTabYitingzhi.setTextColor(getResources().getColor(
                            R.color.header_title_yellow));
                    break;
                default:
                    break;
            }

        }

    }

    private void initBottomLine() {
        // Reads the underline's original layout width before widening it to a third of the screen.
        // width and offset therefore describe the image as laid out, and the listener created last
        // captures them.
        mTabBottomline = (ImageView) findViewById(R.id.bottom_arrow);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenW = dm.widthPixels;
        width = mTabBottomline.getLayoutParams().width;
        offset = (screenW / 3 - width) / 2;
        LayoutParams params = mTabBottomline.getLayoutParams();
        params.width = screenW / 3;
        mTabBottomline.setLayoutParams(params);
        mViewPager.setOnPageChangeListener(new TabLinearPageChangeListener());
    }

    private void showProgressDialog() {
        progress.setVisibility(View.VISIBLE);
    }

    private void dismissProgressDialog() {
        progress.setVisibility(View.GONE);
    }

    /**
     * 收到刷新广播后刷新全部列表
     */
    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the all list is refreshed. The in-progress and stopped tabs keep their data
            // until pulled or reselected while empty.
            if (intent != null && intent.getAction().equals(RECORD_REFRESH_ACTION)) {
                mAllList.HandleRefresh();
            }
        }
    }

    /**
     * 自定义Handler, 更新列表
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // While isStop() is true, every message is discarded, including results of requests
            // that were still running.
            if (isStop()) {
                return;
            }
            switch (msg.what) {
                case 4:// 网络未连接
                    showToast(getString(R.string.network_not_connected));
                    break;
                case 11:// 列表数据
                    // A null result is ignored, leaving the tab's previous records and empty hint
                    // unchanged.
                    if (msg.obj != null) {
                        ArrayList<ChaseRecord> datas = (ArrayList<ChaseRecord>) msg.obj;
                        updateList(datas, msg.arg1);
                    }
                    break;
                case 19:// 加载更多数据
                    if (msg.obj != null) {
                        ArrayList<ChaseRecord> moreData = (ArrayList<ChaseRecord>) msg.obj;
                        loadMoreReuslt(moreData, msg.arg1);
                    }
                    break;
                case 18:// 页数据
                    if (msg.obj != null) {
                        PageInfo info = (PageInfo) msg.obj;
                        updatePageInfo(info, msg.arg1);
                    }
                    break;
                case 12:// 追号列表加载错误信息
                    String errorInfor = (String) msg.obj;
                    if (!TextUtils.isEmpty(errorInfor)) {
                        showToast("获取追号列表数据异常："
                                + errorInfor);
                    }
                    break;
                // Ends the tab's refresh using arg1 and hides the loading ball. Text that is empty
                // or the literal "null" falls back to the generic request-error string, and no
                // toast appears when obj is null.
                case 1:// 请求失败
                    onLoad(msg.arg1);
                    dismissProgressDialog();
                    if (msg.obj != null) {
                        if (TextUtils.isEmpty(msg.obj.toString()) || "null".equals(msg.obj.toString())) {
                            showToast(getString(R.string.exception_request_data));
                        } else {
                            showToast(msg.obj.toString());
                        }
                    }
                    break;
                // Handled the same way as code 1.
                case 2:// 请求失败
                    if (msg != null) {
                        onLoad(msg.arg1);
                    }
                    dismissProgressDialog();
                    if (msg.obj != null) {
                        if (TextUtils.isEmpty(msg.obj.toString()) || "null".equals(msg.obj.toString())) {
                            showToast(getString(R.string.exception_request_data));
                        } else {
                            showToast(msg.obj.toString());
                        }
                    }
                    break;
                // A successful stop reloads page 1 of all three tabs, so every list reflects the
                // records as they are after the change.
                case 22:// 停止追号成功
                    if (msg != null) {
                        onLoad(msg.arg1);
                    }
                    showToast("停止追号成功");
                    dismissProgressDialog();
                    loadAllData(false);
                    loadJinxingData(false);
                    loadTingzhiData(false);
                    break;
                case 3:// 显示加载进度
                    showProgressDialog();
                    break;
                // String.valueOf turns a null obj into "null", which is not empty and matches no
                // listed code, so it ends in the generic retry dialog. An empty string reaches the
                // same message through the first branch. Only "0" is treated as success.
                case 26:
                    //停止追号
                    dismissProgressDialog();
                    String rId = String.valueOf(msg.obj);

                    if (TextUtils.isEmpty(rId)) {
                        touzhuFailedDialog("取消追号失败", "请稍后再试");
                    } else if (rId.equals("0")) {
                        // On success, the three tabs are reloaded, a confirmation dialog is shown,
                        // and the static FragmentUserCenter.needRefresh flag is set to true.
                        loadAllData(false);
                        loadJinxingData(false);
                        loadTingzhiData(false);
                        TwoButtonDialog.Builder onecustom = new TwoButtonDialog.Builder(
                                ZhuihaoDetailActivity.this);
                        onecustom.setTitle("操作成功");
                        onecustom.setMessage("此追号方案已停止");
                        onecustom.setPositiveButton("确定",
                                new android.content.DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                        dismissProgressDialog();
                                    }
                                });
                        onecustom.create().show();

                        FragmentUserCenter.needRefresh = true;
                    } else if (rId.equals("1")) {
                        touzhuFailedDialog("取消追号失败", "账户已禁用");
                    } else if (rId.equals("1010")) {
                        touzhuFailedDialog("取消追号失败", "账户不存在");
                    } else if (rId.equals("1011")) {
                        touzhuFailedDialog("取消追号失败", "密码不正确");
                    } else if (rId.equals("-1")) {
                        touzhuFailedDialog("取消追号失败", "您好,没有可停止的期次");
                    } else {
                        touzhuFailedDialog("取消追号失败", "请稍后再试");
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Shows a single-button dialog with the given title and message, then hides the loading ball.
     * Every failure branch of the stop result therefore clears the progress indicator.
     */
    private void touzhuFailedDialog(String title, String msg) {
        TwoButtonDialog.Builder onecustom = new TwoButtonDialog.Builder(
                ZhuihaoDetailActivity.this);
        onecustom.setTitle(title);
        onecustom.setMessage(msg);
        onecustom.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        onecustom.create().show();

        dismissProgressDialog();
    }
}
