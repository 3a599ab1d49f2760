/*
 * Shows the detail page of one purchased lottery order, identified by the type id and order number
 * passed in the launching intent. Background request objects send their results to the Handler in
 * mHandler: DingdanThread loads the order in general, and SfcDataThread loads it when the type is
 * "80" or "81". The handler then fills in the header fields, the bet-list fragment, the state
 * progress view and the extra option menu. The menu entries live in mMenus, which handler branches
 * add to and remove from; refreshMenu then sorts the list, applies the unpaid-order override and
 * rebuilds the popup. The two bottom buttons change meaning with the order state: pay or buy again
 * for an unpaid order, and share, view the shared plan or follow again otherwise. Paying first
 * asks the server whether match odds changed (doGetSpChange), and the reply opens a change dialog
 * or goes straight to the payment page.
 */
package com.lormevio.lottery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.lormevio.adapters.OrderSpChangeAdapter;
import com.lormevio.data.DingDanFBDetailInfo;
import com.lormevio.data.LotteryGame;
import com.lormevio.data.LotteryLookup;
import com.lormevio.data.OrderTitleInfo;
import com.lormevio.data.PageParams;
import com.lormevio.data.StateProgressInfo;
import com.lormevio.database.LotteryOffsaleControl;
import com.lormevio.net.BidGidRequest;
import com.lormevio.net.DingdanThread;
import com.lormevio.net.LotteryListRequest;
import com.lormevio.net.SfcDataThread;
import com.lormevio.net.ShareShendanThread;
import com.lormevio.ui.LormevioOptionMenu;
import com.lormevio.ui.OrderSpChangeDialog;
import com.lormevio.ui.StateProgressView;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.ui.XScrollView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Receives clicks from the header, bottom buttons and nickname view through onClick, and receives
 * option-menu picks by list position through onOptionMenuSelected.
 */
