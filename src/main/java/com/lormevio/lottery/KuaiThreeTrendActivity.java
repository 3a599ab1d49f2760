/*
 * Shows a scrollable trend chart of past draws for one lottery and lets the user pick numbers from
 * it to bet with. The lottery id and play type come from the launching intent, and views are built
 * before that data is read. Trend rows are fetched by a TrendDataThread that posts results back to
 * mHandler, which passes them to the chart. The play-type menu and the two title tabs change
 * mPlayType and mAnalyseType and then call loadData again. The confirm button turns the chart's
 * selected column indices into a space-separated string and opens KuaiThreeActivity with it.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.LotteryResultBallMenuAdapter;
import com.lormevio.data.LotteryLookup;
import com.lormevio.data.TrendData;
import com.lormevio.net.TrendDataThread;
import com.lormevio.ui.LormevioGridMenu;
import com.lormevio.ui.LormevioGridMenu.MenuSelectedCallbak;
import com.lormevio.ui.LormevioTrendSetupMenu;
import com.lormevio.ui.LormevioTrendSetupMenu.SetupChangeListener;
import com.lormevio.ui.InnerGridView;
import com.lormevio.ui.KuaiThreeTrendChart;
import com.lormevio.ui.KuaiThreeTrendChart.SelectedChangeListener;
import com.lormevio.ui.LottoTrendView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.LotteryTips;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * 快三走势图
 */
