/*
 * Runs the purchase screen for one fast dice lottery, chosen by the "key_type" extra, as four
 * swipeable pages: betting, draw results, charts and play rules. The current play type is one of
 * five values. It comes from the intent, the header grid menu or a default, and is pushed to the
 * betting fragment and shown in the header label. Intent extras are copied into public static
 * fields so other screens can read them, and the intent then loses them. Page switches rewrite the
 * header, and connectivity broadcasts are forwarded to the betting fragment while the activity is
 * not stopped.
 */
package com.lormevio.lottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.adapters.DoubleChromosphereAdapter;
import com.lormevio.stat.StatLogger;
import com.lormevio.data.LotteryLookup;
import com.lormevio.ui.LormevioGridMenu;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * 快三
 */
public class KuaiThreeActivity extends BaseActivity implements View.OnClickListener,
        LormevioGridMenu.MenuSelectedCallbak, LormevioSwitchTitle.PageChangeListener
{
    private static final String TAG = "KuaiThreeActivity";
    private static final boolean DEBUG = false;
    /**
     * Filled from the intent's ball extras in handleIntent; a non-null mRed there makes the
     * betting fragment refill its selection.
     */
    public static String mBlue;
    public static String mRed;
    public static String mRed2;
    /**
     * Static so the static getCurrentPosition can read it; it holds the pager of the most recently
     * created instance.
     */
    private static ViewPager mViewPager;
    private PlayFragment mEFPlay;
    private LotteryResultFragment mResultFragment;
    private KuaiPinChartsFragment mEFLotteryChart;
    private DoubleChromosphereAdapter mDCAdapter;
    private LormevioSwitchTitle mSwitchTitle;
    private TextView mBackView;
    private TextView mLabel;
    private ImageView labelRight;
    private LormevioGridMenu mPopMenu;
    // 定义选玩法后，页面布局以及内部容器
    private KtBuyCenterFragment mktBuyCenter;

    // 投注页面获取参数信息引用
    public static String mPlay = "";
    /**
     * Both default to -1 when the intent lacks the matching extra.
     */
    public static int mOldId = -1;
    public static int mTongxuanId = -1;
    private ImageView mZoushitu;
    public static boolean isFromTozhu;
    private String mLotteryName;

    // 网络变化监听
    private BroadcastReceiver mNetChangedListener = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only connectivity broadcasts are handled, and only while the betting fragment exists
            // and isStop() is false; the fragment gets the current availability as a boolean.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
            {
                if (null != mktBuyCenter && !isStop())
                {
                    mktBuyCenter.netChangedCallBack(Utility.isNetworkAvailable(getApplicationContext()));
                }
            }
        }
    };
    /**
     * Indexed by KtPlayType ordinal and by menu position, so its order must match the enum: index
     * 2 is the third label and ertonghao.
     */
    private final String[] MENU_NAMES = new String[] {
            "和值", "三同号", "二同号", "三不同号", "二不同号"
    };
    /**
     * Static, so a value from an earlier instance survives until handleIntent overwrites it.
     */
    public static KtPlayType mPlayType;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
        setContentView(R.layout.activity_kuaithree);

        // Must run before handleIntent, which looks up the play maps.
        initMapData();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetChangedListener, intentFilter);

        // Set before initView because initFragments passes this value to the result and chart
        // pages and uses it to pick the rules page.
        mLotteryType = getIntent().getStringExtra("key_type");
        // initView must precede handleIntent, which uses the menu, label and betting fragment it
        // creates.
        initView();
        handleIntent(getIntent());

        // handleIntent can leave this null, e.g. when "from_touzhu_play" has no map entry and
        // neither the bet flag nor a valid play position is present; the first type is then used.
        if (null == mPlayType)
        {
            mPlayType = KtPlayType.hezhi;
        }
        mLabel.setText(MENU_NAMES[mPlayType.ordinal()]);
        mBackView.setText(mLotteryName);
        mPopMenu.setSelectedPos(mPlayType.ordinal());

        // The tab name is turned into a page index through the LOTTERYTAB02 enum; an unknown name
        // makes valueOf throw, and the catch leaves the page unchanged.
        String pagerJumpPos = getIntent().getStringExtra("PAGEJUMP_TAB_POS");
        if (!TextUtils.isEmpty(pagerJumpPos))
        {
            try
            {
                int pos = Utility.LOTTERYTAB02.valueOf(pagerJumpPos).ordinal();
                mSwitchTitle.refreshPos(pos);
            }
            catch (Exception e)
            {
            }
        }
        // Checked after the tab jump, so this flag wins and forces page 1 with its label.
        if (getIntent().getBooleanExtra("FOCUS_KAIJIANG", false))
        {
            mSwitchTitle.refreshPos(1);
            mViewPager.setCurrentItem(1);
            mLabel.setText("开奖");
        }
    }

    /**
     * Only re-reads extras; the pages and header views from onCreate are kept.
     */
    @Override protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private static HashMap<String, KtPlayType> MAP_TYPE_PLAY = new HashMap<String, KtPlayType>();
    private static HashMap<String, KtPlayType> MAP_TYPE_PLAY_FROM_TREND = new HashMap<String, KuaiThreeActivity.KtPlayType>();

    /**
     * Several detailed names share one coarse type, e.g. both three-of-a-kind variants map to
     * santonghao. It runs on every onCreate, and put simply overwrites equal keys.
     */
    private void initMapData()
    {
        MAP_TYPE_PLAY.put("和值", KtPlayType.hezhi);
        MAP_TYPE_PLAY.put("三同号单选", KtPlayType.santonghao);
        MAP_TYPE_PLAY.put("三同号通选", KtPlayType.santonghao);
        MAP_TYPE_PLAY.put("二同号单选", KtPlayType.ertonghao);
        MAP_TYPE_PLAY.put("二同号复选", KtPlayType.ertonghao);
        MAP_TYPE_PLAY.put("三不同号单选", KtPlayType.sanbutonghao);
        MAP_TYPE_PLAY.put("三连号通选", KtPlayType.sanbutonghao);
        MAP_TYPE_PLAY.put("二不同号", KtPlayType.erbutonghao);

        MAP_TYPE_PLAY_FROM_TREND.put("hezhi", KtPlayType.hezhi);
        MAP_TYPE_PLAY_FROM_TREND.put("santonghao", KtPlayType.santonghao);
        MAP_TYPE_PLAY_FROM_TREND.put("ertonghao", KtPlayType.ertonghao);
        MAP_TYPE_PLAY_FROM_TREND.put("sanbutong", KtPlayType.sanbutonghao);
        MAP_TYPE_PLAY_FROM_TREND.put("erbutong", KtPlayType.erbutonghao);
    }

    /**
     * The play type is chosen in this order. A valid "PAGEJUMP_LOTTERY_PLAY_POS" wins. Otherwise
     * "from_touzhu_play" is looked up in MAP_TYPE_PLAY. If that yields null and the bet flag is
     * set, "key_play_type" is parsed by name. Example: position "ertonghao" gives pos 2 and sets
     * ertonghao whatever the play name maps to.
     */
    private void handleIntent(Intent intent)
    {
        if (null != intent)
        {
            mLotteryType = intent.getStringExtra("key_type");
            mLotteryName = LotteryLookup.getTypeName(mLotteryType);
            isFromTozhu = intent.getBooleanExtra("from_touzhu", false);
            String playType = intent.getStringExtra("key_play_type");
            mPlay = intent.getStringExtra("from_touzhu_play");
            mOldId = intent.getIntExtra("from_touzhu_ids", -1);
            mTongxuanId = intent.getIntExtra("from_touzhu_ids2", -1);
            // 为公用投注界面跳转准备
            mRed = intent.getStringExtra("key_redball");
            mRed2 = intent.getStringExtra("key_redballtuo");
            mBlue = intent.getStringExtra("key_blueball");
            int pos = -1;
            String PlayTypePos = intent.getStringExtra("PAGEJUMP_LOTTERY_PLAY_POS");
            if (!TextUtils.isEmpty(PlayTypePos))
            {
                try
                {
                    // valueOf throws on a name outside KtPlayType; the catch keeps pos at -1 and
                    // playType at the "key_play_type" value.
                    pos = KtPlayType.valueOf(PlayTypePos).ordinal();
                    playType = PlayTypePos;
                }
                catch (Exception e)
                {
                }
            }

            // A null mPlay is allowed, since HashMap.get(null) just returns null when no null key
            // was stored.
            mPlayType = MAP_TYPE_PLAY.get(mPlay);
            // 来自投注，但是没有玩法，需要最后去填充了，如果有了指定投注项，那么就使用当前的投注项
            if ((null == mPlayType && isFromTozhu) || pos != -1)
            {
                mPlayType = KtPlayType.valueOf(playType);
                mPopMenu.setSelectedPos(mPlayType.ordinal());
                mLabel.setText(MENU_NAMES[mPlayType.ordinal()]);
                mktBuyCenter.setPlayType(mPlayType);
            }
            if (null != mRed)
            {
                if (null != mktBuyCenter)
                {
                    mktBuyCenter.handleIntent(getWindow().getDecorView());
                }
            }

            // 将上一次传递用于填充信息的参数删除
            intent.removeExtra("from_touzhu");
            intent.removeExtra("from_touzhu_play");
            intent.removeExtra("from_touzhu_ids");
            intent.removeExtra("key_redball");
            intent.removeExtra("key_blueball");

            // 初始化头部控件
            mZoushitu = (ImageView)findViewById(R.id.commen_header_zoushitu);
            mZoushitu.setOnClickListener(this);
            mZoushitu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ordinals 0 to 4 line up with MENU_NAMES and the grid menu positions.
     */
    public static enum KtPlayType {
        hezhi, santonghao, ertonghao, sanbutonghao, erbutonghao
    }

    /**
     * Finer split than KtPlayType, one value per Chinese play name listed in getKTPlayTypeByCn.
     */
    public static enum KtPlayTypeDetail {
        hezhi, santonghaotongxuan, santonghaodanxuan, ertonghaofuxuan, ertonghaodanxuan,
        sanbutonghao, sanlianhaotongxuan, erbutonghao
    }

    private static HashMap<String, KtPlayTypeDetail> MAP_TYPE_PLAY_DETAIL = new HashMap<String, KuaiThreeActivity.KtPlayTypeDetail>();

    /**
     * Static and usable without an instance: it refills the map on each call, where repeated puts
     * replace equal keys, then looks the name up. An unknown name returns null.
     */
    public static KtPlayTypeDetail getKTPlayTypeByCn(String playType)
    {
        MAP_TYPE_PLAY_DETAIL.put("和值", KtPlayTypeDetail.hezhi);
        MAP_TYPE_PLAY_DETAIL.put("三同号单选", KtPlayTypeDetail.santonghaodanxuan);
        MAP_TYPE_PLAY_DETAIL.put("三同号通选", KtPlayTypeDetail.santonghaotongxuan);
        MAP_TYPE_PLAY_DETAIL.put("二同号单选", KtPlayTypeDetail.ertonghaodanxuan);
        MAP_TYPE_PLAY_DETAIL.put("二同号复选", KtPlayTypeDetail.ertonghaofuxuan);
        MAP_TYPE_PLAY_DETAIL.put("三不同号单选", KtPlayTypeDetail.sanbutonghao);
        MAP_TYPE_PLAY_DETAIL.put("三连号通选", KtPlayTypeDetail.sanlianhaotongxuan);
        MAP_TYPE_PLAY_DETAIL.put("二不同号", KtPlayTypeDetail.erbutonghao);
        return MAP_TYPE_PLAY_DETAIL.get(playType);
    }

    private void initView()
    {
        mViewPager = (ViewPager)findViewById(R.id.pager);
        mSwitchTitle = (LormevioSwitchTitle)findViewById(R.id.topswitch);

        String[] titles = getResources().getStringArray(R.array.LotteryTitles);
        List<String> titleList = Arrays.asList(titles);
        // Links the title strip to the pager with the array titles, and registers this activity
        // for pageChange callbacks.
        mSwitchTitle.setParams(mViewPager, titleList, this);
        initBottomLine();
        initFragments();

        // 初始化头部控件
        mBackView = (TextView)findViewById(R.id.commen_header_back);
        mBackView.setOnClickListener(this);
        labelRight = (ImageView)findViewById(R.id.top_label_triangle);
        mLabel = (TextView)findViewById(R.id.commen_header_label);

        // The menu is anchored to the triangle icon and reports picks through onMenuSelected.
        mPopMenu = new LormevioGridMenu(this, MENU_NAMES, this, labelRight);
        mLabel.setOnClickListener(this);
        labelRight.setOnClickListener(this);
    }

    private void initBottomLine()
    {

    }

    private void initFragments()
    {
        // Page order here, betting 0, results 1, chart 2 and rules 3, is what pageChange's cases
        // and the FOCUS_KAIJIANG jump to page 1 assume.
        mktBuyCenter = new KtBuyCenterFragment();
        mEFLotteryChart = new KuaiPinChartsFragment();
        mEFLotteryChart.setGid(mLotteryType);
        mResultFragment = new LotteryResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gid", mLotteryType);
        bundle.putBoolean("canExpand", false);
        mResultFragment.setArguments(bundle);

        mEFPlay = new PlayFragment();
        // Only three type codes get a rules page address; for any other code no URL is set.
        if (mLotteryType.equals("06"))
        {
            mEFPlay.setUrl("http://www.lottery.example/mbhtml/lotteryrules/ahk3.html");
        }
        else if (mLotteryType.equals("08"))
        {
            mEFPlay.setUrl("http://www.lottery.example/mbhtml/lotteryrules/nmk3.html");
        }
        else if (mLotteryType.equals("09"))
        {
            mEFPlay.setUrl("http://www.lottery.example/mbhtml/lotteryrules/jsk3.html");
        }

        List<Fragment> fragmentList = new ArrayList<Fragment>();
        fragmentList.add(mktBuyCenter);
        fragmentList.add(mResultFragment);
        fragmentList.add(mEFLotteryChart);
        fragmentList.add(mEFPlay);

        mDCAdapter = new DoubleChromosphereAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(mDCAdapter);
    }

    @Override public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.commen_header_back:
            // Logs event "100" with "0" for back and "1" for opening the menu.
            StatLogger.logEvent(this, "100", "0");
            finish();
            break;
        case R.id.top_label_triangle:
        case R.id.commen_header_label:
            StatLogger.logEvent(this, "100", "1");
            mPopMenu.showMenu(v);
            break;
        case R.id.commen_header_zoushitu:
            Intent i = new Intent(this, KuaiThreeTrendActivity.class);
            i.putExtra("TREND_LOTTERY_PID", mLotteryType);
            // Sends the play type as its ordinal, not its name.
            i.putExtra("TREND_PLAY_TYPE", mPlayType.ordinal());
            startActivity(i);
            break;
        }
    }

    @Override protected void onResume()
    {
        super.onResume();
    }

    @Override protected void onPause()
    {
        super.onPause();
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(mNetChangedListener);
    }

    /**
     * Returns true for every key, so all key-up events are consumed; only back does anything.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
        }
        return true;
    }

    /**
     * Public static state read by other classes; mLotteryType is set in both onCreate and
     * handleIntent.
     */
    public static String mCurrentPid;
    public static String mCurrentPool;
    public static String mCurrentPEndTime;
    public static String mLotteryType;
    public static String mYilou;

    public static int getCurrentPosition()
    {
        return mViewPager.getCurrentItem();
    }

    /**
     * 玩法菜单回调
     */
    @Override public void onMenuSelected(int position, View view)
    {
        // Menu position is taken as the enum ordinal, so position 4 selects erbutonghao.
        mPlayType = KtPlayType.values()[position];
        mLabel.setText(MENU_NAMES[position]);
        mktBuyCenter.setPlayType(mPlayType);
        mPopMenu.setSelectedPos(mPlayType.ordinal());
    }

    @Override public void pageChange(int index)
        {
            // Logs the new page index as event "101". Page 0 restores the play label and trend
            // button and pushes the play type to the betting fragment again. Pages 1 and 2 look
            // the lottery name up afresh, while page 3 uses the name cached in handleIntent.
            StatLogger.logEvent(this, "101", "" + index);
            switch (index)
            {
                case 0:
                    mLabel.setClickable(true);
                    labelRight.setVisibility(View.VISIBLE);
                    mLabel.setText(MENU_NAMES[mPlayType.ordinal()]);
                    mBackView.setText(mLotteryName);
                    mZoushitu.setVisibility(View.VISIBLE);
                    mktBuyCenter.setPlayType(mPlayType);
                    break;
                case 1:
                    mLabel.setClickable(false);
                    mLabel.setText("开奖");
                    mBackView.setText(LotteryLookup.getTypeName(mLotteryType));
                    labelRight.setVisibility(View.GONE);
                    mZoushitu.setVisibility(View.GONE);
                    break;
                case 2:
                    mLabel.setClickable(false);
                    mLabel.setText("排行榜");
                    mBackView.setText(LotteryLookup.getTypeName(mLotteryType));
                    labelRight.setVisibility(View.GONE);
                    mZoushitu.setVisibility(View.GONE);
                    break;
                case 3:
                    mLabel.setClickable(false);
                    mLabel.setText("玩法规则");
                    mBackView.setText(mLotteryName);
                    labelRight.setVisibility(View.GONE);
                    mZoushitu.setVisibility(View.GONE);
                    break;
                default:
                    mLabel.setClickable(false);
                    labelRight.setVisibility(View.GONE);
                    mZoushitu.setVisibility(View.GONE);
            }
        }

    // 选中的投注码整理成字符串返回
    private String getSelectedBallStr(TreeSet<Integer> selectedBallList, String splitStr)
    {
        String selectedBallStr;
        if (selectedBallList.isEmpty())
        {
            selectedBallStr = "";
        }
        else
        {
            StringBuilder arrBuilder = new StringBuilder();
            Iterator<Integer> iter = selectedBallList.iterator();

            while (iter.hasNext())
            {
                arrBuilder.append(iter.next() + splitStr);
            }
            selectedBallStr = arrBuilder.toString();
        }
        return selectedBallStr;
    }
}