public class DingDanFBDetailActivity extends BaseActivity implements View.OnClickListener,
        LormevioOptionMenu.OptionMenuSelectedCallbak {

    private static final String TAG = "DingDanFBDetailActivity";

    private static final boolean DEBUG = false;

    /**
     * Intent extra key for the lottery type id, read into mLotteryType and forwarded to the
     * ticket-detail and shared-plan pages.
     */
    public static final String DINGDAN_DETAIL_GID = "key_detail_gid";

    /**
     * Intent extra key for the order number, read into mLotteryHid, sent with every request and
     * copied by the CopyHid menu entry.
     */
    public static final String DINGDAN_DETAIL_HID = "key_detail_hid";

    /**
     * 来源，20为推送进入
     */
    public static final String DINGDAN_DETAIL_SOURCE = "key_detail_source";

    public static final String DINGDAN_DETAIL_RESULT = "key_detail_result";

    public static final String DINGDAN_DETAIL_YOUHUA = "key_detail_youhua";

    /**
     * 获取赛事的sp值变化
     */
    public static final int MSG_GET_SP_CHANGE_SUCCESS = 99;

    /**
     * The handler answers this code by closing the progress dialog and showing a "retry" toast; no
     * payment starts.
     */
    public static final int MSG_GET_SP_CHANGE_FAILED = 100;

    /**
     * Sent by doMerge before the merge thread starts and again if the merge runs out of memory;
     * the handler's switch has no branch for it, so the only effect is the refresh-complete call
     * at the top of handleMessage.
     */
    private static final int SHARE_RESULT1 = 4097;

    /**
     * Sent from the merge thread after shareover is assigned, so the share call runs on the main
     * thread with the finished image.
     */
    private static final int SHARE_RESULT2 = 4098;

    /**
     * Reply code of the share-to-ranking request; arg1 == 0 means success and obj carries the
     * failure text otherwise.
     */
    public static final int SHARE_SHENDAN = 4099;

    /**
     * Preference key for the share guide overlay; it is written false once the user taps the
     * overlay away.
     */
    private static final String GUIDE_SHENDAN = "GUIDE_SHENDAN";

    /**
     * Preference key for the live-score guide overlay, written false when that overlay is
     * dismissed.
     */
    private static final String GUIDE_ZHIBO = "GUIDE_ZHIBO";

    /**
     * Bet rows from the most recent list reply (handler case 62); gotoScorePage joins their match
     * ids into the score-page query.
     */
    public ArrayList<DingDanFBDetailInfo> detail = new ArrayList<DingDanFBDetailInfo>();

    /**
     * Combination rows from the most recent bonus-optimisation reply (handler case 79).
     */
    public ArrayList<PageParams> zuheDetail = new ArrayList<PageParams>();

    /**
     * 界面显示的投注列表
     */
    private View mDingdanContentView;

    private String mZhuijia = "";

    /**
     * Prize amount as text, taken from getRMoney in showDetailMsg; an empty value or "0" is
     * treated as no prize both there and in the progress branch of the handler.
     */
    private String mJiangjinValue = "0";

    private TextView mBianhaoView;

    private TextView mJiangjinView;

    private TextView mJineMingxiView;

    private TextView mTotalJineView;

    /**
     * Lottery type id as a string; it picks the load request, the live-score entry and the
     * continue-buy target, and it is parsed to int in several places with a fallback value when
     * parsing fails.
     */
    private String mLotteryType;

    private String mLotteryHid;

    /**
     * Purchase id from the "HEMAI_BUYID" extra; while it is null the delete entry is kept out of
     * the menu unless gameId forces it, and it is the id sent by deleteDingdan.
     */
    private String mBuyId;

    /**
     * Pull-to-refresh container; every handler message ends its refresh state.
     */
    private XScrollView mScrollView;

    /**
     * Single sink for all request replies and share events; it is created on the main thread, so
     * every branch may touch views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Runs before the switch for every message code, so any reply, even a delete or share
            // result, stops the pull-refresh indicator.
            mScrollView.onRefreshComplete();

            switch (msg.what) {
                // Network failure reply: close the progress dialog and tell the user to retry; the
                // try block keeps a failed toast from escaping the handler.
                case 2:
                    try {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        Toast.makeText(DingDanFBDetailActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }

                    break;
                // Empty-response reply: same handling as the network failure branch with a
                // different message.
                case 27:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Toast.makeText(DingDanFBDetailActivity.this, "没有获取到网络信息", Toast.LENGTH_SHORT).show();
                    break;
                // Order header reply; obj is an OrderTitleInfo, and every later branch and click
                // that reads mDingdanInfo depends on this branch having run first.
                case 61:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    mDingdanInfo = (OrderTitleInfo) msg.obj;
                    String gid = mDingdanInfo.getGameName();
                    String stateStr = mDingdanInfo.getState();

                    // The gameName field carries the can-pay flag: "1" enables paying, "0"
                    // disables it, and any other value leaves mCanPay unchanged from the previous
                    // reply.
                    if ("1".equals(gid)) {
                        mCanPay = true;
                    } else if ("0".equals(gid)) {
                        mCanPay = false;
                    }
                    // State "-1" marks an unpaid saved order; it must be set before showDetailMsg,
                    // which reads it to choose button labels and prize text, and before
                    // refreshMenu, which reads it to override the menu.
                    if ("-1".equals(stateStr)) {
                        mIsSavedOrder = true;
                    } else {
                        mIsSavedOrder = false;
                    }
                    // Remark "1" sets the zero-combination flag; this branch only ever sets it, so
                    // a later reply with another remark leaves it true.
                    if ("1".equals(mDingdanInfo.getRemark())) {
                        mHasZeroCombination = true;
                    }
                    // Kept as text and parsed to int only when the payment page is opened.
                    mTotalPrice = mDingdanInfo.getTotalMoney();
                    showDetailMsg(mDingdanInfo);

                    // States "3", "4" and "5" count as finished orders for the delete rule below.
                    boolean isOffed = stateStr.equals("3") || stateStr.equals("4") || stateStr.equals("5");
                    //方案可以删除
                    if (mBuyId == null || (!isOffed && !mDingdanInfo.getAward().equals("2"))) {
                        mMenus.remove(HemaiDetailActivity.HemaiExtraMenu.ShanchuJilu);
                    } else {
                        if (!mMenus.contains(HemaiDetailActivity.HemaiExtraMenu.ShanchuJilu)) {
                            mMenus.add(HemaiDetailActivity.HemaiExtraMenu.ShanchuJilu);
                        }
                    }
                    // A non-empty gameId overrides the rule above: "1" forces the delete entry in
                    // and sets isSame, and any other value removes the entry and clears isSame.
                    if (!TextUtils.isEmpty(mDingdanInfo.getGameId())) {
                        isSame = mDingdanInfo.getGameId().equals("1") ? true : false;

                        if (mDingdanInfo.getGameId().equals("1")) {
                            if (!mMenus.contains(HemaiDetailActivity.HemaiExtraMenu.ShanchuJilu)) {
                                mMenus.add(HemaiDetailActivity.HemaiExtraMenu.ShanchuJilu);
                            }
                        } else {
                            mMenus.remove(HemaiDetailActivity.HemaiExtraMenu.ShanchuJilu);
                        }
                    }
                    //菜单
                    refreshMenu(mMenus);
                    break;
                // Bet list reply; arg1 goes into the static mListSize, and the rows are copied
                // into detail only while a fragment exists, so with no fragment the list is
                // dropped.
                case 62:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }

                    mListSize = msg.arg1;
                    @SuppressWarnings("unchecked")
                    ArrayList<DingDanFBDetailInfo> list = (ArrayList<DingDanFBDetailInfo>) msg.obj;
                    if (mResultListFragment != null) {
                        detail.clear();
                        detail.addAll(list);
                        if (mResultListFragment != null) {
                            // Single-match orders with more than one row lose their first row
                            // before display; detail was filled before the removal, so it keeps
                            // every row, e.g. 3 rows leave detail with 3 and the fragment with 2.
                            if (mIsDanguan && list.size() > 1) {
                                list.remove(0);
                                mResultListFragment.updateDanguanList(list);
                            } else {
                                mResultListFragment.updateDuizhenList(list, mIsJingcai2X1, mIsYczs);
                            }
                        }
                    }

                    break;

                // Bonus-optimisation combination reply; it also sets mIsJjyh, which showDetailMsg
                // forwards to the fragment on the next header reply.
                case 79:
                    mIsJjyh = true;
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }

                    @SuppressWarnings("unchecked")
                    ArrayList<PageParams> oldList = (ArrayList<PageParams>) msg.obj;
                    zuheDetail.clear();
                    zuheDetail.addAll(oldList);
                    if (mResultListFragment != null) {
                        mResultListFragment.updateJJYHList(oldList, mHasZeroCombination);
                    }
                    break;

                // Marks the order as bonus-optimised without any list to show.
                case 78:
                    mIsJjyh = true;
                    break;


                // Progress reply; obj is a StateProgressInfo whose state and percent strings drive
                // the progress bar, the prize text and the ticket-detail menu entry.
                case 70:// 订单状态进度
                    mStateProgress.setVisibility(View.VISIBLE);
                    StateProgressInfo progressInfo = (StateProgressInfo) msg.obj;

                    mStateProgress.setStateProgressInfo(progressInfo.getState(), progressInfo.getPercent(), progressInfo.getStatusText());
                    // The draw time is shown only when it is present and the state is not "3";
                    // otherwise it is hidden.
                    if (!TextUtils.isEmpty(progressInfo.getKaijiangTime())
                            && !"3".equals(progressInfo.getState())) {
                        mStateProgress.setKaijiangTime(progressInfo.getKaijiangTime());
                        mStateProgress.displayKaijiangTime();
                    } else {
                        mStateProgress.hidKaijiangTime();
                    }
                    // At state "3" and percent "100" the prize line is final; an empty value or
                    // "0" shows the no-prize text.
                    if (progressInfo.getState().equals("3")
                            && progressInfo.getPercent().equals("100")) {
                        if (TextUtils.isEmpty(mJiangjinValue) || mJiangjinValue.equals("0")) {
                            mJiangjinView.setText("未中奖");
                        } else {
                            // For playCode "2" the prize line is built as
                            // "中奖{prize},打赏{planNo},得{bet}", with only the three labels coloured
                            // dark grey; with prize "50", planNo "5" and bet "45" the text is 12
                            // chars long and the spans cover 0–2, 4–7 and 8–10.
                            if ("2".equals(mDingdanInfo.getPlayCode())) {
                                String bet = mDingdanInfo.getBetNum();
                                // A null bet becomes "" so that the span offsets computed from
                                // bet.length() still land inside the text.
                                if (TextUtils.isEmpty(bet)) {
                                    bet = "";
                                }
                                SpannableString jiangjinTxt = new SpannableString("中奖" + mJiangjinValue
                                        + ",打赏" + mDingdanInfo.getPlanNo() + ",得" + bet);
                                jiangjinTxt.setSpan(new ForegroundColorSpan(0xff212121), 0,
                                        "中奖".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                jiangjinTxt.setSpan(new ForegroundColorSpan(0xff212121),
                                        "中奖".length() + mJiangjinValue.length(),
                                        "中奖".length() + mJiangjinValue.length()
                                                + ",打赏".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                jiangjinTxt.setSpan(new ForegroundColorSpan(0xff212121), jiangjinTxt
                                        .length()
                                        - ",得".length() - bet.length(), jiangjinTxt.length()
                                        - bet.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                mJiangjinView.setText(jiangjinTxt);
                            } else {
                                mJiangjinView.setText(mJiangjinValue + "元");
                            }
                        }
                    }
                    //判断是否需要显示出票记录入口
                    int state = Integer.valueOf(progressInfo.getState());
                    int percent = Integer.valueOf(progressInfo.getPercent());
                    // The ticket-detail entry appears once state 1 reaches 100 percent or the
                    // state is above 1, but only for types whose ball game type is non-zero; state
                    // "2" with percent "30" shows it.
                    if (((state == 1 && percent == 100) || state > 1)
                            && LotteryLookup.getBallGameType(mLotteryType) != 0) {
                        if (!mMenus.contains(HemaiDetailActivity.HemaiExtraMenu.ChupiaoMingxi)) {
                            mMenus.add(HemaiDetailActivity.HemaiExtraMenu.ChupiaoMingxi);
                        }
                    } else {
                        mMenus.remove(HemaiDetailActivity.HemaiExtraMenu.ChupiaoMingxi);
                    }
                    // When the page was opened from a ranking, the gameId check (isSame) alone
                    // decides the ticket-detail entry, overriding the result above.
                    if (isFromChart) {
                        if (isSame) {
                            if (!mMenus.contains(HemaiDetailActivity.HemaiExtraMenu.ChupiaoMingxi)) {
                                mMenus.add(HemaiDetailActivity.HemaiExtraMenu.ChupiaoMingxi);
                            }
                        } else {
                            mMenus.remove(HemaiDetailActivity.HemaiExtraMenu.ChupiaoMingxi);
                        }
                    }
                    //菜单
                    refreshMenu(mMenus);
                    break;

                // Pairing-detail reply; the entry is removed first and re-added only for
                // non-follow orders (playCode not "2") that have an issue and a list payload, so a
                // repeated reply never duplicates it. mDingdanInfo must already be set by the
                // header reply.
                case 106:
                    boolean foodDetailPresent = mMenus.remove(HemaiDetailActivity.HemaiExtraMenu.PeiduiXiangqing);
                    if (!"2".equals(mDingdanInfo.getPlayCode()) && !"false".equals(mDingdanInfo.getIssueNo())) {
                        if (msg.obj != null && (msg.obj instanceof ArrayList<?>)) {
                            @SuppressWarnings("unchecked")
                            ArrayList<HashMap<String, String>> duizhenMsg = (ArrayList<HashMap<String, String>>) msg.obj;
                            mYczsDuizhenMsg = duizhenMsg;
                            //恢复配队详情
                            mMenus.add(0, HemaiDetailActivity.HemaiExtraMenu.PeiduiXiangqing);
                            //重新加载
                            refreshMenu(mMenus);
                        }
                    } else if (foodDetailPresent) {
                        refreshMenu(mMenus);
                    }
                    break;

                // Odds-check reply; a non-empty list of changed games goes to the confirmation
                // dialog, and a null or empty list goes straight to payment.
                case MSG_GET_SP_CHANGE_SUCCESS:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    @SuppressWarnings("unchecked")
                    ArrayList<LotteryGame> spChangeList = (ArrayList<LotteryGame>) msg.obj;
                    if (spChangeList != null && spChangeList.size() != 0) {
                        showSpChangeDialog(spChangeList);
                    } else {
                        doPaySavedOrder();
                    }
                    break;
                case MSG_GET_SP_CHANGE_FAILED:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    showToast("检测失败，请重试");
                    break;


                // Delete succeeded: flag the user center for reload, broadcast the record refresh
                // action so listening lists update, and close this page.
                case 102:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    String msgStr = (String) msg.obj;
                    Toast.makeText(DingDanFBDetailActivity.this, msgStr, Toast.LENGTH_SHORT).show();
                    FragmentUserCenter.needRefresh = true;

                    Intent intent_zi = new Intent("RECORD_REFRESH_ACTION");
                    sendBroadcast(intent_zi);
                    MobclickAgent.onEvent(DingDanFBDetailActivity.this, "10012");
                    DingDanFBDetailActivity.this.finish();
                    break;
                // Delete failed: the server message is shown in an alert and the page stays open.
                case 103:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    String errMsgS = (String) msg.obj;
                    Utility.showAlertDialog(DingDanFBDetailActivity.this, "删除失败", errMsgS, "确认");
                    break;

                case SHARE_RESULT2:
                    shareUsingUmeng(DingDanFBDetailActivity.this, "");
                    break;
                /*分享神单结果*/
                case SHARE_SHENDAN:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    //分享成功
                    if (msg.arg1 == 0) {
                        showToast("分享成功！");
                        mDingdanInfo.setHongbaoMoney("1");
                        shendanBtnShare.setVisibility(View.VISIBLE);
                        shendanBtnShare.setText("查看分享方案");
                    } else {
                        Toast.makeText(DingDanFBDetailActivity.this, "分享失败！\n " + msg.obj, Toast.LENGTH_LONG).show();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Divider, filler view and bet container whose visibility and background showDetailMsg
     * switches depending on whether the order has an issue number.
     */
    private View mDetailDivider;

    private View mDetailInVisiable;

    private View mDetailTouzhuContent;

    private TextView mTitleView;

    private View mOptionView;

    /** 中奖信息的标题 */
    private TextView mAwardTxt;

    /**
     * Left bottom button: continue buying or follow again, hidden for unpaid orders.
     */
    private Button shendanBtnContinue;

    /**
     * Right bottom button with several roles: pay or buy again for unpaid orders, share for
     * reward, or view the shared plan.
     */
    private Button shendanBtnShare;

    /**
     * Follower nickname line, visible only for follow orders (playCode "2").
     */
    private TextView shenDanName;

    /**
     * Static, so the last list size is shared by every instance of this page.
     */
    public static int mListSize = 0;

    // 投注列表
    private FragmentJcResult mResultListFragment;

    /**
     * Each request field is reused until it finishes; the load and delete methods skip starting a
     * new request while the previous one reports isRunning.
     */
    private DingdanThread mDingdanThread;

    private ShareShendanThread mDoShareShendanThread;

    private SharedPreferences mSp;

    private SfcDataThread mDoGetSfcDataThread;

    /**
     * Prefix joined with the lottery type to form the per-type preference key for push tag
     * registration.
     */
    private final static String PUSH_TAG_HASADDED = "PUSH_TAG_HASADDED_";

    private BidGidRequest mDelThread;

    private LormevioOptionMenu mFilterMenu;

    /**
     * Working list of extra menu entries; its content is rebuilt by handler branches and its order
     * is fixed by refreshMenu's sort.
     */
    private ArrayList<HemaiDetailActivity.HemaiExtraMenu> mMenus = new ArrayList<HemaiDetailActivity.HemaiExtraMenu>(2);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
        setContentView(R.layout.activity_dingdan_jcdetail);

        //背景色
        findViewById(R.id.dingdan_detail_header).setBackgroundResource(R.color.fb_color_top_bg);

        // Activity-private preferences holding the guide flags and the push tag markers.
        mSp = getPreferences(Context.MODE_PRIVATE);
        mEditor = mSp.edit();

        mScrollView = (XScrollView) findViewById(R.id.dingdan_detail_scroll);
        mProgressDialog = Utility.createProgressDialog(this);
        mProgressDialog.setCancelable(true);

        // The copy-order-number entry is added only when extras are present; later menu changes
        // keep or clear it through refreshMenu.
        Bundle datas = getIntent().getExtras();
        if (datas != null) {
            mLotteryType = datas.getString(DINGDAN_DETAIL_GID);
            mLotteryHid = datas.getString(DINGDAN_DETAIL_HID);
            mBuyId = datas.getString("HEMAI_BUYID");
            isFromChart = datas.getBoolean("IS_FROM_CHART");
            //复制方案编号菜单
            mMenus.add(HemaiDetailActivity.HemaiExtraMenu.CopyHid);
        }

        // Snapshot of the suspended lottery types taken at creation and checked before an unpaid
        // order is paid.
        mOffsaleData = LotteryOffsaleControl.getInstance(this).getOffsaleGids();

        mTitleView = (TextView) findViewById(R.id.label_center);
        AppConfig config = AppConfig.getInstance(this);
        // User level 1 or above changes the title here and the bottom buttons later in
        // updateUIByUserLevel.
        if (config.getUserLevel() >= 1) {
            mTitleView.setText("预约详情");
        } else {
            mTitleView.setText("自购详情");
        }
        mTitleView.setOnClickListener(this);

        // Source 20 means the page was opened from a push message.
        int fromWhere = datas.getInt(DINGDAN_DETAIL_SOURCE);

        if (fromWhere == 20
                && !TextUtils.isEmpty(mLotteryType)) {
            // The marker defaults to true, so the first push-opened visit for a type re-registers
            // the tags; the false written right after makes later visits skip it.
            Boolean hasAdded = mSp.getBoolean(PUSH_TAG_HASADDED + mLotteryType, true);
            if (hasAdded) {
                try {

                    // After a 5000 ms delay, the tags (type id and play type name) are removed and
                    // then set again with the push library, so the registration ends with exactly
                    // these two tags.
                    mTitleView.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    List<String> tags = new ArrayList<String>();
                                    tags.add(mLotteryType);
                                    tags.add(Utility.getPlayTypeName(mLotteryType));
                                    PushManager.delTags(getApplicationContext(), tags);
                                    PushManager.setTags(getApplicationContext(), tags);
                                }

                            }, 5000);

                } catch (Exception e) {
                }
                // The marker is committed at once, before the delayed task has run.
                mEditor.putBoolean(PUSH_TAG_HASADDED + mLotteryType, false);
                mEditor.commit();
            }
        }

        mStateProgress = (StateProgressView) findViewById(R.id.state_progress);

        mTotalJineView = (TextView) findViewById(R.id.dingdan_detail_totaljine);
        mJineMingxiView = (TextView) findViewById(R.id.dingdan_detail_jinemingxi);
        mJiangjinView = (TextView) findViewById(R.id.dingdan_detail_jiangjin);
        mBianhaoView = (TextView) findViewById(R.id.dingdan_detail_bianhao);

        mDingdanContentView = findViewById(R.id.dingdan_detail_content);

        findViewById(R.id.header_refresh).setOnClickListener(this);
        findViewById(R.id.header_zhibo).setOnClickListener(this);

        shenDanName = (TextView) findViewById(R.id.dingdan_detail_shendanUser);
        shenDanName.setOnClickListener(this);

        shendanBtnContinue = (Button) findViewById(R.id.dingdan_continue);
        shendanBtnContinue.setOnClickListener(this);
        shendanBtnShare = (Button) findViewById(R.id.dingdan_share);
        shendanBtnShare.setOnClickListener(this);

        mDetailDivider = findViewById(R.id.dingdan_detail_invisiable_line);
        mDetailInVisiable = findViewById(R.id.dingdan_detail_invisiable);
        mDetailTouzhuContent = findViewById(R.id.dingdan_touzhu_content);

        mAwardTxt = (TextView) findViewById(R.id.dingdan_msg_awardtxt);

        //友盟
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");

        //加载数据
        if (mLotteryType.equals("80")
                || mLotteryType.equals("81")) {
            getData();
        } else {
            loadData();
        }
        // The popup starts with no entries; refreshMenu fills it once replies arrive.
        mFilterMenu = new LormevioOptionMenu(this, new String[0], this);
        mOptionView = findViewById(R.id.header_option);
        mOptionView.setOnClickListener(this);
        // Pull-to-refresh shows the progress dialog and reloads, and the next handler message
        // closes the refresh state.
        mScrollView.setonRefreshListener(new XScrollView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mProgressDialog.show();
                if (mLotteryType.equals("80")
                        || mLotteryType.equals("81")) {
                    getData();
                } else {
                    loadData();
                }
            }
        });
    }

    //添加投注列表，支持比分直播的彩种显示直播入口
    private void initDetailFragment() {
        if (isFinishing() || isStop()) {
            return;
        }

        if (mResultListFragment != null && mResultListFragment.isAdded()) {
            return;
        }

        mResultListFragment = new FragmentJcResult();

        boolean hasZhibo = false;
        int gid = 0;
        // A non-numeric type leaves gid at 0, which only matters for the 85–89 range test below.
        if (!TextUtils.isEmpty(mLotteryType)) {
            try {
                gid = Integer.valueOf(mLotteryType);
            } catch (NumberFormatException e) {
                Log.e(TAG, e.toString());
            }
        }
        // Live scores are offered for types "90"–"93", "72", "70" and numeric ids 85 through 89;
        // "84" is excluded because the lower bound is strict, so "86" shows the entry and "84"
        // does not.
        if ((!TextUtils.isEmpty(mLotteryType)
                && (mLotteryType.equals("90") || mLotteryType
                .equals("91")))
                || mLotteryType.equals("92")
                || mLotteryType.equals("93")
                || mLotteryType.equals("72")
                || mLotteryType.equals("70")
                || (84 < gid && gid <= 89)) {
            findViewById(R.id.header_zhibo).setVisibility(View.VISIBLE);
            hasZhibo = true;
        }
        View.OnClickListener zhiboClicker = null;
        if (hasZhibo) {
            zhiboClicker = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(DingDanFBDetailActivity.this, "11003");
                    // 查看比分
                    gotoScorePage();
                }
            };
        }
        // Committed allowing state loss because this runs from a network reply that can arrive
        // after the activity state was saved.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_jc_result, mResultListFragment).commitAllowingStateLoss();
        mResultListFragment.initView(mLotteryType, zhiboClicker);
    }

    /**
     * Sorts entries by ascending getIdx, applies the unpaid-order override, then rebuilds the
     * popup from the entry descriptions; with no entries the option button is hidden.
     */
    private void refreshMenu(ArrayList<HemaiDetailActivity.HemaiExtraMenu> menus) {
        Collections.sort(menus, new Comparator<HemaiDetailActivity.HemaiExtraMenu>() {
            @Override
            public int compare(HemaiDetailActivity.HemaiExtraMenu item1, HemaiDetailActivity.HemaiExtraMenu item2) {
                return item1.getIdx() - item2.getIdx();
            }
        });
        checkForSavedOrder(menus);
        String[] categories = new String[menus.size()];
        for (int i = 0; i < categories.length; i++) {
            categories[i] = menus.get(i).getDesc();
        }
        mFilterMenu.resetData(categories);
        if (categories.length == 0) {
            mOptionView.setVisibility(View.GONE);
        } else {
            mOptionView.setVisibility(View.VISIBLE);
        }
    }

    //待支付
    private void checkForSavedOrder(ArrayList<HemaiDetailActivity.HemaiExtraMenu> menus) {
        if (mIsSavedOrder) {
            if (mBuyId != null) {
                menus.clear();
                menus.add(HemaiDetailActivity.HemaiExtraMenu.ShanchuJilu);
                menus.add(HemaiDetailActivity.HemaiExtraMenu.CopyHid);
            } else {
                menus.clear();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mLotteryType.equals("80")
                || mLotteryType.equals("81")) {
            getData();
        } else {
            loadData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Closes a showing progress dialog so its window is not left attached to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The nickname view opens the follow list, passing expireDate and endTime as the shown
            // and hidden nickname extras.
            case R.id.dingdan_detail_shendanUser: {
                Intent sd = new Intent(this, ShendanListActivity.class);
                sd.putExtra("FLAG_NICK_NAME",
                        mDingdanInfo.getExpireDate());
                sd.putExtra("FLAG_HIDE_NICK_NAME",
                        mDingdanInfo.getEndTime());
                startActivity(sd);
                break;
            }
            case R.id.dingdan_continue: {
                Intent intent = new Intent();
                // Follow orders reopen the follow list, and orders of the type flagged as mIsYczs
                // open that page; other types are mapped from the numeric id.
                if (mDingdanInfo != null && "2".equals(mDingdanInfo.getPlayCode())) {
                    intent.setClass(this, ShendanListActivity.class);
                    intent.putExtra("FLAG_NICK_NAME", mDingdanInfo.getExpireDate());
                    intent.putExtra("FLAG_HIDE_NICK_NAME", mDingdanInfo.getEndTime());
                } else if (mIsYczs) {
                    intent.setClass(this, LotteryYCZSActivity.class);
                } else {
                    // A type that fails to parse falls back to 70 and opens the football page; for
                    // example "94" opens basketball, and an unmatched id such as 83 leaves the
                    // switch without starting anything.
                    int gid = 70;
                    try {
                        gid = Integer.valueOf(mLotteryType);
                    } catch (Exception e) {

                    }

                    if (gid == 70 || gid == 72
                            || (90 <= gid && gid <= 93)) {
                        intent.setClass(this, LotteryFootballActivity.class);
                    } else if (gid == 71
                            || (94 <= gid && gid <= 97)) {
                        intent.setClass(this, BasketBallActivity.class);
                    } else if (85 <= gid
                            && gid <= 89) {
                        intent.setClass(this, LotteryBeiDanActivity.class);
                    } else if (gid == 84) {
                        intent.setClass(this, LotteryShengfuGuoguanActivity.class);
                    } else if (gid == 80
                            || gid == 81) {
                        intent.setClass(this, LotteryZCActivity.class);
                        // The static pot field is set before the start so the opened page reads 0
                        // for type 80 and 1 for type 81.
                        LotteryZCActivity.pot = gid == 80 ? 0 : 1;
                    } else {
                        break;// 没有对应彩种直接返回
                    }
                }
                startActivity(intent);
                break;
            }
            case R.id.dingdan_share: {
                //待支付订单时该按钮用于支付
                if (mIsSavedOrder && mDingdanInfo != null) {
                    if (mCanPay) {
                        //停售
                        if (mOffsaleData != null && !TextUtils.isEmpty(mLotteryType)
                                && mOffsaleData.contains(mLotteryType)) {
                            showToast(getString(R.string.lottery_offsale_hint));
                        } else {
                            // Once built, the odds-change dialog is shown again without a new
                            // server check.
                            if (mSpChangeDialog != null) {
                                mSpChangeDialog.show();
                            } else {
                                doGetSpChange();
                            }
                        }
                    } else {
                        //不能支付时重新购买
                        Utility.openLotteryPage(this, mLotteryType);
                    }
                } else {
                    String playCode = mDingdanInfo.getPlayCode();
                    // Orders not yet shared (playCode empty or "0") may be shared only when
                    // lotteryCode parses as a number other than "0"; "abc" or "0" shows the
                    // unsupported toast, while "12" opens the share dialog.
                    if (TextUtils.isEmpty(playCode) || "0".equals(playCode)) {
                        String lotteryCode = mDingdanInfo.getLotteryCode();
                        boolean isLotteryCodeNull;
                        try {
                            Float.valueOf(lotteryCode);
                            isLotteryCodeNull = false;
                        } catch (Exception e) {
                            isLotteryCodeNull = true;
                        }
                        if (isLotteryCodeNull || "0".equals(lotteryCode)) {
                            Toast.makeText(getApplicationContext(),
                                    "抱歉，在网站或旧版本客户端投注的方案暂不支持分享", Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            shareShendan();
                        }
                    } else
                        // 查看分享方案
                        if ("1".equals(playCode)) {
                            Intent intent = new Intent(this,
                                    ShendanDetailActivity.class);
                            intent.putExtra(
                                    DINGDAN_DETAIL_GID,
                                    mLotteryType);
                            intent.putExtra(
                                    DINGDAN_DETAIL_HID,
                                    mLotteryHid);
                            if (TextUtils
                                    .isEmpty(mDingdanInfo.getExpireDate())) {
                                intent.putExtra(
                                        "FLAG_NICK_NAME",
                                        FragmentUserCenter.mLoginUserName);
                                intent.putExtra(
                                        "FLAG_HIDE_NICK_NAME",
                                        FragmentUserCenter.mLoginUserName);
                            } else {
                                intent.putExtra(
                                        "FLAG_NICK_NAME",
                                        mDingdanInfo.getExpireDate());
                                intent.putExtra(
                                        "FLAG_HIDE_NICK_NAME",
                                        mDingdanInfo.getEndTime());
                            }
                            intent.putExtra(
                                    "FLAG_HIDE_EXTEND_TYPE",
                                    mDingdanInfo.getSource());
                            startActivity(intent);

                        }
                }
                break;
            }
            case R.id.label_center:
                finish();
                break;
            case R.id.header_refresh:
                // 刷新
                mProgressDialog.show();
                // 判断加载类
                if (mLotteryType.equals("80")
                        || mLotteryType.equals("81")) {
                    getData();
                } else {
                    loadData();
                }
                break;
            // 查看赛果
            case R.id.header_zhibo:
                MobclickAgent.onEvent(this, "10016");
                gotoScorePage();
                break;
            case R.id.header_share:
                Toast.makeText(this, "正在进入分享", Toast.LENGTH_SHORT).show();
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
     * 订单详情／方案信息填充
     */
    private void showDetailMsg(OrderTitleInfo mDingdanDetailInfo) {
        mDingdanContentView.setVisibility(View.VISIBLE);

        // Type "70" with source "7" is flagged mIsYczs and sources "8" or "14" are flagged as 2x1;
        // any other case clears both flags and shows the type name as the title.
        if (mLotteryType.equals("70")
                && "7".equals(mDingdanDetailInfo.getSource())) {
            mIsYczs = true;
            mTitleView.setText(R.string.yczs_name);
        } else if (mLotteryType.equals("70")
                && ("8".equals(mDingdanDetailInfo.getSource()) || "14"
                .equals(mDingdanDetailInfo.getSource()))) {
            mIsJingcai2X1 = true;
            mTitleView.setText(R.string.jc2x1_name);
        } else {
            mIsYczs = false;
            mIsJingcai2X1 = false;
            mTitleView.setText(LotteryLookup.getTypeName(mLotteryType));
        }

        // Sources "11", "12" and "13" mark single-match orders, which changes how the list reply
        // is shown.
        if ("11".equals(mDingdanDetailInfo.getSource())
                || "12".equals(mDingdanDetailInfo.getSource())
                || "13".equals(mDingdanDetailInfo.getSource())) {
            // 单关
            mIsDanguan = true;
        } else {
            mIsDanguan = false;
        }

        String pid = mDingdanDetailInfo.getPid();
        if (!TextUtils.isEmpty(pid)) {
            String pidTxt = "  " + pid + "期";
            SpannableString mPidSpan = new SpannableString(pidTxt);

            AbsoluteSizeSpan span = new AbsoluteSizeSpan(12, true);// 12dip
            mPidSpan.setSpan(span, 0, mPidSpan.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mTotalJineView.setText(mDingdanDetailInfo.getTotalMoney() + "元 ");
        // The amount breakdown appears only when mZhuijia is non-empty; otherwise the line is
        // cleared.
        if (!TextUtils.isEmpty(mZhuijia)) {
            mJineMingxiView.setText("(" + mDingdanDetailInfo.getHongbaoMoney() + mZhuijia + ")");
        } else {
            mJineMingxiView.setText("");
        }
        mJiangjinValue = mDingdanDetailInfo.getRMoney();
        // For unpaid orders the prize text is written here; for other orders it waits for the
        // progress reply at state 3 and 100 percent.
        if (mIsSavedOrder) {
            if (TextUtils.isEmpty(mJiangjinValue) || mJiangjinValue.equals("0")) {
                if ("2".equals(mDingdanDetailInfo.getAward())) {
                    mJiangjinView.setText("未中奖");
                }
            } else {
                mJiangjinView.setText(mJiangjinValue + "元");
            }
        }

        mBianhaoView.setText(mLotteryHid);

        // The purchase time is cut from just after the first '-' to just before the last ':', so a
        // year-month-day hour:minute:second value keeps month-day hour:minute; if the cut fails,
        // the full text is used.
        String startTime = mDingdanDetailInfo.getBuyDate();
        if (!TextUtils.isEmpty(startTime)) {
            try {
                int from = startTime.indexOf("-");
                int end = startTime.lastIndexOf(":");
                if (from != -1 && end != -1) {
                    mStateProgress.setStartTime(startTime.substring(from + 1, end));
                }
            } catch (Exception e) {
                mStateProgress.setStartTime(startTime);
            }
        }
        // Hidden by default and shown again below only for follow orders.
        shenDanName.setVisibility(View.GONE);

        String playCode = mDingdanDetailInfo.getPlayCode();
        //待支付订单，分享按钮用作支付
        if (mIsSavedOrder) {
            shendanBtnShare.setVisibility(View.VISIBLE);
            if (mCanPay) {
                shendanBtnShare.setText("立即支付");
            } else {
                shendanBtnShare.setText("重新买一单");
            }
            shendanBtnContinue.setVisibility(View.GONE);
        } else {
            shendanBtnContinue.setVisibility(View.VISIBLE);
            shendanBtnContinue.setText("继续购买");
            if ("1".equals(playCode)) {
                // 已分享
                shendanBtnShare.setVisibility(View.VISIBLE);
                shendanBtnShare.setText("查看分享方案");
            } else if ("2".equals(playCode)) {
                shendanBtnShare.setVisibility(View.GONE);
                // 跟单
                shenDanName.setVisibility(View.VISIBLE);
                shenDanName.setText(mDingdanDetailInfo.getEndTime());
                shendanBtnContinue.setText("继续跟买");
            } else if (LotteryLookup.isSpecialMatchCode(mLotteryType) && "0".equals(mDingdanDetailInfo.getAward()) && "0".equals(playCode)) {
                shendanBtnShare.setVisibility(View.VISIBLE);
                shendanBtnShare.setText("分享赢打赏");
            } else {
                shendanBtnShare.setVisibility(View.GONE);
            }
        }

        boolean isIssueNull;
        String issueNo = mDingdanDetailInfo.getIssueNo();
        // The literal string "false" in issueNo means the order has no issue, which selects the
        // layout without the bet-list fragment.
        if ("false".equals(issueNo)) {
            isIssueNull = true;
        } else {
            isIssueNull = false;
        }
        if (!isIssueNull) {
            // 有期数的情况
            mDetailDivider.setVisibility(View.GONE);
            mDetailInVisiable.setVisibility(View.GONE);
            //详情页的投注列表
            mDetailTouzhuContent.setBackgroundResource(0);

            shenDanName.setBackgroundResource(R.drawable.buycenter_card);
            // mIsJjyh is read at this point, so the fragment only sees combination replies handled
            // before this header reply.
            initDetailFragment();
            if (mResultListFragment != null) {
                mResultListFragment.updateGuoguanMsg(mDingdanDetailInfo.getGg(), mDingdanDetailInfo.getTotalBei(),
                        mIsYczs, mIsJjyh);
            }

        } else {
            // 无期数
            mDetailDivider.setVisibility(View.VISIBLE);
            mDetailInVisiable.setVisibility(View.VISIBLE);
            findViewById(R.id.header_zhibo).setVisibility(View.GONE);
            //详情页的投注列表
            mDetailTouzhuContent.setBackgroundResource(R.drawable.buycenter_card);
            shenDanName.setBackgroundResource(0);

            // In the no-issue layout the fragment is removed and the field is nulled, so later
            // list and combination replies skip the fragment.
            if (mResultListFragment != null && mResultListFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().remove(mResultListFragment).commitAllowingStateLoss();
            }
            mResultListFragment = null;
        }
        // Runs last so the user-level rule overrides the button visibility set above.
        updateUIByUserLevel(AppConfig.getInstance(this).getUserLevel());
    }

    /**
     * Level 1 or above hides the share button and relabels the continue button.
     */
    private void updateUIByUserLevel(int userLevel) {
        if (userLevel >= 1) {
            shendanBtnShare.setVisibility(View.GONE);
            shendanBtnContinue.setText(R.string.continueappointment);
        }
    }

    /**
     * Asks before sharing to the ranking; the shown minimum commission comes from bankName,
     * falling back to "1" when empty, giving "1%".
     */
    private void shareShendan() {
        TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
        builder.setTitle("分享赢打赏");
        String shareMsg = "将投注方案分享到神单榜，若被他人跟买后盈利，您将获得至少"
                + (TextUtils.isEmpty(mDingdanInfo.getBankName()) ? "1" : mDingdanInfo.getBankName())
                + "%的盈利提成";
        builder.setMessage(shareMsg);

        // Add the buttons
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                doShareShendan();
                MobclickAgent.onEvent(DingDanFBDetailActivity.this, "10030");
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MobclickAgent.onEvent(DingDanFBDetailActivity.this, "10031");
            }
        });
        builder.create().show();
    }

    /**
     * 分享神单
     */
    private void doShareShendan() {
        // Starts only when no order load is running, releasing a finished load request first; the
        // share request answers with SHARE_SHENDAN.
        if (mDingdanThread == null || !mDingdanThread.isRunning()) {
            if (mDingdanThread != null) {
                mDingdanThread.onFinished();
                mDingdanThread = null;
            }
            mProgressDialog.show();
            String bettingUrl = AppConfig.getInstance(this).getShareGodProjUrl();

            mDoShareShendanThread = new ShareShendanThread(this, mHandler,
                    bettingUrl, mLotteryType, mLotteryHid);
            mDoShareShendanThread.execute();
        }

    }

    /**
     * Starts the general order request unless one is still running, releasing the previous
     * finished one first; its replies arrive through mHandler.
     */
    private void loadData() {
        if (mDingdanThread == null || !mDingdanThread.isRunning()) {
            if (mDingdanThread != null) {
                mDingdanThread.onFinished();
                mDingdanThread = null;
            }
            String bettingUrl = AppConfig.getInstance(this).getNewPinfoUrl();
            mDingdanThread = new DingdanThread(this, mHandler, bettingUrl,
                    mLotteryType, mLotteryHid, isFromChart);
            mDingdanThread.execute();
        }
    }

    /**
     * Same start-once rule for the request used by types "80" and "81", which queries a different
     * URL.
     */
    private void getData() {
        if (mDoGetSfcDataThread == null
                || !mDoGetSfcDataThread.isRunning()) {
            if (mDoGetSfcDataThread != null) {
                mDoGetSfcDataThread.onFinished();
                mDoGetSfcDataThread = null;
            }
            String bettingUrl = AppConfig.getInstance(this).getQueryZviewUrl();

            mDoGetSfcDataThread = new SfcDataThread(this,
                    mHandler, bettingUrl, mLotteryType, mLotteryHid);
            mDoGetSfcDataThread.execute();
        }
    }


    /******************************* 待支付 *********************************/

    private String mTotalPrice;

    /**
     * Opens the payment page for the saved order with source 25; a total that is not an integer,
     * such as "12.5", is logged and sent as 0.
     */
    private void doPaySavedOrder() {
        Intent intent = new Intent(this, DingDanActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("key_dingdan_source", 25);
        bundle.putString("key_dingdan_title", "自购-支付");
        bundle.putBoolean("key_is_jingcai", true);
        bundle.putString("key_type", mLotteryType);
        bundle.putString("lottery_hid", mLotteryHid);
        int totalPrice = 0;
        try {
            totalPrice = Integer.parseInt(mTotalPrice);
        } catch (NumberFormatException e) {
            Log.i(TAG, "订单详情页支付金额格式错误");
        }
        bundle.putInt("touzhu_total_price", totalPrice);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private LotteryListRequest mCheckSpChangeThread;

    private ProgressDialog mProgressDialog;

    /**
     * Checks the match odds before paying: no network gives a toast, and a request already running
     * is not restarted; the reply arrives as MSG_GET_SP_CHANGE_SUCCESS or
     * MSG_GET_SP_CHANGE_FAILED.
     */
    private void doGetSpChange() {
        if (!Utility.isNetworkAvailable(this)) {
            showToast("无网络连接");
            return;
        }
        if (mCheckSpChangeThread != null && mCheckSpChangeThread.isRunning()) {
            return;
        }
        // 检测赛事sp值变化
        String url = AppConfig.getInstance(this).getDomain()
                + SP_CHANGE_URL;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gid", mLotteryType);
        params.put("hid", mLotteryHid);
        mCheckSpChangeThread = new LotteryListRequest(this, mHandler, url, params);
        mCheckSpChangeThread.execute();
        mProgressDialog.show();
    }

    /**
     * Parts of the share image: the header image (one), the page snapshot (two), the merged result
     * (shareover) and the side image drawn at the top right.
     */
    private Bitmap one;//标题的图片

    private Bitmap two;//content的图片

    private Bitmap shareover;//分享出去的图片

    private Bitmap sideBitmap;

    /**
     * 生成分享用的方案截图
     */
    private void getandSaveCurrentImage() {
        try {
            Bitmap bmp = Bitmap.createBitmap(mDingdanContentView.getWidth(),
                    mDingdanContentView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            mDingdanContentView.draw(canvas);
            two = bmp;
            InputStream is = getAssets().open("shareimg1.png");
            InputStream is1 = getAssets().open("shareimg2.png");
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

            Bitmap sidebms = BitmapFactory.decodeStream(is1);
            sidebms = sidebms.copy(Bitmap.Config.ARGB_8888, true);
            one = bitmap;
            sideBitmap = sidebms;
            doMerge();
        } catch (Exception e) {
            Toast.makeText(this, "亲,分享出了一点小问题哟", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * On a worker thread, stacks the header image above the snapshot on a white canvas with the
     * side image at the top right, 15 px in from both edges; a 720x1000 snapshot under a 120 px
     * header gives 720x1120, with a line at y=120.
     */
    public void doMerge() {
        if (one != null && two != null) {
            mHandler.sendEmptyMessage(SHARE_RESULT1);
            new Thread() {
                public void run() {
                    try {
                        // 标题图在上，方案截图在下拼接
                        Bitmap b = Bitmap.createBitmap(two.getWidth(), one.getHeight() + two.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas c = new Canvas();
                        c.setBitmap(b);
                        c.drawColor(getResources().getColor(R.color.white));
                        c.drawBitmap(one, 15, 0, null);
                        c.drawBitmap(sideBitmap, two.getWidth() - sideBitmap.getWidth() - 15, 0, null);
                        c.drawBitmap(two, 0, one.getHeight(), null);
                        Paint mRuleLinePaint = new Paint();
                        mRuleLinePaint.setColor(getResources().getColor(R.color.ent_time_color));
                        c.drawLine(0, one.getHeight(), two.getWidth(), one.getHeight(), mRuleLinePaint);
                        c.save(Canvas.ALL_SAVE_FLAG);
                        shareover = b;
                        mHandler.sendEmptyMessage(SHARE_RESULT2);
                    } catch (OutOfMemoryError e) {
                        mHandler.sendEmptyMessage(SHARE_RESULT1);
                    }

                }

            }.start();
        }
    }

    /**
     * Scales a bitmap to w by h using separate factors, so 200x100 scaled to 100x100 uses 0.5
     * across and 1.0 down, with filtering.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) w / width, (float) h / height);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * 友盟分享
     */
    public void shareUsingUmeng(Activity act, String str) {
        Utility.shareContent(this, "", str, shareover, mShareUrl);
    }

    // 友盟分享
    private UMSocialService mController;

    private String mShareUrl;

    /**
     * Only results matching a social SSO handler are processed; the share bitmaps are recycled
     * before the callback is delegated, so they cannot be drawn afterwards.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            if (shareover != null) {
                shareover.recycle();
            }
            if (one != null) {
                one.recycle();
            }
            if (two != null) {
                two.recycle();
            }
            if (sideBitmap != null) {
                sideBitmap.recycle();
            }
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Builds the match id list for the score page; for types 84–89 the issue pid is put first and
     * "&flag=1" is added last, so pid "P" with mids "a" and "b" gives "P,a,b&flag=1".
     */
    private void gotoScorePage() {
        StringBuilder pids = new StringBuilder();
        if (mIsJjyh) {
        }
        int gid;
        try {
            gid = Integer.parseInt(mLotteryType);
        } catch (NumberFormatException e) {
            Log.e(TAG, e.toString());
            gid = 0;
        }
        if (84 <= gid
                && gid <= 89
                && null != mDingdanInfo) {
            pids.append(
                    mDingdanInfo.getPid()).append(",");
        }
        for (int i = 0; i < detail.size(); i++) {
            pids.append(detail.get(i).getMid());
            // A comma follows every mid except the last one and except any empty mid.
            if (i != detail.size() - 1 && !TextUtils.isEmpty(detail.get(i).getMid())) {
                pids.append(",");
            }
        }
        if (84 <= gid
                && gid <= 89 && null != mDingdanInfo) {
            pids.append("&flag=1");
        }

        // With no bet rows the score page is not opened and a no-match hint is shown instead.
        if (detail != null && detail.size() != 0
                && !TextUtils.isEmpty(pids.toString())) {
            MobclickAgent.onEvent(this, "10016");
            Intent intent = new Intent(this,
                    ScoreRecordActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("SOURCE_FROM_RECORD", true);
            intent.putExtra(
                    "SOURCE_FROM_RECORD_PIDS",
                    pids.toString());
            intent.putExtra(
                    "SOURCE_GID",
                    mLotteryType);
            startActivity(intent);
        } else {
            showToast(getString(R.string.score_nomatch_pids));
        }
    }

    /**
     * Maps the tapped position back to its entry by description text, which assumes each entry has
     * a distinct description.
     */
    @Override
    public void onOptionMenuSelected(int position) {
        HemaiDetailActivity.HemaiExtraMenu menu = HemaiDetailActivity.HemaiExtraMenu
                .getMenuByDesc(mFilterMenu.getCategories()[position]);
        switch (menu) {
            case ChupiaoMingxi: {
                // 显示出票明细
                Intent chupiao = new Intent(this,
                        ChupiaoMingxiActivity.class);
                chupiao.putExtra(DINGDAN_DETAIL_GID,
                        mLotteryType);
                chupiao.putExtra(DINGDAN_DETAIL_HID,
                        mLotteryHid);
                startActivity(chupiao);
                break;
            }
            // Deletion needs confirmation; the request replies with code 102 on success or 103 on
            // failure.
            case ShanchuJilu: {
                TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
                builder.setTitle("温馨提示");
                builder.setMessage("记录删除后无法恢复,您确认要删除吗?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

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
            }
            // The pairing list comes from handler case 106; before it arrives the user is asked to
            // refresh.
            case PeiduiXiangqing: {
                //配队详情
                if (mYczsDuizhenMsg == null) {
                    showToast("没有获取到配对内容，请刷新重试");
                } else {
                    Intent intent = new Intent(this, LotteryYCZSDetailActivity.class);
                    intent.putExtra("YCZS_PEIDUI_ALL_MSG", mYczsDuizhenMsg);
                    startActivity(intent);
                }
                break;
            }
            case CopyHid:
                MobclickAgent.onEvent(this, "11001");
                Utility.copyToClipboard(mLotteryHid, this);
                break;
            default:
                break;
        }
    }

    /**
     * Pairing rows from handler case 106, passed whole to the pairing detail page.
     */
    ArrayList<HashMap<String, String>> mYczsDuizhenMsg;

    /**
     * Sends the hide-record request with the buy id and type, starting it once unless one is still
     * running.
     */
    private void deleteDingdan() {
        if (mDelThread == null || !mDelThread.isRunning()) {
            if (mDelThread != null) {
                mDelThread.onFinished();
                mDelThread = null;
            }
            String bettingUrl = AppConfig.getInstance(this).getHideBuyRecordUrl();
            mDelThread = new BidGidRequest(this, mHandler, bettingUrl, mBuyId, mLotteryType);
            mDelThread.execute();
        }
    }

    /**
     * Reveals the live-score guide overlay; tapping it hides it and stores GUIDE_ZHIBO as false.
     */
    private void checkZhiboGuide() {
        View guideStub = findViewById(R.id.viewstub_ssq);
        if (guideStub != null) {
            guideStub.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.vs_ssq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                mEditor.putBoolean(GUIDE_ZHIBO, false);
                mEditor.commit();
            }
        });
    }

    /**
     * Waits for the bet list to become visible, retrying about every 300 ms, then scrolls to the
     * bottom and places the share guide; it stops if the page stops, finishes or has no fragment.
     */
    private void showShendanGuide() {
        if (isStop() || isFinishing() || mResultListFragment == null) {
            return;
        }
        if (!mResultListFragment.isVisible()) {
            // 投注列表还未显示，稍后重试
            mScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mScrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showShendanGuide();
                        }
                    }, 300);
                }
            });
        } else {
            mScrollView.fullScroll(View.FOCUS_DOWN);
            mScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isStop() || isFinishing()) {
                        return;
                    }
                    View guideStub = findViewById(R.id.viewstub_shendan_share);
                    if (guideStub != null) {
                        guideStub.setVisibility(View.VISIBLE);
                    }
                    View guideView = findViewById(R.id.guide_shendan_share);
                    // 引导图对齐分享按钮
                    int btnBottomOffset = mScrollView.getHeight()
                            - ((View) shendanBtnShare.getParent()).getBottom()
                            + mScrollView.getScrollY();
                    int btnTopOffset = shendanBtnShare.getHeight() + btnBottomOffset;
                    int bottomMargin = ((View) mScrollView.getParent()).getHeight() + btnTopOffset
                            - mScrollView.getBottom();
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) guideView.getLayoutParams();
                    layoutParams.bottomMargin = bottomMargin;
                    guideView.setLayoutParams(layoutParams);
                    findViewById(R.id.v_guide_shendan).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setVisibility(View.GONE);
                            mEditor.putBoolean(GUIDE_SHENDAN, false);
                            mEditor.commit();
                        }
                    });
                }
            }, 100);
        }
    }

    /**
     * Forwarded with the combination list so the fragment can treat zero combinations as the
     * header reply marked them.
     */
    private boolean mHasZeroCombination = false;

    //是否为奖金优化方案
    private boolean mIsJjyh;

    private SharedPreferences.Editor mEditor;

    private StateProgressView mStateProgress;

    private boolean mIsJingcai2X1;

    private boolean mIsDanguan;

    private boolean mIsYczs;

    /**
     * 是否从榜单页进入
     **/
    private boolean isFromChart;

    /**
     * Null until the first header reply; the click and progress paths that use it depend on that
     * reply.
     */
    private OrderTitleInfo mDingdanInfo;

    /**
     *停售的彩种
     */
    ArrayList<String> mOffsaleData;

    /**
     * True when the header's gameId is "1"; used only for pages opened from a ranking.
     */
    private boolean isSame = false;

    /**
     *是否为待支付订单（状态为-1）
     **/
    private boolean mIsSavedOrder = false;

    /**
     *是否可以支付（1为可以支付，0为不可支付）
     **/
    private boolean mCanPay = false;

    /**
     * Built on the first odds-change reply and reused afterwards, together with its adapter.
     */
    private OrderSpChangeDialog mSpChangeDialog;

    private OrderSpChangeAdapter mSpChangeAdapter;

    private static final String PAY_SAVED_ORDER_URL = "/trade/ppay.go";

    /**
     * Joined to the configured domain to form the odds-check request URL.
     */
    private static final String SP_CHANGE_URL = "/trade/spchangecheck.go";

    //显示赛事sp值变化
    private void showSpChangeDialog(ArrayList<LotteryGame> list) {
        if (mSpChangeDialog == null) {
            mSpChangeAdapter = new OrderSpChangeAdapter(this, list);
            mSpChangeDialog = new OrderSpChangeDialog(DingDanFBDetailActivity.this, R.style.TwoButtonDialog, mSpChangeAdapter);
            mSpChangeDialog.createView();
            mSpChangeDialog.setOnConfirmClickListener("立即支付", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    doPaySavedOrder();
                }
            });
            mSpChangeDialog.setOnCancelClickListener("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        mSpChangeDialog.show();
    }


}
