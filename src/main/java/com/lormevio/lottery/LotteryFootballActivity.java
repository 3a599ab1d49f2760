/*
 * Hosts a football screen made of a ViewPager with six fragments under a switchable title bar,
 * plus a header whose label, buttons and drop-down menus change with the current page. onCreate
 * restores the buy-center play-type positions from activity preferences and lets intent extras
 * override them. It then builds the views and fragments, and finally lets extras choose the
 * starting page. The play-type positions live in static fields of FbBuycenterFragment, which are
 * shared by the header label, the popup grids and that fragment. Header clicks and menu callbacks
 * are routed by the current page id to the fragment that owns that page.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.adapters.FragmentKeepAdapter;
import com.lormevio.adapters.LotteryResultBallMenuAdapter;
import com.lormevio.stat.StatLogger;
import com.lormevio.interfaces.IFilterGameListener;
import com.lormevio.ui.LormevioDatePickerMenu;
import com.lormevio.ui.LormevioFilterMenu;
import com.lormevio.ui.LormevioGridMenu;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.ui.PopupWindow;
import com.lormevio.utils.Utility;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Registers itself as the click, date, filter-menu, grid-menu and page-change listener, so every
 * header interaction comes back through the methods below.
 */
public class LotteryFootballActivity extends BaseActivity implements View.OnClickListener,
        LormevioDatePickerMenu.IDateSelectedListener, LormevioFilterMenu.FilterMenuSelectedCallbak,
        LormevioGridMenu.MenuSelectedCallbak, LormevioSwitchTitle.PageChangeListener {
    private static final boolean DEBUG = false;

    private TextView mBackView;
    private TextView mLabel;
    private ImageView mLabelImg;
    private ImageView mHmFilterView;
    private ImageView mTouzhuFilterView;
    private ImageView mTopNewView;
    private ImageView mSearchView;

    private LormevioFilterMenu mFilterMenu;

    /**
     * Grid of multi-match play types inside the lazily built popup; null until showPlayMenu first
     * runs.
     */
    private GridView mGridChuanguan;
    private GridView mGridDanguan;
    /**
     * Grid menus for page 3 (mGuoguanMenu) and page 2 (mResultMenu). All three grid menus report
     * back to onMenuSelected.
     */
    private LormevioGridMenu mGuoguanMenu;
    private LormevioGridMenu mResultMenu;
    private LormevioGridMenu mPopupLottery;

    /**
     * Play-type popup, created on first use by showPlayMenu and reused afterwards.
     */
    private PopupWindow mMenu;
    private LotteryResultBallMenuAdapter mChuanguanAdapter;
    private LotteryResultBallMenuAdapter mDanguanAdapter;


    private LormevioSwitchTitle mSwitchTitle;
    private ViewPager mViewPager;
    private FragmentKeepAdapter mDCAdapter;
    private FbBuycenterFragment mBuycenter;
    private LotteryResultballFragment mResultFragment;
    private JingcaiChartFragment mChart;
    private DCHemaiFragment mHmFragement;
    private LormevioDatePickerMenu mDatePickerMenu;
    private ImageView mDatePicker;
    /**
     * Receives the header filter-game click; initFragments points it at mBuycenter.
     */
    private IFilterGameListener mFilterGameListener;

    /**
     * Activity-private preferences from getPreferences. mEditor is taken once in onCreate and
     * reused for every write.
     */
    private SharedPreferences mSp;
    private SharedPreferences.Editor mEditor;

    /**
     * Index given to mPopupLottery.setNewPos and used to decide whether the "new" badges show. A
     * negative value hides the top badge, and it is set to -1 once a single-match type has been
     * picked from the popup.
     */
    private int mNewTypePos = -1;

    private static final String TAG = "LotteryFootballActivity";
    /**
     * Preference keys for the stored multi-match and single-match positions and the badge index.
     */
    private static final String USER_KEEP_POS = "USER_KEEP_POS_FB";
    private static final String USER_KEEP_DANGUAN_POS = "USER_KEEP_DANGUAN_POS";
    private static final String USER_NEW_PLAYTYPE = "DANGUAN_NEW_PLAYTYPE";

    private static final String JCZQ_RULES_URL = "http://www.lottery.example/mbhtml/lotteryrules/jczq_rules.html";

    /**
     * Default sort entry for mFilterMenu; an index into FILTER_NAMES, whose last entry is at 3.
     */
    private static final int HM_DEF_POS = 3;

    /**
     * Page indices in the ViewPager; they must match the order in which initFragments adds
     * fragments.
     */
    private static final int POS_FORCAST = 4;
    private static final int POS_RULES = 5;
    private static final int POS_PAIHANGBANG = 3;

    /**
     * Seven labels indexed by FbBuycenterFragment.sDuochuanPos; their order matches DUOPLAYTYPE,
     * so an enum ordinal picks the right label.
     */
    private static final String[] CHUANGUAN_MENU_NAMES = new String[]{"胜平负", "让球胜平负",
            "比分", "总进球", "半全场", "混投", "2串1"};

    /**
     * Six labels indexed by FbBuycenterFragment.sDanguanPos, in DANPLAYTYPE order.
     */
    private static final String[] DANGUAN_MENU_NAMES = new String[]{"胜平负", "让球胜平负", "比分",
            "总进球", "半全场", "混投"};

    /**
     * Labels for page 3, indexed by JingcaiChartFragment.sMenuPos and by the position mGuoguanMenu
     * reports.
     */
    private static final String[] GUOGUAN_MENU_NAMES = new String[]{"全部", "胜平负", "让球胜平负", "混投",
            "比分", "总进球", "半全场"};

    /**
     * Labels for page 2, indexed by the result fragment's menu position.
     */
    private static final String[] MENU_KAIJIANG = new String[]{"胜平负", "让球胜平负", "比分", "总进球",
            "半全场"};

    /**
     * Sort options for page 1; the chosen index goes straight to DCHemaiFragment.setSortType.
     */
    private static final String[] FILTER_NAMES = new String[]{"返奖率高", "进度最快", "金额最高", "参与人数"};

    /**
     * Names accepted in the PAGEJUMP_LOTTERY_PLAY_POS extra for multi-match mode; each ordinal is
     * the position stored in sDuochuanPos.
     */
    private enum DUOPLAYTYPE {
        spf, rqspf, bf, zjq, bqc, ht, txo
    }

    /**
     * Names accepted for single-match mode; each ordinal becomes sDanguanPos.
     */
    private enum DANPLAYTYPE {
        danspf, danrqspf, danbf, danzjq, danbqc, danht
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
        setContentView(R.layout.activity_lottery_football);
        mSp = getPreferences(Context.MODE_PRIVATE);
        mEditor = mSp.edit();
        // When nothing is stored, multi-match position 0 is used and single-match is -1, which
        // selects multi-match mode.
        FbBuycenterFragment.sDuochuanPos = mSp.getInt(USER_KEEP_POS, 0);
        FbBuycenterFragment.sDanguanPos = mSp.getInt(USER_KEEP_DANGUAN_POS, -1);

        final String playtype = getIntent().getStringExtra("PAGEJUMP_LOTTERY_PLAY_POS");
        boolean isDanGuan = getIntent().getBooleanExtra("PAGEJUMP_LOTTERY_PLAY_ISDANGUAN", false);
        String typeId = getIntent().getStringExtra("PAGEJUMP_TAB_POS");

        // An extra naming a play type replaces the stored positions and sets the other mode to -1.
        // For example, "bf" without the single-match flag gives ordinal 2, so sDuochuanPos = 2 and
        // sDanguanPos = -1. An unknown name makes valueOf throw, the exception is swallowed, and
        // the stored values stay.
        if (!TextUtils.isEmpty(playtype)) {
            if (isDanGuan) {
                try {
                    DANPLAYTYPE type = DANPLAYTYPE.valueOf(playtype);
                    FbBuycenterFragment.sDuochuanPos = -1;
                    FbBuycenterFragment.sDanguanPos = type.ordinal();
                } catch (Exception ignored) {
                }
            } else {
                try {
                    DUOPLAYTYPE type = DUOPLAYTYPE.valueOf(playtype);
                    FbBuycenterFragment.sDuochuanPos = type.ordinal();
                    FbBuycenterFragment.sDanguanPos = -1;
                } catch (Exception ignored) {
                }
            }
        }
        // The order matters here: the static positions must be set before initView, because
        // initView calls refreshLabel. mSwitchTitle only exists after initView, so dealIntro and
        // the refreshPos calls must come after it.
        dealIntent(getIntent());
        initView();
        dealIntro(getIntent());

        // The tab extra is matched against Utility.LOTTERYTAB01 names, and the ordinal is used as
        // the page; an unknown name is ignored.
        if (!TextUtils.isEmpty(typeId)) {
            try {
                Utility.LOTTERYTAB01 tab = Utility.LOTTERYTAB01.valueOf(typeId);
                mSwitchTitle.refreshPos(tab.ordinal());
            } catch (Exception ignored) {
            }
        }

        // These checks run after the tab extra, so their refreshPos calls come later. The label is
        // set directly here as well as by the page switch.
        if (getIntent().getBooleanExtra("FORECAST_TOUZHU", false)) {
            mSwitchTitle.refreshPos(POS_FORCAST);
            mLabel.setText("预测");
        } else if (getIntent() != null) {
            if (getIntent().getBooleanExtra("focus_hemai", false)) {
                mSwitchTitle.refreshPos(1);
                mLabel.setText("合买");
            } else if (getIntent().getBooleanExtra("FOCUS_KAIJIANG", false)) {
                mSwitchTitle.refreshPos(2);
                // Page 2 label: the result fragment's current menu entry plus a fixed suffix.
                mLabel.setText(MENU_KAIJIANG[mResultFragment.getMenuPos()] + "开奖");
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A reused activity only re-applies the intent handlers; the play-type and tab extras read
        // in onCreate are not processed again.
        super.onNewIntent(intent);
        dealIntent(intent);
        dealIntro(intent);
    }

    private void dealIntent(Intent intent) {

    }

    private void dealIntro(Intent intent) {
        // A FLAG_NEEDTOUZHU extra switches back to page 0.
        if (intent == null) {
            return;
        }
        if (intent.getBooleanExtra("FLAG_NEEDTOUZHU", false)) {
            mSwitchTitle.refreshPos(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mSwitchTitle = (LormevioSwitchTitle) findViewById(R.id.topswitch);
        // Binds the title to the pager and to this activity as its PageChangeListener, so page
        // switches reach pageChange.
        mSwitchTitle.setParams(mViewPager, null, this);

        mBackView = (TextView) findViewById(R.id.commen_header_back);
        mBackView.setOnClickListener(this);
        mLabel = (TextView) findViewById(R.id.commen_header_label);
        mLabelImg = (ImageView) findViewById(R.id.top_label_triangle);
        mTopNewView = (ImageView) findViewById(R.id.top_play_new);

        mLabel.setOnClickListener(this);
        mLabelImg.setOnClickListener(this);

        // All three grid menus anchor on the triangle image, each showing two cells per row.
        mPopupLottery = new LormevioGridMenu(this, CHUANGUAN_MENU_NAMES, this, mLabelImg);
        mPopupLottery.setGridItemSize(2);

        mGuoguanMenu = new LormevioGridMenu(this, GUOGUAN_MENU_NAMES, this, mLabelImg);
        mGuoguanMenu.setGridItemSize(2);

        mResultMenu = new LormevioGridMenu(this, MENU_KAIJIANG, this, mLabelImg);
        mResultMenu.setGridItemSize(2);

        mDatePickerMenu = new LormevioDatePickerMenu(this, this);

        // When nothing is stored, the badge index is 2, so the badges show until the first
        // single-match pick writes -1.
        mNewTypePos = mSp.getInt(USER_NEW_PLAYTYPE, 2);

        mPopupLottery.setNewPos(mNewTypePos);
        if (mNewTypePos < 0) {
            mTopNewView.setVisibility(View.GONE);
        } else {
            mTopNewView.setVisibility(View.VISIBLE);
        }
        // The header starts in page-0 form: filter-game button visible, with the label taken from
        // the static play-type positions.
        refreshLabel();
        mBackView.setText(getResources().getString(R.string.score_football));

        mTouzhuFilterView = (ImageView) findViewById(R.id.commen_header_filtergame);
        mTouzhuFilterView.setOnClickListener(this);
        mTouzhuFilterView.setVisibility(View.VISIBLE);

        mDatePicker = (ImageView) findViewById(R.id.commen_header_datepicker);
        mDatePicker.setOnClickListener(this);

        mSearchView = (ImageView) findViewById(R.id.commen_header_search);
        mSearchView.setOnClickListener(this);

        mHmFilterView = (ImageView) findViewById(R.id.commen_header_filter);
        mHmFilterView.setOnClickListener(this);

        mFilterMenu = new LormevioFilterMenu(this, FILTER_NAMES, this);
        // Preselects sort entry 3 before the menu is first shown.
        mFilterMenu.setDefPos(HM_DEF_POS);

        initFragments();
    }

    private void initFragments() {

        // The list order fixes the page indices used everywhere else: 0 buy center, 1
        // DCHemaiFragment, 2 results, 3 chart, 4 forecast, 5 rules page.
        ArrayList<Fragment> fragments = new ArrayList<>();

        mBuycenter = new FbBuycenterFragment();
        // The header filter-game button acts on the buy center only.
        mFilterGameListener = mBuycenter;
        fragments.add(mBuycenter);

        mHmFragement = new DCHemaiFragment();

        mHmFragement.setGid("70,72,90,91,92,93");
        fragments.add(mHmFragement);

        mResultFragment = new LotteryResultballFragment();
        Bundle args = new Bundle();
        args.putString("gid", "70");
        mResultFragment.setArguments(args);
        // The result fragment shares the activity's date picker; dates picked there come back via
        // onDateSelected.
        mResultFragment.setDatePickerMenu(mDatePickerMenu);
        fragments.add(mResultFragment);

        mChart = new JingcaiChartFragment();
        mChart.setJingcaiChartGid("900");
        fragments.add(mChart);

        FragmentForecast forecast = new FragmentForecast();
        forecast.setGid("70");
        fragments.add(forecast);

        PlayFragment play = new PlayFragment();
        play.setUrl(JCZQ_RULES_URL);
        fragments.add(play);

        mDCAdapter = new FragmentKeepAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mDCAdapter);
        // The pager keeps one page on each side of the current one attached.
        mViewPager.setOffscreenPageLimit(1);

    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id. The label and the triangle share one branch.
        switch (v.getId()) {
            case R.id.commen_header_back:
                StatLogger.logEvent(LotteryFootballActivity.this, "110", "0");
                finish();
                break;
            case R.id.top_label_triangle:
            case R.id.commen_header_label:
                StatLogger.logEvent(LotteryFootballActivity.this, "110", "1");
                // What the label opens depends on the page: the play-type popup on 0, the result
                // menu on 2, the chart menu on 3. Other pages do nothing. Each menu is preselected
                // from its fragment's current position first.
                switch (mSwitchTitle.getNowPageId()) {
                    case 0:
                        showPlayMenu(v);
                        break;
                    case 2:
                        mResultMenu.setSelectedPos(mResultFragment.getMenuPos());
                        mResultMenu.showMenu(v);
                        break;
                    case 3:
                        mGuoguanMenu.setSelectedPos(JingcaiChartFragment.sMenuPos);
                        mGuoguanMenu.showMenu(v);
                        break;
                }
                break;
            case R.id.commen_header_datepicker:
                // The date button toggles the picker open or closed.
                if (mDatePickerMenu.isShowing()) {
                    mDatePickerMenu.hideMenu();
                } else {
                    mDatePickerMenu.showView(v);
                }
                break;
            case R.id.commen_header_search:
                MobclickAgent.onEvent(this, "10019");
                // Opens the search screen with the same gid list given to DCHemaiFragment.
                Intent intent = new Intent(this, HemaiSearchActivity.class);
                intent.putExtra("Search_key", "70,72,90,91,92,93");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.commen_header_filter:
                MobclickAgent.onEvent(this, "10020");
                mFilterMenu.showMenu(v);
                break;
            case R.id.commen_header_filtergame:
                // Forwarded to the buy center set in initFragments.
                if (mFilterGameListener != null) {
                    mFilterGameListener.onFilterClick();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void pageChange(int pos) {
        // Every case sets the same group of header views, so nothing shown on the previous page
        // stays visible on the new one.
        StatLogger.logEvent(this, "111", "" + pos);
        switch (pos) {
            case 0:
                // Page 0 alone shows the "new" badge, and only while mNewTypePos is not negative.
                // Its label is rebuilt from the static play-type positions.
                if (mNewTypePos < 0) {
                    mTopNewView.setVisibility(View.GONE);
                } else {
                    mTopNewView.setVisibility(View.VISIBLE);
                }
                mLabel.setClickable(true);
                mLabelImg.setVisibility(View.VISIBLE);
                mSearchView.setVisibility(View.GONE);
                mHmFilterView.setVisibility(View.GONE);
                mTouzhuFilterView.setVisibility(View.VISIBLE);
                mDatePicker.setVisibility(View.GONE);
                refreshLabel();
                mBackView.setText(getString(R.string.score_football));
                break;
            case 1:
                mTopNewView.setVisibility(View.GONE);
                // Page 1 has a fixed label that can't be clicked, and shows the search and sort
                // buttons.
                mLabel.setClickable(false);
                mBackView.setText(getString(R.string.score_football));
                mLabel.setText("合买");
                mLabelImg.setVisibility(View.GONE);
                mSearchView.setVisibility(View.VISIBLE);
                mHmFilterView.setVisibility(View.VISIBLE);
                mTouzhuFilterView.setVisibility(View.GONE);
                mDatePicker.setVisibility(View.GONE);
                break;
            case 2:
                mTopNewView.setVisibility(View.GONE);
                mLabel.setClickable(true);
                mLabelImg.setVisibility(View.VISIBLE);
                mBackView.setText(getString(R.string.score_football));
                // Page 2 shows the date picker and labels itself from the result fragment's menu
                // position.
                mLabel.setText(MENU_KAIJIANG[mResultFragment.getMenuPos()] + "开奖");
                mSearchView.setVisibility(View.GONE);
                mHmFilterView.setVisibility(View.GONE);
                mTouzhuFilterView.setVisibility(View.GONE);
                mDatePicker.setVisibility(View.VISIBLE);
                break;
            case 3:
                mTopNewView.setVisibility(View.GONE);
                mLabel.setClickable(true);
                mLabelImg.setVisibility(View.VISIBLE);
                mSearchView.setVisibility(View.GONE);
                mHmFilterView.setVisibility(View.GONE);
                mTouzhuFilterView.setVisibility(View.GONE);
                mDatePicker.setVisibility(View.GONE);
                mBackView.setText(getString(R.string.score_football));
                // Page 3 labels itself from the chart fragment's static menu position plus a fixed
                // suffix.
                mLabel.setText(GUOGUAN_MENU_NAMES[JingcaiChartFragment.sMenuPos] + "排行榜");
                break;
            case POS_FORCAST:
                mTopNewView.setVisibility(View.GONE);
                mLabel.setClickable(false);
                mLabel.setText("预测");
                mBackView.setText(getString(R.string.score_football));
                mLabelImg.setVisibility(View.GONE);
                mSearchView.setVisibility(View.GONE);
                mHmFilterView.setVisibility(View.GONE);
                mTouzhuFilterView.setVisibility(View.GONE);
                mDatePicker.setVisibility(View.GONE);
                break;
            case POS_RULES:
                mTopNewView.setVisibility(View.GONE);
                mLabel.setClickable(false);
                mLabel.setText("玩法规则");
                mBackView.setText(getString(R.string.score_football));
                mLabelImg.setVisibility(View.GONE);
                mSearchView.setVisibility(View.GONE);
                mHmFilterView.setVisibility(View.GONE);
                mTouzhuFilterView.setVisibility(View.GONE);
                mDatePicker.setVisibility(View.GONE);
                break;
            // Any other index hides every header control.
            default:
                mTopNewView.setVisibility(View.GONE);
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
    public void onMenuSelected(int pos, View view) {
        // All three grid menus share this callback. It is routed by the current page rather than
        // by the menu, so pos indexes the array of the menu open on that page. Selections made on
        // other pages are ignored.
        switch (mSwitchTitle.getNowPageId()) {
            case 2:
                mLabel.setText(MENU_KAIJIANG[pos] + "开奖");
                mResultFragment.onMenuSelected(pos);
                break;
            case 3:
                mLabel.setText(GUOGUAN_MENU_NAMES[pos] + "排行榜");
                mChart.onMenuSelected(pos);
                break;
            default:break;
        }
    }

    @Override
    public void onFilterMenuSelected(int pos) {
        // pos is an index into FILTER_NAMES.
        mHmFragement.setSortType(pos);
    }

    @Override
    public void onDateSelected(String key) {
        // The key comes from the date picker and is passed to the result fragment unchanged.
        mResultFragment.onDateChange(key);
    }

    private void refreshLabel() {
        // A multi-match position of -1 marks single-match mode. For example, sDuochuanPos = -1 and
        // sDanguanPos = 1 give the single-match prefix joined to DANGUAN_MENU_NAMES[1].
        if (FbBuycenterFragment.sDuochuanPos != -1) {
            mLabel.setText(CHUANGUAN_MENU_NAMES[FbBuycenterFragment.sDuochuanPos]);
        } else {
            mLabel.setText("单关" + "-" + DANGUAN_MENU_NAMES[FbBuycenterFragment.sDanguanPos]);
        }
    }

    private void showPlayMenu(View anchor) {
        // The first call inflates and wires the popup and shows it. Later calls toggle it,
        // refreshing the badge and the selection each time it opens.
        if (mMenu == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.football_multi_menu, null);
            mMenu = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mMenu.setAnimationStyle(R.style.TogetherBuyPopup);
            mMenu.setFocusable(true);
            mMenu.setOutsideTouchable(true);
            mMenu.setBackgroundDrawable(new BitmapDrawable());

            mGridChuanguan = (GridView) view.findViewById(R.id.chuanguan);
            mGridDanguan = (GridView) view.findViewById(R.id.danguan);
            mChuanguanAdapter = new LotteryResultBallMenuAdapter(CHUANGUAN_MENU_NAMES, this);
            mDanguanAdapter = new LotteryResultBallMenuAdapter(DANGUAN_MENU_NAMES, this);

            mGridChuanguan.setAdapter(mChuanguanAdapter);
            mGridDanguan.setAdapter(mDanguanAdapter);

            mGridChuanguan.setSelector(R.drawable.top_menu_item_selector);
            mGridDanguan.setSelector(R.drawable.top_menu_item_selector);
            // The badge on the single-match hint uses a strict > 0 test, while the top badge uses
            // < 0.
            if (mNewTypePos > 0) {
                ((TextView) view.findViewById(R.id.danguan_hint)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.play_type_new, 0);
            } else {
                ((TextView) view.findViewById(R.id.danguan_hint)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            mGridChuanguan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A multi-match pick stores the position and tells the buy center, passing -1
                    // for single-match.
                    FbBuycenterFragment.sDuochuanPos = position;
                    mLabel.setText(CHUANGUAN_MENU_NAMES[position]);
                    mBuycenter.onMenuSelected(position, -1);
                    mMenu.dismiss();
                }
            });

            mGridDanguan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A single-match pick stores the position and tells the buy center, passing -1
                    // for multi-match.
                    FbBuycenterFragment.sDanguanPos = position;
                    mLabel.setText("单关" + "-" + DANGUAN_MENU_NAMES[position]);
                    mBuycenter.onMenuSelected(-1, position);
                    mMenu.dismiss();
                    // The first single-match pick while the badge shows clears it for good. commit
                    // writes synchronously, so the next launch reads -1 and hides the badges.
                    if (mNewTypePos > 0) {
                        mNewTypePos = -1;
                        mTopNewView.setVisibility(View.GONE);
                        mEditor.putInt(USER_NEW_PLAYTYPE, -1);
                        mEditor.commit();
                    }
                }
            });

            // Highlights the current statics in both grids before showing, since onCreate extras
            // or earlier picks may have changed them.
            mChuanguanAdapter.setSelectedItem(FbBuycenterFragment.sDuochuanPos);
            mDanguanAdapter.setSelectedItem(FbBuycenterFragment.sDanguanPos);
            mMenu.showAsDropDown(anchor, 0, 0);
        } else {
            if (mMenu.isShowing()) {
                mMenu.dismiss();
            } else {
                if (mNewTypePos > 0) {
                    ((TextView) mMenu.getContentView().findViewById(R.id.danguan_hint)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.play_type_new, 0);
                } else {
                    ((TextView) mMenu.getContentView().findViewById(R.id.danguan_hint)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                // Selection is re-synced on every reopen for the same reason as on first build.
                mChuanguanAdapter.setSelectedItem(FbBuycenterFragment.sDuochuanPos);
                mDanguanAdapter.setSelectedItem(FbBuycenterFragment.sDanguanPos);
                mMenu.showAsDropDown(anchor, 0, 0);
            }
        }
    }

}
