/*
 * Shows the joint purchases a user started for a given gid that are still in progress, as a paged,
 * pull-to-refresh list. onRefresh and the footer's load-more click both reach loadAllData, which
 * starts a FaqirenNowHemaiThread that is given mHandler. On the main thread the handler stores
 * page counts on code 33, replaces rows on 31, appends on 32 and toasts on 1, 2 and 4. The page
 * counts decide the load-more footer, and each successful load saves a timestamp shown as the
 * refresh time.
 */
package com.lormevio.lottery;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.HmListAdapter;
import com.lormevio.data.JointBuyData;
import com.lormevio.net.FaqirenNowHemaiThread;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 类说明：发起人发起的进行中合买列表
 */
public class FaqirenNowHemaiActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    private static final String TAG = "FaqirenNowHemaiActivity";
    private static final boolean DEBUG = false;

    private static final String PREFS_NAME = "Userinfo";
    /**
     * Own key in the shared Userinfo preferences, separate from the win-history list's stamp.
     */
    private static final String LAST_UPDATE_TIME_KEY = "faqirenhemai_lastupdatetime";

    private TextView mTitleView;
    private String mGid = "";
    private String mUid = "";
    private XListView mListView;
    private HmListAdapter mAllAdapter;
    private View mFooterView, mFooterProgressBar;
    private TextView mFooterText;
    private FaqirenNowHemaiThread mHemaiAllThread;

    /**
     * Written only by updatePageInfo; 0 and 0 keep the footer hidden.
     */
    private int mTotalPage = 0;
    private int mCurrentPage = 0;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPendingTransition(R.anim.slide_in_from_right, R.anim.hold, R.anim.hold, R.anim.slide_out_to_right);
        setContentView(R.layout.activity_faqiren_history);
        mGid = getIntent().getStringExtra("intent_gid");
        mUid = getIntent().getStringExtra("intent_user");

        if (mGid == null || mUid == null) {
            finish();
        }

        mSharedPreferences = getSharedPreferences(PREFS_NAME, 0);
        mEditor = mSharedPreferences.edit();

        initView();
        loadData();
    }

    private void initView() {
        mTitleView = (TextView) findViewById(R.id.label_center);
        mTitleView.setText(mUid + "-进行中合买");
        mTitleView.setOnClickListener(this);
        mListView = (XListView) findViewById(R.id.lv_faqiren_history_list);
        // The layout is shared with the win-history screen, so its header row is hidden here.
        findViewById(R.id.ll_faqiren_history_header).setVisibility(View.GONE);
        mAllAdapter = new HmListAdapter(FaqirenNowHemaiActivity.this);
        mListView.setAdapter(mAllAdapter);
        mListView.setXListViewListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Tapping the title closes the screen.
        case R.id.label_center:
            finish();
            break;

        // Shows the progress bar in place of the footer text until the next page is handled.
        case R.id.load_more:
            mFooterText.setVisibility(View.GONE);
            mFooterProgressBar.setVisibility(View.VISIBLE);
            loadAllData(true);
            break;

        default:
            break;
        }
    }

    /**
     * The load itself starts only from onRefresh or the footer click; offline, code 4 shows a
     * toast and the header stays hidden.
     */
    private void loadData() {
        if (Utility.isNetworkAvailable(getApplicationContext())) {
            mListView.setFirstShowHeader(true);
            mListView.HandleRefresh();
        } else {
            mListView.HideHeader();
            mHandler.sendEmptyMessage(4);
        }
    }

    /**
     * Refresh always requests page 1.
     */
    @Override
    public void onRefresh() {
        loadAllData(false);
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Each result and error case calls onLoad first so the refresh header stops either way.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            case 31: // first page loaded
                onLoad();
                // A null payload leaves the current rows in place.
                if (msg.obj != null) {
                    updateList((ArrayList<JointBuyData>) msg.obj);
                    showFooterView();
                }
                break;
            case 32: // next page loaded
                onLoad();
                if (msg.obj != null) {
                    loadMoreReuslt((ArrayList<JointBuyData>) msg.obj);
                    showFooterView();
                }
                break;
            case 2: // load failed
                onLoad();
                Toast.makeText(FaqirenNowHemaiActivity.this, getString(R.string.error_loaddatafailed),
                        Toast.LENGTH_SHORT).show();
                break;
            // A null payload becomes the text "null" through String.valueOf, so that is treated
            // like an empty message and replaced by the generic network error.
            case 1: // network error
                onLoad();
                if (!Utility.isNetworkAvailable(FaqirenNowHemaiActivity.this)) {
                    Toast.makeText(FaqirenNowHemaiActivity.this, getString(R.string.network_not_connected),
                            Toast.LENGTH_SHORT).show();
                } else {
                    String error = String.valueOf(msg.obj);
                    if (TextUtils.isEmpty(error) || "null".equals(error)) {
                        error = getString(R.string.error_network);
                    }
                    Toast.makeText(FaqirenNowHemaiActivity.this, error, Toast.LENGTH_SHORT).show();
                }
                break;
            // Only stores counts; the footer changes on the next page-result message.
            case 33: // page info
                updatePageInfo((String) msg.obj);
                break;
            case 4: // no network
                Toast.makeText(FaqirenNowHemaiActivity.this, R.string.network_not_connected, Toast.LENGTH_SHORT)
                        .show();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Adds a later page to the adapter's rows and records the current time as the last-update
     * stamp.
     */
    private void loadMoreReuslt(ArrayList<JointBuyData> result) {
        onLoad();
        SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.time_fortmat), Locale.getDefault());
        mAllAdapter.addMore(result);
        showFooterView();
        mEditor.putString(LAST_UPDATE_TIME_KEY, dateFormat.format(new Date()));
        mEditor.commit();
    }

    /**
     * The result list goes to the adapter directly, with no copy kept here. onLoad has already run
     * with the old stamp, so the label shows the previous load's time.
     */
    private void updateList(ArrayList<JointBuyData> result) {
        onLoad();
        SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.time_fortmat), Locale.getDefault());
        mEditor.putString(LAST_UPDATE_TIME_KEY, dateFormat.format(new Date()));
        mEditor.commit();
        mAllAdapter.resetData(result);
        mAllAdapter.notifyDataSetChanged();
        showFooterView();
    }

    /**
     * Example: total 4, current 1 shows the footer text; total 1, current 1 removes the footer,
     * and a later call re-inflates it.
     */
    private void showFooterView() {
        if (mListView.getFooterViewsCount() == 0) {
            addFooterLoadMore();
        }
        if (mTotalPage > mCurrentPage) {
            mFooterView.setVisibility(View.VISIBLE);
            mFooterProgressBar.setVisibility(View.GONE);
            mFooterText.setVisibility(View.VISIBLE);
        } else {
            hideFooterView();
        }
    }

    private void hideFooterView() {
        mListView.removeFooterView(mFooterView);
    }

    /**
     * Inflated against the list without attaching, so its layout params resolve for the list; each
     * call rebinds mFooterText and mFooterProgressBar.
     */
    private void addFooterLoadMore() {
        mFooterView = getLayoutInflater().inflate(R.layout.lottery_result_load_more_footer, mListView, false);
        mFooterProgressBar = mFooterView.findViewById(R.id.footer_progressbar);
        mFooterText = (TextView) mFooterView.findViewById(R.id.load_more_txt);
        mFooterView.findViewById(R.id.load_more).setOnClickListener(this);
        mListView.addFooterView(mFooterView);
    }

    private void onLoad() {
        if (null != mListView) {
            mListView.stopRefresh();
            mListView.setRefreshTime(mSharedPreferences.getString(LAST_UPDATE_TIME_KEY, ""));
        }
    }

    /**
     * "4,1" gives total 4 and current 1; a missing or non-numeric part is caught and resets both
     * counts to 0.
     */
    private void updatePageInfo(String pageinfo) {
        String[] pageinfos = pageinfo.split(","); // 总页数，当前页
        try {
            mTotalPage = Integer.valueOf(pageinfos[0]);
            mCurrentPage = Integer.valueOf(pageinfos[1]);
        } catch (Exception e) {
            mTotalPage = 0;
            mCurrentPage = 0;
        }
    }

    /**
     * Skipped while the loader reports running; an alive, idle loader is interrupted first.
     * Load-more asks for mCurrentPage + 1, so current 1 requests "2".
     */
    private void loadAllData(boolean loadMore) {
        if (mHemaiAllThread != null && mHemaiAllThread.isRunning()) {
            return;
        }
        if (mHemaiAllThread != null && mHemaiAllThread.isAlive()) {
            mHemaiAllThread.interrupt();
        }
        mHemaiAllThread = null;

        String url = AppConfig.getInstance(this).getQhmuserUrl();
        if (loadMore) {
            // This loader takes page before gid, unlike the win-history loader.
            mHemaiAllThread = new FaqirenNowHemaiThread(mHandler, this, url, mUid, String.valueOf(mCurrentPage + 1),
                    mGid, true);
        } else {
            mHemaiAllThread = new FaqirenNowHemaiThread(mHandler, this, url, mUid, String.valueOf(1), mGid, false);
        }
        mHemaiAllThread.start();
    }

}
