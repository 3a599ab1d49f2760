/*
 * Shows basketball matches grouped by date, lets the user pick matches under one of six play
 * modes, and hands the picks to a betting screen. A background BasketballMatchThread posts results
 * to mHandler. A successful load carries a date-to-matches map, which updateFBData copies into a
 * full map (mMapDateFbs), a filtered map (mDateFbsTemp), a flat list (mFBDatas) and a date array
 * (mDatesArray). The static POS decides which of six adapters receives that data through
 * getIAdapterByPos, and onMenuSelected switches it. The filter dialog narrows the filtered map by
 * match name, and the bet button fills the static SELECTED_MATCHES collections before starting the
 * next activity. Static flags let other screens tell onResume to clear or reapply selections.
 */
package com.lormevio.lottery;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.BasketBallDXFAdapter;
import com.lormevio.adapters.BasketBallHTAdapter;
import com.lormevio.adapters.BasketBallSfcAdapter;
import com.lormevio.adapters.BasketBallSimpleAdapter;
import com.lormevio.adapters.FootBallAdapter;
import com.lormevio.adapters.FootballMenuItemAdapter;
import com.lormevio.stat.StatLogger;
import com.lormevio.data.LotteryFootBall;
import com.lormevio.interfaces.IFilterGameListener;
import com.lormevio.interfaces.IFootballAdapter;
import com.lormevio.net.BasketballMatchThread;
import com.lormevio.ui.ExpandGridView;
import com.lormevio.ui.ExpandXListView;
import com.lormevio.ui.LoadingBall;
import com.lormevio.ui.XListView;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map.Entry;
import java.util.TreeSet;

/**
 * Acts as click handler, as the adapters' selection-count callback (onSelected), as the
 * filter-button listener (onFilterClick) and as the pull-to-refresh listener (onRefresh,
 * onLoadMore).
 */
