/*
 * Shows a pull-to-refresh list of HotMessage items that a PageLoadThread fetches page by page from
 * a URL chosen by the game id. A refresh or a footer click starts the thread. The thread reports
 * back through mHandler with page info, a first page, a further page or a failure. The handler
 * then updates the adapter and the footer, and it stores the time of the last load in shared
 * preferences. A REFRESH_ACTION broadcast is registered in onCreate and unregistered in onDestroy,
 * and it makes the list refresh again. The game id must be set through setGid, or restored from
 * saved state, before the first refresh.
 */
package com.lormevio.lottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.HotMsgAdapter;
import com.lormevio.data.HotMessage;
import com.lormevio.net.PageLoadThread;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FragmentForecast extends BaseFragment implements View.OnClickListener , XListView.IXListViewListener {

    /**
     * Preferences file opened in private mode (0), and it also holds the last-update time below.
     */
    private static final String PREFS_NAME = "Userinfo";
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mSharedPreferences;

    /**
     * Holds the formatted time of the last successful load, which is shown as the list's refresh
     * time.
     */
    private static final String LAST_UPDATE_TIME_KEY = "lotterymsg_lastupdatetime";

    private XListView mHotMsgList;

    /**
     * Picks the URL in getUrl and is passed to every loader thread; it survives recreation through
     * the saved instance state.
     */
    private String mGid;

    private LayoutInflater mInflater;

    private HotMsgAdapter mHotMsgAdapter;

    private static final String TAG = "FragmentForecast";
    private PageLoadThread mHotMsgThread;

    private View mEmptyView;

    public static final String REFRESH_ACTION = "com.lormevio.action.REFRESH_ACTION";

    private TextView mFooterText;
    private View mFooterProgressBar;
    private View mFooterView;

    /**
     * Set only by updatePageInfo; the load-more footer stays visible while mTotalPage >
     * mCurrentPage. For example, "5,2" shows the footer, and a click then asks for page 3.
     */
    private int mTotalPage = 0;
    private int mCurrentPage = 0;

    public void setGid(String gid) {
        mGid = gid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSharedPreferences = getActivity().getSharedPreferences(PREFS_NAME, 0);
        mEditor = mSharedPreferences.edit();

        IntentFilter filter = new IntentFilter();
        filter.addAction(REFRESH_ACTION);
        // Registered on the activity, so onDestroy must unregister it or the receiver outlives the
        // fragment.
        getActivity().registerReceiver(mRefreshReceiver, filter);

        // After recreation setGid is not called again, so the id comes back from the bundle
        // written in onSaveInstanceState.
        if(savedInstanceState != null) {
            mGid = savedInstanceState.getString("mGid");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("mGid", mGid);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Reuse the already inflated view, detaching it from its previous parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }

        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        rootView = inflater.inflate(R.layout.forecast_hotmsg, container, false);

        mInflater = inflater;

        mEmptyView = rootView.findViewById(R.id.msg_empty);
        mHotMsgList = (XListView) rootView.findViewById(R.id.hotmsg_list);
        mHotMsgAdapter = new HotMsgAdapter(getActivity());
        mHotMsgList.setAdapter(mHotMsgAdapter);
        mHotMsgList.setXListViewListener(this);
        // The first load goes through the list's own refresh path, with its header shown, rather
        // than calling loadAllData directly.
        loadData();
        return rootView;
    }

    private void loadData() {
        mHotMsgList.setFirstShowHeader(true);
        mHotMsgList.HandleRefresh();
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh always asks for page 1 and replaces the list.
        loadAllData(false);

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Appends a further page to the adapter and records the load time, leaving earlier rows in
     * place.
     */
    private void loadMoreReuslt(ArrayList<HotMessage> more) {
        onLoad();
        SimpleDateFormat formatter = new SimpleDateFormat(getString(R.string.time_fortmat));
        mHotMsgAdapter.addMore(more);
        showFooterView();
        mEditor.putString(LAST_UPDATE_TIME_KEY, formatter.format(new Date()));
        mEditor.commit();
    }

    /**
     * Copy of the latest first-page result; it is cleared and refilled on every update, so the
     * adapter always receives this same list object.
     */
    ArrayList<HotMessage> mRestData = new ArrayList<HotMessage>();

    private void updateList(ArrayList<HotMessage> reslut) {
        onLoad();
        SimpleDateFormat formatter = new SimpleDateFormat(getString(R.string.time_fortmat));
        mEditor.putString(LAST_UPDATE_TIME_KEY, formatter.format(new Date()));
        mEditor.commit();
        mRestData.clear();
        // A null result leaves the list empty and shows the empty view instead.
        if (reslut != null) {
            mRestData.addAll(reslut);
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
        mHotMsgAdapter.resetAllData(mRestData);
        mHotMsgAdapter.notifyDataSetChanged();
        showFooterView();
    }

    private void showFooterView() {
        // The footer count is zero on the first call and after hideFooterView has removed it, so a
        // fresh footer is inflated each time it needs to return.
        if (mHotMsgList.getFooterViewsCount() == 0) {
            addFooterLoadMore();
        }

        // Resets the footer to its text state, undoing the spinner that onClick switched on.
        if (mTotalPage > mCurrentPage) {
            mFooterView.setVisibility(View.VISIBLE);
            mFooterProgressBar.setVisibility(View.GONE);
            mFooterText.setVisibility(View.VISIBLE);
        } else {
            hideFooterView();
        }
    }

    private void hideFooterView() {
        mHotMsgList.removeFooterView(mFooterView);
    }

    private void addFooterLoadMore() {
        mFooterView = mInflater.inflate(R.layout.lottery_result_load_more_footer, null);
        mFooterProgressBar = mFooterView.findViewById(R.id.footer_progressbar);
        mFooterText = (TextView) mFooterView.findViewById(R.id.load_more_txt);
        mFooterView.findViewById(R.id.load_more).setOnClickListener(this);
        mHotMsgList.addFooterView(mFooterView);
    }

    private void onLoad() {
        if(mHotMsgList != null){
        	mHotMsgList.HideHeader();
            mHotMsgList.stopRefresh();
            mHotMsgList.setRefreshTime(mSharedPreferences.getString(LAST_UPDATE_TIME_KEY,""));
        }
        
    }

    /**
     * Handler() binds to the looper of the thread that creates the fragment, so the list is
     * updated on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the fragment is detached are dropped, since getActivity()
            // and getString() need an attached fragment.
            if(isAdded()) {
                switch (msg.what) {
                case 87: // list loaded
                    onLoad();
                    if (msg.obj != null) {
                        updateList((ArrayList<HotMessage>) msg.obj);
                        showFooterView();
                    } else {
                        Toast.makeText(getActivity(), "暂无预测数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 88: // next page loaded
                    onLoad();
                    if (msg.obj != null) {
                        loadMoreReuslt((ArrayList<HotMessage>) msg.obj);
                        showFooterView();
                    }

                    break;
                case 89: // page info as "total,current"
                    onLoad();
                    updatePageInfo((String) msg.obj);
                    break;
                case 2: // load failed
                    onLoad();
                    Toast.makeText(getActivity(), "网路异常!", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
                }
            }
            
        }

    };

    private void updatePageInfo(String pageInfo) {
        // "5,2" gives total 5 and current 2. A malformed value such as "5" makes infos[1] throw,
        // and the catch resets both counts to 0, which hides the footer.
        String[] infos = pageInfo.split(",");
        try {
            mTotalPage = Integer.valueOf(infos[0]);
            mCurrentPage = Integer.valueOf(infos[1]);
        } catch (Exception e) {
            mTotalPage = 0;
            mCurrentPage = 0;
        }
    }

    private void loadAllData(boolean isMore) {


        mHotMsgList.setRefreshTime(mSharedPreferences.getString(LAST_UPDATE_TIME_KEY,""));
        // Only one loader runs at a time, so a request made while a load is running is ignored. A
        // thread that has stopped running but is still alive is interrupted before it is replaced.
        if (mHotMsgThread == null || !mHotMsgThread.isRunning()) {
            if (mHotMsgThread != null && mHotMsgThread.isAlive()) {
                mHotMsgThread.interrupt();
            }
            mHotMsgThread = null;
            if (isMore) {
                // A load-more request asks for the page after mCurrentPage and passes true, while
                // a refresh asks for page "1" with false.
                mHotMsgThread = new PageLoadThread(mHandler, getActivity(), getUrl(), mGid,
                        String.valueOf(mCurrentPage + 1), true);
            } else {
                mHotMsgThread = new PageLoadThread(mHandler, getActivity(), getUrl(), mGid, "1", false);
            }

            mHotMsgThread.start();
        }
    }



    private String getUrl() {
        // mGid must be non-null here, because equals is called on it.
        if (mGid.equals("worldcup")) {
            return AppConfig.getInstance(getActivity()).getWorldcupNewsUrl();
        } else {
            return AppConfig.getInstance(getActivity()).getYuceUrl();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mRefreshReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered, so the failure is logged instead of crashing the teardown.
                getActivity().unregisterReceiver(mRefreshReceiver);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }

    }

    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only REFRESH_ACTION triggers a reload, and it runs through the same refresh path as
            // a user pull.
            if (intent != null && intent.getAction().equals(REFRESH_ACTION)) {
                mHotMsgList.HandleRefresh();
            }
        }
    }

    /**
     * Field initializers run before onCreate, so the receiver already exists when it is registered
     * there.
     */
    private RefreshReceiver mRefreshReceiver = new RefreshReceiver();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.load_more:
            // Swaps the text for the spinner while the next page loads; showFooterView swaps them
            // back when the page arrives.
            mFooterText.setVisibility(View.GONE);
            mFooterProgressBar.setVisibility(View.VISIBLE);
            loadAllData(true);
            break;

        default:
            break;
        }
    }

    /**
     * Kept across view recreation so that onCreateView can return the same inflated view and keep
     * the list's state.
     */
    View rootView;

}
