/*
 * Shows a daily money-sharing list under a header that holds the user's accumulated bonus. All
 * results come back through one main-thread Handler. DoGetDataThread fetches list pages and
 * JoinOrGetThread sends join or claim requests, and both post to mHandler. The handler fills the
 * adapter, stores header values in mHeaderMsg, and shows, hides or removes the footer "load more"
 * row. mHeaderMsg holds the page number "pn", the page total "tp", the login flag and the bonus
 * values, and stays null until a message 93 arrives. A successful claim floats the won amount up
 * from its row in a window-level TextView, then counts tvSumMoney up by that amount.
 */
package com.lormevio.lottery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.adapters.AllotMoneyAdapter;
import com.lormevio.data.JoinOrGetData;
import com.lormevio.listener.IJoinOrGetCallBack;
import com.lormevio.net.DoGetDataThread;
import com.lormevio.net.JoinOrGetThread;
import com.lormevio.ui.NumberAnimation;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 天天分钱Activity
 */
public class AllotMoneyActivity extends BaseActivity implements View.OnClickListener, IJoinOrGetCallBack,
        XListView.IXListViewListener {
    private static final String TAG = "AllotMoneyActivity";
    private static final boolean DEBUG = false;

    /**
     * 列表区域
     */
    private XListView lvList;

    /**
     * 列表Adapter
     */
    private AllotMoneyAdapter mAdapter;

    /**
     * 显示我的`累計獎金`
     */
    private TextView tvSumMoney;
    /**
     * 显示"我的活动奖金"或"累计领取奖金"
     */
    TextView tvSumMoneyDesc;
    /**
     * 画笔
     */
    private TextPaint mTp = new TextPaint();
    /**
     * 文本超出tvSumMoney宽度时，每次缩小字体的比例
     */
    final float mSumTxtDec = 0.9f;
    /**
     * 显示登錄狀態
     */
    private TextView tvLoginMsg;
    /**
     * 横排menu中的"我的奖金"
     */
    private TextView tvMyAwardHeader;
    /**
     * 登錄按鈕
     */
    private TextView tvLogin;
    /**
     * 分享
     */
    private ImageView ivShare;

    /**
     * List-page loader; loadData replaces it only when it is null or no longer running.
     */
    private DoGetDataThread mDoGetDataThread;

    /**
     * Header map from the latest message 93. Keys read here are islogin, terminate, tmybouns,
     * tbouns, tp and pn; it is null before the first such message.
     */
    private HashMap<String, String> mHeaderMsg;

    /**
     * Set when the login screen is opened. It makes onStart refresh and the next list result be
     * passed with isFix false, and that result then clears it.
     */
    private boolean mIsLogin = false;

    /**
     * Join or claim request thread; onJoinOrGet interrupts one still running before starting the
     * next.
     */
    private JoinOrGetThread mDoJoinOrGetThread;

    /**
     * Item that the latest join or claim acts on. The success branches read it, so it is assigned
     * before the request thread starts.
     */
    private JoinOrGetData mJoinOrGetData;

    /**
     * Footer row created by addFooterLoadMore; it and the two footer fields below stay null until
     * the first footer is added.
     */
    private View mFooterView;

    private TextView mFooterText;

    private View mFooterProgressBar;;

    /**
     * 领取金额的移动动画
     */
    private MoveAnimation mMoveAnimation;

    /**
     * .动画最大时长
     */
    private final int maxAnimationTime = 1000;

    /**
     * 缩小字的默认大小
     */
    float mDefSumTxtSize;

    /**
     * Share service created on the first share, and used by onActivityResult to find the SSO
     * handler for a returned request.
     */
    private UMSocialService mController;

    /**
     * 领取奖金成功
     */
    public static final int MSG_GET_SUCCESS = 513;
    /**
     * 请求参与操作成功
     */
    public static final int MSG_JOIN_SUCCESS = 514;
    /**
     * 领取奖金详情返回
     */
    public static final int MSG_GET_SUCCESS_DETAIL = 515;
    /**
     * 参与或领取操作失败
     */
    public static final int MSG_GET_OR_JOIN_FAILED = 516;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Results arriving while isStop() is true are dropped, so no view is touched.
            if (isStop()) {
                return;
            }
            // Every message first clears each loading indicator: the footer spinner, the list's
            // refresh header and the progress overlay.
            hideFooterLoadMore();
            lvList.stopRefresh();
            hideLoadingProgress();
            switch (msg.what) {
                case 23:
                    // 加载成功
                    @SuppressWarnings({"unchecked", "rawtypes"})
                    ArrayList datas = (ArrayList) msg.obj;
                    // isFix ends up true only when the user is not returning from login and the
                    // stored page is not 1. For example, pn "2" with no login gives true, and pn
                    // "1" gives false.
                    boolean isFix = false;
                    // 如果在登录过后返回刷新，在实现不刷新，否则将第二页加入到list后面
                    if (!mIsLogin) {
                        isFix = true;
                    } else {
                        isFix = false;
                    }
                    // pn comes from the previous header message. If mHeaderMsg or the key is
                    // missing or unparsable, the exception is swallowed and isFix keeps its
                    // login-based value.
                    try {
                        int pn = Integer.valueOf(mHeaderMsg.get("pn"));
                        isFix = isFix && pn != 1;
                    } catch (Exception e) {
                    }
                    String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                            .format(new Date());
                    lvList.setRefreshTime(date);
                    // 更新等分数据
                    mAdapter.updateData(datas, isFix);
                    // Cleared after the first result so that later loads use the non-login rule
                    // again.
                    mIsLogin = false;
                    break;

                // 数据加载失败的提示
                case 2:
                    // Generic text, unless the thread supplied its own message in obj.
                    String errorMsg = "加载数据失败！";
                    if (msg.obj != null) {
                        errorMsg = (String) msg.obj;
                    }
                    showToast(errorMsg);
                    mIsLogin = false;

                    break;

                case 93:
                    // 处理头部标志
                    mHeaderMsg = (HashMap<String, String>) msg.obj;
                    // The new map replaces the old one entirely before the header is redrawn from
                    // it.
                    updateHeader();
                    break;
                case MSG_GET_SUCCESS:
                    // 领取成功，更改状态并执行金额移动动画
                    final int position = mAdapter.onJoinOrGetSuccess(mJoinOrGetData, false);
                    final int itemHeight = getResources().getDimensionPixelSize(R.dimen.allot_money_item_height);
                    // Turns the adapter index into the y of the row's centre. It subtracts the
                    // first visible index (less the header count once scrolled past the headers),
                    // adds 0.5 for the middle, multiplies by the row height, then adds the list
                    // top and the first child's top offset. Example: position 5, first visible 3,
                    // 1 header, height 100, list top 200, child top -40 gives (5-2+0.5)*100+200-40
                    // = 510.
                    final int clientY = (int) ((position - (lvList.getFirstVisiblePosition() > 0
                            ? lvList.getFirstVisiblePosition() - lvList.getHeaderViewsCount()
                            : lvList.getFirstVisiblePosition()) + 0.5f) * itemHeight + lvList.getTop()
                            + lvList.getChildAt(0).getTop());
                    // x sits a third of the way across the "my award" column header, and it stays
                    // the same for the whole move.
                    final int fromX = tvMyAwardHeader.getLeft() + tvMyAwardHeader.getWidth() / 3;
                    // The text rises by half a row; in the example above it goes from 510 to 460.
                    final int toY = clientY - itemHeight / 2;
                    // The "+" prefix is kept in the text. Float.valueOf accepts a leading plus
                    // sign, so finishAnimation can still parse it as the amount.
                    runMoveAnimation("+" + mJoinOrGetData.getWinAmount(), fromX, clientY, fromX, toY);
                    break;
                case MSG_JOIN_SUCCESS:
                    // 参与成功
                    // 更改状态,不执行动画
                    mAdapter.onJoinOrGetSuccess(mJoinOrGetData, true);
                    break;
                case MSG_GET_SUCCESS_DETAIL:
                    HashMap<String, String> data = (HashMap<String, String>) msg.obj;
                    // 更新头部的累计奖金
                    mHeaderMsg.put("tmybouns", data.get("totalbouns"));
                    break;
                case MSG_GET_OR_JOIN_FAILED:
                    if (msg.obj != null) {
                        showToast(msg.obj.toString());
                    } else {
                        // When no text is given, arg2 0 is reported as a join failure and any
                        // other value as a claim failure, with arg1 shown as the code.
                        final String action = msg.arg2 == 0 ? "参与" : "领取奖金";
                        final int code = msg.arg1;
                        showToast(action + "失败！code=" + code);
                    }
                    break;
                case 10000:
                    // Stored credentials are cleared first. The toast uses login_again when obj is
                    // empty or the literal "null", shows obj otherwise, and is skipped when obj is
                    // null.
                    AppConfig.getInstance(AllotMoneyActivity.this).clearAtlCredentials();
                    if (msg.obj != null) {
                        if (TextUtils.isEmpty(msg.obj.toString())
                                || "null".equals(msg.obj.toString())) {
                            showToast(getString(R.string.login_again));
                        } else {
                            showToast(msg.obj.toString());
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };
    /**
     * Default size of the total in dp; onCreate converts it to pixels for mDefSumTxtSize.
     */
    final int mDefSumTxtSizeDp = 80;
    /**
     * Size in dp of the floating amount text.
     */
    final int mDefTxtSize = 16;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Converted before any text is set; for example, density 2.0 gives 160 px.
        mDefSumTxtSize = getResources().getDisplayMetrics().density * mDefSumTxtSizeDp;
        setContentView(R.layout.activity_allot_money);
        initView();
        // Asks the list for the initial refresh; onRefresh below is the listener method that loads
        // page 1.
        lvList.HandleRefresh();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes only when returning after the login button was tapped and a token is now
        // stored; a cancelled login leaves mIsLogin set.
        if (mIsLogin) {
            if (!TextUtils.isEmpty(AppConfig.getInstance(this).getAtlToken())) {
                // 查看头部状态，如果用户登录，刷新头部
                lvList.HandleRefresh();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removes the floating text view from the window manager before the activity goes away.
        if (mMoveAnimation != null) {
            mMoveAnimation.finishAnimation();
        }
        super.onDestroy();
    };

    private void initView() {
        TextView header = (TextView) findViewById(R.id.commen_header_back);
        header.setText("天天分钱");
        header.setOnClickListener(this);

        TextView headerRuler = (TextView) findViewById(R.id.label_right);
        headerRuler.setText("规则");
        headerRuler.setOnClickListener(this);
        headerRuler.setVisibility(View.VISIBLE);
        findViewById(R.id.top_label_triangle).setVisibility(View.GONE);

        tvSumMoney = (TextView) findViewById(R.id.tv_allot_money_summoney);
        tvLoginMsg = (TextView) findViewById(R.id.tv_allot_money_login_msg);
        tvLogin = (TextView) findViewById(R.id.tv_allot_money_login);
        ivShare = (ImageView) findViewById(R.id.iv_allot_money_share);
        tvMyAwardHeader = (TextView) findViewById(R.id.tv_allot_money_myAward_head);
        tvSumMoneyDesc = (TextView) findViewById(R.id.tv_allot_money_sum_desc);
        tvLogin.setOnClickListener(this);
        ivShare.setOnClickListener(this);

        lvList = (XListView) findViewById(R.id.lv_allot_money_list);
        // A transparent, zero-height divider places rows back to back, which the y calculation in
        // the claim branch relies on.
        lvList.setDivider(new ColorDrawable(Color.TRANSPARENT));
        lvList.setDividerHeight(0);
        lvList.setRefreshTime("");
        mAdapter = new AllotMoneyAdapter(getLayoutInflater(), this);
        lvList.setAdapter(mAdapter);
        lvList.setXListViewListener(this);
    }

    /**
     * 刷新头部
     */
    private void updateHeader() {
        // 0不登录，1.登录
        boolean isLogin = "1".equals(mHeaderMsg.get("islogin"));
        // Any non-empty terminate text marks the activity as ended. That text replaces the login
        // prompt, login and share are hidden, and the adapter is told to stop.
        boolean isStop = !TextUtils.isEmpty(mHeaderMsg.get("terminate"));
        if (mAdapter != null) {
            mAdapter.setStop(isStop);
        }
        if (isStop) {
            tvLoginMsg.setVisibility(View.VISIBLE);
            tvLoginMsg.setText(mHeaderMsg.get("terminate"));
            tvLoginMsg.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tvLogin.setVisibility(View.GONE);
            ivShare.setVisibility(View.GONE);
        } else {
            // A logged-in user gets the share prompt and icon; otherwise the user gets the login
            // prompt and button.
            if (isLogin) {
                tvLoginMsg.setVisibility(View.VISIBLE);
                tvLoginMsg.setText("点击分享");
                tvLoginMsg.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                tvLogin.setVisibility(View.GONE);
                ivShare.setVisibility(View.VISIBLE);
                tvSumMoneyDesc.setText("累计领取奖金（元）");
            } else {
                tvLoginMsg.setVisibility(View.VISIBLE);
                tvLoginMsg.setText("亲，需要登录后才能领奖哦！");
                tvLoginMsg.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                tvLogin.setVisibility(View.VISIBLE);
                ivShare.setVisibility(View.GONE);
                tvSumMoneyDesc.setText("累计活动奖金（元）");
            }
        }

        // 我的奖金
        float tMyBouns = 0f;
        // A logged-in user's own total comes from tmybouns and the activity total from tbouns; a
        // missing or unparsable value shows 0.
        try {
            tMyBouns =
                    isLogin ? Float.valueOf(mHeaderMsg.get("tmybouns")) : Float
                            .valueOf(mHeaderMsg.get("tbouns"));
        } catch (Exception e) {
            tMyBouns = 0f;
        }
        // Both default to 1. If tp fails to parse, pn stays 1; if only pn fails, tp keeps its
        // value. For example, tp "3" and pn "x" give tp 3 and pn 1.
        int tp = 1;
        int pn = 1;
        try {
            tp = Integer.valueOf(mHeaderMsg.get("tp"));
            pn = Integer.valueOf(mHeaderMsg.get("pn"));
        } catch (Exception e) {
            pn = 1;
        }

        // The count-up from 0 runs only for the first page, so loading later pages does not
        // restart it.
        if (pn == 1) {
            // 执行动画
            runNumAnimation(0, tMyBouns);
        }
        // For example, tp 3 and pn 2 keep the load-more footer, while tp 2 and pn 2 remove it.
        if (tp > pn) {
            // 表示还有数据
            addFooterLoadMore();
        } else {
            // 表示以无数据
            removeFooterLoadMore();
        }

    }

    /**
     * 领取金额移动动画
     * 
     * @param text 文本内容
     * @param startx 开始动画坐标x
     * @param starty 开始动画坐标Y
     * @param endx 结束动画坐标x
     * @param endy 结束动画坐标Y
     */
    private void runMoveAnimation(String text, int startx, int starty, int endx, int endy) {
        // Kept in a field so that onDestroy can end a running animation. Posting makes the first
        // frame run on the main thread.
        mMoveAnimation = new MoveAnimation(this, text, startx, starty, endx, endy);
        mHandler.post(mMoveAnimation);
    }

    /**
     * 领取金额移动动画，文字移动并逐渐变淡
     */
    private class MoveAnimation implements Runnable {
        
        TextView textView;
        WindowManager windowManager;
        int startX;
        int startY;
        int endX;
        int endY;
        
        WindowManager.LayoutParams layoutParams;
        long startTime;
        int duration;
        final Interpolator interpolator;
        /**
         * Alpha bounds used to fade the text and to set its final colour.
         */
        final int minAlpha = 50;
        final int maxAlpha = 255;
        final int textColor;

        /**
         * 领取金额移动动画
         * 
         * @param context 上下文
         * @param text 文本内容
         * @param startx 开始动画坐标x
         * @param starty 开始动画坐标Y
         * @param endx 结束动画坐标x
         * @param endy 结束动画坐标Y
         */
        MoveAnimation(Context context, String text, int startx, int starty, int endx, int endy) {
            this.startX = startx;
            this.startY = starty;
            this.endX = endx;
            this.endY = endy;
            // Only the alpha of this colour changes during the run; its RGB parts are reused each
            // frame.
            this.textColor = getResources().getColor(R.color.allot_money_txt_win);
            textView = new TextView(context);
            textView.setTextColor(textColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mDefTxtSize);
            textView.setText(text);
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // A wrap-sized application panel window that does not take focus, so key input stays
            // with the activity.
            layoutParams =
                    new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, -2,
                            WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);

            // Top-left gravity makes x and y absolute offsets from the window's top-left corner.
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.x = startx;
            layoutParams.y = starty;
            // 添加到界面，动画开始
            windowManager.addView(textView, layoutParams);
            // Timing starts only after the view has been added.
            startTime = System.currentTimeMillis();
            duration = maxAnimationTime;
            interpolator = new DecelerateInterpolator();
        }

        @Override
        public void run() {
            final long currentTime = System.currentTimeMillis();
            // When time is up, the text snaps to the end point at alpha 50 and finishAnimation
            // removes it.
            if (currentTime >= startTime + duration) {
                // 动画结束
                layoutParams.x = endX;
                layoutParams.y = endY;
                textView.setTextColor(Color.argb(minAlpha, Color.red(textColor),
                        Color.green(textColor), Color.blue(textColor)));

                windowManager.updateViewLayout(textView, layoutParams);
                finishAnimation();
            } else {
                // Elapsed time over duration goes through the decelerate curve. At 500 of 1000 ms,
                // t 0.5 gives 0.75, so y goes 510 + (460-510)*0.75 = 472 and alpha is
                // 255-(int)(205*0.75+50) = 52.
                final float x =
                        interpolator.getInterpolation((currentTime - startTime) * 1.0f / duration);
                layoutParams.x = (int) (startX + (endX - startX) * x);
                layoutParams.y = (int) (startY + (endY - startY) * x);
                textView.setTextColor(Color.argb(
                        maxAlpha - (int) ((maxAlpha - minAlpha) * x + minAlpha),
                        Color.red(textColor), Color.green(textColor), Color.blue(textColor)));
                windowManager.updateViewLayout(textView, layoutParams);
                // Removing before reposting keeps at most one frame pending; frames come about
                // every 10 ms.
                mHandler.removeCallbacks(this);
                mHandler.postDelayed(this, 10);
            }
        }

        /**
         * Callbacks are always removed, but the rest runs only once, because the view references
         * are then nulled.
         */
        public void finishAnimation() {
            mHandler.removeCallbacks(this);
            if (windowManager != null && textView != null) {
                windowManager.removeView(textView);
                // Counts the total from its shown value to that value plus the floated amount. For
                // example, "12.00" and "+2.50" animate from 12.0 to 14.5.
                runNumAnimation(Float.valueOf(tvSumMoney.getText().toString()),
                        Float.valueOf(tvSumMoney.getText().toString())
                                + Float.valueOf(textView.getText().toString()));
                textView = null;
                windowManager = null;
                layoutParams = null;
            }
        }
    };

    /**
     * 设置文本，主要是为了实现缩小字功能， 当{@link #mDefSumTxtSize}>
     * {@link #tvSumMoney}.width时，缩小字体，否则不进行缩小操作。
     * 
     * @param txt
     *            文本
     */
    private void setSumMoneyTxt(String txt) {
        // The width is 0 before layout, and then the default size is used unchanged.
        final float measureWidth = tvSumMoney.getWidth();
        if (measureWidth > 0) {
            float i = mDefSumTxtSize;
            // Shrinks the size by 0.9 per step until the text fits. For example, 160 px becomes
            // 144, then 129.6, and so on.
            while (true) {
                mTp.setTextSize(i);
                if (measureWidth > mTp.measureText(txt)) {
                    tvSumMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, i);
                    break;
                }
                i *= mSumTxtDec;
            }
        } else {
            tvSumMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefSumTxtSize);
        }
        tvSumMoney.setText(txt);
    }

    /**
     * 执行数字增长动画
     * 
     * @param from 起始数值
     * @param to 结束数值
     */
    private void runNumAnimation(float from, float to) {
        // US symbols always give a '.' decimal point, which Float.valueOf in finishAnimation
        // needs.
        final DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        NumberAnimation.AnimationListener listener = new NumberAnimation.AnimationListener() {

            @Override
            public void onAnimation(float currentNumber) {
                // Each value NumberAnimation reports is shown with two decimals and refitted to
                // the view width.
                setSumMoneyTxt(df.format(currentNumber));
            }
        };
        final NumberAnimation animation = new NumberAnimation(from, to, listener);
        animation.setDuration(maxAnimationTime);
        // Keeps the end state after the animation finishes.
        animation.setFillAfter(true);
        // Posted so the animation starts after pending layout has run, by which time tvSumMoney
        // has been measured.
        tvSumMoney.post(new Runnable() {

            @Override
            public void run() {
                tvSumMoney.startAnimation(animation);
            }
        });
    }

    /**
     * 显示加载数据列表动画进度条
     * 
     */
    private void showFooterLoadMore() {
        // 使用加载更多
        if (lvList.getFooterViewsCount() == 0 || mFooterView == null) {
            // The footer is created when the list has no footer or none has been built yet, before
            // the spinner replaces the label.
            addFooterLoadMore();
        }
        mFooterView.setVisibility(View.VISIBLE);
        mFooterProgressBar.setVisibility(View.VISIBLE);
        mFooterText.setVisibility(View.GONE);
    }

    /**
     * 隐藏加载数据列表动画进度条
     * 
     */
    private void hideFooterLoadMore() {
        // 使用加载更多
        if (lvList.getFooterViewsCount() != 0 && mFooterView != null) {
            // Puts the label back in place of the spinner, but only if a footer is attached.
            mFooterView.setVisibility(View.VISIBLE);
            mFooterProgressBar.setVisibility(View.GONE);
            mFooterText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 增加加载更多List View的FooterView
     * 
     */
    private void addFooterLoadMore() {
        // 使用加载更多
        if (lvList.getFooterViewsCount() == 0) {
            // Inflated against the list without attaching, so it gets list layout params;
            // addFooterView then attaches it.
            mFooterView =
                    getLayoutInflater().inflate(R.layout.lottery_result_load_more_footer, lvList,
                            false);
            mFooterProgressBar = mFooterView.findViewById(R.id.footer_progressbar);
            mFooterText = (TextView) mFooterView.findViewById(R.id.load_more_txt);
            mFooterText.setTextColor(getResources().getColor(R.color.home_tab_txt_selected));
            // Clicks on the label are handled in onClick as a request for the next page.
            mFooterView.findViewById(R.id.load_more).setOnClickListener(this);
            lvList.addFooterView(mFooterView);
        }
    }

    private void removeFooterLoadMore() {
        // 使用加载更多
        if (lvList.getFooterViewsCount() != 0 && mFooterView != null) {
            lvList.removeFooterView(mFooterView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commen_header_back:
                finish();
                break;
            case R.id.tv_allot_money_login:
                // 登录操作
                Intent intent = new Intent(this, LoginActivity.class);
                // Set before the login screen opens, so that onStart sees it on return.
                mIsLogin = true;
                startActivity(intent);
                break;
            case R.id.label_right:
                // 活动详情
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("key_dingdan_chongzhi_wap_url", AppConfig.getInstance(this)
                        .getGzUrl());
                intent.putExtra("WEBPAGE_TITLE", "规则");
                intent.putExtra("FLAG_SHOW_SHARE", false);
                startActivity(intent);
                break;
            case R.id.load_more:
                // 显示加载更多的进度条
                showFooterLoadMore();
                // 获取当前页数
                int pn = Integer.valueOf(mHeaderMsg.get("pn"));
                // 加载下一页
                loadData(pn + 1);
                break;
            case R.id.iv_allot_money_share:
                // 分享操作,总的奖金数
                String joinNum = "0.00";
                try {
                    joinNum = new DecimalFormat("0.00").format(Double.valueOf(mHeaderMsg
                            .get("tmybouns")));
                } catch (Exception e) {
                }
                String utl = AppConfig.getInstance(this).getKbUrl() + joinNum;
                shareUsingUmeng(this, "没有做不到，只有想不到，9188天天免费分钱，千万大奖等你来拿！ " + utl, utl);
                break;
            default:
                break;
        }
    }

    /**
     * 使用友盟分享
     * 
     * @param activity
     *            当前Activity
     * @param content
     *            分享内容
     * @param url
     *            点击内容会跳转到该地址
     */
    public void shareUsingUmeng(Activity activity, String content, String url) {
        // The service is created only here, on the first share.
        if (mController == null) {
            mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        }
        String shareTitle = "";
        // The title is empty and the app logo is the image; Utility.shareContent performs the
        // share.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        Utility.shareContent(this, shareTitle, content, bitmap, url);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed on only when the service has an SSO handler for this request code.
        UMSsoHandler ssoHandler =
                mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRefresh() {
        // 刷新
        loadData(1);

    }

    @Override
    public void onLoadMore() {

    }

    private void loadData(int pn) {
        // A new load starts only when none is running; a request made while one is still loading
        // is ignored.
        if (mDoGetDataThread == null || !mDoGetDataThread.isRunning()) {
            if (mDoGetDataThread != null) {
                // The finished thread is interrupted and dropped before it is replaced.
                mDoGetDataThread.interrupt();
                mDoGetDataThread = null;
            }
            final String url = AppConfig.getInstance(this).getTtfqUrl();
            mDoGetDataThread = new DoGetDataThread(this, mHandler, url, pn);
            mDoGetDataThread.start();
        }
    }

    @Override
    public void onJoinOrGet(JoinOrGetData data, boolean isJoin) {
        // A join or claim still running is interrupted, and the new item then replaces
        // mJoinOrGetData.
        if (mDoJoinOrGetThread != null && mDoJoinOrGetThread.isRunning()) {
            mDoJoinOrGetThread.interrupt();
        }
        showLoadingProgress();
        mJoinOrGetData = data;
        // A join sends the item's numbers and multiple to the join URL. A claim sends only the
        // numbers, as the last argument, to the bonus URL.
        if (isJoin) {
            final String url = AppConfig.getInstance(this).getTtfqJoinUrl();
            mDoJoinOrGetThread =
                    new JoinOrGetThread(this, mHandler, url, isJoin, data.getNumbers(),
                            data.getMultiple(), null);
        } else {
            final String url = AppConfig.getInstance(this).getBonusUrl();
            mDoJoinOrGetThread =
                    new JoinOrGetThread(this, mHandler, url, isJoin, null, null, data.getNumbers());
        }
        mDoJoinOrGetThread.start();
    }
}
