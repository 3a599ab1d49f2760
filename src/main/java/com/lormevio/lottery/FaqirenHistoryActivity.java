/*
 * Shows one user's win history for a given gid as a paged, pull-to-refresh list. onRefresh and the
 * footer's load-more click both go through loadAllData, which starts a WinHistoryLoader thread
 * that is given mHandler. The handler works on the main thread by message code: 33 stores the page
 * counts, 31 replaces the rows, 32 appends rows, and 1, 2 and 4 show toasts. The stored page
 * counts decide whether the load-more footer shows, and each successful load saves a timestamp
 * that onLoad shows as the refresh time.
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

import com.lormevio.adapters.FaqirenWinHistoryAdapter;
import com.lormevio.data.FaqirenWinHistoryData;
import com.lormevio.net.WinHistoryLoader;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 类说明：发起人的中奖纪录列表
 */
public class FaqirenHistoryActivity extends BaseActivity implements View.OnClickListener , XListView.IXListViewListener{
    private static final String TAG = "FaqirenHistoryActivity";
    private static final boolean DEBUG = false;

    public static final String LABEL_KEY = "label_key";
    public static final String LABEL_KEY_NAME = "label_key_name";
    
    private static final String PREFS_NAME = "Userinfo";
    /**
     * Timestamp key inside the Userinfo preferences; the in-progress list activity uses a
     * different key in the same file, so each list keeps its own last-update time.
     */
    private static final String LAST_UPDATE_TIME_KEY = "faqirenlist_lastupdatetime";
    
    private TextView mTitleView;
    private String mGid = "";
    private String mUid = "";
    private XListView mListView;
    private FaqirenWinHistoryAdapter mAllAdapter;
    private View mFooterView,mFooterProgressBar;
    private TextView mFooterText;
    private WinHistoryLoader mHemaiAllThread;
    /**
     * Set only by updatePageInfo; while both stay 0 the footer is hidden.
     */
    private int mTotalPage = 0;
    private int mCurrentPage = 0;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Backing copy of the first page: updateList clears and refills it, then hands it to the
     * adapter.
     */
    ArrayList<FaqirenWinHistoryData> mRestData = new ArrayList<FaqirenWinHistoryData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPendingTransition(R.anim.slide_in_from_right,R.anim.hold , R.anim.hold , R.anim.slide_out_to_right);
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
        mTitleView.setText(mUid + "-中奖纪录");
        mTitleView.setOnClickListener(this);
        mListView = (XListView) findViewById(R.id.lv_faqiren_history_list);
        mAllAdapter = new FaqirenWinHistoryAdapter(getLayoutInflater());
        mListView.setAdapter(mAllAdapter);
        mListView.setXListViewListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The centered title doubles as a close button.
        case R.id.label_center:
            finish();
            break;

        // Swaps the footer's text for its progress bar while the next page loads; showFooterView
        // puts the text back once a page arrives.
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
     * Online, only the list's refresh display is started; the network load itself begins in
     * onRefresh or the footer click. Offline, the header is hidden and code 4 shows a toast.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * A refresh always restarts from page 1.
     */
    @Override
    public void onRefresh() {
        loadAllData(false);
    }

    @Override
    public void onLoadMore() {
        
    }
    
    /**
     * Every result or error code calls onLoad first so the refresh header stops whatever the
     * outcome.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            case 31: // first page loaded
                onLoad();
                // A null payload only stops the refresh; the list keeps its old rows.
                if(msg.obj != null) {
                    updateList((ArrayList<FaqirenWinHistoryData>) msg.obj);
                    showFooterView();
                }
                break;
            case 32: // next page loaded
                onLoad();
                if (msg.obj != null) {
                    loadMoreReuslt((ArrayList<FaqirenWinHistoryData>) msg.obj);
                    showFooterView();
                }
                break;
            case 2: // load failed
                onLoad();
                Toast.makeText(FaqirenHistoryActivity.this, getString(R.string.error_loaddatafailed), Toast.LENGTH_SHORT).show();
                break;
            // String.valueOf turns a null payload into the text "null", hence that check before
            // falling back to the generic network error.
            case 1: // network error
                onLoad();
                if (!Utility.isNetworkAvailable(FaqirenHistoryActivity.this)) {
                    Toast.makeText(FaqirenHistoryActivity.this, getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();
                } else {
                    String error = String.valueOf(msg.obj);
                    if (TextUtils.isEmpty(error) || "null".equals(error)) {
                        error = getString(R.string.error_network);
                    }
                    Toast.makeText(FaqirenHistoryActivity.this, error, Toast.LENGTH_SHORT).show();
                }
                break;
            // Only stores the counts; the footer is recomputed on the next page-result message.
            case 33: // page info
                updatePageInfo((String) msg.obj);
                break;
            case 4: // no network
                Toast.makeText(FaqirenHistoryActivity.this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
        }
    };
    
    /**
     * Appends a later page to the adapter and saves the current time as the new last-update stamp.
     */
    private void loadMoreReuslt(ArrayList<FaqirenWinHistoryData> result) {
        onLoad();
        SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.time_fortmat), Locale.getDefault());
        mAllAdapter.addMore(result);
        showFooterView();
        mEditor.putString(LAST_UPDATE_TIME_KEY, dateFormat.format(new Date()));
        mEditor.commit();
    }
    
    /**
     * Replaces every row. onLoad runs before the new stamp is written, so the refresh label shows
     * the previous load's time; a null result leaves the list empty.
     */
    private void updateList(ArrayList<FaqirenWinHistoryData> result) {
        onLoad();
        SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.time_fortmat), Locale.getDefault());
        mEditor.putString(LAST_UPDATE_TIME_KEY, dateFormat.format(new Date()));
        mEditor.commit();
        mRestData.clear();
        if (result != null) {
            mRestData.addAll(result);
        }
        mAllAdapter.resetData(mRestData);
        mAllAdapter.notifyDataSetChanged();
        showFooterView();
    }
    
    /**
     * Example: total 5, current 2 shows the footer; total 2, current 2 removes it, and the next
     * call finds no footer and inflates a fresh one.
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
     * A new footer is inflated each time, and mFooterText and mFooterProgressBar are rebound to
     * it.
     */
    private void addFooterLoadMore() {
        mFooterView = getLayoutInflater().inflate(R.layout.lottery_result_load_more_footer, null);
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
     * Expects "total,current". "5,2" gives total 5, current 2; "5" lacks the second part, the
     * index error is caught and both reset to 0.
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
     * Ignored while the current loader reports running; a loader that is alive but not running is
     * interrupted and replaced. Load-more asks for mCurrentPage + 1 (current 2 requests "3"),
     * refresh asks for "1", and loadMore is passed as the last argument.
     */
    private void loadAllData(boolean loadMore) {
        if (mHemaiAllThread != null && mHemaiAllThread.isRunning()) {
            return;
        }
        if(mHemaiAllThread != null && mHemaiAllThread.isAlive()) {
            mHemaiAllThread.interrupt();
        }
        mHemaiAllThread = null;
        String url = AppConfig.getInstance(this).getHuserUrl();
        if (loadMore) {
            // Argument order here is uid, gid, page.
            mHemaiAllThread = new WinHistoryLoader(mHandler,this, url, mUid,mGid,
                    String.valueOf(mCurrentPage + 1),true);
        } else {
            mHemaiAllThread = new WinHistoryLoader(mHandler,this, url, mUid,mGid,
                    String.valueOf(1),false);
        }
        mHemaiAllThread.start();
    }
    
}
