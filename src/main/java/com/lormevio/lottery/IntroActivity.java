/*
 * Runs the launch screen: shows a launch image that fades in, starts background startup work, then
 * sends the user to a first-run intro fragment, the main screen, or the betting screen when
 * another app passed bet extras. The persisted first-run flag is read into `first` and cleared at
 * once in onCreate; dealIntent sets mIsFromOtherApps before onStart runs gotoMain. gotoMain either
 * routes straight away or queues JUMP_MAIN_ACTIVITY on mHandler, whose handler picks the
 * destination. onStop removes queued JUMP_MAIN_ACTIVITY messages so that a stopped screen does not
 * navigate.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lormevio.data.LotteryRecord;
import com.lormevio.database.BannerControl;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.net.BackDomainThread;
import com.lormevio.net.AppInfoThread;
import com.lormevio.net.ActivateThread;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.AppInitializer;
import com.lormevio.utils.OrderRequests;
import com.nineoldandroids.animation.ObjectAnimator;

public class IntroActivity extends BaseActivity {
    private static final String TAG = "IntroActivity";

    private static final String PREFS_NAME = "Userinfo";
    private static final String PREFS_NAME_APPSTARTINFO = "AppStartInfo";
    private static final String FIRTST_IN = "first_in36";
    private static final String ACTIVIATE = "ACTIVIATE";

    private static final String APP_UPGRADE_VERSION = "APP_UPGRADE_VERSION";
    /**
     * Delay in milliseconds (20 s) before getBackDomain starts its thread.
     */
    private static final int WAIT_TIME_FOR_DOMAIN_CHECK = 20000;

    /**
     * Splash delay in milliseconds used by gotoMain when this is the only activity in the task.
     */
    private static final int WAIT_MILLISECONDS = 2800;

    /**
     * Message code that mHandler turns into navigation; onStop removes messages with this code.
     */
    private static final int JUMP_MAIN_ACTIVITY = 0;


    private static final boolean DEBUG = false;

    public static final String LORMEVIO_PKG = "com.lormevio.lottery";
    /**
     * The three extra keys below are read by dealIntent; all three must be non-empty for a bet to
     * be recorded.
     */
    public static final String LORMEVIO_GID = "com.lormevio.lottery.gid";
    public static final String LORMEVIO_GID_PLAY = "com.lormevio.lottery.play";
    public static final String LORMEVIO_CONTENT = "com.lormevio.lottery.content";

    private ImageView mIntroImage;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences mSpAppinfo;
    private SharedPreferences.Editor mEditor;
    private SharedPreferences.Editor mAppEditor;
    /**
     * True only on the launch that first finds no stored flag; it is also set to false after each
     * navigation.
     */
    private boolean first;
    private IntroFragment mIntroFragment;
    private BackDomainThread mBackDomainThread;
    /**
     * Static, so it is shared across instances; when true, gotoMainActivity adds the pushtoresult
     * extra.
     */
    private static boolean mJumpLotteryResult = false;

    private String mGid;
    private String mPlay;
    /**
     * Set by dealIntent when the incoming extras describe a qualifying bet; gotoMain and
     * gotoMainActivity check it to route to TouzhuActivity.
     */
    private boolean mIsFromOtherApps;

    private AppInfoThread mThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset before dealIntent at the end of onCreate can set it again.
        mIsFromOtherApps = false;

        System.currentTimeMillis();

        AppInitializer.getInstance().init(getApplicationContext());

        setPendingTransition(0, 0, R.anim.hold, R.anim.scale_fade_out);

        setContentView(R.layout.activity_intro);

        mIntroImage = (ImageView) findViewById(R.id.intro_img);

        mSharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mSpAppinfo = getSharedPreferences(PREFS_NAME_APPSTARTINFO, Context.MODE_PRIVATE);
        mAppEditor = mSpAppinfo.edit();

        mEditor = mSharedPreferences.edit();

        // The flag is read and then written back as false with a synchronous commit, so only the
        // very first launch sees true, even if the app dies right after.
        first = mSharedPreferences.getBoolean(FIRTST_IN, true);

        mEditor.putBoolean(FIRTST_IN, false);
        mEditor.commit();

        // First-run seeding: clears stored banners, stores link-to-title pairs in the app-start
        // preferences, sets the banner version and records the current version code under two
        // keys.
        if (first) {
            BannerControl bc = BannerControl.getInstance(this);
            bc.clear();
            mAppEditor.putString("http://5.9188.com/activity/tel/new.html?from=android", "何时能买");
            mAppEditor.commit();
            mAppEditor.putString("http://5.9188.com/activity/tel/?from=android", "赐我手机号");
            mAppEditor.commit();
            mAppEditor.putString("http://5.9188.com/activity/caipai/", "看你有多“疯”");
            mAppEditor.commit();
            mAppEditor.putString("http://5.9188.com/activity/mfc/", "双色球免费竞猜");
            mAppEditor.commit();
            mAppEditor.commit();

            mAppEditor.putString("http://mobile.9188.com/news/appgonggao/20150301119568.html", "停售公告");
            getSharedPreferences(PREFS_NAME_APPSTARTINFO, Context.MODE_PRIVATE).edit().putInt("BANNER_VERSION", 72).commit();

            int currentVersion = Utility.getVersionCode(this);
            // 当前版本号存储在SharePreference
            mAppEditor.putInt(APP_UPGRADE_VERSION, currentVersion).putInt("APP_USER_MODIFY_VERSION", currentVersion).commit();

            mAppEditor.commit();
        }

        {
            // A downloaded launch image is used only when image_version is above 22.
            // BitmapDrawable decodes the stored file path, and a null or unreadable path leaves
            // getBitmap() null, so, for example, version 23 with a missing file still shows the
            // bundled loadpage drawable.
            if (mSpAppinfo.getInt("image_version", 0) > 22) {
                BitmapDrawable bd = new BitmapDrawable(getResources(), mSpAppinfo.getString("image_name", null));
                if (bd.getBitmap() != null) {
                    mIntroImage.setImageDrawable(bd);
                } else {
                    mIntroImage.setImageResource(R.drawable.loadpage);
                }
            } else {
                mIntroImage.setImageResource(R.drawable.loadpage);
            }
        }

        // Connectivity is checked once and the same value is passed to each startup call below.
        boolean connected = Utility.isNetworkAvailable(getApplicationContext());

        {
            // The check uses an empty default, so the click handler is attached only when an
            // image_link has been stored. The click itself reads the key with an empty default.
            if (!TextUtils.isEmpty(mSpAppinfo.getString("image_link", ""))) {
                mIntroImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(IntroActivity.this, WebActivity.class);
                        intent.putExtra("key_dingdan_chongzhi_wap_url", mSpAppinfo.getString("image_link", ""));
                        intent.putExtra("FLAG_SHOW_SHARE", false);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        }

        // Three evenly spaced keyframes: alpha stays 0 for the first half (about 750 ms of the
        // 1500 ms), then rises from 0 to 1 over the second half.
        ObjectAnimator mLoadingImgAnimator = ObjectAnimator.ofFloat(mIntroImage, "alpha", 0, 0, 1);
        mLoadingImgAnimator.setDuration(1500).start();


        doLogCheck(connected);
        dealAppinfoData(connected);
        Utility.reportNetworkServer(connected, this);
        // Must run here, before onStart, so that gotoMain sees mIsFromOtherApps and mGid/mPlay.
        dealIntent(getIntent());
        OrderRequests.requestAccountInfo(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from another activity, so routing is
        // re-evaluated each time.
        gotoMain();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHandler.removeMessages(JUMP_MAIN_ACTIVITY);
    }

    private void doLogCheck(boolean connected) {
        // Activation starts only when online and the ACTIVIATE flag is unset; this class only
        // reads that flag and never writes it.
        if (connected && !mSharedPreferences.getBoolean(ACTIVIATE, false)) {
            doActivate();
        }
    }

    /**
     * Three cases: a bet from another app on a non-first launch opens TouzhuActivity at once; if
     * the task already holds more than one activity the jump is queued with no delay; otherwise it
     * fires after WAIT_MILLISECONDS.
     */
    private void gotoMain() {
        if (mIsFromOtherApps && !first) {
            gotoTouzhuActivity(mGid, mPlay);
            first = false;
            return;
        }
        if (getTaskActivities() > 1) {
            // 之前已经有activity 创建了，则直接跳转到主页
            mHandler.sendEmptyMessage(JUMP_MAIN_ACTIVITY);
            return;
        }
        init();
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(JUMP_MAIN_ACTIVITY);
            }
        }, WAIT_MILLISECONDS);
    }

    /**
     * needShowBg is forwarded as the CPS_SHOW_KAMI extra; both callers in this class pass false.
     */
    private void gotoMainActivity(final boolean needShowBg) {
        if (mIsFromOtherApps) {
            gotoTouzhuActivity(mGid, mPlay);
            first = false;
        } else {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            intent.putExtra("CPS_SHOW_KAMI", needShowBg);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (mJumpLotteryResult) {
                intent.putExtra("pushtoresult", mJumpLotteryResult);
            }
            startActivity(intent);
            first = false;
        }
    }

    private void gotoTouzhuActivity(String gid, String playWay) {
        Intent intent = new Intent();
        intent.setClass(this, TouzhuActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_home_page", true);
        bundle.putString("key_type", gid);
        bundle.putString("key_play_type", playWay);
        // CLEAR_TOP removes any activities above an existing TouzhuActivity in the target task;
        // this method does not finish the launch screen itself.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        startActivity(intent);

        // Cleared so that a later gotoMainActivity call opens MainActivity instead of the betting
        // screen again.
        mIsFromOtherApps = false;
    }

    private void init() {

    }

    /**
     * Only JUMP_MAIN_ACTIVITY is handled; the same handler is also given to AppInfoThread, and
     * messages with any other what value are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case JUMP_MAIN_ACTIVITY:
                // On first run the intro fragment is laid over the image, and its start button
                // performs the jump; otherwise the jump happens straight away and this screen
                // finishes.
                if (first) {

                    mIntroFragment = new IntroFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("IntroFragment_IS_FROM_START", true);
                    mIntroFragment.setArguments(bundle);
                    mIntroFragment.setStartBtnCallBack(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            gotoMainActivity(false);
                            finish();
                        }
                    });
                    // The fragment is added only while the activity is neither finishing nor
                    // stopped; commitAllowingStateLoss tolerates state that has already been
                    // saved.
                    if (!isFinishing() && !isStop()) {
                        getSupportFragmentManager().beginTransaction().add(R.id.intro_parent, mIntroFragment).commitAllowingStateLoss();

                        mIntroImage.clearAnimation();
                        // The image is hidden on a later pass of the UI message loop rather than
                        // inline.
                        mIntroImage.post(new Runnable() {

                            @Override
                            public void run() {
                                mIntroImage.setVisibility(View.GONE);
                            }
                        });
                    }
                }

                else {
                    gotoMainActivity(false);
                    finish();
                }

                break;
            }
        };
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only re-reads the extras; routing still happens in gotoMain.
        dealIntent(intent);
    }

    private void dealAppinfoData(boolean connected) {

        if (connected) {

            // A new AppInfoThread is started unless an earlier one exists and the static
            // AppInfoThread.isUpdating() reports an update in progress.
            if (mThread == null || (!AppInfoThread.isUpdating())) {
                mThread = null;
                String appInfoUrl = AppConfig.getInstance(this).getStartUrl();
                mThread = new AppInfoThread(this, mHandler, appInfoUrl);
                mThread.execute();
            }
        }
    }

    private void doActivate() {
        // A new activation thread starts unless the previous one is still running, so repeat calls
        // do not run two at once.
        if (mActivateThread == null || !mActivateThread.isRunning()) {
            mActivateThread = null;
            mActivateThread = new ActivateThread(getApplicationContext());
            mActivateThread.start();
        }
    }

    private ActivateThread mActivateThread;

    /**
     * After WAIT_TIME_FOR_DOMAIN_CHECK, starts a BackDomainThread unless one is running; a
     * finished earlier thread is interrupted and replaced.
     */
    private void getBackDomain() {
        if (mIntroImage != null)
            mIntroImage.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (mBackDomainThread == null || !mBackDomainThread.isRunning()) {
                        if (mBackDomainThread != null) {
                            mBackDomainThread.interrupt();
                            mBackDomainThread = null;
                        }
                        mBackDomainThread = new BackDomainThread(getApplicationContext());
                        mBackDomainThread.start();
                    }
                }
            }, WAIT_TIME_FOR_DOMAIN_CHECK);
    }

    /**
     * mGid and mPlay are overwritten on every call, even when the extras are missing. A record is
     * stored only when all three extras are present and either gid is "06" or play is "hezhi".
     */
    private void dealIntent(Intent intent) {
        if (intent != null) {
            mGid = intent.getStringExtra(LORMEVIO_GID);
            mPlay = intent.getStringExtra(LORMEVIO_GID_PLAY);
            String con = intent.getStringExtra(LORMEVIO_CONTENT);

            if (!TextUtils.isEmpty(mGid) && !TextUtils.isEmpty(mPlay) && !TextUtils.isEmpty(con)) {
                // Removing the extras means a second pass over this same Intent object finds them
                // empty and stores nothing.
                intent.removeExtra(LORMEVIO_GID);
                intent.removeExtra(LORMEVIO_GID_PLAY);
                intent.removeExtra(LORMEVIO_CONTENT);
                if (mGid.equals("06") || mPlay.equals("hezhi")) {
                    mIsFromOtherApps = true;

                    LotteryRecord lr = new LotteryRecord();
                    lr.setLotteryType(mGid);
                    (lr).setPlayType(mPlay.equals("hezhi") ? "和值" : mPlay);
                    StringBuilder sb = new StringBuilder();
                    // Comma-separated numbers are rejoined with spaces and counted, so "03,05,07"
                    // becomes red "03 05 07" with a bet count of 3.
                    String[] ball = con.split(",");
                    for (int i = 0; i < ball.length; i++) {
                        sb.append(ball[i]);
                        if (i != ball.length - 1) {
                            sb.append(" ");
                        }
                    }
                    (lr).setRed(sb.toString());
                    (lr).setBetCount(ball.length);
                    (lr).setExtra("");
                    LotteryRecordControl.getInstance(this).insertRecord(lr);

                }

            }
        }
    }

}
