/*
 * Hosts the four-tab home screen and runs the work needed at launch and on each return to the
 * front. onCreate reads launch extras, builds the TabHost and ties its tab indexes to the
 * fragments that the support fragment manager holds (mFragements), registers three broadcast
 * receivers, starts push if needed, and starts the launch tasks and the optional code-entry
 * dialog. onResume checks a cached upgrade record once per date and refreshes the unread badge on
 * the user tab. A RowsFetchThread reports back through mInfoHander, which passes rows to the first
 * fragment; onDestroy removes the receivers and pending handler work. Launch state lives in the
 * "AppStartInfo" preferences through mSharedPreferences and mEditor, which initViews creates and
 * every later step reads.
 */
package com.lormevio.lottery;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.baidu.android.pushservice.PushManager;
import com.lormevio.stat.StatLogger;
import com.lormevio.data.LotteryRecord;
import com.lormevio.data.UpgradeInfo;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.net.RowsFetchThread;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.AppInitializer;
import com.lormevio.utils.LotteryTips;
import com.lormevio.utils.ShortcutHelper;
import com.lormevio.utils.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Relies on BaseActivity helpers such as isStop, showToast, exit and setPendingTransition; isStop
 * gates the handler, the jingxuan receiver and onNewIntent's jump.
 */
