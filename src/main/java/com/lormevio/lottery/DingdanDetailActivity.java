/*
 * Shows the details of one lottery order. It reads the lottery type and record id from the
 * launching Intent and starts a DetailLoadThread, whose results come back through mHandler.
 * showDetailMsg then fills the progress bar, the draw numbers, the bet list and the prize state
 * from the returned OrderDetail. The same handler also receives delete results from BidGidRequest
 * and the share-ready signal from the background merge thread. Entries with source 20 re-register
 * push tags once per lottery type and schedule a draw alarm after the first load.
 */
package com.lormevio.lottery;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.lormevio.adapters.DingdanCodeAdapter;
import com.lormevio.adapters.GyjTouzhuResultAdapter;
import com.lormevio.adapters.KaiJiangAdapter;
import com.lormevio.data.LotteryLookup;
import com.lormevio.data.LotteryRecord;
import com.lormevio.data.MatchData;
import com.lormevio.data.NumberBall;
import com.lormevio.data.OrderDetail;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.net.BidGidRequest;
import com.lormevio.net.DetailLoadThread;
import com.lormevio.ui.LormevioOptionMenu;
import com.lormevio.ui.InnerGridView;
import com.lormevio.ui.PK3ResultShow;
import com.lormevio.ui.StateProgressView;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.ui.XScrollView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Acts as the click listener for its own views and as the option-menu callback, so onClick and
 * onOptionMenuSelected are where user actions enter.
 */
