/*
 * Hosts the basketball lottery screen: a ViewPager of six fragments (buy center, group buying,
 * results, rankings, forecast, rules) under a switchable title bar, plus header buttons and popup
 * menus whose meaning depends on the current page. onCreate picks the starting play type and page
 * from saved preferences and intent extras, then initView builds the header, menus and fragments.
 * pageChange reconfigures the header for each page. onMenuSelected, onFilterMenuSelected and
 * onDateSelected forward choices to the fragment that owns them. The static BBFragment.POS holds
 * the selected play type and is shared with that fragment.
 */
package com.lormevio.lottery;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.adapters.FragmentKeepAdapter;
import com.lormevio.interfaces.IFilterGameListener;
import com.lormevio.stat.StatLogger;
import com.lormevio.ui.LormevioDatePickerMenu;
import com.lormevio.ui.LormevioFilterMenu;
import com.lormevio.ui.LormevioGridMenu;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.utils.Utility;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 篮球
 */

public class BasketBallActivity extends BaseActivity implements View.OnClickListener,
        LormevioDatePickerMenu.IDateSelectedListener, LormevioFilterMenu.FilterMenuSelectedCallbak,
        LormevioGridMenu.MenuSelectedCallbak, LormevioSwitchTitle.PageChangeListener {

    private static final String TAG = "BasketBallActivity";

    /**
     * Constant order matches MENU_NAMES, so a name's ordinal is also its menu index, e.g. dxf has
     * ordinal 2, which is "大小分".
     */
    private enum PLAYPOS {
        sf, rfsf, dxf, sfc, ht, dggp
    }

    private ViewPager mViewPager;
    private TextView mBackView, mLabel;

    private ImageView mTopNewView;

    private IFilterGameListener mFilterGameListener;

    private ImageView mLabelImg;
    private View mTouzhuFilterView;

    /**
     * 合买筛选按钮
     */
    private ImageView mHmFilterView;

    private LormevioFilterMenu mFilterMenu;

    /**
     * 排行榜菜单
     */
    private LormevioGridMenu mGuoguanMenu;
    private LormevioGridMenu mPopupLottery, mResultMenu;
    private ImageView mSearchView, mDatePicker;

    private LormevioSwitchTitle mSwitchTitle;
    private JingcaiChartFragment mChart;
    private BBFragment mBuycenter;
    private DCHemaiFragment mHmFragement;
    private LotteryResultballFragment mResultFragment;
    private LormevioDatePickerMenu mDatePickerMenu;

    private FragmentKeepAdapter mDCAdapter;

    private static final boolean DEBUG = false;

    private static final String[] MENU_NAMES = {"胜负", "让分胜负", "大小分", "胜分差", "混投", "单关固赔"};
    /**
     * Ordered differently from MENU_NAMES; indexed by JingcaiChartFragment.sMenuPos and by
     * positions from mGuoguanMenu.
     */
    private static final String[] GUOGUAN_MENU_NAMES = {"全部", "混投", "大小分", "让分胜负", "胜负", "胜分差"};
    /**
     * 最新开奖上面menuview。
     */
    private static final String[] MENU_KAIJIANG = {"胜负", "让分胜负", "大小分", "胜分差"};

    private static final String[] FILTER_NAMES = {"返奖率高", "进度最快", "金额最高", "参与人数"};

    private static final int HM_DEF_POS = 3;

    /**
     * Used both as the default play index (4, "混投") and as the page index of the forecast
     * fragment.
     */
    private static final int DEFAULT_CATEGORY = 4;

    /**
     * Page indexes below must match the order in which initFragments adds fragments: 0 buy center,
     * 1 group buying, 2 results, 3 chart, 4 forecast, 5 rules.
     */
    private static final int POS_KAIJIANG = 2;

    private static final int POS_YUCE = DEFAULT_CATEGORY;

    private static final int POS_PAIHANG = 3;

    private static final String USER_KEEP_POS = "USER_KEEP_POS_BB";

    /**
     * Index of "单关固赔" in MENU_NAMES, which carries the new-play badge; it equals the rules page
     * index, so pageChange's NEW_PLAY_POS case handles page 5.
     */
    private static final int NEW_PLAY_POS = 5;

    /**
     * 帮助界面
     */
    private static final int POS_RULES = 5;
    private static final String BASKET_NEW_PLAY_HINT = "BASKET_NEW_PLAY_HINT";

    /**
     * Preferences private to this activity; they hold the saved play index and the new-play hint
     * flag.
     */
    private SharedPreferences mSp;
    private SharedPreferences.Editor mEditor;
    private static final int INVALIDE_POS_VALUE = 999;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold,
                R.anim.slide_out_to_bottom);
        setContentView(R.layout.activity_basket_ball);
        mSp = getPreferences(MODE_PRIVATE);
        mEditor = mSp.edit();
        // The play index must be settled before initView, which reads BBFragment.POS to set the
        // header label.
        BBFragment.POS = mSp.getInt(USER_KEEP_POS, DEFAULT_CATEGORY);

        String jumpToPlayPos = getIntent().getStringExtra("PAGEJUMP_LOTTERY_PLAY_POS");
        String jumpToTab = getIntent().getStringExtra("PAGEJUMP_TAB_POS");

        // An intent play name such as "sfc" overrides the saved index with its ordinal (3); an
        // unknown name makes valueOf throw, which is caught so the saved value stays.
        if (!TextUtils.isEmpty(jumpToPlayPos)) {
            try {
                BBFragment.POS = PLAYPOS.valueOf(jumpToPlayPos).ordinal();
            } catch (Exception e) {
            }
        }

        initView();

        // Runs after initView because mSwitchTitle exists only from then on; the enum ordinal is
        // taken as the page index and a bad name is ignored.
        if (!TextUtils.isEmpty(jumpToTab)) {
            try {
                int pos = Utility.LOTTERYTAB01.valueOf(jumpToTab).ordinal();
                mSwitchTitle.refreshPos(pos);
            } catch (Exception e) {
            }
        }
        // These extras are checked after the tab jump, so any of them overrides the page chosen
        // above and also sets the header label directly.
        if (getIntent().getBooleanExtra("FORECAST_TOUZHU", false)) {
            mSwitchTitle.refreshPos(DEFAULT_CATEGORY);
            mLabel.setText("预测");
        } else if (getIntent() != null) {
            if (getIntent().getBooleanExtra("focus_hemai", false)) {
                mSwitchTitle.refreshPos(1);
                mLabel.setText("合买");
            } else if (getIntent().getBooleanExtra("FOCUS_KAIJIANG", false)) {
                mSwitchTitle.refreshPos(POS_KAIJIANG);

                // The label uses the results fragment's current menu position, which must stay
                // within the four MENU_KAIJIANG entries.
                mLabel.setText(MENU_KAIJIANG[mResultFragment.getMenuPos()] + "开奖");
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reopening the activity with this flag brings the pager back to the buy center page.
        if (intent != null && intent.getBooleanExtra("FLAG_NEEDTOUZHU", false))
            mSwitchTitle.refreshPos(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mSwitchTitle = (LormevioSwitchTitle) findViewById(R.id.topswitch);
        // Registers this activity as the page change listener, so pageChange runs when pages
        // switch.
        mSwitchTitle.setParams(mViewPager, null, this);

        mBackView = (TextView) findViewById(R.id.commen_header_back);
        mBackView.setOnClickListener(this);
        mLabel = (TextView) findViewById(R.id.commen_header_label);
        mLabelImg = (ImageView) findViewById(R.id.top_label_triangle);
        mLabel.setOnClickListener(this);
        mLabelImg.setOnClickListener(this);

        // All three grid menus report to the same onMenuSelected and anchor to the triangle image;
        // the handler tells them apart by the current page, not by the menu.
        mPopupLottery = new LormevioGridMenu(this, MENU_NAMES, this, mLabelImg);
        mPopupLottery.setGridItemSize(2);

        mGuoguanMenu = new LormevioGridMenu(this, GUOGUAN_MENU_NAMES, this, mLabelImg);
        mGuoguanMenu.setGridItemSize(2);

        mResultMenu = new LormevioGridMenu(this, MENU_KAIJIANG, this, mLabelImg);
        mResultMenu.setGridItemSize(2);

        mDatePickerMenu = new LormevioDatePickerMenu(this, this);

        mTopNewView = (ImageView) findViewById(R.id.top_play_new);

        mLabel.setText(MENU_NAMES[BBFragment.POS]);
        mBackView.setText("竞彩篮球");

        mTouzhuFilterView = findViewById(R.id.commen_header_filtergame);
        mTouzhuFilterView.setOnClickListener(this);
        mTouzhuFilterView.setVisibility(View.VISIBLE);

        mDatePicker = (ImageView) findViewById(R.id.commen_header_datepicker);
        mDatePicker.setOnClickListener(this);

        mSearchView = (ImageView) findViewById(R.id.commen_header_search);
        mSearchView.setOnClickListener(this);

        // 合买筛选
        mHmFilterView = (ImageView) findViewById(R.id.commen_header_filter);
        mHmFilterView.setOnClickListener(this);

        mFilterMenu = new LormevioFilterMenu(this, FILTER_NAMES, this);

        initFragments();

        // Sets the new-play badge for page 0, the page shown before any refreshPos call in
        // onCreate.
        showNewPlayHint(0);
    }

    private void initFragments() {
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();

        mBuycenter = new BBFragment();
        // The header game filter button calls this listener, so game filtering always goes to the
        // buy center fragment.
        mFilterGameListener = mBuycenter;
        fragments.add(mBuycenter);

        mHmFragement = new DCHemaiFragment();
        // Same game id list the search button sends to the search screen.
        mHmFragement.setGid("71,94,95,96,97");
        fragments.add(mHmFragement);

        mResultFragment = new LotteryResultballFragment();
        Bundle b = new Bundle();
        b.putString("gid", "71");
        mResultFragment.setArguments(b);
        // The results fragment shares the activity's date picker menu; picks from it return
        // through onDateSelected.
        mResultFragment.setDatePickerMenu(mDatePickerMenu);
        fragments.add(mResultFragment);

        mChart = new JingcaiChartFragment();
        mChart.setJingcaiChartGid("940");
        fragments.add(mChart);

        FragmentForecast forecast = new FragmentForecast();
        forecast.setGid("71");
        fragments.add(forecast);

        PlayFragment ruleFragment = new PlayFragment();
        ruleFragment.setUrl("http://www.lottery.example/mbhtml/lotteryrules/jclq_rules.html");
        fragments.add(ruleFragment);

        // The list order sets the page indexes that the POS_* constants and pageChange rely on.
        mDCAdapter = new FragmentKeepAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mDCAdapter);
        // Keeps one page on each side of the current one alive while swiping.
        mViewPager.setOffscreenPageLimit(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commen_header_filtergame:
                if (mFilterGameListener != null) {
                    mFilterGameListener.onFilterClick();
                }
                break;
            case R.id.commen_header_back:
                StatLogger.logEvent(this, "120", "0");
                finish();
                break;
            case R.id.commen_header_label:
            case R.id.top_label_triangle:
                StatLogger.logEvent(this, "120", "1");
                // The label opens a different menu per page, preselecting that page's current
                // choice; pages without a menu, including rules, do nothing.
                switch (mSwitchTitle.getNowPageId()) {
                    case 0: // 购彩大厅.
                        mPopupLottery.setSelectedPos(BBFragment.POS);
                        mPopupLottery.showMenu(v);
                        break;
                    case POS_KAIJIANG:
                        mResultMenu.setSelectedPos(mResultFragment.getMenuPos());
                        mResultMenu.showMenu(v);
                        break;
                    case POS_PAIHANG:
                        mGuoguanMenu.setSelectedPos(JingcaiChartFragment.sMenuPos);
                        mGuoguanMenu.showMenu(v);
                        break;
                    case POS_RULES:
                        // 规则.
                        break;
                }
                break;
            case R.id.commen_header_filter:
                // 合买筛选
                MobclickAgent.onEvent(this, "10020");
                // The chosen entry comes back through onFilterMenuSelected.
                mFilterMenu.showMenu(v);
                break;
            case R.id.commen_header_search:
                // 合买方案搜索
                MobclickAgent.onEvent(this, "10019");
                Intent intent = new Intent(this, HemaiSearchActivity.class);
                intent.putExtra("Search_key", "71,94,95,96,97");
                // Starts the search screen with the group buying game ids as its key.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.commen_header_datepicker:
                // 选择日期.
                if (mDatePickerMenu.isShowing()) {
                    mDatePickerMenu.hideMenu();
                } else {
                    mDatePickerMenu.showView(v);
                }
                break;
        }
    }

    @Override
    public void pageChange(int position) {
        StatLogger.logEvent(this, "120", position + "");
        showNewPlayHint(position);
        switch (position) {
            case 0:
                mLabel.setClickable(true);
                mLabelImg.setVisibility(View.VISIBLE);
                mLabel.setText(MENU_NAMES[BBFragment.POS]);
                mBackView.setText("竞彩篮球");
                mSearchView.setVisibility(View.GONE);
                mHmFilterView.setVisibility(View.GONE);
                mTouzhuFilterView.setVisibility(View.VISIBLE);
                mDatePicker.setVisibility(View.GONE);
                break;
            case 1:
                mLabel.setClickable(false);
                mLabel.setText("合买");
                mBackView.setText("竞彩篮球");
                mLabelImg.setVisibility(View.GONE);
                mSearchView.setVisibility(View.VISIBLE);
                mHmFilterView.setVisibility(View.VISIBLE);
                mTouzhuFilterView.setVisibility(View.GONE);
                mDatePicker.setVisibility(View.GONE);
                break;
            case POS_KAIJIANG:
                mLabel.setClickable(true);
                mLabelImg.setVisibility(View.VISIBLE);
                mLabel.setText(MENU_KAIJIANG[mResultFragment.getMenuPos()] + "开奖");
                mBackView.setText("竞彩篮球");
                mSearchView.setVisibility(View.GONE);
                mHmFilterView.setVisibility(View.GONE);
                mTouzhuFilterView.setVisibility(View.GONE);
                mDatePicker.setVisibility(View.VISIBLE);
                break;
            case POS_PAIHANG:
                mLabel.setClickable(true);
                mLabelImg.setVisibility(View.VISIBLE);
                mSearchView.setVisibility(View.GONE);
                mHmFilterView.setVisibility(View.GONE);
                mTouzhuFilterView.setVisibility(View.GONE);
                mDatePicker.setVisibility(View.GONE);
                mLabel.setText(GUOGUAN_MENU_NAMES[JingcaiChartFragment.sMenuPos] + "排行榜");
                mBackView.setText("竞彩篮球");
                break;
            case POS_YUCE:
                mLabel.setClickable(false);
                mLabel.setText("预测");
                mBackView.setText("竞彩篮球");
                mLabelImg.setVisibility(View.GONE);
                mSearchView.setVisibility(View.GONE);
                mHmFilterView.setVisibility(View.GONE);
                mTouzhuFilterView.setVisibility(View.GONE);
                mDatePicker.setVisibility(View.GONE);
                break;
            case NEW_PLAY_POS:
                mLabel.setClickable(false);
                mLabel.setText("玩法规则");
                mBackView.setText("竞彩篮球");
                mLabelImg.setVisibility(View.GONE);
                mSearchView.setVisibility(View.GONE);
                mHmFilterView.setVisibility(View.GONE);
                mTouzhuFilterView.setVisibility(View.GONE);
                mDatePicker.setVisibility(View.GONE);
                break;
            // Any index outside 0 to 5 hides every optional header control and disables the label.
            default:
                mLabel.setClickable(false);
                mLabelImg.setVisibility(View.GONE);
                mSearchView.setVisibility(View.GONE);
                mHmFilterView.setVisibility(View.GONE);
                mTouzhuFilterView.setVisibility(View.GONE);
                mDatePicker.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onMenuSelected(int position, View anchor) {
        // The position indexes the name array of the menu shown for the current page, e.g.
        // position 1 on the results page gives "让分胜负开奖".
        switch (mSwitchTitle.getNowPageId()) {
            case 0:
                mLabel.setText(MENU_NAMES[position]);
                // Choosing the new play counts as seeing it: the hint flag is saved as false at
                // once, so later showNewPlayHint calls hide the badge for good.
                if (position == NEW_PLAY_POS) {
                    mEditor.putBoolean(BASKET_NEW_PLAY_HINT, false);
                    mEditor.commit();
                    mPopupLottery.disMisNew();
                    mTopNewView.setVisibility(View.GONE);
                }
                // The buy center fragment applies the new play type.
                mBuycenter.onMenuSelected(position);
                break;
            case POS_KAIJIANG:
                mLabel.setText(MENU_KAIJIANG[position] + "开奖");
                mResultFragment.onMenuSelected(position);
                break;
            case POS_PAIHANG:
                mLabel.setText(GUOGUAN_MENU_NAMES[position] + "排行榜");
                mChart.onMenuSelected(position);
                break;
        }
    }

    @Override
    public void onFilterMenuSelected(int tag) {
        // The chosen filter entry's tag is handed over unchanged as the group buying fragment's
        // sort type.
        mHmFragement.setSortType(tag);
    }

    @Override
    public void onDateSelected(String date) {
        // The date string from the picker is passed straight to the results fragment.
        mResultFragment.onDateChange(date);
    }

    /**
     * The hint flag defaults to true, so the badge shows until the new play is picked once; even
     * then it appears only on page 0, where menu entry 5 gets the new mark and the top image is
     * shown.
     */
    private void showNewPlayHint(int pos) {
        if (!mSp.getBoolean(BASKET_NEW_PLAY_HINT, true)) {
            hideNewHint();
        } else if (mSp.getBoolean(BASKET_NEW_PLAY_HINT, true)) {
            if (pos == 0) {
                mPopupLottery.setNewPos(NEW_PLAY_POS);
                mTopNewView.setVisibility(View.VISIBLE);
            } else {
                hideNewHint();
            }
        }
    }

    private void hideNewHint() {
        // Changes visibility only when the image is not already hidden.
        if (View.GONE != mTopNewView.getVisibility()) {
            mTopNewView.setVisibility(View.GONE);
        }
    }
}