public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";

    private static final boolean DEBUG = false;

    // use shared preferences to decide if need to check the version
    // upgrade
    private static final String PREFS_NAME = "AppStartInfo";

    // check for cdn test flag
    private static final boolean DEBUG_TEST_CDN       = false;
    /**
     * Holds the formatted date of the last upgrade check; checkUpdate compares it with today's
     * string, so the cached record is examined at most once per date value.
     */
    public static final String CHECK_UPDATE_TIME      = "CHECK_UPDATE_TIME";
    /**
     * checkUpdate reads this with the installed version code as default, so a missing record
     * compares equal and never opens a dialog.
     */
    private static final String APP_UPGRADE_VERSION   = "APP_UPGRADE_VERSION";
    /**
     * Written with the offered version whenever the optional upgrade dialog is accepted, refused
     * or cancelled; nothing in this class reads it back.
     */
    private static final String APP_USER_MODIFY_VERSION   = "APP_USER_MODIFY_VERSION";
    private static final String APP_UPGRADE_CONTENT   = "APP_UPGRADE_CONTENT";
    private static final String APP_UPGRADE_URL       = "APP_UPGRADE_URL";
    private static final String APP_UPGRADE_TYPE      = "APP_UPGRADE_TYPE";
    /**
     * Defaults to true, meaning tags still need setting; the delayed runnable in
     * doPushChannelInitial clears it only once it has actually run.
     */
    private static final String PUSH_CHANNEL_INITIAL  = "PUSH_CHANNEL_INITIAL";

    /**
     * Defaults to true, so the shortcut is attempted on the first launch only; doAutoCut writes
     * false straight away.
     */
    private static final String AUTOCUT_CHECK         = "AUTOCUT_CHECK"; //是否自动创建快捷方式
    private static final String TEST_CONTROL          = "TEST_CONTROL";

    /**
     * Preferences file and key for the unread badge: the value "1" means unread, and any other
     * value or a missing key means none.
     */
    private static final String USER_PREFS_NAME = "Userinfo";
    private static final String NEEDREADSHOUZHI = "needreadshouzhi";

    /**
     * Labels in tab order, so index i labels tab i, matching the indexes that changeBottomTab
     * switches on.
     */
    private static final String[] TAB_NAMES = { "购彩大厅", "比赛实况", "发现", "我的彩票" };

    /**
     * Built in initViews; its current tab index (0 to 3) drives badge, back-key and fragment-focus
     * logic.
     */
    private TabHost mTabHost;

    /**
     * Each tab has a label and icon pair that changeBottomTab recolours and swaps between normal
     * and selected images.
     */
    private TextView mTabBuycenterTxt;

    private ImageView mTabBuycenter;

    private TextView mTabFootballTxt;

    private ImageView mTabFootball;

    private TextView mTabResultTxt;

    private ImageView mTabResult;

    private TextView mTabUserTxt;

    private ImageView mTabUser;

    /**
     * The second tab uses FRAGMENT_TAG3 and the third FRAGMENT_TAG2; the code only ever switches
     * on tab indexes, not these tags.
     */
    private static final String FRAGMENT_TAG1 = "tag1";
    private static final String FRAGMENT_TAG2 = "tag2";
    private static final String FRAGMENT_TAG3 = "tag3";
    private static final String FRAGMENT_TAG4 = "tag4";

    /**
     * Read in onCreate and used as the fallback target version in checkUpdate.
     */
    private int mAppVersion;

    /**
     * Taken from the fragment manager in onCreate; code assumes index 0 is FragmentBuyCenter, 1
     * ScoreFragment and 3 FragmentUserCenter, and the handler, the network receiver and
     * changeBottomTab catch the exceptions a null list, short list or other type would throw.
     */
    private List<Fragment> mFragements;

    /**
     * Recomputed by both changeBottomTab and refreshNewInfo from the login token and the unread
     * flag before it is used.
     */
    private boolean hasNewMsg = false;

    /**
     * Width of the double-back exit window in milliseconds, used by onKeyUp.
     */
    private static final int EXIT_WAIT_TIME = 2 * 1000;
    private static final int TASK_DELAY     = 2 * 1000;

    /**
     * Time of the last back press on tab 0 that showed the exit toast; starting at 0 makes the
     * first press always land outside the window.
     */
    private long mExitStartTime = 0;

    /**
     * The optional upgrade dialog; like mForceDialog it is built on first use and then only
     * reshown.
     */
    private Dialog mDialog;

    /**
     * The forced upgrade dialog, not cancelable, whose only action opens the download link and
     * exits.
     */
    private Dialog mForceDialog;

    /**
     * The running rows fetch, replaced by getInfo only when it is missing or no longer running.
     */
    private RowsFetchThread mGetInfoThread;

    // 跳转到投注页面，相关参数
    private String mGid;
    /**
     * Filled by dealIntent from launch extras and cleared again after a jump to TouzhuActivity.
     */
    private String mPlay;
    /**
     * Set by dealIntent before opening TouzhuActivity and reset inside gotoTouzhuActivity, so it
     * stays true only until that jump.
     */
    private boolean mIsFromOtherApps;

    /**
     * Shared editor for PREFS_NAME; each write in this class is followed by a synchronous commit.
     */
    private SharedPreferences.Editor mEditor;

    private SharedPreferences mSharedPreferences;

    /**
     * Holds the same value as PUSH_TO_LOTTERY_RESULT.
     */
    public static final String FROM_PHONE_REGISTER = "pushtoresult";

    public static final String PUSH_MSG_TYPE        = "key_push_type";
    public static final String PUSH_MSG_DATA        = "key_push_data";

    /**
     * Prefix for per-tag flag keys; doPushChannelInitial writes PREFIX_ssq as true.
     */
    private static final String PUSH_TAG_PREFIX = "PREFIX_";

    /**
     * Extra key for the Serializable payload that jumpJingxuan forwards unchanged to
     * JingxuanActivity.
     */
    public static final String JUMP_JINGXUAN_DATA = "JUMP_JINGXUAN_DATA";
    /**
     * Used three ways: as a launch extra, as a preferences key in AppStartInfo and as the extra
     * passed on to RegisterActivity.
     */
    public static final String SHOW_KAMI    = "CPS_SHOW_KAMI";
    public static final String PUSH_TO_LOTTERY_RESULT = "pushtoresult";
    public static final String ZFBAUTH_AUTHCODE       = "ZFBAUTH_AUTHCODE";
    public static final String ZFBAUTH_USERID         = "ZFBAUTH_USERID";
    /**
     * Boolean extra checked in onNewIntent; when true the payload under JUMP_JINGXUAN_DATA is
     * forwarded.
     */
    public static final String JUMP_JINGXUAN          = "JUMP_JINGXUAN";
    /**
     * Stored in the activity's own getPreferences file, not in AppStartInfo, as a yyyy-MM-dd
     * string of the last jump.
     */
    private static final String SP_LAST_SHOW_JINGXUAN = "SP_LAST_SHOW_JINGXUAN";
    public static final String ACTION_JINGXUAN        = "ACTION_JINGXUAN";
    public static final String ACTION_CHANGE2TAB0     = "com.lormevio.action.ACTION_CHANGE2TAB0";

    /**
     * True only when onCreate registered mJingxuan; onDestroy checks it because unregistering a
     * receiver that was never registered throws IllegalArgumentException.
     */
    private boolean mHasRegisterJx;

    /**
     * Day-resolution format, so two strings are equal exactly when they fall on the same calendar
     * day in the default locale.
     */
    private SimpleDateFormat mJxSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Records today's date before starting the activity, so a later onCreate on the same day skips
     * registering mJingxuan; null data does nothing and records no date.
     */
    private void jumpJingxuan(Serializable data) {
        if (data != null) {
            getPreferences(Context.MODE_PRIVATE).edit().putString(MainActivity.SP_LAST_SHOW_JINGXUAN,
                    mJxSdf.format(new Date())).commit();
            Intent intent = new Intent();
            intent.setClass(this, JingxuanActivity.class);
            // Needed because the receiver path may call this while the activity is not in front.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(MainActivity.JUMP_JINGXUAN_DATA, data);
            startActivity(intent);
        }
    }

    /**
     * Static so it outlives the dialog; set from the matched clipboard text, the paste button or
     * the input box when the code is submitted.
     */
    public static String mKaimiCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPendingTransition(R.anim.slide_in_from_right, R.anim.hold, R.anim.hold, R.anim.slide_out_to_right);
        setContentView(R.layout.activity_main);
        mAppVersion = Utility.getVersionCode(this);
        // Runs before the fragment list and views exist; it only reads extras and may start
        // TouzhuActivity, so it does not touch the tab widgets.
        dealIntent(this.getIntent());
        // Must come before initViews, whose changeBottomTab(0) call already uses this list to set
        // fragment focus.
        mFragements = getSupportFragmentManager().getFragments();
        initViews();

        IntentFilter intent = new IntentFilter();
        intent.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Always registered, and unregistered in onDestroy, so network changes reach fragments 0
        // and 3 while the activity lives.
        registerReceiver(mNetChangedListener, intent);

        String date = mJxSdf.format(new Date());
        String lastDate = getPreferences(Context.MODE_PRIVATE).getString(SP_LAST_SHOW_JINGXUAN, null);
        // Listens for the jingxuan broadcast only when no jump has been recorded for today; a jump
        // on an earlier day or no record at all enables it.
        if (TextUtils.isEmpty(lastDate) || !date.equals(lastDate)) {
            registerReceiver(mJingxuan, new IntentFilter(ACTION_JINGXUAN));
            mHasRegisterJx = true;
        }

        // Registered unconditionally so other screens can send the user back to the first tab.
        registerReceiver(mChange2Tab0, new IntentFilter(ACTION_CHANGE2TAB0));

        // Starts push only when Utility reports an empty bind flag.
        if (Utility.isBindFlagEmpty(getApplicationContext())) {
            startPush(getApplicationContext());
        }
        doStartTasks();
        showKamiCard();
    }

    /**
     * Starts the push service with the app key of the manifest (also when PushSettingsActivity
     * turns push on).
     */
    static void startPush(Context context) {
        // Reads the app key from the manifest meta-data; only NameNotFoundException is caught, and
        // that case is logged and push is not started.
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            String api_key = ai.metaData.getString("BAIDUPUSH_APPKEY");
            PushManager.startWork(context, 0,
                    api_key);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * 开启启动时的各项任务
     */
    private void doStartTasks() {
        // Network state is read once here; doAutoCut runs regardless, while push tags, the rows
        // fetch, log upload and the account check need a connection at this moment.
        boolean isNetDataOk = Utility.isNetworkAvailable(this);
        doAutoCut();
        doPushChannelInitial(isNetDataOk);
        if (isNetDataOk) {
            getInfo();
            StatLogger.uploadLogs();
            // After a 2000 ms delay (the same value as TASK_DELAY) the account check runs on its
            // own thread so it stays off the UI thread; its result is stored in
            // LotteryTips.resultPending.
            mTabHost.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new Thread() {
                        @Override
                        public void run() {
                            PayTask task = new PayTask(MainActivity.this);
                            boolean success = task.checkAccountIfExist();
                            LotteryTips.resultPending = success;
                        }
                    }.start();
                }
            }, 2000);
        }
    }

    private void initViews() {
        // Every later reader of mSharedPreferences or mEditor (checkUpdate, doAutoCut,
        // doPushChannelInitial, showKamiCard) depends on this running first.
        mSharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();

        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() must precede addTab when the TabHost is found with findViewById rather than
        // hosted by a TabActivity.
        mTabHost.setup();

        // 购彩大厅
        View view = getLayoutInflater().inflate(R.layout.tab_menu, null);
        mTabBuycenterTxt = (TextView) view.findViewById(R.id.tab_label);
        mTabBuycenter = (ImageView) view.findViewById(R.id.tab_img);
        mTabBuycenter.setImageResource(R.drawable.tab_home_normal);
        mTabBuycenterTxt.setText(TAB_NAMES[0]);
        mTabHost.addTab(mTabHost.newTabSpec(FRAGMENT_TAG1).setIndicator(view).setContent(R.id.fragment_buycenter));

        // 比赛实况
        View balanceView = getLayoutInflater().inflate(R.layout.tab_menu, null);
        mTabFootballTxt = (TextView) balanceView.findViewById(R.id.tab_label);
        mTabFootballTxt.setText(TAB_NAMES[1]);
        mTabFootball = (ImageView) balanceView.findViewById(R.id.tab_img);
        mTabFootball.setImageResource(R.drawable.tab_football_normal);
        mTabHost.addTab(mTabHost.newTabSpec(FRAGMENT_TAG3).setIndicator(balanceView).setContent(R.id.fragment_score));
        //  开奖结果
        View resultView = getLayoutInflater().inflate(R.layout.tab_menu, null);
        mTabResultTxt = (TextView) resultView.findViewById(R.id.tab_label);
        mTabResultTxt.setText(TAB_NAMES[2]);
        mTabResult = (ImageView) resultView.findViewById(R.id.tab_img);
        mTabResult.setImageResource(R.drawable.tab_result_normal);
        mTabHost.addTab(mTabHost.newTabSpec(FRAGMENT_TAG2).setIndicator(resultView)
                .setContent(R.id.fragment_lotteryresult));

        // 用户中心
        View userView = getLayoutInflater().inflate(R.layout.tab_menu, null);
        mTabUserTxt = (TextView) userView.findViewById(R.id.tab_label);
        mTabUserTxt.setText(TAB_NAMES[3]);
        mTabUser = (ImageView) userView.findViewById(R.id.tab_img);
        mTabUser.setImageResource(R.drawable.tab_user_normal);
        mTabHost.addTab(mTabHost.newTabSpec(FRAGMENT_TAG4).setIndicator(userView).setContent(R.id.fragment_usercenter));

        // The change listener is attached only afterwards, so the first tab state is painted by
        // the explicit changeBottomTab(0) call.
        mTabHost.setCurrentTab(0);
        changeBottomTab(0);
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                // Passes the index, not tabId, because changeBottomTab and the fragment list are
                // keyed by index.
                changeBottomTab(mTabHost.getCurrentTab());
            }
        });
    }

    /**
     * 处理点击tab时的响应，改变图片资源和文字颜色
     */
    private void changeBottomTab(int index) {
        // 更改当前tab是否需要自动更新
        try {
            // Size above 2 guarantees indexes 0 and 1 exist; the buy-center banner auto-changes
            // only while tab 0 shows and the score fragment learns whether tab 1 has focus, and
            // any exception is ignored.
            if (mFragements != null && mFragements.size() > 2) {
                ( (FragmentBuyCenter) mFragements.get(0)).setBannerAutoChange(index == 0);
                ( (ScoreFragment) mFragements.get(1)).onTabFocusChanged(index == 1);
            }
        } catch (Exception e) {
        }

        // A logged-out user (empty token) never gets the badge; otherwise the badge shows only
        // when the stored flag is "1", the same rule refreshNewInfo uses.
        if (TextUtils.isEmpty(AppConfig.getInstance(this).getAtlToken())) {
            hasNewMsg = false;
        } else {
            String msgString = getSharedPreferences(USER_PREFS_NAME, Context.MODE_PRIVATE).getString(NEEDREADSHOUZHI, "");
            if (!TextUtils.isEmpty(msgString) && msgString.equals("1")) {
                hasNewMsg = true;
            } else {
                hasNewMsg = false;
            }
        }

        // Logs the selected index as a string event value.
        StatLogger.logEvent(getApplicationContext(), "22", "" + index);

        // Each case marks exactly one tab as selected; the user icon keeps its badge variant on
        // tabs 0 to 2, tab 3 always shows the plain selected icon, and any other index changes
        // nothing.
        switch (index) {
        case 0: // 购彩大厅
            mTabBuycenter.setImageResource(R.drawable.tab_home_selected);
            mTabFootball.setImageResource(R.drawable.tab_football_normal);
            mTabResult.setImageResource(R.drawable.tab_result_normal);
            if (hasNewMsg) {
                mTabUser.setImageResource(R.drawable.tab_user_normal_new);
            } else {
                mTabUser.setImageResource(R.drawable.tab_user_normal);
            }

            mTabBuycenterTxt.setTextColor(getResources().getColor(R.color.home_tab_txt_selected));
            mTabFootballTxt.setTextColor(getResources().getColor(R.color.home_tab_txt_normal));
            mTabResultTxt.setTextColor(getResources().getColor(R.color.home_tab_txt_normal));
            mTabUserTxt.setTextColor(getResources().getColor(R.color.home_tab_txt_normal));

            break;
        case 1: // 比赛实况
            // Only the second tab sends this extra analytics event.
            MobclickAgent.onEvent(this, "10042");
            mTabBuycenter.setImageResource(R.drawable.tab_home_normal);
            mTabFootball.setImageResource(R.drawable.tab_football_selected);
            mTabResult.setImageResource(R.drawable.tab_result_normal);
            if (hasNewMsg) {
                mTabUser.setImageResource(R.drawable.tab_user_normal_new);
            } else {
                mTabUser.setImageResource(R.drawable.tab_user_normal);
            }

            mTabBuycenterTxt.setTextColor(getResources().getColor(R.color.home_tab_txt_normal));
            mTabFootballTxt.setTextColor(getResources().getColor(R.color.home_tab_txt_selected));
            mTabResultTxt.setTextColor(getResources().getColor(R.color.home_tab_txt_normal));
            mTabUserTxt.setTextColor(getResources().getColor(R.color.home_tab_txt_normal));

            break;
        case 2: // 开奖结果
            mTabBuycenter.setImageResource(R.drawable.tab_home_normal);
            mTabFootball.setImageResource(R.drawable.tab_football_normal);
            mTabResult.setImageResource(R.drawable.tab_result_selected);
            if (hasNewMsg) {
                mTabUser.setImageResource(R.drawable.tab_user_normal_new);
            } else {
                mTabUser.setImageResource(R.drawable.tab_user_normal);
            }

            mTabBuycenterTxt.setTextColor(getResources().getColor(R.color.home_tab_txt_normal));
            mTabFootballTxt.setTextColor(getResources().getColor(R.color.home_tab_txt_normal));
            mTabResultTxt.setTextColor(getResources().getColor(R.color.home_tab_txt_selected));
            mTabUserTxt.setTextColor(getResources().getColor(R.color.home_tab_txt_normal));

            break;
        case 3: // 我的彩票
            mTabBuycenter.setImageResource(R.drawable.tab_home_normal);
            mTabFootball.setImageResource(R.drawable.tab_football_normal);
            mTabResult.setImageResource(R.drawable.tab_result_normal);
            mTabUser.setImageResource(R.drawable.tab_user_selected);

            mTabBuycenterTxt.setTextColor(getResources().getColor(R.color.home_tab_txt_normal));
            mTabFootballTxt.setTextColor(getResources().getColor(R.color.home_tab_txt_normal));
            mTabResultTxt.setTextColor(getResources().getColor(R.color.home_tab_txt_normal));
            mTabUserTxt.setTextColor(getResources().getColor(R.color.home_tab_txt_selected));

            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled in order: the user-tab fragment may consume it, any other non-first tab
        // jumps to tab 0, and on tab 0 a second press inside EXIT_WAIT_TIME exits.
        boolean isConsumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (mTabHost.getCurrentTab() == 3) {
                BaseFragment fragment = (BaseFragment) mFragements.get(3);
                isConsumed = fragment.onKeyUp(keyCode, event);
            }

            if (!isConsumed) {
                if (mTabHost.getCurrentTab() != 0) {
                    // Changing tabs fires the tab listener, which repaints the bottom bar through
                    // changeBottomTab.
                    mTabHost.setCurrentTab(0);
                    isConsumed = true;
                } else {
                    long currentTime = System.currentTimeMillis();
                    // Example: a press at 10000 ms with mExitStartTime 0 gives 10000 > 2000, so
                    // the toast shows and 10000 is stored; a press at 11500 gives 1500 and exits,
                    // while one at 12500 gives 2500, shows the toast again and restarts the
                    // window.
                    if ( (currentTime - mExitStartTime) > EXIT_WAIT_TIME) {
                        mExitStartTime = currentTime;
                        showToast("再按一次离开" + getResources().getString(R.string.app_name) + "!");
                        isConsumed = true;
                    } else {
                        AppInitializer.getInstance().release();
                        exit();
                        isConsumed = true;
                    }
                }
            }
        }

        // Other keys and unconsumed back presses go to the default handling.
        if (!isConsumed) {
            return super.onKeyUp(keyCode, event);
        } else {
            return isConsumed;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but checkUpdate itself returns early once today's date has been
        // recorded.
        checkUpdate();
        refreshNewInfo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent does not call setIntent, so the new intent is handled here directly while
        // onStart keeps reading the original one.
        handleKuaipinAlarm(intent);
        // The jump is skipped while the activity is stopped.
        if (intent != null && intent.getBooleanExtra(JUMP_JINGXUAN, false) && !isStop()) {
            Serializable data = intent.getSerializableExtra(JUMP_JINGXUAN_DATA);
            jumpJingxuan(data);
        }
        dealIntent(intent);
    }

    private void checkUpdate() {
        // The comparison string is today's time formatted with the time_fortmat_nyr resource; the
        // record is inspected only when it differs from the stored one.
        String compareNyr = mSharedPreferences.getString(CHECK_UPDATE_TIME, "");
        String comingCheckTime = Utility.formatCurrentTime(this, getString(R.string.time_fortmat_nyr));
        if (!comingCheckTime.equals(compareNyr)) {
            int targetVersion = mSharedPreferences.getInt(APP_UPGRADE_VERSION, mAppVersion);
            int myVersion = Utility.getVersionCode(getApplicationContext());
            String url = mSharedPreferences.getString(APP_UPGRADE_URL, "");
            String content = mSharedPreferences.getString(APP_UPGRADE_CONTENT, "");
            String type = mSharedPreferences.getString(APP_UPGRADE_TYPE, "0");

            // A dialog appears only when the cached target version is newer than the installed one
            // and url, content and type are all non-empty.
            if (targetVersion > myVersion && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(content) && !TextUtils
                    .isEmpty(type)) {
                final UpgradeInfo info = new UpgradeInfo();
                info.setVersion(targetVersion);
                info.setContent(content);
                info.setType(type);
                info.setUrl(url);
                dealUpgrade(info);
            }
            // The date is stored whether or not a dialog showed; for example with target 25 and
            // installed 24 the dialog opens once, and a later resume on the same date skips it
            // even if it was dismissed.
            mEditor.putString(CHECK_UPDATE_TIME, comingCheckTime);
            mEditor.commit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // mJingxuan is unregistered only if onCreate registered it; any exception from the
            // unregister calls is logged.
            if (mJingxuan != null && mHasRegisterJx) {
                unregisterReceiver(mJingxuan);
            }
            unregisterReceiver(mNetChangedListener);
            unregisterReceiver(mChange2Tab0);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        // Also drops the delayed push-tag runnable posted on this handler, so it cannot run after
        // destruction, and pending fetch results are discarded.
        mInfoHander.removeCallbacksAndMessages(null);
        ImageLoader.getInstance().stop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Handles alarm extras on each start; handleKuaipinAlarm removes them from the intent, so
        // a later onStart does not reopen the detail screen.
        handleKuaipinAlarm(getIntent());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Type "1" selects the forced dialog and any other type the optional one; each dialog is built
     * once per activity instance and keeps the first info it got, so later calls only reshow it.
     */
    private void dealUpgrade(final UpgradeInfo info) {
        if (info != null) {
            if (!TextUtils.isEmpty(info.getType()) && info.getType().equals("1")) {
                // 强制升级
                if (mForceDialog == null) {
                    mForceDialog = new Dialog(MainActivity.this, R.style.dialog);
                    mForceDialog.setCancelable(false);
                    mForceDialog.setContentView(R.layout.dialog_with_two_button);
                    // Content lines are separated by ';', e.g. "a;b;c" becomes three lines;
                    // String.split drops trailing empty parts, so "a;b;" gives two.
                    String[] contents = info.getContent().split(";");
                    StringBuilder b = new StringBuilder();
                    for (int j = 0; j < contents.length; j++) {
                        b.append(contents[j]);
                        if (j != contents.length - 1) {
                            b.append("\n");
                        }
                    }
                    ((TextView) mForceDialog.findViewById(R.id.two_btn_desc)).setText(b.toString());
                    ((TextView) mForceDialog.findViewById(R.id.two_btn_title)).setText("亲,忧桑的告诉您");

                    // Hiding the cancel button and divider leaves only confirm, and
                    // setCancelable(false) blocks the back key, so the user cannot leave this
                    // dialog without confirming.
                    mForceDialog.findViewById(R.id.cancle_btn).setVisibility(View.GONE);
                    mForceDialog.findViewById(R.id.button_devide_line).setVisibility(View.GONE);

                    mForceDialog.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatLogger.logEvent(MainActivity.this, "20", "8");
                            // Passing true makes forceUpdate exit the app once the link is opened.
                            forceUpdate(info.getUrl(), true);
                            if (mForceDialog.isShowing()) {
                                mForceDialog.dismiss();
                            }
                        }
                    });
                    mForceDialog.show();
                } else {
                    if (!mForceDialog.isShowing()) {
                        mForceDialog.show();
                    }
                }
            } else {
                // The optional dialog records the offered version through the cancel button, the
                // confirm button and the cancel listener.
                if (mDialog == null) {
                    mDialog = new Dialog(MainActivity.this, R.style.dialog);
                    mDialog.setCancelable(true);
                    mDialog.setContentView(R.layout.dialog_with_two_button);
                    String[] contents = info.getContent().split(";");
                    StringBuilder b = new StringBuilder();
                    for (int j = 0; j < contents.length; j++) {
                        b.append(contents[j]);
                        if (j != contents.length - 1) {
                            b.append("\n");
                        }
                    }
                    ((TextView) mDialog.findViewById(R.id.two_btn_desc)).setText(b.toString());
                    ((TextView) mDialog.findViewById(R.id.two_btn_title)).setText("版本更新");

                    // dismiss() does not fire the OnCancelListener, so this button writes the
                    // version itself.
                    mDialog.findViewById(R.id.cancle_btn).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            StatLogger.logEvent(MainActivity.this, "20", "7");
                            mEditor.putInt(APP_USER_MODIFY_VERSION, info.getVersion());
                            mEditor.commit();
                            if (mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                        }
                    });

                    mDialog.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            StatLogger.logEvent(MainActivity.this, "20", "6");
                            // 记录用户已处理过的版本
                            mEditor.putInt(APP_USER_MODIFY_VERSION, info.getVersion());
                            mEditor.commit();
                            // Passing false keeps the app running after the link opens.
                            forceUpdate(info.getUrl(), false);
                        }
                    });

                    // Covers cancelling by the back key or any other cancel path, which skip both
                    // button handlers.
                    mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            mEditor.putInt(APP_USER_MODIFY_VERSION, info.getVersion());
                            mEditor.commit();
                        }
                    });

                    mDialog.show();
                } else {
                    if (!mDialog.isShowing()) {
                        mDialog.show();
                    }
                }
            }
        }
    }

    /**
     * Opens the url with ACTION_VIEW; when no activity can handle it a toast shows and, for the
     * forced path, exit is not reached.
     */
    private void forceUpdate(String url, boolean finish) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            if (finish) {
                exit();
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(MainActivity.this, getString(R.string.no_activity_found_download), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * 刷新有无新消息的信息
     */
    private void refreshNewInfo() {
        // Same badge rule as changeBottomTab; while tab 3 is current the selected icon wins over
        // the badge.
        if (TextUtils.isEmpty(AppConfig.getInstance(this).getAtlToken())) {
            hasNewMsg = false;
        } else {
            String msgString = getSharedPreferences(USER_PREFS_NAME, Context.MODE_PRIVATE).getString(NEEDREADSHOUZHI, "");
            if (!TextUtils.isEmpty(msgString) && msgString.equals("1")) {
                hasNewMsg = true;
            } else {
                hasNewMsg = false;
            }
        }

        if (mTabHost.getCurrentTab() == 3) {
            mTabUser.setImageResource(R.drawable.tab_user_selected);
        } else {
            if (hasNewMsg) {
                mTabUser.setImageResource(R.drawable.tab_user_normal_new);
            } else {
                mTabUser.setImageResource(R.drawable.tab_user_normal);
            }
        }
    }

    /**
     * 自动创建快捷方式
     */
    private void doAutoCut() {
        // The flag is written right after the shortcut thread starts, not after it finishes.
        if (mSharedPreferences.getBoolean(AUTOCUT_CHECK, true)) {
            goShortCut();
            mEditor.putBoolean(AUTOCUT_CHECK, false);
            mEditor.commit();
        }
    }

    /**
     * 给pushService设置已订阅标签
     */
    private void doPushChannelInitial(boolean isNetDataOk) {
        // A true value here means the tags still need setting; with no network nothing is
        // scheduled and the next launch tries again.
        boolean initialed = mSharedPreferences.getBoolean(PUSH_CHANNEL_INITIAL, true);
        if (isNetDataOk && initialed) {

            // Posted 20 s later on mInfoHander, so onDestroy's removeCallbacksAndMessages cancels
            // it if the activity goes away first, and the flag then stays true for the next
            // launch.
            mInfoHander.postDelayed(new Runnable() {

                @Override
                public void run() {
                    List<String> subscribeLotterys = new ArrayList<String>();
                    subscribeLotterys.add("ssq");
                    mEditor.putBoolean(PUSH_TAG_PREFIX + "ssq", true);
                    mEditor.commit();
                    // Deleting before setting the same one-item list leaves the subscription with
                    // exactly this tag list.
                    PushManager.delTags(getApplicationContext(), subscribeLotterys);
                    PushManager.setTags(getApplicationContext(), subscribeLotterys);
                    mEditor.putBoolean(PUSH_CHANNEL_INITIAL, false);
                    mEditor.commit();
                }
            }, 20 * 1000);
        }
    }

    /**
     * 创建快捷方式实现方法
     */
    private void goShortCut() {
        // Runs ShortcutHelper on a background thread so onCreate does not wait for it.
        new Thread() {
            @Override
            public void run() {
                ShortcutHelper.createShortcut(MainActivity.this);
            }
        }.start();
    }

    /*----------------------------------------capture kuaipin action----------------------------*/
    private void handleKuaipinAlarm(Intent intent) {
        // Acts only when both alarm_gid and alarm_hid are non-empty: switches to the user tab,
        // removes both extras so the intent is not handled twice, and opens the detail screen or,
        // when logged out, the login screen with source 24, carrying gid and hid either way.
        if (intent != null) {
            String gid = intent.getStringExtra("alarm_gid");
            String hid = intent.getStringExtra("alarm_hid");
            if (!TextUtils.isEmpty(gid) && !TextUtils.isEmpty(hid)) {
                // 切换到用户中心
                mTabHost.setCurrentTab(3);
                intent.removeExtra("alarm_gid");
                intent.removeExtra("alarm_hid");
                // 跳转到订单详情页面
                Intent i = new Intent();
                i.putExtra("key_detail_gid", gid);
                i.putExtra("key_detail_hid", hid);

                // 判断用户是否登录
                if (!TextUtils.isEmpty(AppConfig.getInstance(this).getAtlToken())) {
                    i.setClass(this, DingdanDetailActivity.class);
                } else {
                    i.putExtra("login_source", 24);
                    i.setClass(this, LoginActivity.class);
                }
                // Required for the order flow because it is started from onStart and onNewIntent
                // as well as from the foreground.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        }
    }

    /**
     * Get rows info from server
     */
    private void getInfo() {
        // Starts a fetch only when none is running; a finished earlier thread is interrupted and
        // dropped before the new one is created with the index URL and mInfoHander.
        if (mGetInfoThread == null || !mGetInfoThread.isRunning()) {
            if (mGetInfoThread != null) {
                mGetInfoThread.interrupt();
                mGetInfoThread = null;
            }
            mGetInfoThread = new RowsFetchThread(this, mInfoHander, AppConfig.getInstance(this).getIndexDescUrl());
            mGetInfoThread.start();
        }
    }

    private void gotoTouzhuActivity(String gid, String play) {
        Intent i = new Intent();
        i.setClass(this, TouzhuActivity.class);
        Bundle b = new Bundle();
        b.putBoolean("from_home_page", true);
        b.putString("key_type", gid);
        b.putString("key_play_type", play);
        // CLEAR_TOP with SINGLE_TOP reuses a TouzhuActivity already in the stack instead of
        // stacking another one.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtras(b);
        startActivity(i);
        mIsFromOtherApps = false;
    }

    /**
     * All three extras must be non-empty; they are then removed even when the gid and play test
     * below fails, so a re-delivered intent is not processed twice.
     */
    private void dealIntent(Intent intent) {
        if (intent != null) {
            mGid = intent.getStringExtra("com.lormevio.lottery.gid");
            mPlay = intent.getStringExtra("com.lormevio.lottery.play");
            String param = intent.getStringExtra("com.lormevio.lottery.content");
            if (!TextUtils.isEmpty(mGid) && !TextUtils.isEmpty(mPlay) && !TextUtils.isEmpty(param)) {
                intent.removeExtra("com.lormevio.lottery.gid");
                intent.removeExtra("com.lormevio.lottery.play");
                intent.removeExtra("com.lormevio.lottery.content");

                // Only gid "06" or play "hezhi" is recorded and opened; for "hezhi" the stored
                // play type is the label "和值", otherwise the play value as given.
                if (mGid.equals("06") || mPlay.equals("hezhi")) {
                    // 表示来自其它应用
                    mIsFromOtherApps = true;
                    LotteryRecord p = new LotteryRecord();
                    p.setLotteryType(mGid);
                    if ("hezhi".equals(mPlay)) {
                        p.setPlayType("和值");
                    } else {
                        p.setPlayType(mPlay);
                    }
                    StringBuilder b = new StringBuilder();
                    // Numbers arrive comma-separated and are stored space-separated, with the bet
                    // count equal to their number; e.g. "01,05,12" gives red "01 05 12", count 3
                    // and an empty blue.
                    String[] balls = param.split(",");
                    for (int i = 0; i < balls.length; i++) {
                        b.append(balls[i]);
                        if (i != balls.length - 1) {
                            b.append(" ");
                        }
                    }
                    p.setRed(b.toString());
                    p.setBetCount(balls.length);
                    p.setBlue("");
                    // The record is inserted before TouzhuActivity opens; mGid and mPlay are
                    // cleared afterwards.
                    LotteryRecordControl.getInstance(this).insertRecord(p);
                    gotoTouzhuActivity(mGid, mPlay);
                    mGid = null;
                    mPlay = null;
                }
            }
        }
    }

    private BroadcastReceiver mNetChangedListener = new BroadcastReceiver() {
        @SuppressWarnings("deprecation")
        @Override
        public void onReceive(Context context, Intent intent) {

            // On each connectivity change fragments 0 and 3 receive the current availability and
            // it is reported through Utility; a null list, missing index or wrong type is caught
            // and logged.
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                try {
                    FragmentBuyCenter fragment = (FragmentBuyCenter) mFragements.get(0);
                    FragmentUserCenter userCenter = (FragmentUserCenter) mFragements.get(3);
                    boolean netAva = Utility.isNetworkAvailable(MainActivity.this);
                    fragment.onNetChanged(netAva);
                    userCenter.onNetChanged(netAva);
                    Utility.reportNetworkServer(netAva, getApplicationContext());
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        }
    };

    private BroadcastReceiver mChange2Tab0 = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // setCurrentTab(0) fires the tab listener only when the tab really changes, so
            // changeBottomTab is called explicitly to repaint in every case.
            if (intent != null && intent.getAction().equals(ACTION_CHANGE2TAB0)) {
                mTabHost.setCurrentTab(0);
                changeBottomTab(0);
            }
        }
    };

    /**
     * Handler
     */
    private Handler mInfoHander = new Handler() {
        // Created during field initialisation, so it uses the looper of the thread that constructs
        // the activity; messages arriving while the activity is stopped are dropped.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isStop()) {
                switch (msg.what) {
                // what 0 carries the rows list for the first fragment; a null obj, missing
                // fragment list or failed cast shows the load-failed toast.
                case 0:
                    if (msg.obj != null && mFragements != null) {
                        try {
                            FragmentBuyCenter fragment = (FragmentBuyCenter) mFragements.get(0);
                            fragment.setInfoData((ArrayList) msg.obj);
                        } catch (Exception e) {
                            showToast(getString(R.string.data_load_faild));
                        }
                    } else {
                        showToast(getString(R.string.data_load_faild));
                    }
                    break;
                // what 2 carries text shown as a toast, or the load-failed toast when obj is null.
                case 2:
                    if (msg.obj != null) {
                        Toast.makeText(MainActivity.this, msg.obj.toString(), 0).show();
                    } else {
                        showToast(getString(R.string.data_load_faild));
                    }
                    break;
                // Shows obj's text in an alert; any failure, including a null obj, is logged.
                case 0x10000:
                    if (msg != null) {
                        try {
                            Utility.showAlertDialog(MainActivity.this, "CDN-DNS测试结果", msg.obj.toString(), "确定");
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    }
                    break;
                default:
                    break;
                }
            }
        }
    };

    private BroadcastReceiver mJingxuan = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignored while stopped; otherwise the payload is forwarded through jumpJingxuan,
            // which records today's date.
            if (!isStop() && intent.getAction().equals(ACTION_JINGXUAN)) {
                // When this is the sticky copy delivered at registration it is removed, so it is
                // not delivered again on a later registration.
                if (isInitialStickyBroadcast()) {
                    removeStickyBroadcast(intent);
                }
                Serializable data = intent.getSerializableExtra(JUMP_JINGXUAN_DATA);
                jumpJingxuan(data);
            }
        }

    };

    /**
     * Shows the dialog when the launch intent has SHOW_KAMI true or, failing that, when the stored
     * SHOW_KAMI flag is true; any dismissal clears the stored flag, so it appears once per
     * request.
     */
    private void showKamiCard() {
        boolean showKami = false;
        if (getIntent() != null) {
            showKami = getIntent().getBooleanExtra(SHOW_KAMI, false);
            if (!showKami) {
                showKami = mSharedPreferences.getBoolean(SHOW_KAMI, false);
            }
        }
        final EditText kamiInput = new EditText(this);
        if (showKami) {
            // The clipboard is read once here; the paste button later reuses this captured text
            // rather than reading it again.
            final String clipboardText = Utility.getClipboardText(this);
            // Accepts 6 to 30 letters, digits or underscores; "AB12_cd" matches, "ab-12345" fails
            // on the hyphen and "abc12" is too short.
            Pattern pattern = Pattern.compile("[0-9_A-Za-z]{6,30}");

            PopTextDialog.Builder builder = new PopTextDialog.Builder(this);
            builder.setTitle("红包兑换").setShowClose(true);

            // Opens RegisterActivity with SHOW_KAMI set and stores whatever the input box holds in
            // mKaimiCode, overriding any value set from the clipboard.
            builder.setPositiveButton("立刻兑换", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(MainActivity.this, RegisterActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(MainActivity.SHOW_KAMI, true);
                    startActivity(intent);
                    mKaimiCode = kamiInput.getText().toString();
                    dialog.dismiss();
                }
            });

            PopTextDialog dialog = builder.create();
            RelativeLayout rl = (RelativeLayout) dialog.findViewById(R.id.content_linear);

            RelativeLayout.LayoutParams editParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    Utility.dipToPixels(this, 40.0F));
            int padding   = Utility.dipToPixels(this, 10.0F);
            int btnWidth = Utility.dipToPixels(this, 60.0F);

            RelativeLayout.LayoutParams btnParam = new RelativeLayout.LayoutParams(btnWidth, Utility.dipToPixels(this, 40.0F));

            Button btn = new Button(this);
            btnParam.setMargins(0, 0, 0, 0);
            // The right margin of button width plus padding leaves room for the 60 dp button
            // aligned right, with a 10 dp gap between the two.
            editParam.setMargins(0, 0, btnWidth + padding, 0);

            btnParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            rl.setPadding(padding, padding, padding, padding);

            kamiInput.setBackgroundResource(R.drawable.finder_list_bg);
            kamiInput.setLayoutParams(editParam);
            kamiInput.setSingleLine(true);

            btn.setLayoutParams(btnParam);
            btn.setText("粘贴");
            btn.setTextColor(getResources().getColor(R.color.white));
            btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            btn.setBackgroundResource(R.drawable.btn_orange_selector);

            rl.addView(kamiInput);
            rl.addView(btn);

            // Clipboard text is pre-filled only when it matches the pattern as a whole.
            if (!TextUtils.isEmpty(clipboardText) && pattern.matcher(clipboardText).matches()) {
                kamiInput.setText(clipboardText);
                kamiInput.setSelection(clipboardText.length());
                mKaimiCode = clipboardText;
            }

            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Unlike the pre-fill, the paste button skips the pattern check and inserts
                    // any non-empty clipboard text.
                    if (TextUtils.isEmpty(clipboardText)) {
                        showToast("粘帖板的内容为空,请返回重新复制!");
                    } else {
                        kamiInput.setText(clipboardText);
                        kamiInput.setSelection(clipboardText.length());
                        mKaimiCode = clipboardText;
                    }
                }
            });

            View content = dialog.findViewById(R.id.pop_content);
            // The standard text area is hidden, so the dialog shows only the input row and the
            // submit button.
            content.setVisibility(View.GONE);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    mEditor.putBoolean(MainActivity.SHOW_KAMI, false);
                    mEditor.commit();
                }
            });
            dialog.show();
        }
    }

}