public class DingdanDetailActivity extends BaseActivity implements View.OnClickListener,
        LormevioOptionMenu.OptionMenuSelectedCallbak {
    private static final boolean DEBUG = false;
    private static final String TAG = "DingdanDetailActivity";
    /**
     * Order matters: onOptionMenuSelected treats index 0 as delete and index 1 as copy.
     */
    private static final String[] FILTER_NAMES = {"删除订单", "复制编号"};
    /**
     * Codes posted to mHandler by doMerge. Only SHARE_RESULT2 has a case in handleMessage, where
     * it opens sharing with the merged bitmap.
     */
    private static final int SHARE_RESULT1 = 4097;
    private static final int SHARE_RESULT2 = 4098;
    private View mDingdanDetail;
    private View mDingdanContentView;
    private TextView mCaiZhong;
    private TextView mCurrentQi;
    private TextView mBeishu;
    private TextView mTotalJineView;
    private TextView mJineMingxiView;
    private TextView mJiangjinView;
    private InnerGridView mKaijianghaomaView;
    private TextView mBianhaoView;
    private Button mBuyAgainBtn;
    private TextView mTitle;
    private ListView mTouzhuHaomaView;

    private LinearLayout mShowMore;
    private TextView mShowMoreText;
    private ImageView mShowMoreIndicator;
    private LormevioOptionMenu mFilterMenu;
    private View mOptionView;
    private String mZhuijia = "";

    private LinearLayout mKaijiangLinear;
    private ListView mGyjList;
    private GyjTouzhuResultAdapter mGyjAdapter;
    private TextView mKaiJiangTextView;
    private ImageView mZhongjiangHint;
    private TextView mDanshiView;
    private PK3ResultShow mPkResultView;
    /**
     * Adapter for the bet list. It is rebuilt on every detail load and later fed either the first
     * five records or all of codeList.
     */
    private DingdanCodeAdapter codeAdapter;
    /**
     * All bet records parsed from the order source. It is set only when the source is not a "txt"
     * upload, and the buy-again button reads element 0 from it.
     */
    private ArrayList<LotteryRecord> codeList;
    private StateProgressView stateProgress = null;
    private Button mSaveCaipiao;
    private UMSocialService mController;
    /**
     * Share image parts: one and thr are the asset images drawn at the top corners, and two is the
     * snapshot of the order content. shareover is the merged result; these are recycled in
     * onActivityResult.
     */
    private Bitmap shareover;
    private Bitmap one;
    private Bitmap two;
    private Bitmap thr;
    /**
     * Intent extra keys read in onCreate. GID is the lottery type code and HID is the record id
     * passed to the loader and the alarm.
     */
    public static final String DINGDAN_DETAIL_GID = "key_detail_gid";
    public static final String DINGDAN_DETAIL_HID = "key_detail_hid";
    public static final String DINGDAN_DETAIL_SOURCE = "key_detail_source";

    /**
     * Loader for the order details. It is replaced only when it is not running, so repeated
     * refresh taps while a load is in flight are dropped.
     */
    private DetailLoadThread mdetailThread;
    private String mLotteryType;
    private String mLotteryHid;
    private String mShareUrl;
    /**
     * Comes from the HEMAI_BUYID extra. While it is null, the option menu stays hidden after each
     * load, so deletion cannot be started from the menu.
     */
    private String mBuyId;
    private BidGidRequest mDelThread;

    private KaiJiangAdapter mKaiJiangAdapter;
    private ProgressDialog mProgressDialog;
    private XScrollView mScrollView;

    /*sp注册编辑,用于注册百度推送*/
    private SharedPreferences mSp;
    private SharedPreferences.Editor mEditor;
    /**
     * The lottery type is appended to this prefix, giving one "already registered" flag per type.
     */
    private static final String PUSH_TAG_HASADDED = "PUSH_TAG_HASADDED_";
    /**
     * True only when the activity was opened with source 20. It is cleared on the first load that
     * has a deadline, so the draw alarm is scheduled at most once per activity instance.
     */
    private boolean mbIsPay = false;

    /**
     * True while the bet list shows at most DEFAULT_RECORD_COUNT rows. updateTouzhuRecord flips it
     * after each toggle.
     */
    private boolean folded = true;
    private OrderDetail mInfo;
    private boolean isFromChart = false;

    /**
     * Number of bet rows shown before the user expands the list. The show-more control appears
     * only when there are more records than this.
     */
    private static final int DEFAULT_RECORD_COUNT = 5;

    /**
     * Runs on the main thread and receives results from the loader, the delete request and the
     * share merge thread. The switch value picks which UI update to perform.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops messages that arrive after isStop() reports true, so late network replies do
            // not touch the views.
            if (isStop())
                return;

            // Ends the pull-to-refresh state for every message, including delete and share
            // messages.
            mScrollView.onRefreshComplete();
            switch (msg.what) {
                case 1: // 服务器错误
                // Codes 1 and 2 are both treated as failures. msg.obj is shown when present, and
                // an empty value or the literal text "null" falls back to the generic load-failed
                // string.
                case 2:
                    dismissDialog();
                    // 弹出详细错误提示
                    if (msg.obj == null || TextUtils.isEmpty(msg.obj.toString())
                            || "null".equals(msg.obj.toString())) {
                        showToast(getString(R.string.error_loaddatafailed));
                    } else {
                        showToast(msg.obj.toString());
                    }

                    break;
                case 23: // 订单详情
                    dismissDialog();
                    // Code 23 always carries an OrderDetail. showDetailMsg runs before the menu
                    // visibility is decided, so the views are filled even when the menu ends up
                    // hidden.
                    OrderDetail info = (OrderDetail) msg.obj;
                    showDetailMsg(info);
                    boolean flag = false;
                    String status = info.getEndTime();
                    // getEndTime() is read as a status code here. The values "3", "4" or "5", or a
                    // bet type of "2", make the order deletable. For example, status "4" opened
                    // from the chart with userId "1" shows the menu, while any other userId hides
                    // it.
                    if (status.equals("3") || status.equals("4") || status.equals("5")) {
                        flag = true;
                    }
                    if (mBuyId != null) { // 传进来的参数有值
                        if (flag || info.getBetType().equals("2")) {
                            if (isFromChart && !"1".equals(info.getUserId())) {
                                // 从排行榜进入且不是自己的订单,不能删除
                                mOptionView.setVisibility(View.GONE);
                            } else {
                                mOptionView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mOptionView.setVisibility(View.GONE);
                        }
                    } else { // 没有值
                        mOptionView.setVisibility(View.GONE);
                    }

                    break;
                case 11: {
                    if (msg.obj != null) {
                        // Code 11 carries a list of MatchData, which is used only by the type "98"
                        // list built in onCreate.
                        updateGyj((ArrayList<MatchData>) msg.obj);
                    }
                }
                    break;

                case 102:
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    Toast.makeText(DingdanDetailActivity.this, "记录删除成功!",
                            Toast.LENGTH_SHORT).show();
                    // Sets the static flag and sends the broadcast so that the user-center screen
                    // reloads its record list after the deletion.
                    FragmentUserCenter.needRefresh = true;
                    sendBroadcast(new Intent("RECORD_REFRESH_ACTION"));
                    MobclickAgent.onEvent(DingdanDetailActivity.this, "10012");
                    // The activity closes after a successful delete because the order it shows no
                    // longer exists.
                    doClose();
                    break;
                case 103:
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    // Code 103 shows the server's failure text in a dialog instead of a toast, so
                    // the user must dismiss it.
                    Utility.showAlertDialog(DingdanDetailActivity.this, "删除失败",
                            (String) msg.obj, "确认");
                    break;
                case 27: {
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    showToast("没有获取到网络信息");
                }
                    break;
                // Reached only after doMerge has stored shareover. Sharing runs here because it
                // must start from the main thread.
                case SHARE_RESULT2:
                    Utility.shareContent(DingdanDetailActivity.this, "", "", shareover,
                            mShareUrl);
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registers enter and exit animations that slide the screen up from the bottom and back
        // down.
        setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);

        setContentView(R.layout.activity_dingdan_detail);

        // getPreferences returns a file private to this activity class, so the push-tag flags are
        // not shared with other screens.
        mSp = getPreferences(Context.MODE_PRIVATE);
        mEditor = mSp.edit();
        mProgressDialog = Utility.createProgressDialog(this);
        mProgressDialog.setCancelable(true);
        Bundle extras = getIntent().getExtras();
        mLotteryType = extras.getString(DINGDAN_DETAIL_GID);
        mLotteryHid = extras.getString(DINGDAN_DETAIL_HID);
        mBuyId = extras.getString("HEMAI_BUYID");// 购彩状态判断
        // Entry from the ranking chart changes the load URL, the delete permission and the
        // title-click behaviour.
        isFromChart = extras.getBoolean("IS_FROM_CHART");

        mScrollView = (XScrollView) findViewById(R.id.dingdan_detail_scroll);
        int fromType = extras.getInt(DINGDAN_DETAIL_SOURCE);
        // Source 20 enables both the one-time push tag registration and the draw alarm through
        // mbIsPay.
        if (fromType == 20) {
            if (!TextUtils.isEmpty(mLotteryType)) {
                try {
                    // The default of true means "not yet registered", so the first visit for a
                    // type returns true and later visits read the stored false.
                    boolean res = mSp.getBoolean(PUSH_TAG_HASADDED + mLotteryType, true);
                    // 如果第一次进入
                    if (res) {
                        // The tag update is posted 5000 ms later on the scroll view's queue, so
                        // the push calls run after the screen has been set up.
                        mScrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 重新注册当前彩种推送标签
                                List<String> tags = new ArrayList<String>();
                                tags.add(mLotteryType);
                                tags.add(Utility.getPlayTypeName(mLotteryType));
                                // Deleting the tags before setting them makes the registration for
                                // this type and its play-type name happen again.
                                PushManager.delTags(getApplicationContext(), tags); // 首先删除此标签
                                PushManager.setTags(getApplicationContext(), tags); // 再重新设置标签
                            }
                        }, 5000);
                        // The flag is written right away, before the delayed task runs, so a quick
                        // reopen does not queue a second registration.
                        mEditor.putBoolean(PUSH_TAG_HASADDED + mLotteryType, false);
                        mEditor.commit();
                    }
                } catch (Exception e) {

                }
            }
            mbIsPay = true;
        } else {
            mbIsPay = false;
        }
        findViewById(R.id.header_share).setOnClickListener(this);
        findViewById(R.id.header_refresh).setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.label_center);
        mTitle.setText("自购详情");

        mTitle.setOnClickListener(this);
        mDingdanDetail = findViewById(R.id.dingdan_detail_container);
        /* 设置彩种 */
        mCaiZhong = (TextView) findViewById(R.id.dingdan_detail_caizhong);
        /* 设置期号 */
        mCurrentQi = (TextView) findViewById(R.id.dingdan_detail_qimsg);
        /* 设置倍数 */
        mBeishu = (TextView) findViewById(R.id.beishu);
        mKaijiangLinear = (LinearLayout) findViewById(R.id.kaijiang_linear);
        /* 设置总金额 */
        mTotalJineView = (TextView) findViewById(R.id.dingdan_detail_totaljine);
        /* 设置金额明细 */
        mJineMingxiView = (TextView) findViewById(R.id.dingdan_detail_jinemingxi);
        /* 设置奖金 */
        mJiangjinView = (TextView) findViewById(R.id.dingdan_detail_jiangjin);
        /* 设置开奖号码 */
        mKaijianghaomaView = (InnerGridView) findViewById(R.id.dingdan_detail_kaijianghaoma);
        /* 开奖显示 */
        mKaiJiangTextView = (TextView) findViewById(R.id.dingdan_detail_kaijiang_textview);
        /* 再次购买 */
        mBuyAgainBtn = (Button) findViewById(R.id.dingdan_detail_btn);
        mBuyAgainBtn.setOnClickListener(this);
        /* 设置投注号码 */
        mTouzhuHaomaView = (ListView) findViewById(R.id.dingdan_detail_touzhuhaoma);

        mShowMore = (LinearLayout) findViewById(R.id.showmore);
        mShowMore.setOnClickListener(this);
        mShowMoreText = (TextView) findViewById(R.id.showmoretext);
        mShowMoreIndicator = (ImageView) findViewById(R.id.showmoreindicator);

        stateProgress = (StateProgressView) findViewById(R.id.state_progress);
        stateProgress.setDrawableId(R.drawable.smile_gray, R.drawable.smile_orange);
        /* 设置编号 */
        mBianhaoView = (TextView) findViewById(R.id.dingdan_detail_bianhao);

        mDingdanContentView = findViewById(R.id.dingdan_detail_content);

        mZhongjiangHint = (ImageView) findViewById(R.id.zhongjiangHint);

        mDanshiView = (TextView) findViewById(R.id.dingdan_detail_touzhuhaoma_txt);
        mDanshiView.setOnClickListener(this);

        mPkResultView = (PK3ResultShow) findViewById(R.id.dingdan_detail_kaijianghaoma_pk3);

        mSaveCaipiao = (Button) findViewById(R.id.dingdan_detail_save_caipiao);
        mSaveCaipiao.setOnClickListener(this);

        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        // Type "98" replaces the draw-number and bet-code sections with a match list inflated from
        // a ViewStub. mGyjList is assigned only in this branch.
        if (mLotteryType.equals("98")) {
            View width = ((ViewStub) findViewById(R.id.liststub)).inflate();
            TextView title1 = (TextView) width.findViewById(R.id.dingdan_item_options);
            title1.setText("投注选项");
            TextView title2 = (TextView) width.findViewById(R.id.dingdan_item_score);
            title2.setText("状态");
            TextView title3 = (TextView) width.findViewById(R.id.dingdan_item_number);
            title3.setText("编号");
            mGyjList = (ListView) width.findViewById(R.id.gyj_list);
            mKaijiangLinear.setVisibility(View.GONE);
            findViewById(R.id.touzhucode).setVisibility(View.GONE);
        }
        // 获取订单详情数据
        loadData();
        // The menu holds the two FILTER_NAMES entries and calls back into onOptionMenuSelected
        // with the chosen index.
        mFilterMenu = new LormevioOptionMenu(this, FILTER_NAMES, this);
        mOptionView = findViewById(R.id.header_option);
        mOptionView.setOnClickListener(this);
        // Pull-to-refresh shows the progress dialog and reloads. The dialog is dismissed when case
        // 1, 2 or 23 arrives in mHandler.
        mScrollView.setonRefreshListener(new XScrollView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mProgressDialog.show();
                loadData();
            }
        });

        // Runs after the title is set in onCreate and overrides the title and button text for user
        // levels of 1 and above.
        updateUIByUserLevel(AppConfig.getInstance(this).getUserLevel());

    }

    private void updateUIByUserLevel(int userLevel) {
        if (userLevel >= 1) {
            mTitle.setText(R.string.appointmentdetail);
            mBuyAgainBtn.setText(R.string.continueappointment);
        }
    }

    //重新设定listview高度
    private void setListViewHeight() {
        // Without an adapter there is nothing to measure, so the list keeps its layout height.
        if (mGyjList.getAdapter() == null)
            return;
        int totalHeight = 0;
        for (int i = 0; i < mGyjList.getCount(); i++) {
            // Each row is built and measured with unspecified size, so the list's height fits
            // every row while it sits inside the scroll view.
            View listItem = mGyjList.getAdapter().getView(i, null, mGyjList);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = mGyjList.getLayoutParams();
        // Row heights plus the dividers between rows. For example, three 40px rows with 2px
        // dividers give 120 + 2×2 = 124px.
        params.height = totalHeight
                + (mGyjList.getDividerHeight() * (mGyjList.getCount() - 1));

        mGyjList.setLayoutParams(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog before the window goes away, then drops the reference so later
        // calls see null.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        mProgressDialog = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dingdan_detail_btn:
                // Types "01" and "50" copy every record into the bet basket, while the other types
                // open a picker pre-filled from the first record. The button is visible for those
                // other types only when there is exactly one record.
                if (mLotteryType.equals("01") ||
                        mLotteryType.equals("50")) {
                    gotoTouzhuActivity(codeList);
                } else {
                    gotoGouCaiPage(codeList.get(0));
                }
                // The detail screen closes after either navigation.
                finish();
                break;
            case R.id.dingdan_detail_touzhuhaoma_txt:
                if (mInfo != null) {
                    Intent intent = new Intent(this, WebActivity.class);
                    // The upload-detail page URL is built from the configured base plus the type,
                    // the issue number and the source file path.
                    intent.putExtra("key_dingdan_chongzhi_wap_url", AppConfig.getInstance(this).getPuploadUrl() + "/"
                            + mLotteryType + "/" + mInfo.getAmount() + "/" + mInfo.getSource());
                    intent.putExtra("WEBPAGE_TITLE", "单式上传详情");
                    intent.putExtra("FLAG_FROM_NOT_PAYPAGE", false);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            case R.id.showmore:
                updateTouzhuRecord();
                break;
            case R.id.dingdan_detail_save_caipiao:
                // The save is posted 50 ms later on the view's queue rather than run inside the
                // click callback.
                mDingdanDetail.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        saveCaiPiao();
                    }
                }, 50);
                break;
            case R.id.label_center:
                // From the chart, the title closes with finish(). Otherwise it goes through
                // doClose().
                if (isFromChart) {
                    finish();
                } else {
                    doClose();
                }
                break;
            case R.id.header_refresh:
                mProgressDialog.show();
                loadData();
                break;
            case R.id.header_share:
                showToast("正在进入分享");
                getandSaveCurrentImage();
                break;

            case R.id.header_option:
                MobclickAgent.onEvent(this, "10021");
                mFilterMenu.showMenu(v);
                break;
            default:
                break;
        }
    }

    /**
     * Toggles between all records and the first five. It rebinds the same adapter and resizes the
     * list each time, rotating the arrow 0→180 on expand and 180→360 on collapse.
     */
    private void updateTouzhuRecord() {
        if (folded) {
            codeAdapter.notifyDataSetChanged(codeList);
            setListViewHeight(codeAdapter);
            mShowMoreText.setText("收起全部");
            if (null != mShowMoreIndicator) {
                Animator trans = ObjectAnimator.ofFloat(mShowMoreIndicator, "rotation", new float[]{0f,
                        180});
                trans.setDuration(300);
                trans.start();
            }
        } else {
            // Collapsing passes a new five-element list. When there are five or fewer records,
            // getFirst5Records returns codeList itself.
            codeAdapter.notifyDataSetChanged(getFirst5Records(codeList));
            setListViewHeight(codeAdapter);
            mShowMoreText.setText("展开全部");
            if (null != mShowMoreIndicator) {
                Animator trans = ObjectAnimator.ofFloat(mShowMoreIndicator, "rotation", new float[]{180,
                        360});
                trans.setDuration(300);
                trans.start();
            }
        }
        // The flag flips only after the list has been updated, so folded always describes what was
        // shown before the tap.
        folded = !folded;
    }

    /**
     * 显示订单详情
     *
     * @param info
     */
    private void showDetailMsg(OrderDetail info) {
        // Kept for the upload-detail click, which needs the issue number and the source path.
        mInfo = info;
        mDingdanContentView.setVisibility(View.VISIBLE);

        // 设置 投注Title
        stateProgress.setStateProgressInfo(info.getMultiple(), info.getCount(), info.getBeginQi());
        //设置开始时间
        String endqi = info.getEndQi();
        if (endqi != null) {
            // Keeps the text between the first '-' and the last ':'. For example, "A-B:C" gives
            // "B". If either mark is missing, the start time is left unchanged.
            int beginindex = endqi.indexOf("-");
            int endindex = endqi.lastIndexOf(":");
            if (beginindex != -1 && endindex != -1) {
                stateProgress.setStartTime(endqi.substring(beginindex + 1, endindex));
            }
        }

        // 设置预计开奖时间
        if (!TextUtils.isEmpty(info.getCutoffTime()) && info.getMultiple().equals("1")) {
            String prikj = info.getCutoffTime();
            // The marker and ")" are removed only when both are present. For example, "X(预计:Y)"
            // becomes "XY", while text without the marker passes through unchanged.
            int beginpos = prikj.indexOf("(预计:");
            int end = prikj.indexOf(")");
            if (beginpos != -1 && end != -1) {
                prikj = prikj.replace("(预计:", "");
                prikj = prikj.replace(")", "");
            }
            stateProgress.setKaijiangTime(
                    prikj);
            stateProgress.displayKaijiangTime();
        } else {
            stateProgress.hidKaijiangTime();
        }

        mCaiZhong.setText(LotteryLookup.getTypeName(mLotteryType));
        String currentQi = "第" + info.getAmount() + "期";
        mCurrentQi.setText(currentQi);
        mBeishu.setText(info.getQiNumber() + "倍");
        mTotalJineView.setText(info.getTitle() + "元 ");
        if (!TextUtils.isEmpty(info.getHongbaoText())) {
            mJineMingxiView.setText("(" + info.getHongbaoText() + mZhuijia + ")");
        }

        // Prize state: multiple "3" with count "100" shows the prize amount, or "未中奖" when the
        // amount is empty or "0". Multiple "3" with any other count shows "--" with the not-paid
        // hint, and any other multiple shows the not-drawn hint.
        if (info.getMultiple().equals("3")) { // 已开奖
            if (info.getCount().equals("100")) {
                if (!TextUtils.isEmpty(info.getLotteryName())
                        && !info.getLotteryName().equals("0")) { // 奖金不为空且不为0
                    mJiangjinView.setText(info.getLotteryName() + "元");
                    // The hint shrinks from 3.5× to normal size over 800 ms, pivoting on the
                    // view's centre as measured at that moment.
                    ScaleAnimation animation = new ScaleAnimation(3.5f, 1.0f, 3.5f, 1.0f,
                            mZhongjiangHint.getWidth() / 2, mZhongjiangHint.getHeight() / 2);
                    animation.setDuration(800);
                    animation.setInterpolator(new AccelerateInterpolator());
                    mZhongjiangHint.setImageResource(R.drawable.zhongjiang_hint);
                    mZhongjiangHint.startAnimation(animation);
                } else { // 奖金为空
                    mJiangjinView.setText("未中奖");
                    mZhongjiangHint.setImageResource(R.drawable.weizhongjiang_hint);
                }
            } else {
                mJiangjinView.setText("--");
                mZhongjiangHint.setImageResource(R.drawable.weipaijiang_hint);
            }
        } else { // 未开奖
            mJiangjinView.setText("--");
            mZhongjiangHint.setImageResource(R.drawable.weikaijiang_hint);
        }

        // The pay-state field carries the draw-number string that setKaijiangCode parses.
        setKaijiangCode(mKaijianghaomaView, info.getPayState());

        // A source containing "txt" is an uploaded file. It shows a link to the upload page
        // instead of the parsed list and always hides buy-again.
        if (info.getSource().contains("txt")) { // 是否包含txt来选择隐藏显示文件和列表
            mBuyAgainBtn.setVisibility(View.GONE);
            mDanshiView.setVisibility(View.VISIBLE); // 单式上传
            mTouzhuHaomaView.setVisibility(View.GONE);
        } else {
            mDanshiView.setVisibility(View.GONE);
            mTouzhuHaomaView.setVisibility(View.VISIBLE);
            codeList = Utility.parseLotteryRecords(info.getSource(), mLotteryType); // 解析投注号码,转化为LotteryRecord对象
            // The show-more control is only ever made visible here. It is not hidden again on
            // reload, even if the new list is short.
            if (codeList.size() > DEFAULT_RECORD_COUNT) {
                mShowMore.setVisibility(View.VISIBLE);
            }
            // The list always opens folded. The folded flag is not reset here, so a reload after
            // expanding leaves it out of step with what is shown.
            codeAdapter = new DingdanCodeAdapter(this, getFirst5Records(codeList),
                    info.getPayState()); // 默认显示前5条投注号码
            mTouzhuHaomaView.setAdapter(codeAdapter);
            setListViewHeight(codeAdapter);
            if (mLotteryType.equals("01") || mLotteryType.equals("50")) { // 这两个彩种总是显示再次购买按钮
                mBuyAgainBtn.setVisibility(View.VISIBLE);
            } else {
                // For the other types, buy-again needs exactly one record and a type outside "08",
                // "06", "09", "98" and "58".
                if (codeList.size() == 1 && !mLotteryType.equals("08") && !mLotteryType.equals("06") // 只有一条投注时显示再次购买按钮
                        && !mLotteryType.equals("09") && !mLotteryType.equals("98") && !mLotteryType.equals("58")) {
                    mBuyAgainBtn.setVisibility(View.VISIBLE);
                } else {
                    mBuyAgainBtn.setVisibility(View.GONE);
                }
            }
            // A note value of "9" switches the rows to vertical layout and hides buy-again,
            // overriding the choice made above.
            if ("9".equals(info.getNote())) {
                codeAdapter.setNeedVertical(true);
                mBuyAgainBtn.setVisibility(View.GONE);
            }
        }

        // 编号
        mBianhaoView.setText(info.getStatus());
        // Runs at most once. mbIsPay is cleared before scheduling, so later refreshes do not add
        // alarms.
        if (mbIsPay && !TextUtils.isEmpty(info.getDeadline())) {
            mbIsPay = false;
            int alerm_id = 0;
            try {
                String strAlerm = info.getAmount() + mLotteryType;
                // The id is the issue number plus type, with the first five characters dropped.
                // For example, "1234567" plus "01" gives "123456701", and substring(5) gives 6701.
                // A string shorter than five characters throws and leaves the id at 0.
                alerm_id = Integer.valueOf(strAlerm.substring(5, strAlerm.length()));
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            addToAlarm(
                    info.getDeadline(),
                    "您购买的第" + info.getAmount() + "期已开奖",
                    alerm_id, info.getTicketNo());
        }

        // Asks the scroll view to lay out again, since the list heights and visibilities changed
        // above.
        mScrollView.requestLayout();
    }

    /**
     * Returns a new list with the first DEFAULT_RECORD_COUNT entries only when there are more.
     * Otherwise it returns the argument itself, including null.
     */
    private ArrayList<LotteryRecord> getFirst5Records(ArrayList<LotteryRecord> records) {
        if (records != null && records.size() > DEFAULT_RECORD_COUNT) {
            ArrayList<LotteryRecord> first5 = new ArrayList<LotteryRecord>();
            for (int i = 0; i < DEFAULT_RECORD_COUNT; i++) {
                first5.add(records.get(i));
            }
            return first5;
        }
        return records;
    }

    private void setListViewHeight(DingdanCodeAdapter adapter) {
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        // Builds and measures every adapter row so the bet list is tall enough to show all of them
        // inside the scroll view.
        for (int i = 0, len = adapter.getCount(); i < len; i++) {
            View listItem = adapter.getView(i, null, mTouzhuHaomaView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = mTouzhuHaomaView.getLayoutParams();
        params.height = totalHeight
                + (mTouzhuHaomaView.getDividerHeight() * (mTouzhuHaomaView.getCount() - 1));

        mTouzhuHaomaView.setLayoutParams(params);
    }

    /**
     * 加载订单详情
     */
    private void loadData() {
        // Starts a new load only when none is running. A finished loader is released before its
        // replacement is created.
        if (mdetailThread == null || !mdetailThread.isRunning()) {
            if (mdetailThread != null) {
                mdetailThread.onFinished();
                mdetailThread = null;
            }
            String url = null;
            // Chart entries load from the public view URL, and own orders load from the personal
            // info URL.
            if (isFromChart) {
                url = AppConfig.getInstance(this).getQviewUrl();
            } else {
                url = AppConfig.getInstance(this).getPinfoUrl();
            }
            mdetailThread = new DetailLoadThread(this, mHandler, url, mLotteryType,
                    mLotteryHid, isFromChart);
            mdetailThread.execute();
        }
    }


    // 跳转到彩种投注页面
    private void gotoTouzhuActivity(ArrayList<LotteryRecord> records) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_home_page", true);
        bundle.putString("key_type", mLotteryType);
        bundle.putInt("key_getall", 0);
        Intent intent = new Intent();
        // Each record is written to the local record store first, so TouzhuActivity can read them
        // when it opens.
        for (LotteryRecord item : records) {
            LotteryRecordControl.getInstance(this).insertRecord(item);
        }
        intent.setClass(this, TouzhuActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    // 跳转到购彩对应的彩种页面
    private void gotoGouCaiPage(LotteryRecord record) {
        Intent intent = new Intent();
        if (TextUtils.isEmpty(mLotteryType)) {
            return;
        } else {
            String redBall = record.getRed();
            // 胆拖号码转换为选号页面使用的格式
            if (redBall.contains("胆")) {
                redBall = redBall.replace("胆", "$");
                redBall = redBall.replace("(", " ");
                redBall = redBall.replace(")", " ");
            }
            intent.putExtra("key_redball", redBall);
            intent.putExtra("key_redballtuo", record.getRed2());
            intent.putExtra("key_blueball", record.getBlue());
            intent.putExtra("key_blueball2", record.getExtra());
            intent.putExtra("from_touzhu", true);
            intent.putExtra("from_touzhu_play", record.getPlayType());
            intent.putExtra("from_touzhu_ids", -1);
            // Integer.valueOf drops leading zeros, so "03" reaches case 3 and "01" reaches case 1.
            // A type with no case starts an Intent that has no target class.
            switch (Integer.valueOf(mLotteryType)) {
                case 1:
                    intent.setClass(this, DoubleChromosphereActivity.class);
                    break;
                case 3:
                case 53:
                    intent.setClass(this, ThreeDActivity.class);
                    intent.putExtra("key_type", mLotteryType);
                    intent.putExtra("key_play_type", record.getPlayType());
                    break;
                case 4:
                case 20:
                    intent.setClass(this, ConstantlyActivity.class);
                    intent.putExtra("key_type", mLotteryType);
                    intent.putExtra("key_play_type", record.getPlayType());
                    break;
                case 6:
                case 8:
                    intent.setClass(this, KuaiThreeActivity.class);
                    intent.putExtra("key_type", mLotteryType);
                    intent.putExtra("key_play_type", record.getPlayType());
                    // These two fixed red2 values select picker mode by record id through
                    // from_touzhu_ids2. from_touzhu_ids stays -1.
                    if (record.getRed2().equals("111 222 333 444 555 666")) {
                        intent.putExtra("from_touzhu_ids2", Integer.valueOf(record.getRecordId()));
                        intent.putExtra("from_touzhu_ids", -1);
                    } else if (record.getRed2().equals("ertongfuxuan")) {
                        intent.putExtra("from_touzhu_ids2", Integer.valueOf(record.getRecordId()));
                        intent.putExtra("from_touzhu_ids", -1);
                    }
                    break;
                case 7:
                    intent.setClass(this, QiLeCaiLotteryActivity.class);
                    intent.putExtra("key_type", mLotteryType);
                    break;
                case 50:
                    intent.setClass(this, BigLotteryActivity.class);
                    break;
                case 51:
                    intent.setClass(this, SevenStarActivity.class);
                    intent.putExtra("key_type", mLotteryType);
                    break;
                case 52:
                    intent.setClass(this, Arrange5Activity.class);
                    intent.putExtra("key_type", mLotteryType);
                    break;
                case 54:
                case 56:
                case 57:
                    String playType = record.getPlayType();
                    // The picker takes the play type without its "dantuo" suffix.
                    if (record.getPlayType().contains("dantuo")) {
                        playType = record.getPlayType().replaceAll("dantuo", "");
                    }
                    intent.setClass(this, ElevenFiveActivity.class);
                    intent.putExtra("key_type", mLotteryType);
                    intent.putExtra("key_play_type", playType);
                    break;
                default:
                    break;
            }
            this.startActivity(intent);
        }
    }

    /**
     * Shows the raw draw string as text when it cannot be split into balls.
     */
    private void wrongCode(String result) {
        mKaiJiangTextView.setVisibility(View.VISIBLE);
        mKaiJiangTextView.setText(result);
    }

    // 设置开奖号码
    private void setKaijiangCode(InnerGridView codeGridView, String result) {
        // The text fallback is hidden first, so only wrongCode can bring it back during this call.
        mKaiJiangTextView.setVisibility(View.GONE);
        // With no result yet, the grid shows placeholder slots. There are 7 for "01", "50", "51"
        // and "07", 5 for "54", "57", "56", "20", "04" and "52", and 3 for "08", "06", "09", "03"
        // and "53". Any other type gets 0.
        if (result == null || result.length() == 0) { // 如果开奖信息为null或者为长度为0
            int visNumber = 0;
            // Type "58" is passed to PK3ResultShow even while the result is empty.
            if (mLotteryType.equals("58")) {
                mPkResultView.setVisibility(View.VISIBLE);
                mPkResultView.setResult(result);
                codeGridView.setVisibility(View.GONE);
            } else { // 按彩种显示对应个数的待开奖号码
                if (mLotteryType.equals("01") || mLotteryType.equals("50")
                        || mLotteryType.equals("51") || mLotteryType.equals("07")) {
                    visNumber = 7;
                } else if (mLotteryType.equals("54") || mLotteryType.equals("57")
                        || mLotteryType.equals("56") || mLotteryType.equals("20")
                        || mLotteryType.equals("04") || mLotteryType.equals("52")) {
                    visNumber = 5;
                } else if (mLotteryType.equals("08")
                        || mLotteryType.equals("06")
                        || mLotteryType.equals("09")
                        || mLotteryType.equals("03")
                        || mLotteryType.equals("53")) {
                    visNumber = 3;
                }
                mKaiJiangAdapter = new KaiJiangAdapter(visNumber, this);
                mKaijianghaomaView.setAdapter(mKaiJiangAdapter);
            }
        } else {
            if (mLotteryType.equals("01") || mLotteryType.equals("50")
                    || mLotteryType.equals("54") || mLotteryType.equals("57")
                    || mLotteryType.equals("56") || mLotteryType.equals("20")
                    || mLotteryType.equals("04") || mLotteryType.equals("08")
                    || mLotteryType.equals("06") || mLotteryType.equals("09")
                    || mLotteryType.equals("52")
                    || mLotteryType.equals("51")
                    || mLotteryType.equals("07")
                    || mLotteryType.equals("03")
                    || mLotteryType.equals("53")
                    || mLotteryType.equals("58")) {
                ArrayList<NumberBall> list = new ArrayList<NumberBall>();
                if (mLotteryType.equals("50") || mLotteryType.equals("01")
                        || mLotteryType.equals("07")) {
                    // 红球和蓝球以"|"分隔
                    String[] result1 = result.split("\\|");
                    if (result1.length != 2) {
                        wrongCode(result);
                    } else {
                        String red = result1[0];
                        String blue = result1[1];
                        String[] reds = red.split(",");
                        String[] blues = blue.split(",");
                        for (String item : reds) {
                            item = item.trim();
                            list.add(new NumberBall(item, true));
                        }
                        for (String item : blues) {
                            item = item.trim();
                            list.add(new NumberBall(item, false));
                        }
                        mKaiJiangAdapter = new KaiJiangAdapter(list, this);
                        mKaijianghaomaView.setAdapter(mKaiJiangAdapter);
                    }
                } else if (mLotteryType.equals("54") || mLotteryType.equals("56")
                        || mLotteryType.equals("57")
                        || mLotteryType.equals("20")
                        || mLotteryType.equals("04")
                        || mLotteryType.equals("08")
                        || mLotteryType.equals("06")
                        || mLotteryType.equals("09")
                        || mLotteryType.equals("52")
                        || mLotteryType.equals("51")
                        || mLotteryType.equals("03")
                        || mLotteryType.equals("53")) {
                    // Types with a single group split on commas. Every ball is flagged true, so
                    // all of them show as red.
                    String[] reds = result.split(",");
                    for (String item : reds) {
                        item = item.trim();
                        list.add(new NumberBall(item, true));
                    }
                    mKaiJiangAdapter = new KaiJiangAdapter(list, this);
                    mKaijianghaomaView.setAdapter(mKaiJiangAdapter); // 数据的匹配器
                } else if (mLotteryType.equals("58")) {
                    mPkResultView.setVisibility(View.VISIBLE);
                    mPkResultView.setResult(result);
                    codeGridView.setVisibility(View.GONE);
                }
            } else {
                // A type outside the recognised list shows the raw string.
                wrongCode(result);
            }
        }
    }

    // 获取分享的图片
    private void getandSaveCurrentImage() {
        try {
            // Draws the content view into a bitmap the same size as the view. A view that has not
            // been laid out yet has zero size, and Bitmap.createBitmap rejects zero sizes, so the
            // catch below shows the toast.
            Bitmap twoBitmap = Bitmap.createBitmap(mDingdanContentView.getWidth(),
                    mDingdanContentView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvastwo = new Canvas(twoBitmap);
            mDingdanContentView.draw(canvastwo);

            two = twoBitmap;

            InputStream img1stream = getAssets().open("shareimg1.png");
            InputStream img2stream = getAssets().open("shareimg2.png");
            Bitmap img1imap = BitmapFactory.decodeStream(img1stream);
            Bitmap img2imap = BitmapFactory.decodeStream(img2stream);
            // Mutable ARGB_8888 copies of the two asset images are kept for the later merge.
            Bitmap mbImg11 = img1imap.copy(Bitmap.Config.ARGB_8888, true);
            Bitmap mbImg22 = img2imap.copy(Bitmap.Config.ARGB_8888, true);

            one = mbImg11;
            thr = mbImg22;

            doMerge();
        } catch (Exception e) {
            Toast.makeText(this, "亲,分享出了一点小问题哟", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Composes the share image on a new thread and hands the result back to mHandler. It returns
     * early unless all three parts are present.
     */
    public void doMerge() {
        if (one == null || two == null || thr == null) {
            return;
        }
        mHandler.sendEmptyMessage(SHARE_RESULT1);
        new Thread() {
            @Override
            public void run() {
                try {
                    // The canvas is as wide as the snapshot and as tall as one plus the snapshot.
                    // For example, a 720×1200 snapshot under a 100px header gives 720×1300.
                    Bitmap over = Bitmap
                            .createBitmap(two.getWidth(), one.getHeight() + two.getHeight(),
                                    Bitmap.Config.ARGB_8888);
                    Canvas canvasOver = new Canvas();
                    canvasOver.setBitmap(over);

                    canvasOver.drawColor(getResources().getColor(R.color.white));

                    // one is drawn 15px from the left edge and thr 15px from the right edge, both
                    // at the top. The snapshot starts below at one's height.
                    canvasOver.drawBitmap(one, 15, 0, null);
                    canvasOver.drawBitmap(thr, two.getWidth() - thr.getWidth() - 15, 0, null);
                    canvasOver.drawBitmap(two, 0, one.getHeight(), null);
                    Paint paint = new Paint();
                    paint.setColor(getResources().getColor(R.color.ent_time_color));
                    // Draws the separator line along the join between the header and the snapshot.
                    canvasOver.drawLine(0, one.getHeight(), two.getWidth(), one.getHeight(), paint);
                    canvasOver.save(Canvas.ALL_SAVE_FLAG);

                    // The bitmap is written before the message is sent, so the handler reads a
                    // finished image.
                    shareover = over;

                    mHandler.sendEmptyMessage(SHARE_RESULT2);
                } catch (OutOfMemoryError e) {
                    mHandler.sendEmptyMessage(SHARE_RESULT1);
                }
            }
        }.start();
    }

    /**
     * 缩放图片
     */
    public static Bitmap zoomBitmap(Bitmap oBitmap, int width, int height) {
        // Scales each axis on its own, so the aspect ratio can change. For example, 200×100 scaled
        // to 100×100 uses factors 0.5 and 1.0.
        int originalWidth = oBitmap.getWidth(); // 原始图片的宽
        int originalHeight = oBitmap.getHeight(); // 原始图片的高
        Bitmap newBitmap = null;
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) width / originalWidth);
        float scaleHeight = ((float) height / originalHeight);
        matrix.postScale(scaleWidth, scaleHeight); // 按比例缩放图片
        newBitmap = Bitmap.createBitmap(oBitmap, 0, 0, originalWidth, originalHeight, matrix, true);
        return newBitmap;
    }


    public final int dip2px(float dipValue) {
        float scale = getResources().getDisplayMetrics().density;

        // Rounds half up. For example, 10dp at density 1.5 gives 15 + 0.5 = 15.5, which becomes
        // 15.
        return (int) (dipValue * scale + 0.5f);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result that belongs to a social sign-in flow recycles the share bitmaps and is
        // forwarded to the SSO handler. Other results are ignored.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            if (shareover != null)
                shareover.recycle();
            if (one != null)
                one.recycle();
            if (two != null)
                two.recycle();
            if (thr != null)
                thr.recycle();
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Creates the match adapter on the first call and resets its data on later calls. Either way
     * the list is resized to fit all rows.
     */
    private void updateGyj(ArrayList<MatchData> matchs) {
        if (matchs != null) {
            if (mGyjAdapter == null) {
                mGyjAdapter = new GyjTouzhuResultAdapter(matchs, this);
                mGyjList.setAdapter(mGyjAdapter);
                setListViewHeight();
            } else {
                mGyjAdapter.resetData(matchs);
                setListViewHeight();
            }
        }
    }

    /**
     * 添加到闹钟提醒
     */
    private void addToAlarm(String time, String info, int id, String serverTime) {
        // A blank server time skips the alarm. t2 below needs it to convert the deadline to device
        // time.
        if (TextUtils.isEmpty(serverTime.trim())) {
            return;
        }
        // Appending " GMT" makes Date.parse read a zone-less server time as GMT.
        if (serverTime.indexOf("GMT") == -1) {
            serverTime = serverTime + " GMT";
        }
        SimpleDateFormat df = new SimpleDateFormat(getString(R.string.time_fortmat));
        long t1 = 0;
        try {
            t1 = df.parse(time).getTime();
        } catch (ParseException e) {
            Log.e(TAG, e.toString());
        }
        // Date.parse reads the server's current time in milliseconds.
        long t2 = Date.parse(serverTime);

        Intent intent = new Intent("com.lormevio.receiver.KUAIPINALARM");
        intent.putExtra("alarm_title",
                LotteryLookup.getTypeName(mLotteryType) + "开奖通知");
        intent.putExtra("alarm_info", info);
        intent.putExtra("alarm_gid", mLotteryType);
        intent.putExtra("alarm_hid", mLotteryHid);
        intent.putExtra("alarm_id", id);

        // The request code is the alarm id, so two calls with the same id share one PendingIntent
        // and the later set replaces the earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Trigger time is the deadline minus server time plus device time, so the alarm keeps the
        // server's interval whatever the device clock says. For example, a deadline 60,000 ms
        // after server time fires 60,000 ms from now. If the deadline failed to parse, t1 stays 0.
        alarmManager.set(AlarmManager.RTC_WAKEUP, t1 - t2 + System.currentTimeMillis(),
                pendingIntent);
    }

    @Override
    public void onOptionMenuSelected(int index) {
        switch (index) {
            case 0:// 删除订单
                // Deletion needs confirmation first. The outcome arrives in mHandler as code 102
                // or 103.
                TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
                builder.setTitle("温馨提示");
                builder.setMessage("记录删除后无法恢复,您确认要删除吗?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The progress dialog is shown after the request starts, and the 102 and
                        // 103 cases dismiss it.
                        deleteDingdan();
                        mProgressDialog.show();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            case 1:
                // 复制到剪贴板
                CharSequence s = mBianhaoView.getText();
                MobclickAgent.onEvent(this, "11001");
                Utility.copyToClipboard(s.toString(), this);
                break;
            default:
                break;
        }
    }

    /**
     * 保存彩票
     */
    private void saveCaiPiao() {
        Bitmap b = null;
        // Uses the same view snapshot as sharing, taken at the view's current size.
        b = Bitmap.createBitmap(mDingdanContentView.getWidth(), mDingdanContentView.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        mDingdanContentView.draw(canvas);
        if (b != null) {
            // Saving needs mounted external storage. The folder is named after the app label, with
            // "LotteryApp" used when the label cannot be read.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String appName = "LotteryApp";
                PackageManager pm = getPackageManager();
                ApplicationInfo ai = null;
                try {
                    ai = pm.getApplicationInfo(getPackageName(), 0);
                    appName = pm.getApplicationLabel(ai).toString();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // File names come from the current time with no year. On a name clash, a random
                // prefix from 0 to 999 is added.
                String date = new SimpleDateFormat("MM_dd_HH_mm_SS").format(new Date());
                String imgname = date + ".png";
                String dirName = "/" + appName + "/彩票/";
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + dirName;
                File dirfile = new File(path);
                if (!dirfile.exists()) {
                    dirfile.mkdirs();
                }
                File imgfile = new File(dirfile, imgname);
                if (imgfile.exists()) { // 如果已经存在文件名，再加一个随机数
                    String prefix = String.valueOf(new Random().nextInt(1000));
                    imgname = prefix + "_" + imgname;
                    imgfile = new File(path, imgname);
                    try {
                        imgfile.createNewFile();
                    } catch (IOException e) {
                        showToast("保存失败：创建文件失败");
                        return;
                    }
                } else {
                    try {
                        imgfile.createNewFile();
                    } catch (IOException e) {
                        showToast("保存失败：创建文件失败");
                        return;
                    }
                }

                FileOutputStream fileos = null;
                try {
                    MobclickAgent.onEvent(this, "11002");
                    fileos = new FileOutputStream(imgfile);
                    // PNG is lossless, so the quality argument 0 does not lower image quality.
                    b.compress(Bitmap.CompressFormat.PNG, 0, fileos);

                    fileos.close();

                    // The media-scanner broadcast makes the new image appear in the gallery.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(imgfile); // 通知刷新图片文件
                    mediaScanIntent.setData(uri);
                    sendBroadcast(mediaScanIntent);

                    Toast.makeText(this, "图片已保存到相册!", Toast.LENGTH_LONG).show();
                } catch (FileNotFoundException e) {

                    showToast("保存失败：写入文件失败");
                } catch (IOException e) {
                    showToast("保存失败：写入文件失败");
                } finally {
                    try {
                        if (fileos != null)
                            fileos.close();
                    } catch (IOException e) {
                        Log.e(TAG, e.toString());
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
            } else {
                showToast("保存失败：SD卡不可用");
            }
        } else {
            showToast("保存失败：未获取到彩票图片");
        }
    }

    private void deleteDingdan() {
        // Uses the same single-flight rule as loadData: a second delete tap while one is running
        // is dropped.
        if (mDelThread == null || !mDelThread.isRunning()) {
            if (mDelThread != null) {
                mDelThread.onFinished();
                mDelThread = null;
            }
            String url = AppConfig.getInstance(this).getHideBuyRecordUrl();
            mDelThread = new BidGidRequest(this, mHandler, url, mBuyId, mLotteryType);
            mDelThread.execute();
        }
    }

    private void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    /**
     * 功能描述;关闭界面 参数说明;无 返回说明;无
     */
    private void doClose() {
        finish();

    }

    /**
     * 功能描述; 参数说明;keyCode 功能键id;event 返回说明;true 处理了该事件; false->不处理； 事件会冒泡传递给父窗口
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back goes through doClose before the event is passed on to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                doClose();
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

}