public class KuaiThreeTrendActivity extends BaseActivity implements
        OnClickListener, MenuSelectedCallbak, SetupChangeListener,
        SelectedChangeListener {

    private static final String TAG = "KuaiThreeTrendActivity";

    /**
     * Rows below this count are still drawn by the handler, but saveDataByPlayType does not cache
     * them.
     */
    private static final int MIN_ROW_NUM = 4;

    private static final boolean DEBUG = false;

    /**
     * Used when the intent has no lottery id or an empty one.
     */
    private static final String DEFAULT_LOTTERY_PID = "06";

    /**
     * Intent extra key for the lottery id, which is read as a string.
     */
    public static final String TREND_LOTTERY_PID = "TREND_LOTTERY_PID";

    /**
     * Intent extra key holding a PlayType position; when it is absent, 0 is used, which resolves
     * to hezhi.
     */
    public static final String TREND_PLAY_TYPE = "TREND_PLAY_TYPE";

    /**
     * Token emitted for column index 6 in the santonghao play instead of a triple code.
     */
    public static final String STH_TONG_XUAN = "STH_TONG_XUAN";

    /**
     * Token emitted for column index 6 in the sanbutonghao play instead of a number.
     */
    public static final String SBTH_LIAN_HAO = "SBTH_LIAN_HAO";

    private LormevioGridMenu mPopMenu;

    private TextView mSelections;

    private TextView mLabel;

    private ImageView mLabelImg;

    private Button mConfirm;

    /**
     * The only cache slot, since saveDataByPlayType and getSavedDataByPlayType map every play type
     * here.
     */
    private ArrayList<TrendData> mBasicData;

    private TextView mBackView;

    private LottoTrendView mTrendView;

    private KuaiThreeTrendChart mTrendChart;

    private TitleViewHolder mTitleViewHolder;

    /**
     * At most one fetch is tracked; loadData refuses to start another while this one reports it is
     * running.
     */
    private TrendDataThread mGetDataThread;

    private String mLotteryType;

    private ProgressDialog mProgressDialog;

    private RelativeLayout mBottom;

    private static final int TOU_ZHU_FROM_TREND = 9999;

    /**
     * Each play carries a display label and a position that matches its declaration order, the
     * order of menuName, and the popup grid index.
     */
    public enum PlayType {
        hezhi("和值", 0),
        santonghao("三同号", 1),
        ertonghao("二同号", 2),
        sanbutonghao("三不同号", 3),
        erbutonghao("二不同号", 4);

        private String name;
        private int pos;

        PlayType(String name, int pos) {
            this.name = name;
            this.pos = pos;
        }

        public String getName() {
            return name;
        }

        public int getPos() {
            return pos;
        }

        /**
         * Labels come out in declaration order, so popup item i shows the play whose pos is i.
         */
        public static String[] getNames() {
            PlayType[] arr = PlayType.values();
            String[] names = new String[arr.length];
            for (int i = 0; i < arr.length; i++) {
                names[i] = arr[i].getName();
            }
            return names;
        }

        /**
         * Linear scan over the five constants; any position outside 0..4 yields null.
         */
        public static PlayType getTypeByPos(int po) {
            for (PlayType type : PlayType.values()) {
                if (type.pos == po) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * lottery drives the basic-trend tab, and the other values drive the second tab for each play;
     * the value goes into both the fetch URL and the chart.
     */
    public enum AnalyseType {
        lottery,
        hezhi,
        santonghao,
        sanbutong,
        ertonghao,
        erbutong,
    }

    private PlayType mPlayType = PlayType.hezhi;
    private AnalyseType mAnalyseType = AnalyseType.lottery;
    private TextView tvZhexianText;
    private PopupWindow mPopupLottery;
    private LotteryResultBallMenuAdapter adapter;
    public LormevioTrendSetupMenu mSetupMenu;
    private String mPlayName;

    /**
     * A null type gives null; every other type, through the shared default branch, gets
     * mBasicData.
     */
    private ArrayList<TrendData> getSavedDataByPlayType(PlayType type) {
        if (type == null) {
            return null;
        }

        switch (type) {

            case hezhi:
            default:
                return mBasicData;
        }
    }

    /**
     * A null type, null data or fewer than MIN_ROW_NUM rows leaves the previous cache untouched.
     */
    private void saveDataByPlayType(PlayType type, ArrayList<TrendData> data) {
        if (type != null && data != null && data.size() >= MIN_ROW_NUM) {
            switch (type) {

                case hezhi:
                default:
                    mBasicData = data;
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slide-in and slide-out animations for entering and leaving this screen.
        setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
                R.anim.hold, R.anim.slide_out_to_bottom);
        setContentView(R.layout.activity_lotto_trend);
        // Views must exist first because handleIntent writes into mBackView and mLabel.
        initViews();
        handleIntent(getIntent());
        // Runs after handleIntent because the second tab's label depends on the play type it read.
        mTitleViewHolder.updateTitles();
        // Last, so the URL is built from the lottery id and analyse type already set.
        loadData();
    }

    private void handleIntent(Intent intent) {
        // With a null intent the fields keep their initial values, and the header texts are not
        // set.
        if (intent != null) {
            mLotteryType = intent.getStringExtra(TREND_LOTTERY_PID);
            mPlayType = PlayType.getTypeByPos(intent.getIntExtra(TREND_PLAY_TYPE, 0));
            if (TextUtils.isEmpty(mLotteryType)) {
                mLotteryType = DEFAULT_LOTTERY_PID;
            }

            // Every play type starts on the basic-trend analysis.
            mAnalyseType = getDefaultAnalyseType(mPlayType);

            mBackView.setText(LotteryLookup.getTypeName(mLotteryType));
            mLabel.setText(mPlayType.getName());
        }

    }

    /**
     * The default branch covers every play type, so each one maps to lottery.
     */
    private AnalyseType getDefaultAnalyseType(PlayType type) {
        AnalyseType analyseType;
        switch (type) {
            default:
                analyseType = AnalyseType.lottery;
        }
        return analyseType;
    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        TextView right = (TextView) findViewById(R.id.label_right);
        right.setOnClickListener(this);
        right.setVisibility(View.VISIBLE);
        right.setText("设置");
        // Created before the chart so the chart can take its initial omission and line flags from
        // the setup menu.
        mSetupMenu = new LormevioTrendSetupMenu(this, this);

        mSelections = (TextView) findViewById(R.id.trend_content);
        mSelections.setGravity(Gravity.CENTER);
        mLabel = (TextView) findViewById(R.id.commen_header_label);
        mLabel.setOnClickListener(this);

        mLabelImg = (ImageView) findViewById(R.id.top_label_triangle);
        mLabelImg.setOnClickListener(this);

        mConfirm = (Button) findViewById(R.id.dc_confirm_btn);
        mConfirm.setOnClickListener(this);

        mBackView = (TextView) findViewById(R.id.commen_header_back);
        mBackView.setOnClickListener(this);
        findViewById(R.id.trend_bottom_left).setVisibility(View.GONE);
        mTitleViewHolder = new TitleViewHolder();
        mTrendView = (LottoTrendView) findViewById(R.id.ltv_trendView);
        // The chart draws into mTrendView and reports selection changes back through this
        // activity.
        mTrendChart = new KuaiThreeTrendChart(this, mTrendView);
        mTrendView.setChart(mTrendChart);
        mTrendChart.setOnSelectedChangeListener(this);
        mTrendChart.setShowYilou(mSetupMenu.getShowYilou());
        mTrendChart.setDrawLine(mSetupMenu.getShowLine());

        mProgressDialog = Utility.createProgressDialog(this);

        mBottom = (RelativeLayout) findViewById(R.id.bottom);
        // The grid menu shows menuName, reports picks to onMenuSelected, and is tied to the arrow
        // image.
        mPopMenu = new LormevioGridMenu(this, menuName, this, mLabelImg);
    }

    private void showProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so these UI updates run on it.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Results that arrive after the activity has stopped are dropped, and the progress
            // dialog is dismissed.
            if (isStop()) {
                dismissProgressDialog();
                return;
            }
            switch (msg.what) {
                // Success: obj holds the rows and arg1 holds the play position they were fetched
                // for.
                case 0:
                    if (msg.obj != null) {
                        ArrayList<TrendData> datas = (ArrayList<TrendData>) msg.obj;
                        // arg1 only decides the cache slot, and the chart is drawn with the play
                        // and analyse types that are current now.
                        PlayType type = PlayType.getTypeByPos(msg.arg1);
                        saveDataByPlayType(type, datas);
                        mTrendChart.updateData(datas, mPlayType, mAnalyseType);
                        mTrendChart.setAnalyseType(mAnalyseType);
                    } else {
                        // A success message without rows is shown to the user as a load failure.
                        Toast.makeText(KuaiThreeTrendActivity.this, "抱歉加载数据失败",
                                Toast.LENGTH_SHORT).show();
                    }

                    dismissProgressDialog();
                    break;
                // Failure: obj may hold a server message, and a null or empty one falls back to
                // the generic failure text.
                case 1:
                    if (msg.obj != null) {
                        String errMsg = msg.obj.toString();
                        if (!TextUtils.isEmpty(errMsg)) {
                            Toast.makeText(KuaiThreeTrendActivity.this, errMsg,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(KuaiThreeTrendActivity.this, "抱歉加载数据失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(KuaiThreeTrendActivity.this, "抱歉加载数据失败",
                                Toast.LENGTH_SHORT).show();
                    }

                    dismissProgressDialog();
                    break;
            }
        }
    };

    @Override
    public void onSelectedChange(TreeSet<Integer> arg0) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_right:
                showSetup();
                break;
            case R.id.dc_confirm_btn:
                Intent i = new Intent(this, KuaiThreeActivity.class);
                // Chart selections become tokens separated by spaces, and one extra space is
                // appended; for example, hezhi indices {0, 2} give "3 5 " and then "3 5  ".
                String redball = getSelectedBallStr(mTrendChart.getSelects(), "");
                redball += " ";

                Log.e("KuaiThreeTrendActivity", "[" + redball + "]");
                // The enum's default toString is its constant name, so for example "hezhi" is
                // sent.
                i.putExtra("key_play_type", mPlayType.toString());

                i.putExtra("key_redball", redball);
                i.putExtra("key_type", mLotteryType);
                i.putExtra("from_touzhu", true);
                startActivity(i);
                // The trend screen closes so that the betting screen replaces it.
                finish();
                break;
            case R.id.commen_header_back:
                finish();
                break;
            case R.id.commen_header_label:
            case R.id.top_label_triangle:
                mPopMenu.showMenu(v);
                break;

            default:
        }
    }

    /**
     * Maps each selected column index, in ascending TreeSet order, to a bet token that is followed
     * by one space; an empty set gives an empty string.
     */
    private String getSelectedBallStr(TreeSet<Integer> selects, String sym) {
        if (selects.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int select : selects) {
            // ertonghao reaches the default branch and keeps this raw index.
            String no = select + sym;

            switch (mPlayType) {
                case erbutonghao:
                    // Columns are zero-based, so index 0 means number 1.
                    no = (select + 1) + sym;
                    break;
                case sanbutonghao:
                    // Index 6 is the consecutive-numbers column, and lower indices shift by one,
                    // so 2 becomes "3".
                    if (select == 6)
                        no = SBTH_LIAN_HAO;
                    else
                        no = (select + 1) + sym;
                    break;
                case santonghao:
                    // Index 6 is the all-triples column, and other indices look up the triple code
                    // at that position.
                    if (select == 6)
                        no = STH_TONG_XUAN;
                    else
                        no = LotteryTips.tripleDigitCodes[select];
                    break;
                case hezhi:
                    // Sum columns start at 3, so index 0 becomes "3" and index 4 becomes "7".
                    no = (select + 3) + sym;
                    break;
                default:
                    break;

            }
            sb.append(no).append(" ");
        }
        return sb.toString();
    }

    /**
     * The bet bar is hidden on the basic-trend tab and on the ertonghao distribution, and shown
     * for every other analysis.
     */
    private void updateButton() {

        if (mAnalyseType == AnalyseType.lottery || mAnalyseType == AnalyseType.ertonghao) {
            mConfirm.setVisibility(View.GONE);
            mBottom.setVisibility(View.GONE);
        } else {
            mConfirm.setVisibility(View.VISIBLE);
            mBottom.setVisibility(View.VISIBLE);
        }
    }

    public void showMenu(View v) {

    }

    /**
     * The first call builds the popup and shows it, and later calls toggle it; the arrow turns
     * orange while the popup is open and black once it is dismissed.
     */
    public void showTopMenu(final View v) {
        if (mPopupLottery == null) {
            adapter = new LotteryResultBallMenuAdapter(PlayType.getNames(), this);

            InnerGridView view = (InnerGridView) LayoutInflater.from(this).inflate(
                    R.layout.lottery_result_ball_popupmenu, null);
            view.setNumColumns(KuaiThreeTrendActivity.POPUP_MENU_NUM);
            view.setAdapter(adapter);
            int width = getResources().getDisplayMetrics().widthPixels;
            // Full screen width, and focusable so that touching outside dismisses it.
            mPopupLottery = new PopupWindow(view, width, LayoutParams.WRAP_CONTENT, true);
            mPopupLottery.setAnimationStyle(R.style.TogetherBuyPopup);
            mPopupLottery.setFocusable(true);
            mPopupLottery.setOutsideTouchable(true);
            mPopupLottery.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupLottery.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {
                    mLabelImg.setImageResource(R.drawable.triangle_black);
                }
            });

            mLabelImg.setImageResource(R.drawable.triangle_orange);

            // Picking a different play does what onMenuSelected does, and picking the current one
            // only closes the popup.
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    adapter.setSelectedItem(i);
                    PlayType type = PlayType.getTypeByPos(i);
                    if (mPlayType != type) {
                        mPlayType = type;
                        mBackView.setText(LotteryLookup.getTypeName(mLotteryType));
                        mLabel.setText(mPlayType.getName());
                        mTitleViewHolder.updateTitles();
                        onSelectedChange(null);
                        mAnalyseType = getDefaultAnalyseType(type);
                        getSavedDataByPlayType(mPlayType);
                        loadData();
                    }
                    mPopupLottery.dismiss();
                }
            });
            // Highlights the current play before the popup appears.
            adapter.setSelectedItem(mPlayType.getPos());
            mPopupLottery.showAsDropDown(v, 0, 0);
        } else if (mPopupLottery.isShowing()) {
            mPopupLottery.dismiss();
            mLabelImg.setImageResource(R.drawable.triangle_black);
        } else {
            mLabelImg.setImageResource(R.drawable.triangle_orange);
            mPopupLottery.showAsDropDown(v, 0, 0);
            adapter.setSelectedItem(mPlayType.getPos());
        }

    }

    /**
     * A call made while a fetch is still running is dropped. A thread that has stopped running but
     * is still alive is interrupted and discarded before a new one starts.
     */
    private void loadData() {
        if (mGetDataThread != null) {
            if (mGetDataThread.isRunning()) {
                return;
            }
            if (mGetDataThread.isAlive()) {
                mGetDataThread.interrupt();
                mGetDataThread = null;
            }
        }

        // The URL depends on the lottery id, the analyse type and the period count chosen in the
        // setup menu.
        String url = AppConfig.getInstance(this).getKuaiThreeZstUrl(mLotteryType, mAnalyseType, mSetupMenu.getPidCount());

        mGetDataThread = new TrendDataThread(mHandler, getApplicationContext(), url);
        mGetDataThread.start();
        showProgressDialog();

        // The bottom bar is updated for the new analyse type as soon as a fetch starts, not when
        // its data arrives.
        updateButton();
    }

    /**
     * Column count of the popup grid, so the five plays fill two rows of three.
     */
    private static final int POPUP_MENU_NUM = 3;

    /**
     * Same order as PlayType, so a grid position equals a PlayType pos.
     */
    private final String[] menuName = {
            "和值", "三同号", "二同号", "三不同号", "二不同号"
    };

    public String getMenuName(int pos) {
        return menuName[pos];
    }

    /**
     * A params value of -1 means the period count is unchanged, so nothing is refetched; the line
     * and omission flags are applied in every case.
     */
    @Override
    public void onSetupChange(int params, boolean showYilou, boolean drawLine, boolean zhexian) {
        if (params != -1) {
            loadData();
        }
        mTrendChart.setDrawLine(drawLine);
        mTrendChart.setShowYilou(showYilou);
    }

    /**
     * Choosing the current play does nothing. Otherwise the header and tabs reset to the basic
     * trend, the analyse type returns to its default, and data is fetched again.
     */
    @Override
    public void onMenuSelected(int pos, View v) {
        PlayType type = PlayType.getTypeByPos(pos);
        if (mPlayType != type) {
            mPlayType = type;
            mBackView.setText(LotteryLookup.getTypeName(mLotteryType));
            mLabel.setText(mPlayType.getName());
            mTitleViewHolder.updateTitles();
            onSelectedChange(null);
            mAnalyseType = getDefaultAnalyseType(type);
            getSavedDataByPlayType(mPlayType);
            loadData();
        }
    }

    public void showSetup() {
        mSetupMenu.showMenu();
        // The polyline description is pushed after the menu is shown.
        mSetupMenu.setZhexianDes(getZhexianTextByType());
    }

    /**
     * Every play type currently gets the same description.
     */
    private String getZhexianTextByType() {
        switch (mPlayType) {
            default:
                return "形态走势折线";
        }
    }

    /**
     * Holds the two visible analysis tabs, with the third one hidden. selectedIndex is 0 for the
     * basic trend or 1 for the play's own analysis.
     */
    class TitleViewHolder implements OnClickListener {
        TextView firstTitle;
        TextView secondTitle;
        TextView thirdTitle;
        View secondDivider;
        View thirdDivider;
        int selectedIndex = 0;

        /**
         * Must be built after setContentView, because it looks up its views in the activity
         * layout.
         */
        TitleViewHolder() {
            findViewById(R.id.ll_trend_title).setVisibility(View.VISIBLE);
            findViewById(R.id.v_trend_title_div).setVisibility(View.VISIBLE);
            firstTitle = (TextView) findViewById(R.id.tv_trend_title1);
            secondTitle = (TextView) findViewById(R.id.tv_trend_title2);
            secondDivider = findViewById(R.id.v_trend_title2_div);
            thirdTitle = (TextView) findViewById(R.id.tv_trend_title3);
            thirdDivider = findViewById(R.id.v_trend_title3_div);

            firstTitle.setOnClickListener(this);
            secondTitle.setOnClickListener(this);
            thirdTitle.setVisibility(View.GONE);
            thirdDivider.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_trend_title1:
                    // Tapping the tab that is already active does nothing, so no extra fetch is
                    // made.
                    if (selectedIndex != 0) {
                        switchTab(selectedIndex, 0);
                        selectedIndex = 0;
                        mAnalyseType = AnalyseType.lottery;
                        loadData();
                    }
                    break;
                case R.id.tv_trend_title2:
                    if (selectedIndex != 1) {
                        switchTab(selectedIndex, 1);
                        selectedIndex = 1;
                        // Picks the second-tab analysis that matches the current play, and falls
                        // back to lottery for anything else.
                        switch (mPlayType) {
                            case hezhi:
                                mAnalyseType = AnalyseType.hezhi;
                                break;
                            case santonghao:
                                mAnalyseType = AnalyseType.santonghao;
                                break;
                            case sanbutonghao:
                                mAnalyseType = AnalyseType.sanbutong;
                                break;
                            case erbutonghao:
                                mAnalyseType = AnalyseType.erbutong;
                                break;
                            case ertonghao:
                                mAnalyseType = AnalyseType.ertonghao;
                                break;
                            default:
                                mAnalyseType = AnalyseType.lottery;
                                break;
                        }
                        loadData();
                    }
                    break;
                default:
            }
        }

        /**
         * from and to must each be 0 or 1. The old tab loses its background and turns grey, and
         * the new one gets the highlight background and red text.
         */
        void switchTab(int from, int to) {
            TextView[] views = {
                    firstTitle, secondTitle
            };
            views[from].setBackgroundResource(0);
            views[from].setTextColor(0xffb5b5b5);
            views[to].setBackgroundResource(R.drawable.bg_trend_type);
            views[to].setTextColor(0xfff03d3d);
        }

        /**
         * Always returns to the first tab. When selectedIndex is already 0, switchTab(0, 0) clears
         * and then restyles the same view, so it stays highlighted.
         */
        void updateTitles() {
            switchTab(selectedIndex, 0);
            selectedIndex = 0;
            firstTitle.setText("基本走势");
            switch (mPlayType) {
                case hezhi:
                    secondTitle.setText("和值");
                    break;
                case santonghao:
                    secondTitle.setText("三同号分布");
                    break;
                case sanbutonghao:
                    secondTitle.setText("三不同分布");
                    break;
                case erbutonghao:
                    secondTitle.setText("二不同分布");
                    break;
                case ertonghao:
                    secondTitle.setText("二同号分布");
                    break;
                default:
                    secondTitle.setText("形态走势");

            }
        }
    }
}
