/*
 * Shows a web page whose URL comes from the launch extras and links it to native screens. Page
 * script calls clickAndroid through the JavaScript bridge with a type code, and the code opens
 * login, registration, binding, recharge, match, share, app-launch or coupon-request flows.
 * ChongzhiWebViewClient checks each navigation for a "result=" value and finishes with result code
 * 10 or 12. isZhifu, read once in onCreate, decides cookie handling and what back does at the
 * start of history. Coupon requests report to mHandler, which shows dialogs through one reused
 * builder. RefreshReceiver is registered in onCreate and unregistered in onDestroy; it rewrites
 * the token cookie and reloads the page.
 */
package com.lormevio.lottery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.data.LotteryLookup;
import com.lormevio.net.NewUser55Request;
import com.lormevio.ui.ContentLoadingSmoothProgressBar;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.util.List;

/**
 *
 *可视化接口名字和接口功能(控制器标志word)
 * 0.进入预测投注按钮         clickAndroid(int 0,String type);
 * 1.点赞感觉频繁            clickAndroid(int 1);
 * 2.点过赞，且点赞成功          clickAndroid(int 2);
 * 3.没有登录,去登录        clickAndroid(int 3);
 * 4.注册                     clickAndroid(int 4,String 100);
 * 5.绑定                     clickAndroid(int 5,String 100);
 * 6.去绑定身份证             clickAndroid(int 6,String 100);
 * 7.去充值                  clickAndroid(int 7,String 无作用);
 * 8.当前有比赛，进入直播         clickAndroid(int 8,String matchid)
 * 9.显示标题                     clickAndroid(int 9,String title)
 * 10.点击分享                     clickAndroid(int 10,String title,String desciption,String url);
 * 11.打开下载的应用
 * 12.下载apk
 * 1000.领取新人红包
 * 1001.领取新人红包
 *
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Boolean extra key. When it is true, the right label reads as a share button, and tapping it
     * shares mTitle and mUrl instead of closing.
     */
    public static final String FLAG_SHOW_SHARE = "FLAG_SHOW_SHARE";
    private static final String TAG = "WebActivity";
    private boolean mPageLoaded;
    /**
     * True only when the title extra equals R.string.find_zqzlk. Back navigation that reaches the
     * start of history then puts that title back, because page calls of type 9 may have replaced
     * it.
     */
    private boolean mIsZqzlk;
    private WebView mWebView;
    /**
     * First page URL, read from the "key_dingdan_chongzhi_wap_url" extra. The token cookie is set
     * for this URL in onCreate and in RefreshReceiver, and the share button shares it.
     */
    private String mUrl;
    private boolean mShowShare;
    /**
     * Starts as fixed text and is replaced by each title the page reports. It is used only as the
     * share title.
     */
    private String mTitle;
    private TextView mWebTitle;
    private ContentLoadingSmoothProgressBar mProgressBar;
    /**
     * Package started by page calls of type 11. The value comes from the PACKAGE_NAME extra, not
     * from the page.
     */
    private String mPackageName;
    private AppConfig mConfig;
    /**
     * Holds the last register-coupon request (type 1000), so a new one starts only after the
     * previous one has stopped running.
     */
    private NewUser55Request mDoGetUser5;
    /**
     * Holds the last recharge-coupon request (type 1001), with the same one-at-a-time rule as
     * mDoGetUser5.
     */
    private NewUser55Request mDoGetUser55;
    /**
     * Payment mode. It stays true only when the activity starts without extras. Otherwise onCreate
     * replaces it with the FLAG_FROM_PAYPAGE boolean, which is false when the extra is absent. In
     * payment mode all cookies are cleared, and back at the start of history asks for
     * confirmation.
     */
    private boolean isZhifu = true;
    private static final boolean DEBUG = false;

    public static final String WEBPAGE_TITLE = "WEBPAGE_TITLE";
    /**
     * The value of this key is read as a boolean straight into isZhifu, so sending true selects
     * payment mode.
     */
    public static final String FLAG_FROM_PAYPAGE = "FLAG_FROM_NOT_PAYPAGE";
    public static final String FLAG_NEEDTOUZHU = "FLAG_NEEDTOUZHU";
    public static final String FLAG_SHOW_CLOSE = "FLAG_SHOW_CLOSE";
    // 网页传入的类型值
    public static final String MIMETYPE_APK = "application/vnd.android.package-archive";
    /**
     * Value codes sent as the second argument of clickAndroid. "100" marks a new registration for
     * type 4. "101", "102" and "103" choose the extras for types 5 and 6.
     */
    public static final String NEW_REGISTOR = "100";
    public static final String NEW_SHI_MING = "101";
    public static final String NEW_SHI_MING_TO_CLOSE = "102";
    public static final String NEW_ZHI_FU = "103";
    public static final String PACKAGE_NAME = "package_name";
    public static final String SOURCE_WEB = "SOURCE_WEB";
    /**
     * Broadcast action handled by RefreshReceiver: it resets the token cookie and reloads the
     * page.
     */
    public static final String REFRESHACTION = "com.lormevio.webactivity.REFRESHACTION";
    /**
     * A navigation to exactly this URL, with no "result=" in it, opens the abandon dialog with
     * goBack set to true.
     */
    private static final String BLANKPAGEURL = "http://mobile.lottery.example/user/zfbwapAndroid_index.go";
    /**
     * Progress value at which onProgressChanged hides the loading bar.
     */
    private static final int PROGRESS_FINISHED = 100;
    /**
     * Type codes for the first clickAndroid argument. Values 0 to 12 are public, so other screens
     * can use them. 1000 and 1001 are used only here.
     */
    public static final int WEB_TYPE_FORCASTTOUZHU = 0;
    public static final int WEB_TYPE_ZANREPEAT = 1;
    public static final int WEB_TYPE_ZANSUCCESST = 2;
    public static final int WEB_TYPE_LOGIN = 3;
    public static final int WEB_TYPE_REGISTOR = 4;
    public static final int WEB_TYPE_BANGDING = 5;
    public static final int WEB_TYPE_RENZHENG = 6;
    public static final int WEB_TYPE_CHONGZHI = 7;
    public static final int WEB_TYPE_ZLK_CALLBACK = 8;
    public static final int WEB_TYPE_ZLK_TITLE = 9;
    public static final int WEB_TYPE_SHARE = 10;
    public static final int WEB_TYPE_OPEN_APP = 11;
    public static final int WEB_TYPE_DOWNLOAD_APP = 12;
    private static final int WEB_TYPE_ACTIVE_5 = 1000;
    private static final int WEB_TYPE_ACTIVE_55 = 1001;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The receiver is registered before the WebView is set up, so a refresh broadcast can
        // arrive at any time after this point. It is unregistered in onDestroy.
        super.onCreate(savedInstanceState);
        // 初始化基础的UI
        setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
                R.anim.hold, R.anim.slide_out_to_bottom);
        setContentView(R.layout.activity_alipay_wap);
        // The dialog is created cancelable and hidden at once, so the coupon flows can show it
        // later without building it again.
        mProgressDialog = Utility.createProgressDialog(WebActivity.this);
        mProgressDialog.setCancelable(true);
        dismissProgressDialog();
        mConfig = AppConfig.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(REFRESHACTION);
        registerReceiver(mRefreshReceiver, filter);
        mWebView = (WebView) findViewById(R.id.alipay_web_view);
        mTitle = "示例乐透";
        TextView title = (TextView) findViewById(R.id.label_right);
        title.setText(R.string.close);
        title.setOnClickListener(this);
        title.setVisibility(View.VISIBLE);
        mWebTitle = (TextView) findViewById(R.id.label_center);
        // Default title. onCreate replaces it with the title extra, or with the activity text in
        // non-payment mode.
        mWebTitle.setText("支付宝充值");
        mWebTitle.setOnClickListener(this);
        mProgressBar = (ContentLoadingSmoothProgressBar) findViewById(R.id.progress_bar);
        // WevView基本设置
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(false); // 不需要缓存
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.requestFocus();
        // LOAD_NO_CACHE together with the disabled app cache makes every load fetch fresh content.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
        // Every navigation goes through ChongzhiWebViewClient, which looks for payment results.
        mWebView.setWebViewClient(new ChongzhiWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is shown when the first URL loads and hidden only when progress reaches
                // exactly 100.
                if (newProgress == PROGRESS_FINISHED) {
                    mProgressBar.hide();
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Keeps the latest page title so that the share button can use it.
                mTitle = title;
            }
        });
        // Both clickAndroid overloads become callable from page script as "caiyiandroid". Bridge
        // calls run on a WebView thread, not the main thread, so the UI work in them is posted to
        // mHandler or mWebTitle.
        mWebView.addJavascriptInterface(this, "caiyiandroid");
        // 获取bundle里面的参数
        mShowShare = false;
        Intent intent = getIntent();
        // With no intent or no extras, no page loads, and isZhifu keeps its default of true.
        if (intent != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                mUrl = bundle.getString("key_dingdan_chongzhi_wap_url");
                isZhifu = bundle.getBoolean(FLAG_FROM_PAYPAGE);
                mPackageName = bundle.getString(PACKAGE_NAME);
                String webTitle = intent.getStringExtra(WEBPAGE_TITLE);
                if (!TextUtils.isEmpty(webTitle)
                        && webTitle.equals(getString(R.string.find_zqzlk))) {
                    mIsZqzlk = true;
                }
                // Title order: a non-empty title extra wins. Otherwise non-payment mode shows the
                // activity text, and payment mode keeps the default set above.
                if (!TextUtils.isEmpty(webTitle)) {
                    mWebTitle.setText(webTitle);
                } else if (!isZhifu) {
                    mWebTitle.setText("活动详情");
                }
                mWebView.loadUrl(mUrl);
                mProgressBar.show();

                // The right label shows share text only when FLAG_SHOW_SHARE is true. Otherwise it
                // stays a close button.
                mShowShare = bundle.getBoolean(FLAG_SHOW_SHARE, false);
                if (mShowShare) {
                    title.setText(R.string.web_share);
                } else {
                    title.setText(R.string.close);
                }

                // createInstance must run before CookieSyncManager.getInstance, which throws
                // IllegalStateException if no instance exists.
                CookieSyncManager.createInstance(this);
                // Payment mode starts cookie sync and clears all cookies. Otherwise the cookies
                // are cleared too, and when a token is stored, one cookie string holding TOKEN and
                // APPID is set for mUrl.
                if (isZhifu) {
                    CookieSyncManager.getInstance().startSync();
                    CookieManager.getInstance().removeAllCookie();
                } else {
                    if (!TextUtils.isEmpty(AppConfig.getInstance(this).getAtlToken())) {
                        CookieManager.getInstance().removeAllCookie();
                        CookieManager
                                .getInstance()
                                .setCookie(
                                        mUrl,
                                        "&TOKEN="
                                                + AppConfig
                                                .getInstance(this)
                                                .getAtlToken()
                                                + "&APPID="
                                                + AppConfig
                                                .getInstance(
                                                        this)
                                                .getAtlAppId()
                                                + "&ALLEDN");
                    } else {
                        CookieManager.getInstance().removeAllCookie();
                    }
                }
                // Sets the download listener, so APK downloads from the page open in a browser.
                initDownload();
            }
        }

    }

    /**
     * @param type
     *
     *            0.进入预测投注按钮 clickAndroid(int 0,String name);
     *            1.点赞感觉频繁 clickAndroid(int 1);
     *            2.点过赞，且点赞成功 clickAndroid(int 2);
     *            3.没有登录,去登录 clickAndroid(int 3);
     *            4.注册 clickAndroid(int 4);
     *            5.绑定 clickAndroid(int 5);
     *            6.去绑定身份证 clickAndroid(int 6);
     *            7.去充值 clickAndroid(int 7);
     *            8.当前有比赛，进入直播 clickAndroid(int 8,String matchid)
     *            9.显示标题 clickAndroid(int 9,String title)
     *            10.点击分享 clickAndroid(int 10,String title,String desciption,String url);
     *
     *            代码中的见下面case，
     *
     */
    @JavascriptInterface
    public void clickAndroid(int type, final String value) {
        // FLAG_ACTIVITY_NEW_TASK is set on the shared intent for every case that uses it. Case 8
        // builds a new intent, so that intent does not carry the flag.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        switch (type) {
            // The activity class is built from the package prefix plus
            // LotteryLookup.getActivityName(value). Any failure, such as an unknown class, is only
            // logged, and no screen opens.
            case WEB_TYPE_FORCASTTOUZHU:
                try {
                    intent.setClass(
                            this,
                            Class.forName("com.lormevio.lottery."
                                    + LotteryLookup.getActivityName(value)));
                    intent.putExtra("key_type", value);
                    intent.putExtra(FLAG_NEEDTOUZHU, true);
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
                break;
            case WEB_TYPE_ZANREPEAT:
                // The dialog must be built on the main thread, so it is posted to mHandler instead
                // of being shown from the bridge thread.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        gotoLoginDialog("温馨提示", "一小时内无法重复点赞!");
                    }
                });
                break;
            case WEB_TYPE_ZANSUCCESST:
                // Tells other screens to refresh after a like succeeds. Nothing changes in this
                // activity.
                sendBroadcast(new Intent("com.lormevio.action.REFRESH_ACTION"));
                break;
            case WEB_TYPE_LOGIN:
                intent.setClass(this, LoginActivity.class);
                intent.putExtra("login_source", 0x1a);
                startActivity(intent);
                break;
            case WEB_TYPE_REGISTOR:
                intent.setClass(this, RegisterActivity.class);
                // Only the value "100" marks the registration as the new-user flow. Any other
                // value opens a plain RegisterActivity.
                if (NEW_REGISTOR.equals(value)) {
                    intent.putExtra("FLAG_NEW_REG_55", true);
                }
                startActivity(intent);
                break;
            case WEB_TYPE_BANGDING:
                intent.setClass(this, BindingActivity.class);
                // "101" adds FLAG_NEW_REG_55. "102" and "103" pass their own code under
                // FLAG_NEW_REG_55_HAD_DONE. Anything else, including null, marks the screen as
                // opened from the web.
                if (NEW_SHI_MING.equals(value)) {
                    intent.putExtra("FLAG_NEW_REG_55", true);
                } else if (NEW_SHI_MING_TO_CLOSE.equals(value)) {
                    intent.putExtra("FLAG_NEW_REG_55_HAD_DONE",
                            NEW_SHI_MING_TO_CLOSE);
                } else if (NEW_ZHI_FU.equals(value)) {
                    intent.putExtra("FLAG_NEW_REG_55_HAD_DONE",
                            NEW_ZHI_FU);
                } else {
                    intent.putExtra(SOURCE_WEB, true);
                }
                startActivity(intent);
                break;
            case WEB_TYPE_RENZHENG:
                intent.setClass(this, BindingIdActivity.class);
                // Only "103" marks ID binding as part of the new-user flow. Any other value marks
                // it as opened from the web.
                if (NEW_ZHI_FU.equals(value)) {
                    intent.putExtra("FLAG_NEW_REG_55", true);
                } else {
                    intent.putExtra(SOURCE_WEB, true);
                }
                startActivity(intent);
                break;
            case WEB_TYPE_CHONGZHI:
                // With no stored app id the user is sent to login instead of the recharge screen.
                // isNotLogin uses the same test.
                if (TextUtils.isEmpty(AppConfig.getInstance(this).getAtlAppId())) {
                    intent.setClass(this, LoginActivity.class);
                    intent.putExtra("login_source", 0x1a);
                } else {
                    intent.setClass(this, DingDanActivity.class);
                    intent.putExtra("key_dingdan_title", "充值");
                    intent.putExtra(SOURCE_WEB, true);
                }
                startActivity(intent);
                break;
            case WEB_TYPE_ZLK_CALLBACK:
                // A null or empty match id shows a toast and opens nothing.
                if (TextUtils.isEmpty(value)) {
                    showToast("抱歉,未取得比赛id");
                } else {
                    intent = new Intent(this, PlayByPlayActivity.class);
                    intent.putExtra("from_touzhu", 1);
                    intent.putExtra("KEY_MATCH_ID", value);
                    intent.putExtra("KEY_GID", "70");
                    startActivity(intent);
                }
                break;
            case WEB_TYPE_ZLK_TITLE:
                if (!TextUtils.isEmpty(value)) {
                    // Posting to the title view moves the change onto the main thread. An empty
                    // title is ignored.
                    mWebTitle.post(new Runnable() {

                        @Override
                        public void run() {
                            mWebTitle.setText(value);
                        }
                    });
                }
                break;
            case WEB_TYPE_DOWNLOAD_APP:
                // The page supplies the URL for type 12 directly. For type 11 the value is
                // ignored, and the package from the launch extras is used.
                Utility.openUrlInBrowser(this, value);
                break;
            case WEB_TYPE_OPEN_APP:
                openApp(mPackageName);
                break;
            case WEB_TYPE_ACTIVE_5:
                // Both coupon types need a stored app id. Otherwise a toast shows and gotoLogin
                // opens registration. The progress dialog is posted to the main thread, while the
                // request starts from the bridge thread. mHandler dismisses the dialog when the
                // request reports back.
                if (isNotLogin()) {
                    showToast(getString(R.string.register_first));
                    gotoLogin();
                    break;
                }
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        showProgressDialog();
                    }
                });
                doGetNewUser5();
                break;
            case WEB_TYPE_ACTIVE_55:
                if (isNotLogin()) {
                    showToast(getString(R.string.register_first));
                    gotoLogin();
                    break;
                }
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        showProgressDialog();
                    }
                });
                doGetNewUser55();
                break;
            // Unknown type codes do nothing.
            default:
                break;
        }

    }

    /**
     * The isShowing checks make showing and dismissing idempotent, so repeated calls do not stack
     * or fail.
     */
    private void showProgressDialog() {
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 分享的
     *
     * @param title
     * @param desciption
     * @param url
     */
    @JavascriptInterface
    public void clickAndroid(int type, String title, String desciption,
                             String url) {
        switch (type) {
            case WEB_TYPE_SHARE:
                url = url + "?" + "froms=app" + "&" + "pkg=" + getPackageName();
                Utility.shareContent(this, title, desciption + "," + url, null, url);
                break;
            default:
                break;
        }
    }

    /**
     * Only downloads whose MIME type is exactly the APK type open in a browser. Other downloads
     * are ignored.
     */
    private void initDownload() {
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                if (mimetype.equals(MIMETYPE_APK)) {
                    Utility.openUrlInBrowser(WebActivity.this, url);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_center:
                if (this.mWebView.canGoBack()) {
                    mWebView.goBack();
                    // After going back, if no history remains, the original title is restored for
                    // pages opened with the find_zqzlk title.
                    if (mIsZqzlk && !mWebView.canGoBack()) {
                        mWebTitle.setText(getString(R.string.find_zqzlk));
                    }
                } else {
                    // At the start of history, payment mode asks before leaving. Other pages close
                    // through shouldGotoMain.
                    if (isZhifu) {
                        giveUpChongzhi(false);
                    } else {
                        shouldGotoMain();
                    }
                }
                break;
            case R.id.label_right:
                if (mShowShare) {
                    shareUsingUmeng(this, mTitle, mUrl);
                } else {
                    shouldGotoMain();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shares the title with the plain URL as text and the share_logo bitmap as image. The link
     * target is the URL with the same froms and pkg parameters as type 10.
     */
    public void shareUsingUmeng(Activity activity, String title, String url) {
        Utility.shareContent(this, title, url, BitmapFactory.decodeResource(
                getResources(), R.drawable.share_logo),
                url + "?" + "froms=app" + "&" + "pkg=" + getPackageName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack(); // goBack()表示返回WebView的上一页面
            if (mIsZqzlk && !mWebView.canGoBack()) {
                mWebTitle.setText(getString(R.string.find_zqzlk));
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (isZhifu) {
                giveUpChongzhi(false);
            } else {
                shouldGotoMain();
            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * When hasActivity reports no MainActivity, one is started in a new task before this screen
     * finishes, so closing does not leave the user with no main screen.
     */
    private void shouldGotoMain() {
        if (!hasActivity("MainActivity")) {
            Intent intet = new Intent(this, MainActivity.class);
            intet.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intet);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Cancel keeps the screen open and steps back in history only when goBack is true; this
     * happens for the blank-page URL, which has already been loaded. Confirm returns result code
     * 11 and finishes.
     */
    private void giveUpChongzhi(final boolean goBack) {
        TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("操作尚未完成,确定放弃?");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (goBack) {
                    mWebView.goBack();
                }
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent mintent = new Intent();
                setResult(11, mintent);
                finish();
            }
        });
        TwoButtonDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows the given title and message with one positive button, which only dismisses the dialog.
     */
    private void gotoLoginDialog(String title, String message) {
        TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        TwoButtonDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Handles navigations inside the WebView so that payment-result URLs can be detected and
     * turned into activity results.
     */
    class ChongzhiWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                final Intent intent = new Intent(WebActivity.this, DingDanActivity.class);
                mWebView.loadUrl(url);
                String result = "result=";
                // Trace with "...?result=fail": pos points after "result=", there is no "&", so
                // subEn is the URL length and temp is "fail".
                if (url.contains(result)) {
                    int pos = url.indexOf(result) + result.length();
                    if (url.indexOf(result) < 0) {
                        pos = 0;
                    }
                    int subEn = url.indexOf("&", pos);
                    if (subEn < 0) {
                        subEn = url.length();
                    }
                    String temp = url.substring(pos, subEn);
                    // For "...?result=success&trade_no=T1&x=1", temp is "success" and the value
                    // between "trade_no=" and the next "&" is "T1". That number is shown in the
                    // dialog, and confirming returns result 10.
                    if (temp.equals("success")) {
                        String tradNo = "trade_no=";
                        pos = url.indexOf(tradNo) + tradNo.length();
                        if (pos < 0) {
                            pos = 0;
                        }
                        subEn = url.indexOf("&", pos);
                        if (subEn < 0) {
                            subEn = url.length();
                        }
                        String traderNO = url.substring(pos, subEn);
                        TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(
                                WebActivity.this);
                        builder.setTitle("充值成功");
                        builder.setMessage("支付宝订单号码：" + traderNO + "\n回到个人中心");
                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        setResult(10, intent);
                                        finish();
                                    }
                                });
                        TwoButtonDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        // Any result value other than "success" finishes the screen at once with
                        // result code 12.
                        if (pos != 0) {
                            setResult(12, intent);
                            finish();
                        }
                    }
                } else if (url.equals(BLANKPAGEURL)) {
                    giveUpChongzhi(true);
                }

            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mPageLoaded = true;
        }
    }

    /**
     * Created with the activity, so it is not null when onCreate registers it or onDestroy
     * unregisters it.
     */
    private RefreshReceiver mRefreshReceiver = new RefreshReceiver();

    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // For the refresh action, the cookie is replaced only when a token is stored. The
                // page reloads either way, so a reload without a token keeps the existing cookies.
                if (action.equals(REFRESHACTION)) {
                    if (!TextUtils.isEmpty(AppConfig.getInstance(WebActivity.this)
                            .getAtlToken())) {
                        CookieManager.getInstance().removeAllCookie();
                        CookieManager
                                .getInstance()
                                .setCookie(
                                        mUrl,
                                        "&TOKEN="
                                                + AppConfig
                                                .getInstance(WebActivity.this)
                                                .getAtlToken()
                                                + "&APPID="
                                                + AppConfig
                                                .getInstance(WebActivity.this)
                                                .getAtlAppId() + "&ALLEDN");
                    }
                    mWebView.reload();
                }
            }
        }
    }

    private TwoButtonDialog mDialog;

    /**
     * Built as a field of an activity created on the main thread, so it runs there. It receives
     * both the posted runnables and the NewUser55Request results.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages are ignored while isStop is true. The progress dialog is then not dismissed
            // either.
            if (!isStop()) {
                dismissProgressDialog();
                switch (msg.what) {
                    // Each result code chooses a message and a dialog button mode. The text from
                    // the server comes first, and a string resource is used when that text is
                    // missing or empty.
                    case 0:
                        // Success sets FragmentUserCenter.needRefresh so that the user-centre
                        // screen reloads.
                        FragmentUserCenter.needRefresh = true;
                        String tips = null;
                        if (msg.obj != null) {
                            tips = msg.obj.toString();
                        }
                        if (TextUtils.isEmpty(tips)) {
                            tips = "恭喜您领取新人红包成功，您可以到我的彩票页面查看";
                        }
                        showDialog(tips, 100);
                        break;
                    case 2:
                        // Code 2 shows the server text with a dismiss button. Empty text or the
                        // literal "null" shows a generic request-error toast instead. A null obj
                        // shows nothing.
                        if (msg.obj != null) {
                            if (!TextUtils.isEmpty(msg.obj.toString())
                                    && !"null".equals(msg.obj.toString()))
                                showDialog(msg.obj.toString(), 104);
                            else
                                showToast(getString(R.string.exception_request_data));
                        }
                        break;
                    case 3:
                        // Code 3 always uses the resource text. Its button opens phone binding
                        // without the new-user flag.
                        showDialog(getString(R.string.acive_need_bandphone), 1010);
                        break;
                    case 8:
                        String needByCharge = null;
                        if (msg.obj != null) {
                            needByCharge = msg.obj.toString();
                        }
                        if (TextUtils.isEmpty(needByCharge)) {
                            needByCharge = getString(R.string.acive_need_charge);
                        }
                        showDialog(needByCharge, 103);
                        break;
                    case 23:
                        String chargeSuccess = null;
                        if (msg.obj != null) {
                            chargeSuccess = msg.obj.toString();
                        }
                        if (TextUtils.isEmpty(chargeSuccess)) {
                            chargeSuccess = getString(R.string.acive_need_charge_success);
                        }
                        showDialog(chargeSuccess, 100);
                        break;
                    case 29:
                        String needBinding = null;
                        if (msg.obj != null) {
                            needBinding = msg.obj.toString();
                        }
                        if (TextUtils.isEmpty(needBinding)) {
                            needBinding = getString(R.string.acive_need_bandphone);
                        }
                        showDialog(needBinding, 102);
                        break;
                    case 61:
                        String byBindingAndCharge = null;
                        if (msg.obj != null) {
                            byBindingAndCharge = msg.obj.toString();
                        }
                        if (TextUtils.isEmpty(byBindingAndCharge)) {
                            byBindingAndCharge = getString(R.string.acive_need_charge_andphone);
                        }
                        showDialog(byBindingAndCharge, 101);
                        break;
                    case 10000:
                        // Clearing the stored credentials makes isNotLogin true, and after the
                        // toast the user is sent to registration.
                        AppConfig.getInstance(WebActivity.this).clearAtlCredentials();
                        if (msg.obj != null) {
                            {
                                if (!TextUtils.isEmpty(msg.obj.toString())
                                        && !"null".equals(msg.obj.toString()))
                                    showToast(msg.obj.toString());
                                else
                                    showToast(getString(R.string.login_again));
                            }
                        }
                        gotoLogin();
                        break;
                }
            }
        }
    };

    private TwoButtonDialog.Builder mBuilder;

    /**
     * The builder is created once and reused, so each call replaces its button, title and message.
     * A mode code it does not know keeps the button from the previous call.
     */
    private void showDialog(String message, int positive) {
        if (mBuilder == null) {
            mBuilder = new TwoButtonDialog.Builder(this);
        }
        switch (positive) {
            // Modes 100 and 104 only dismiss. Mode 101 opens phone binding with the new-user flag
            // and 1010 opens it without the flag. Mode 102 opens ID binding and 103 opens
            // recharge.
            case 100:
                mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
            case 101:
                mBuilder.setPositiveButton("去绑定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        gotoBindPhone(true);
                    }
                });
                break;
            case 102:
                mBuilder.setPositiveButton("去绑定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        gotoBindingId();
                    }
                });
                break;
            case 103:
                mBuilder.setPositiveButton("去充值", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        gotoChongzhi();
                    }
                });
                break;
            case 104:
                mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
            case 1010:
                mBuilder.setPositiveButton("去绑定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        gotoBindPhone(false);
                    }
                });
                break;
        }
        mBuilder.setTitle("提示");
        mBuilder.setMessage(message);
        // A new dialog is created on each call and kept in mDialog, which replaces the earlier
        // reference.
        mDialog = mBuilder.create();
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        super.onDestroy();
        if (mRefreshReceiver != null) {
            unregisterReceiver(mRefreshReceiver);
        }
    }

    /**
     * The test is only whether a stored app id exists. No token is checked.
     */
    private boolean isNotLogin() {
        return TextUtils.isEmpty(mConfig.getAtlAppId());
    }

    /**
     * Opens registration in the new-user flow, not LoginActivity, and leaves this screen open.
     */
    private void gotoLogin() {
        Intent intet = new Intent();
        intet.setClass(this, RegisterActivity.class);
        intet.putExtra("FLAG_NEW_REG_55", true);
        intet.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intet);
    }

    /**
     * is55 adds FLAG_NEW_REG_55. Dialog mode 101 passes true and mode 1010 passes false.
     */
    private void gotoBindPhone(boolean is55) {
        Intent intet = new Intent(this, BindingActivity.class);
        if (is55) {
            intet.putExtra("FLAG_NEW_REG_55", true);
        }
        intet.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intet);

    }

    private void gotoBindingId() {
        Intent intet = new Intent();
        intet.setClass(this, BindingIdActivity.class);
        intet.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intet);
    }

    /**
     * Opens the recharge screen with a fixed source code and title, in a new task.
     */
    private void gotoChongzhi() {
        Intent intet = new Intent();
        intet.setClass(this, DingDanActivity.class);
        intet.putExtra("key_dingdan_source", 0x15);
        intet.putExtra("key_dingdan_title", "充值");
        intet.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intet);
    }

    /**
     * A new request starts only when there is none or the last one has stopped. A tap while one is
     * running is ignored, and the posted progress dialog stays until that request reports back.
     */
    private void doGetNewUser5() {
        if (mDoGetUser5 == null || !mDoGetUser5.isRunning()) {
            if (mDoGetUser5 != null && mDoGetUser5.isRunning())
                mDoGetUser5.onFinished();
            mDoGetUser5 = null;
            mDoGetUser5 = new NewUser55Request(this, mHandler, mConfig.getRegisterCouponUrl());
            mDoGetUser5.execute();
        }
    }

    /**
     * Same one-at-a-time rule as doGetNewUser5, but this one calls the recharge-coupon URL and
     * uses its own holder.
     */
    private void doGetNewUser55() {
        if (mDoGetUser55 == null || !mDoGetUser55.isRunning()) {
            if (mDoGetUser55 != null && mDoGetUser55.isRunning())
                mDoGetUser55.onFinished();
            mDoGetUser55 = null;
            mDoGetUser55 = new NewUser55Request(this, mHandler,
                    mConfig.getRechargeCouponUrl());
            mDoGetUser55.execute();
        }
    }

    /**
     * Finds the launcher activities of the given package and starts the first one in a cleared new
     * task. The stored app id and token go with it as the "appid" and "token" extras. If no
     * activity matches, a toast shows instead.
     */
    private void openApp(String packageName) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        List<ResolveInfo> apps = this.getPackageManager()
                .queryIntentActivities(intent, 0);
        if (apps != null && apps.size() > 0) {
            ResolveInfo ri = apps.get(0);
            String clazzName = ri.activityInfo.name;
            Intent startIntent = new Intent();
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startIntent.setClassName(packageName, clazzName);
            AppConfig config = AppConfig.getInstance(this);
            String appid = config.getAtlAppId();
            String token = config.getAtlToken();
            Bundle bundle = new Bundle();
            bundle.putString("appid", appid);
            bundle.putString("token", token);
            startIntent.putExtras(bundle);
            startActivity(startIntent);
        } else {
            Toast.makeText(this, "找不到应用", Toast.LENGTH_SHORT).show();
        }
    }
}