public class BBFragment extends BaseFragment implements View.OnClickListener, FootBallAdapter.NotifyCallback, IFilterGameListener,
        XListView.IXListViewListener {
    private static final boolean DEBUG = false;

    private static final String TAG = "BB_Fragment";


    private ExpandXListView mList;

    /**
     * Flat list of every match from the last successful load, in date order; used for the total
     * count in the filter title and to map selected item ids back to match objects.
     */
    private ArrayList<LotteryFootBall> mFBDatas = new ArrayList<LotteryFootBall>();
    private LoadingBall mProgressBar;

    private View rootView;
    /**
     * Only one loader runs at a time: loadFootBallData and onRefresh start a new thread only when
     * this one is null or no longer alive.
     */
    private BasketballMatchThread mGetFBMatchThread;

    private TextView mPrice;


    /**
     * Static, so it outlives this fragment instance and is reachable from other classes; filled
     * from mFBDatas when the bet button is pressed, and cleared on mode switch, in onDestroy, and
     * in onResume when isMatchChaned is set.
     */
    public final static HashSet<LotteryFootBall> SELECTED_MATCHES = new HashSet<LotteryFootBall>();
    /**
     * Copy of the active adapter's getSelectedMatchs map; its keys are compared against each
     * match's getItemid to rebuild SELECTED_MATCHES.
     */
    public final static HashMap<String,String> SELECTED_MATCHES_ID=new HashMap<String, String>();

    /**
     * Reset to false in onDestroy; nothing in this class sets it to true.
     */
    public static boolean isRangqiu = false;//是否让球
    /**
     * Preference key holding the formatted time of the last successful load, shown as the list's
     * refresh time.
     */
    private static final String LAST_UPDATE_TIME_KEY = "basketball_lastupdatetime";
    /**
     * Index 0 to 5 of the current play mode; the default 4 selects mHTAdapter, and onDestroy
     * resets it to 4 so the next instance starts there.
     */
    public static int POS = 4;

    /**
     * Comes from getActivity().getPreferences, so the stored values are scoped to the host
     * activity; the single editor is reused for every commit.
     */
    private SharedPreferences mSp;
    private SharedPreferences.Editor mEditor;

    /**
     * Written in onMenuSelected with the chosen mode index; this class never reads it back.
     */
    private static final String USER_KEEP_POS = "USER_KEEP_POS_BB";

    //比赛数据是否已加载
    public static boolean isMatchLoaded = false;
    /**
     * When true, onResume wipes both selection collections and the current adapter's selections,
     * and onCreateView shows the progress bar.
     */
    public static boolean isMatchChaned = false;

    /**
     * When true, onResume pushes SELECTED_MATCHES_ID back into the current adapter so its views
     * match selections changed on another screen, then resets the flag.
     */
    public static boolean isMatchChanedByUser = false;

    /**
     * Copied from the mixed adapters' isContansSfc just before the betting screen opens for modes
     * 4 and 5.
     */
    public static boolean isHtContainSfc=false;


    /**
     * Six adapters share mList and this fragment as callback; POS 0 to 5 picks mAdapter,
     * mRqAdapter, mDXFAdapter, mSfcAdapter, mHTAdapter and mHTDgAdapter in that order.
     */
    private BasketBallSimpleAdapter mAdapter;
    private BasketBallSimpleAdapter mRqAdapter;
    private BasketBallDXFAdapter mDXFAdapter;
    private BasketBallSfcAdapter mSfcAdapter;
    private BasketBallHTAdapter mHTAdapter;
    private BasketBallHTAdapter mHTDgAdapter;

    @Override
    public void onResume() {
        super.onResume();
        // The clear runs before the reapply, so when both flags are set the adapter is first wiped
        // and then handed the now empty SELECTED_MATCHES_ID, leaving no selections.
        if( isMatchChaned){
            //清空adapter中的选中数据
            SELECTED_MATCHES.clear();
            SELECTED_MATCHES_ID.clear();
            isMatchChaned=false;
            getIAdapterByPos(POS).clearSlections();
        }
        //让adapter中视图选中匹配相应的场次
        if(isMatchChanedByUser){
            getIAdapterByPos(POS).setSelectedMatches(SELECTED_MATCHES_ID);
            isMatchChanedByUser=false;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the view built earlier; it must be detached from its old parent because a View
        // can have only one parent. This early return skips building adapters and calling
        // loadData, so no reload happens.
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.bb_buycenter, container, false);
        mList = (ExpandXListView) rootView.findViewById(R.id.list);

        mSp = getActivity().getPreferences(Context.MODE_PRIVATE);
        mEditor = mSp.edit();

        mList.setXListViewListener(this);
        mList.setDividerHeight(2);
        // Shows an empty string until a load has succeeded once.
        mList.setRefreshTime(mSp.getString(LAST_UPDATE_TIME_KEY, ""));
        rootView.findViewById(R.id.iv_fb_match_clear).setOnClickListener(this);
        //初始化adapter
        mAdapter = new BasketBallSimpleAdapter(getActivity(), mList, this);
        mRqAdapter=new BasketBallSimpleAdapter(getActivity(), mList, this);
        mRqAdapter.setIsRq(true);
        mDXFAdapter=new BasketBallDXFAdapter(getActivity(), mList, this);
        mSfcAdapter=new BasketBallSfcAdapter(getActivity(), mList, this);
        mHTAdapter=new BasketBallHTAdapter(getActivity(), mList, this,false);
        mHTDgAdapter=new BasketBallHTAdapter(getActivity(), mList, this,true);

        // When offline, hides the pull header and posts NETWORK_NOT_CONNECTED, which only shows a
        // toast; loadData below shows its own toast too.
        if (!Utility.isNetworkAvailable(getActivity())) {
            mList.hideHeader();
            mHandler.sendEmptyMessage(NETWORK_NOT_CONNECTED);
        }
        // Attaches the current mode's adapter before any data arrives; updateFBData sets it again
        // once a load succeeds.
        IFootballAdapter adapter = getIAdapterByPos(POS);
        mList.setAdapter((ExpandableListAdapter) adapter);
        mProgressBar = (LoadingBall) rootView.findViewById(R.id.progressbar);
        // The progress bar shows on first load or after isMatchChaned; when online, loadData shows
        // it again anyway.
        if (!isMatchLoaded || isMatchChaned) {
            showProgressDialog();
        } else {
            dismissProgressDialog();
            mProgressBar.setVisibility(View.GONE);
        }

        mPrice = (TextView) rootView.findViewById(R.id.fb_price);
        rootView.findViewById(R.id.fb_touzhu).setOnClickListener(this);

        // 下载数据
        loadData();
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending load results so they are not handled after destruction, then resets all
        // static state so a new instance starts in mode 4 with no selections and no loaded flag.
        mHandler.removeMessages(LOAD_DATA_SUCCESS);
        mHandler.removeMessages(LOAD_DATA_FAIL);
        SELECTED_MATCHES.clear();
        SELECTED_MATCHES_ID.clear();
        isRangqiu = false;
        isHtContainSfc=false;
        POS = 4;
        isMatchLoaded = false;


    }

    /**
     * When online, starts the loader and shows progress; when offline, hides progress, shows a
     * toast and switches the list to its empty image.
     */
    private void loadData() {
        if (Utility.isNetworkAvailable(getActivity())) {
            loadFootBallData();
            showProgressDialog();
        } else {
            dismissProgressDialog();
            Toast.makeText(getActivity(), getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();
            //设置默认的空View
            mList.setNoDataImg(0);

        }

    }

    private void loadFootBallData() {
        if (mGetFBMatchThread == null || !mGetFBMatchThread.isAlive()) {
            if (mGetFBMatchThread != null && mGetFBMatchThread.isAlive()) {
                mGetFBMatchThread.interrupt();
                mGetFBMatchThread = null;
            }
            // The thread receives mHandler, so its results come back through handleMessage on the
            // handler's thread.
            mGetFBMatchThread = new BasketballMatchThread(getActivity(), mHandler);
            mGetFBMatchThread.start();
        }
    }

    /**
     * Filtered date-to-matches map handed to the adapter; the filter and the clear button rebuild
     * it from mMapDateFbs below.
     */
    private LinkedHashMap<String, ArrayList<LotteryFootBall>> mDateFbsTemp = new LinkedHashMap<String, ArrayList<LotteryFootBall>>();
    /**
     * Full date-to-matches map from the last successful load; it is never filtered and is the
     * source for every rebuild of mDateFbsTemp.
     */
    private LinkedHashMap<String, ArrayList<LotteryFootBall>> mMapDateFbs = new LinkedHashMap<String, ArrayList<LotteryFootBall>>();

    /**
     * Message codes the loader posts; NETWORK_NOT_CONNECTED is posted by onCreateView itself.
     */
    private static final int LOAD_DATA_SUCCESS = 0;
    private static final int LOAD_DATA_FAIL = 1;
    private static final int NO_DATA_FAIL = 2;
    private static final int NETWORK_NOT_CONNECTED = 4;
    /**
     * Date keys of the last successful load in map order; null until the first success.
     */
    private String[] mDatesArray;

    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs the
     * fragment, so UI work here runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Ignores messages that arrive after the fragment is detached, since getActivity and
            // getString need an attached fragment.
            if (!isAdded()) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_DATA_SUCCESS:
                    onLoad();
                    dismissProgressDialog();
                    // Any exception from the cast or from updateFBData becomes an error toast;
                    // isMatchLoaded is still set to true afterwards.
                    try {
                        if (msg.obj != null) {
                            updateFBData((LinkedHashMap<String, ArrayList<LotteryFootBall>>) msg.obj);

                        }
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), getString(R.string.error_loaddatafailed), Toast.LENGTH_SHORT).show();
                    }

                    isMatchLoaded = true;
                    break;
                case LOAD_DATA_FAIL:
                case NO_DATA_FAIL:
                    onLoad();
                    dismissProgressDialog();
                    // The failure codes require a non-null obj, which is used as the toast text;
                    // an empty text shows no toast.
                    if (!TextUtils.isEmpty(msg.obj.toString())) {
                        Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case NETWORK_NOT_CONNECTED:
                    Toast.makeText(getActivity(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                    break;
            }
            // Every message ends by setting the empty image, whatever the outcome.
            mList.setNoDataImg(0);
        }
    };

    private void updateFBData(LinkedHashMap<String, ArrayList<LotteryFootBall>> data) {
        // A null or empty result only shows a toast and the empty image; the data already shown
        // stays in place.
        if (data == null || data.size() == 0) {
            Toast.makeText(getActivity(), getString(R.string.data_load_null), Toast.LENGTH_SHORT).show();
            //设置默认的空View
            mList.setNoDataImg(0);
            mList.invalidate();
            return;
        }

        mFBDatas.clear();

        mMapDateFbs.clear();

        Iterator<Entry<String, ArrayList<LotteryFootBall>>> itor = data.entrySet().iterator();
        // Example: the map {d1:[a,b], d2:[c]} gives mFBDatas [a,b,c] and mDatesArray [d1,d2],
        // keeping the map's insertion order.
        mDatesArray = new String[data.size()];
        int i = 0;
        while (itor.hasNext()) {
            Entry<String, ArrayList<LotteryFootBall>> enrty = itor.next();
            mFBDatas.addAll(enrty.getValue());
            mDatesArray[i] = enrty.getKey();
            i++;
        }
        // Resets the filter menu to its first entry ("all") because new data makes any earlier
        // name filter stale.
        if (mMenuMatchSelAdapter != null) {
            mMenuMatchSelAdapter.clearMulSelected();
            mMenuMatchSelAdapter.setMulSelectedPos(0);
        }

        // Keys are merged into both maps with putAll; mMapDateFbs was cleared above, while
        // mDateFbsTemp was not.
        mMapDateFbs.putAll(data);
        mDateFbsTemp.putAll(data);

        IFootballAdapter adapter = getIAdapterByPos(POS);
        adapter.resetData(mDateFbsTemp, mDatesArray);
        // The adapter is set again after resetData so the list binds to the freshly loaded groups.
        mList.setAdapter((BaseExpandableListAdapter) adapter);

        // Expands at most the first two date groups: three dates expand groups 0 and 1, a single
        // date expands only group 0.
        int dateLen = mDatesArray.length;
        if (mDatesArray != null && dateLen > 0) {
            mList.expandGroup(0);
            if (dateLen > 1) {
                mList.expandGroup(1);
            }
        }
        // Saves the load time using the time_fortmat pattern and Locale.CHINA; onLoad reads it
        // back for the refresh header.
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.time_fortmat), Locale.CHINA);
        mEditor.putString(LAST_UPDATE_TIME_KEY, sdf.format(new Date()));
        mEditor.commit();

    }

    private void showProgressDialog() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void dismissProgressDialog() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSelected(int count) {
        // Called by the adapters with the number of selected matches, which is shown in the price
        // label.
        mPrice.setText("已选" + count + "场比赛");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only closes the dialog, because every item click in the menu has already applied the
            // filter.
            case R.id.fb_confirm:
                StatLogger.logEvent(getActivity(), "120", "5");
                if (mPopupMenu != null && mPopupMenu.isShowing()) {
                    mPopupMenu.dismiss();
                }
                break;
            // Resets the filter to "all": the title shows the total, mDateFbsTemp and mDatesTemp
            // go back to the full set, and the adapter receives them without a new setAdapter
            // call.
            case R.id.fb_clear:
                StatLogger.logEvent(getActivity(), "120", "6");
                if (mMenuMatchSelAdapter != null) {
                    mMenuMatchSelAdapter.clearMulSelected();
                    mMenuMatchSelAdapter.setMulSelectedPos(0);
                    if (mPopupMenu != null) {
                        setFilterMenuTitle(mFBDatas.size());
                    }

                    mDateFbsTemp.clear();
                    mDateFbsTemp.putAll(mMapDateFbs);
                    mDatesTemp.clear();
                    mDatesTemp.addAll(mMapDateFbs.keySet());

                    // Copies the date list into an array in list order for resetData.
                    String[] datesTemp = new String[mDatesTemp.size()];
                    Iterator<String> itro = mDatesTemp.iterator();
                    int i = 0;
                    while (itro.hasNext()) {
                        datesTemp[i] = itro.next();
                        i++;
                    }
                    IFootballAdapter iAdapter = getIAdapterByPos(POS);
                    iAdapter.resetData(mDateFbsTemp, datesTemp);

                    int dateLen = mDatesArray.length;
                    if (mDatesArray != null && dateLen > 0) {
                        mList.expandGroup(0);
                        if (dateLen > 1) {
                            mList.expandGroup(1);
                        }
                    }
                }
                if (mPopupMenu != null && mPopupMenu.isShowing()) {
                    mPopupMenu.dismiss();
                }
                break;
            case R.id.iv_fb_match_clear:
                // Clears selections only in the adapter of the current mode.
                IFootballAdapter adapter = getIAdapterByPos(POS);
                adapter.clearSlections();
                break;
            case R.id.fb_touzhu:
                StatLogger.logEvent(getActivity(), "120", "2");
                // Modes 0, 1, 2 and 4 need at least two matches, modes 3 and 5 at least one; a
                // null selection map shows the nothing-selected toast. Modes 0 to 4 open
                // TouzhuBallActivity and mode 5 opens TouzhuFbDanguanActivity. Any other POS does
                // nothing beyond the logging call.
                switch (POS) {
                    case 0:
                    case 1:
                        // POS 0 uses the plain adapter and POS 1 the one built with setIsRq(true);
                        // both follow the same checks.
                        BasketBallSimpleAdapter myadapter=(POS ==0?mAdapter:mRqAdapter);
                        if(myadapter.getSelectedMatchs()==null){
                            Toast.makeText(getActivity(), getString(R.string.touzhu_non_select), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(myadapter.getSelectedMatchs().size()<2){
                            Toast.makeText(getActivity(), getString(R.string.touzhu_atleaset), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        SELECTED_MATCHES_ID.clear();
                        SELECTED_MATCHES_ID.putAll(myadapter.getSelectedMatchs());

                        SELECTED_MATCHES.clear();
                        // Rebuilds SELECTED_MATCHES from the full list: with selected ids {101,
                        // 205} and matches with ids 101, 150 and 205, the set receives the matches
                        // for 101 and 205.
                        for(int i=0;i<mFBDatas.size();i++){
                            if(SELECTED_MATCHES_ID.containsKey(mFBDatas.get(i).getItemid())){
                                SELECTED_MATCHES.add(mFBDatas.get(i));
                            }
                        }
                        Intent intent = new Intent(getActivity(), TouzhuBallActivity.class);
                        intent.putExtra("LOTTERY_TYPE","LOTTERY_TYPE_BASKETBALL");
                        // NEW_TASK is set on every launch from this fragment, for all five intents
                        // alike.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent);
                        break;
                    case 2://猜大小
                        if(mDXFAdapter.getSelectedMatchs()==null){
                            Toast.makeText(getActivity(), getString(R.string.touzhu_non_select), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(mDXFAdapter.getSelectedMatchs().size()<2){
                            Toast.makeText(getActivity(), getString(R.string.touzhu_atleaset), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        SELECTED_MATCHES_ID.clear();
                        SELECTED_MATCHES_ID.putAll(mDXFAdapter.getSelectedMatchs());

                        SELECTED_MATCHES.clear();
                        for(int i=0;i<mFBDatas.size();i++){
                            if(SELECTED_MATCHES_ID.containsKey(mFBDatas.get(i).getItemid())){
                                SELECTED_MATCHES.add(mFBDatas.get(i));
                            }
                        }
                        Intent intent2 = new Intent(getActivity(), TouzhuBallActivity.class);
                        intent2.putExtra("LOTTERY_TYPE","LOTTERY_TYPE_BASKETBALL");
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent2);

                        break;
                    case 3://胜分差
                        if(mSfcAdapter.getSelectedMatchs()==null){
                            Toast.makeText(getActivity(), getString(R.string.touzhu_non_select), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(mSfcAdapter.getSelectedMatchs().size()<1){
                            Toast.makeText(getActivity(), getString(R.string.touzhu_atleasetone), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        SELECTED_MATCHES_ID.clear();
                        SELECTED_MATCHES_ID.putAll(mSfcAdapter.getSelectedMatchs());

                        SELECTED_MATCHES.clear();
                        for(int i=0;i<mFBDatas.size();i++){
                            if(SELECTED_MATCHES_ID.containsKey(mFBDatas.get(i).getItemid())){
                                SELECTED_MATCHES.add(mFBDatas.get(i));
                            }
                        }

                        Intent intent3 = new Intent(getActivity(), TouzhuBallActivity.class);
                        intent3.putExtra("LOTTERY_TYPE","LOTTERY_TYPE_BASKETBALL");
                        intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent3);

                        break;

                    case 4://混彩
                        if(mHTAdapter.getSelectedMatchs()==null){
                            Toast.makeText(getActivity(), getString(R.string.touzhu_non_select), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(mHTAdapter.getSelectedMatchs().size()<2){
                            Toast.makeText(getActivity(), getString(R.string.touzhu_atleaset), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        SELECTED_MATCHES_ID.clear();
                        SELECTED_MATCHES_ID.putAll(mHTAdapter.getSelectedMatchs());

                        SELECTED_MATCHES.clear();
                        for(int i=0;i<mFBDatas.size();i++){
                            if(SELECTED_MATCHES_ID.containsKey(mFBDatas.get(i).getItemid())){
                                SELECTED_MATCHES.add(mFBDatas.get(i));
                            }
                        }
                        // Set before startActivity so the flag already holds this selection's
                        // value when the next screen starts.
                        isHtContainSfc=mHTAdapter.isContansSfc();
                        Intent intent4 = new Intent(getActivity(), TouzhuBallActivity.class);
                        intent4.putExtra("LOTTERY_TYPE","LOTTERY_TYPE_BASKETBALL");
                        intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent4);

                        break;

                    case 5:
                        if(mHTDgAdapter.getSelectedMatchs()==null){
                            Toast.makeText(getActivity(), getString(R.string.touzhu_non_select), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(mHTDgAdapter.getSelectedMatchs().size()<1){
                            Toast.makeText(getActivity(), getString(R.string.touzhu_atleasetone), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        SELECTED_MATCHES_ID.clear();
                        SELECTED_MATCHES_ID.putAll(mHTDgAdapter.getSelectedMatchs());

                        SELECTED_MATCHES.clear();
                        for(int i=0;i<mFBDatas.size();i++){
                            if(SELECTED_MATCHES_ID.containsKey(mFBDatas.get(i).getItemid())){
                                SELECTED_MATCHES.add(mFBDatas.get(i));
                            }
                        }
                        isHtContainSfc=mHTDgAdapter.isContansSfc();
                        Intent intent5 = new Intent(getActivity(), TouzhuFbDanguanActivity.class);
                        intent5.putExtra("LOTTERY_TYPE","LOTTERY_TYPE_BASKETBALL");
                        intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent5);
                        break;

                }

                break;
            default:
                break;
        }

    }


    /**
     * Maps a mode index to its adapter, with any value outside 0 to 5 (for example -1 or 6)
     * falling back to mAdapter. The fields are null until onCreateView builds them, so callers
     * before that get null.
     */
    private IFootballAdapter getIAdapterByPos(int pos) {
        IFootballAdapter iAdapter = null;
        switch (pos) {
            case 0:

                iAdapter = mAdapter;
                break;
            case 1:
                iAdapter = mRqAdapter;
                break;
            case 2:

                iAdapter =mDXFAdapter;
                break;
            case 3:
                iAdapter = mSfcAdapter;
                break;
            case 4:

                iAdapter =mHTAdapter;
                break;

            case 5:

                iAdapter = mHTDgAdapter;
                break;
            default:
                iAdapter =mAdapter;
                break;
        }
        return iAdapter;
    }



    /**
     * 菜单的单击事件处理
     */
    public void onMenuSelected(int pos) {
        // Persists the chosen mode, switches POS and drops every selection and the filter. mEditor
        // is created in onCreateView, so this must not run before it. When the list is missing or
        // the fragment is detached, only this state changes, and the new POS takes effect on the
        // next onCreateView.
        mEditor.putInt(USER_KEEP_POS, pos);
        mEditor.commit();
        POS = pos;

        SELECTED_MATCHES.clear();
        SELECTED_MATCHES_ID.clear();

        mDateFbsTemp.clear();
        mDatesTemp.clear();
        if (mList != null && isAdded()) {
            if (mMenuMatchSelAdapter != null) {
                mMenuMatchSelAdapter.clearMulSelected();
                mMenuMatchSelAdapter.setMulSelectedPos(0);
            }

            // Restores the full data for the new mode; mDatesTemp stays empty until the filter or
            // the clear button fills it again.
            mDateFbsTemp.putAll(mMapDateFbs);

            IFootballAdapter iAdapter = getIAdapterByPos(POS);
            // Passes the full date array, which is still null before the first successful load.
            iAdapter.resetData(mDateFbsTemp, mDatesArray);
            mList.setAdapter((BaseExpandableListAdapter) iAdapter);

            if (mDatesArray != null) {
                int dateLen = mDatesArray.length;
                if (mDatesArray != null && dateLen > 0) {
                    mList.expandGroup(0);
                    if (dateLen > 1) {
                        mList.expandGroup(1);
                    }
                }
            }
        }

    }


    /**
     * The dialog and its views are built once, on the first showMenu call, and reused after that,
     * so the menu's match names come from the adapter and data present at that first showing.
     */
    private View mPopRootView;
    private Dialog mPopupMenu;
    private TextView mMenuTitle;
    private FootballMenuItemAdapter mMenuMatchSelAdapter;

    /**
     * 获得菜单
     */
    public void showMenu(View v) {

        // The first call builds and shows the dialog; later calls toggle it between shown and
        // dismissed.
        if (mPopupMenu == null) {
            mPopRootView = LayoutInflater.from(getActivity()).inflate(R.layout.football_menu, null);
            // Tapping the menu's background dismisses the dialog.
            mPopRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mPopupMenu != null && mPopupMenu.isShowing()) {
                        mPopupMenu.dismiss();
                    }
                }
            });
            mPopRootView.findViewById(R.id.ll_football_quick).setVisibility(View.GONE);
            //限制此scrollview的最小高度
            ScrollView sv=(ScrollView)mPopRootView.findViewById(R.id.sv_pop_menu);
            // Keeps the scroll area at least 86dp tall.
            sv.setMinimumHeight(Utility.dipToPixels(getActivity(),86F));
            ExpandGridView matchEgv = (ExpandGridView) mPopRootView.findViewById(R.id.football_match);

            mMenuTitle = (TextView) mPopRootView.findViewById(R.id.fb_menu_title);
            IFootballAdapter iAdapter = getIAdapterByPos(POS);
            mMenuTitle.setText("(共" + iAdapter.getMatchesSize() + "场比赛)");
            mPopRootView.findViewById(R.id.fb_clear).setOnClickListener(this);
            mPopRootView.findViewById(R.id.fb_confirm).setOnClickListener(this);
            matchEgv.setNumColumns(3);
            HashSet<String> mFBMatchs = iAdapter.getMatches();
            // Entries are "全部" (all) at position 0 followed by the adapter's match names, in
            // HashSet order, so that order is not fixed. Example: names {A,B} give [全部, A, B] with
            // position 0 selected.
            String[] str = new String[mFBMatchs.size() + 1];
            str[0] = "全部";
            Iterator<String> itro = mFBMatchs.iterator();
            int i = 1;
            while (itro.hasNext()) {
                str[i] = itro.next();
                i++;
            }
            mMenuMatchSelAdapter = new FootballMenuItemAdapter(str, getActivity());
            mMenuMatchSelAdapter.setMulSelectedPos(0);
            matchEgv.setAdapter(mMenuMatchSelAdapter);

            mPopupMenu = new Dialog(getActivity(), R.style.dialog);
            mPopupMenu.setCanceledOnTouchOutside(true);
            mPopupMenu.setContentView(mPopRootView);

            // Selection rules: tapping 0 leaves only 0; tapping another entry toggles it; removing
            // the last one falls back to 0; adding a name removes 0. Example: from {0}, tapping 2
            // gives {2}, tapping 3 gives {2,3}, tapping 2 gives {3}, and tapping 3 gives {0}.
            matchEgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    TreeSet<Integer> tset = mMenuMatchSelAdapter.getMulSelectedPos();
                    if (i == 0) {
                        tset.clear();
                        tset.add(0);
                    } else {
                        if (tset.contains(i)) {
                            tset.remove(i);
                            if (tset.size() == 0) {
                                tset.add(0);
                            }
                        } else {
                            tset.add(i);
                            //如果不是全部并且里面含有“全部”但能够点击就说明“全部”是无效项目
                            if (tset.contains(0)) {
                                tset.remove(0);
                            }

                        }

                    }
                    mMenuMatchSelAdapter.notifyDataSetChanged();
                    // refreshMatchData rebuilds mDateFbsTemp and mDatesTemp first, and
                    // refreshDatas then hands them to the adapter, so the order of these two calls
                    // matters.
                    refreshMatchData();
                    refreshDatas();
                }
            });

            mPopupMenu.show();
            // Runs after show so the posted measurement sees the dialog's content view.
            resizeScrollViewHeight();
        } else if (mPopupMenu.isShowing()) {
            mPopupMenu.dismiss();
        } else {
            mPopupMenu.show();
            resizeScrollViewHeight();
        }

    }

    /**
     * 在低于3.0的版本上手动计算菜单滚动区域的高度
     */
    private void resizeScrollViewHeight(){
        // Only below Honeycomb (API 11). The work is posted to the view's queue and measures the
        // scroll child with width spec 0 and a height capped at the screen height minus 100dp
        // minus the bottom margin. The scroll view's height then becomes the measured height plus
        // that margin.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && mPopRootView != null) {
            mPopRootView.post(new Runnable() {
                @Override
                public void run() {
                    ScrollView sv=(ScrollView)mPopRootView.findViewById(R.id.sv_pop_menu);
                    View child=sv.getChildAt(0);
                    FrameLayout.LayoutParams lps=(FrameLayout.LayoutParams)sv.getLayoutParams();
                    child.measure(0,
                            View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().heightPixels - Utility.dipToPixels(getActivity(), 100f)-lps.bottomMargin, View.MeasureSpec.AT_MOST));
                    lps.height=child.getMeasuredHeight()+lps.bottomMargin;
                    sv.setLayoutParams(lps);
                }
            });
        }
    }

    /**
     * 菜单单击刷新ListView
     */
    private void refreshDatas() {
        // mDateFbsTemp is set at declaration and is only cleared or filled afterwards, so this
        // check always passes. The dates passed in come from mDatesTemp, which the last filter
        // step filled.
        if (mDateFbsTemp != null) {
            String[] temp = new String[mDatesTemp.size()];
            mDatesTemp.toArray(temp);
            IFootballAdapter iAdapter = getIAdapterByPos(POS);
            iAdapter.resetData(mDateFbsTemp, temp);

            // The number of groups to expand is taken from mDatesArray, the dates of the last
            // load, not from the filtered list.
            int dateLen = mDatesArray.length;
            if (mDatesArray != null && dateLen > 0) {
                mList.expandGroup(0);
                if (dateLen > 1) {
                    mList.expandGroup(1);
                }
            }
        }
    }

    //刷新整个比赛数据
    private void refreshMatchData() {
        // When only "all" is selected, this restores the full data and the total in the title.
        // Otherwise the selected positions are turned into names and filtered; the click handler
        // keeps 0 alone whenever it is present, so every other state reaches the second branch.
        if (mMenuMatchSelAdapter != null) {
            TreeSet<Integer> tset = mMenuMatchSelAdapter.getMulSelectedPos();
            if (tset.size() == 1 && tset.contains(0)) {
                if (mPopupMenu != null) {
                    setFilterMenuTitle(mFBDatas.size());
                }

                mDateFbsTemp.clear();
                mDateFbsTemp.putAll(mMapDateFbs);
                mDatesTemp.clear();
                mDatesTemp.addAll(mMapDateFbs.keySet());
            } else if (tset.size() <= 1 || !tset.contains(0)) {
                String[] matches = mMenuMatchSelAdapter.getCategory();
                // Example: with category [全部, A, B, C] and positions {1,3}, temp becomes [A, C];
                // positions outside 1 to length minus 1 are skipped, which leaves trailing nulls.
                String[] temp = new String[tset.size()];
                int i = 0;
                for (int pos : tset) {
                    if (pos > 0 && pos < matches.length) {
                        temp[i] = matches[pos];
                        i++;
                    }
                }
                calMatchByMatch(temp);
                setFilterMenuTitle(mTempSize);
            }
        }

    }

    /**
     * Dates that have at least one match passing the name filter, in mMapDateFbs order; mTempSize
     * counts those matches and becomes the menu title count.
     */
    private ArrayList<String> mDatesTemp = new ArrayList<String>();
    private int mTempSize;

    //根据赛事重新计算
    private void calMatchByMatch(String[] selectMatchs) {
        // An empty selection returns early and leaves the previous filter result in place.
        if (selectMatchs == null || selectMatchs.length == 0) {
            return;
        }
        mTempSize = 0;
        mDateFbsTemp.clear();
        mDatesTemp.clear();
        // Walks every date in the full map and copies each match whose name is selected into a
        // per-date list. Example: d1:[A1,B1] and d2:[B2] filtered by [B] give {d1:[B1], d2:[B2]},
        // mDatesTemp [d1,d2] and mTempSize 2.
        Iterator<Entry<String, ArrayList<LotteryFootBall>>> itro = mMapDateFbs.entrySet().iterator();
        while (itro.hasNext()) {
            Entry<String, ArrayList<LotteryFootBall>> entry = itro.next();
            ArrayList<LotteryFootBall> tempfbs = entry.getValue();
            for (LotteryFootBall fb : tempfbs) {
                if (isInMatches(fb.getMname(), selectMatchs)) {
                    if (!mDatesTemp.contains(entry.getKey())) {
                        mDatesTemp.add(entry.getKey());
                    }
                    mTempSize++;
                    if (mDateFbsTemp.get(entry.getKey()) != null) {
                        mDateFbsTemp.get(entry.getKey()).add(fb);
                    } else {
                        ArrayList<LotteryFootBall> temp = new ArrayList<LotteryFootBall>();
                        temp.add(fb);
                        mDateFbsTemp.put(entry.getKey(), temp);
                    }
                }
            }
        }
    }

    private boolean isInMatches(String match, String[] matchs) {
        // Compares names after trimming both sides and needs an exact match; an empty name or an
        // empty list gives false.
        if (TextUtils.isEmpty(match) || matchs == null || matchs.length == 0) {
            return false;
        }
        for (int i = 0; i < matchs.length; i++) {
            if (matchs[i].trim().equals(match.trim())) {
                return true;
            }
        }
        return false;
    }

    private void setFilterMenuTitle(int count) {
        // Updates the title only once the menu has been built.
        if (mMenuTitle != null) {
            mMenuTitle.setText("(共" + count + "场比赛)");
        }
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh starts a new loader only when none is running, and its result arrives
        // through mHandler just as the first load does.
        if (mGetFBMatchThread == null || !mGetFBMatchThread.isAlive()) {
            if (mGetFBMatchThread != null && mGetFBMatchThread.isAlive()) {
                if (mGetFBMatchThread.isAlive()) {
                    mGetFBMatchThread.interrupt();
                }
            }
            mGetFBMatchThread = null;
            mGetFBMatchThread = new BasketballMatchThread(getActivity(), mHandler);
            mGetFBMatchThread.start();
        }
    }

    @Override
    public void onLoadMore() {
        //do nothing
    }

    private void onLoad() {
        // Stops the pull-to-refresh animation and shows the time that is currently stored under
        // LAST_UPDATE_TIME_KEY.
        if (mList != null) {
            mList.stopRefresh();
            mList.setRefreshTime(mSp.getString(LAST_UPDATE_TIME_KEY, ""));
        }

    }

    @Override
    public void onFilterClick() {
        // Ignores the click while detached; with no loaded matches it shows a toast instead of
        // opening the menu.
        if(!isAdded()){
            return;
        }
        StatLogger.logEvent(getActivity(), "120", "3");
        if (mFBDatas == null || mFBDatas.size() == 0) {
            Toast.makeText(getActivity(), getString(R.string.data_load_null), Toast.LENGTH_SHORT).show();
        } else {
            showMenu(mPrice.getRootView());
        }
    }
}
