/*
 * Shows a date-grouped list of football matches for betting, fetched by a background
 * BeiDanMatchThread that posts results back through mHandler. The static index pos picks which of
 * five list adapters is bound, and every adapter shares the same league set and date-to-matches
 * map, which are refilled in place on each load. A filter popup builds a filtered copy
 * (mDateFbsTemp and mDatesTemp) from the full map and feeds it to the active adapter. The bet
 * button copies the active adapter's selection into the static mSelectedMatchesID and
 * mSelectedMatches, then starts TouzhuBeiDanActivity. These statics, pos and the isMatch flags
 * outlive any one instance and are reset in onDestroy.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.BallMenuAdapter;
import com.lormevio.adapters.BeiDanAdapter;
import com.lormevio.adapters.BeiDanBFAdapter;
import com.lormevio.adapters.BeiDanBqcAdapter;
import com.lormevio.adapters.BeiDanSXDSAdapter;
import com.lormevio.adapters.FootBallAdapter;
import com.lormevio.adapters.FootballMenuItemAdapter;
import com.lormevio.adapters.ZJQBeiDanAdapter;
import com.lormevio.data.FootballMatch;
import com.lormevio.interfaces.IFilterGameListener;
import com.lormevio.net.BeiDanMatchThread;
import com.lormevio.stat.StatLogger;
import com.lormevio.ui.ExpandGridView;
import com.lormevio.ui.ExpandXListView;
import com.lormevio.ui.LoadingBall;
import com.lormevio.ui.XListView;
import com.lormevio.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 北单投注
 */
public class BdBuycenterFragment extends BaseFragment implements View.OnClickListener, FootBallAdapter.NotifyCallback
        , IFilterGameListener, XListView.IXListViewListener {
    private static final String TAG = "BD_BuycenterFragment";
    private static final boolean DEBUG = false;
    /**
     * Adapter bound when pos is 0; the other four adapters are declared further down and match pos
     * 1 to 4.
     */
    private BeiDanAdapter mAdapter;
    private ExpandXListView mList;
    private SharedPreferences mSp;
    private static final String LAST_UPDATE_TIME_KEY = "beidanball_lastupdatetime";
    private SharedPreferences.Editor mEditor;
    /**
     * Date keys of the last successful load, in the order they were read from the loaded map.
     * Index i here is also list group i, which expandAll relies on. It is null until the first
     * load completes.
     */
    private String[] mDatesArray;
    private BeiDanMatchThread mGetBeiDanMatchThread;
    private TextView mPrice;
    /**
     * Static so it outlives this fragment. It is refilled only by the bet button from mFBDatas,
     * and cleared on mode change, on a flagged match change in onResume, and in onDestroy.
     */
    public static HashSet<FootballMatch> mSelectedMatches = new HashSet<FootballMatch>();
    /**
     * Static copy of the active adapter's selection map, keyed by match id. Its keys are used to
     * find the matching FootballMatch objects in mFBDatas.
     */
    public static HashMap<String, String> mSelectedMatchesID = new HashMap<String, String>();
    /**
     * Play-mode index 0 to 4 that chooses the adapter in every switch of this class. It is set by
     * onMenuSelected and reset to 0 in onDestroy.
     */
    public static int pos = 0;
    /**
     * Filtered date-to-matches map produced by calMatchByMatch, calMatchBySp or the "all" branch
     * of refreshMatchData; it is rebuilt on each filter change.
     */
    private LinkedHashMap<String, ArrayList<FootballMatch>> mDateFbsTemp = new LinkedHashMap<String, ArrayList<FootballMatch>>();
    /**
     * League names matched, after trimming, against each match's name by quick option 1.
     */
    private static final String[] FIVE_BIG_MATCHES = { "德甲", "西甲", "法甲", "意甲", "英超" };
    /**
     * League names used by quick option 2, compared the same way as FIVE_BIG_MATCHES.
     */
    private static final String[] HOT_MATCHES = { "世界杯", "联合会杯", "女世界杯", "世预赛", "亚洲杯", "亚预赛",
            "亚冠", "澳超", "日职", "欧洲杯", "欧冠", "欧罗巴", "英冠", "德乙", "法乙", "荷甲", "葡超", "苏超", "瑞超", "挪超",
            "解放者杯", "巴甲", "阿甲", "美职联" };
    /**
     * Quick-filter labels. Grid position 0 to 3 is the same number refreshMatchData switches on.
     */
    private static final String[] MENU_QUICK = { "全部", "五大联赛", "热门赛事",
            "首赔2.0以下" };
    /**
     * League names from message 23. The adapters and the popup's league grid read this set.
     */
    private HashSet<String> mMatches = new HashSet<String>();
    /**
     * Full loaded data. It is cleared and refilled in place, never replaced, because the adapters
     * were built with this same instance.
     */
    private LinkedHashMap<String, ArrayList<FootballMatch>> mMapDateFbs = new LinkedHashMap<String, ArrayList<FootballMatch>>();
    /**
     * Same keys as mDatesArray, kept as a list so the "all" filter can copy them into mDatesTemp.
     */
    private ArrayList<String> mDates = new ArrayList<String>();
    /**
     * Dates of mDateFbsTemp that hold at least one kept match, in the order of mMapDateFbs.
     */
    private ArrayList<String> mDatesTemp = new ArrayList<String>();
    /**
     * Every match of every date in one list. Its size is the popup's "all" count, and the bet
     * button searches it by match id.
     */
    private ArrayList<FootballMatch> mFBDatas = new ArrayList<FootballMatch>();
    private Dialog mPopupMenu;
    private FootballMenuItemAdapter mMenuQuickSelAdapter;
    private BallMenuAdapter mMenuMatchSelAdapter;
    private TextView mMenuTitle;
    
    private LoadingBall mProgressBar;
    
    /**
     * Named pos values for modes 3 and 4; modes 0 to 2 are written as plain numbers in the
     * switches.
     */
    private static final int BAN_QUAN_CHANG=3;
    private static final int SHANG_XIA_DAN_SHUANG=4;

    /**
     * An empty Bundle is set so that getArguments() returns non-null for this fragment.
     */
    public BdBuycenterFragment() {
        setArguments(new Bundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root.
        View rooView = inflater.inflate(R.layout.fb_buycenter, null);
        mList = (ExpandXListView) rooView.findViewById(R.id.list);
        // Activity-scoped preferences; they hold the last update time and the chosen play mode.
        mSp = getActivity().getPreferences(Context.MODE_PRIVATE);
        mEditor = mSp.edit();

        mList.setXListViewListener(this);
        mList.setDividerHeight(2);
        // The pull header shows the time saved by the last successful load, or an empty string if
        // there was none.
        mList.setRefreshTime(mSp.getString(LAST_UPDATE_TIME_KEY, ""));
        // All five adapters share mMatches and mMapDateFbs by reference. mDatesArray is passed as
        // it stands now, which is null before the first load, and updateFBData later hands them
        // fresh arrays through resetData.
        mAdapter = new BeiDanAdapter(getActivity(), mMatches, mMapDateFbs,
                mDatesArray, mList, this);
        mbfAdapter = new BeiDanBFAdapter(getActivity(), mMatches, mMapDateFbs,
                mDatesArray, mList, this);
        mZJQAdapter = new ZJQBeiDanAdapter(getActivity(), mMatches, mMapDateFbs,
                mDatesArray, mList, this);
        mBqcAdapter = new BeiDanBqcAdapter(getActivity(), mMatches, mMapDateFbs,
                mDatesArray, mList, this);
        mSxdsAdapter = new BeiDanSXDSAdapter(getActivity(), mMatches, mMapDateFbs,
                mDatesArray, mList, this);
        // When offline, the pull header is hidden and message 4 queues the "not connected" toast.
        if (!Utility.isNetworkAvailable(getActivity())) {
            mList.hideHeader();
            mHandler.sendEmptyMessage(4);
        }
        
        switch (pos) {
        case 0:
            mList.setAdapter(mAdapter);
            break;
        case 1:
            mList.setAdapter(mbfAdapter);
            break;
        case 2:
            mList.setAdapter(mZJQAdapter);
            break;
        case BAN_QUAN_CHANG:
            mList.setAdapter(mBqcAdapter);
            break;
        case SHANG_XIA_DAN_SHUANG:
            mList.setAdapter(mSxdsAdapter);
            break;
        default:
            break;
        }
        
        mProgressBar = (LoadingBall) rooView.findViewById(R.id.progressbar);
        // The spinner stays hidden only when a load has finished (isMatchLoaded) and no match
        // change is flagged. Otherwise it shows until a handler message dismisses it.
        if (!(isMatchLoaded && !isMatchChaned)) {
            showProgressDialog();
        }else {
			dismissProgressDialog();
			mProgressBar.setVisibility(View.GONE);
		}

        mPrice = (TextView) rooView.findViewById(R.id.fb_price);

        rooView.findViewById(R.id.fb_touzhu).setOnClickListener(this);
        // A fetch starts on every view creation, even if data is already present. loadData shows
        // its own toast when offline, in addition to message 4.
        loadData();
        rooView.findViewById(R.id.iv_fb_match_clear).setOnClickListener(this);
        return rooView;
    }

    /**
     * Online, this starts the fetch and shows the spinner; offline, it hides the spinner and shows
     * a toast instead.
     */
    private void loadData() {
    	if (Utility.isNetworkAvailable(getActivity())) {
			loadFootBallData();
			showProgressDialog();
		} else {
			dismissProgressDialog();
			Toast.makeText(getActivity(), getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();
		}
    }
    
    /**
     * At most one fetch thread runs at a time. If the current thread is still alive, this call
     * does nothing and the pending result is awaited.
     */
    private void loadFootBallData() {
        if (mGetBeiDanMatchThread == null || !mGetBeiDanMatchThread.isAlive()) {
            if ((mGetBeiDanMatchThread != null && mGetBeiDanMatchThread.isAlive())) {
                mGetBeiDanMatchThread.interrupt();
                mGetBeiDanMatchThread = null;
            }
            mGetBeiDanMatchThread = new BeiDanMatchThread(getActivity(), mHandler);
            mGetBeiDanMatchThread.start();
        }
    }

    private void showProgressDialog() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void dismissProgressDialog() {
      mProgressBar.setVisibility(View.GONE);
    }

    /**
     * A null set keeps the previous league names. Otherwise the shared set is refilled in place so
     * the adapters see the change.
     */
    private void updateMatchNames(HashSet<String> matches) {
        if (matches != null) {
            mMatches.clear();
            mMatches.addAll(matches);
        }
    }

    /**
     * Null or empty data shows a toast and leaves every earlier list untouched. For example,
     * {"d1":[a,b], "d2":[c]} yields mFBDatas [a,b,c] and mDatesArray and mDates ["d1","d2"], in
     * fBDatas' iteration order.
     */
    private void updateFBData(HashMap<String, ArrayList<FootballMatch>> fBDatas) {
        if (fBDatas == null || fBDatas.size() == 0) {
            Toast.makeText(getActivity(), getString(R.string.data_load_null),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        mFBDatas.clear();
        mDates.clear();
        mMapDateFbs.clear();
        mMapDateFbs.putAll(fBDatas);
        Set<Entry<String, ArrayList<FootballMatch>>> entrySet = fBDatas
                .entrySet();

        Iterator<Entry<String, ArrayList<FootballMatch>>> iterator = entrySet
                .iterator();
        // A new array is made on each load, so the adapters must receive it through resetData
        // below; they do not see it through their constructor reference.
        mDatesArray = new String[fBDatas.size()];
        int i = 0;
        while (iterator.hasNext()) {
            Entry<String, ArrayList<FootballMatch>> entry = iterator.next();
            // 设置pid
            if (TextUtils.isEmpty(TouzhuBeiDanActivity.mPid)) {
                // The first match of the first date sets the static pid, and only while it is
                // still empty. onDestroy clears it so the next instance sets it again.
                TouzhuBeiDanActivity.mPid = entry.getValue().get(0).getPid();
            }
            mFBDatas.addAll(entry.getValue());

            mDatesArray[i] = entry.getKey();

            mDates.add(entry.getKey());
            i++;
        }
        // Only the adapter for the current pos is refreshed and rebound. The others keep older
        // data until onMenuSelected resets them.
        switch (pos) {
        case 0:
            mAdapter.resetData(mMatches, mMapDateFbs, mDatesArray);
            mList.setAdapter(mAdapter);
            break;
        case 1:
            mbfAdapter.resetData(mMatches, mMapDateFbs, mDatesArray);
            mList.setAdapter(mbfAdapter);
            break;
        case 2:
            mZJQAdapter.resetData(mMatches, mMapDateFbs, mDatesArray);
            mList.setAdapter(mZJQAdapter);
            break;
        case BAN_QUAN_CHANG:
            mBqcAdapter.resetData(mMatches, mMapDateFbs, mDatesArray);
            mList.setAdapter(mBqcAdapter);
            break;
        case SHANG_XIA_DAN_SHUANG:
            mSxdsAdapter.resetData(mMatches, mMapDateFbs, mDatesArray);
            mList.setAdapter(mSxdsAdapter);
            break;
        default:
            break;
        }
        // Groups are expanded only after the adapter is set, because expandGroup works on the
        // bound adapter.
        expandAll();
        
        // Once the popup exists, the current filter is rerun against the new data so its count and
        // lists match. The adapter keeps showing the full data until the next filter tap.
        if (mMenuMatchSelAdapter != null) {
        	refreshMatchData();
		}
        // The save time is formatted with the same pattern resource that getMatcheTime parses.
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.time_fortmat));
        mEditor.putString(LAST_UPDATE_TIME_KEY, sdf.format(new Date()));
        mEditor.commit();
    }

    /**
     * Static selection, mode, load flag and pid are reset so the next instance starts clean. Only
     * queued messages 0 and 1 are removed from the handler.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(0);
        mHandler.removeMessages(1);
        mSelectedMatches.clear();
        mSelectedMatchesID.clear();
        pos = 0;
        isMatchLoaded = false;
        TouzhuBeiDanActivity.mPid = null;
    }

    /**
     * When true, onResume drops all selections in the active adapter and clears this flag. This
     * class never sets it to true.
     */
    public static boolean isMatchChaned = false;
    /**
     * Set after message 0 is handled and cleared in onDestroy; onCreateView reads it to decide
     * whether to show the spinner.
     */
    public static boolean isMatchLoaded = false;
    /**
     * When true, onResume pushes mSelectedMatchesID back into the active adapter and then clears
     * the flag.
     */
    public static boolean isMatchChanedByUser = false;

    /**
     * Message codes: 0 loaded data as a date map, 1 and 2 error text, 23 league names, 4 offline.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	// The fetch thread can post after the fragment is detached. Returning here avoids
        	// getActivity() and getString() running without an activity.
        	if (!isAdded()) {
				return;
			}
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                onLoad();
                dismissProgressDialog();
                // A failed cast or update is swallowed, and isMatchLoaded is still set to true
                // afterwards.
                try {
                	if (msg.obj != null) {
                    	updateFBData((HashMap<String, ArrayList<FootballMatch>>) msg.obj);
					}
				} catch (Exception e) {
				}
                isMatchLoaded = true;
                break;
            case 1:
            case 2:
                onLoad();
                dismissProgressDialog();
                // The message text is shown as a toast only when it is non-empty.
                if (!TextUtils.isEmpty(msg.obj.toString()))
                    Toast.makeText(getActivity(), msg.obj.toString(),
                    		Toast.LENGTH_SHORT).show();
                break;
            case 23:
                // match names
                if (msg.obj != null) {
                    updateMatchNames((HashSet<String>) msg.obj);
                }
                break;
            case 4:
                Toast.makeText(getActivity(),
                		R.string.network_not_connected, 0).show();
                break;
            }
            // Runs after every handled message, whatever its code.
            mList.setNoDataImg(0);
        }
    };

    /**
     * The clearing block runs before the restore block. If both flags are set, the adapter
     * therefore receives the just-emptied id map.
     */
    @Override
    public void onResume() {

        super.onResume();
        if (isMatchChaned) {
            mSelectedMatches.clear();
            mSelectedMatchesID.clear();
            isMatchChaned = false;
            
            switch (pos) {
            case 0:
            	if (mAdapter != null) {
            		mAdapter.clearSlections();
				}
                break;
            case 1:
            	if (mbfAdapter != null) {
            		mbfAdapter.clearSlections();
				}
                break;
            case 2:
            	if (mZJQAdapter != null) {
            		mZJQAdapter.clearSlections();
				}
                break;
            case BAN_QUAN_CHANG:
            	if (mBqcAdapter != null) {
            		mBqcAdapter.clearSlections();
				}
                break;
            case SHANG_XIA_DAN_SHUANG:
            	if (mSxdsAdapter != null) {
            		mSxdsAdapter.clearSlections();
				}
                break;
            default:
                break;
            }
            
        }

        if (isMatchChanedByUser) {
            switch (pos) {
            case 0:
            	if (mAdapter != null) {
            		mAdapter.setSelectedMatches(mSelectedMatchesID);
				}
                break;
            case 1:
            	if (mbfAdapter != null) {
            		mbfAdapter.setSelectedMatches(mSelectedMatchesID);
				}
                break;
            case 2:
            	if (mZJQAdapter != null) {
            		mZJQAdapter.setSelectedMatches(mSelectedMatchesID);
				}
                break;
            case BAN_QUAN_CHANG:
            	if (mBqcAdapter != null) {
            		mBqcAdapter.setSelectedMatches(mSelectedMatchesID);
				}
                break;
            case SHANG_XIA_DAN_SHUANG:
            	if (mSxdsAdapter != null) {
            		mSxdsAdapter.setSelectedMatches(mSelectedMatchesID);
				}
                break;
            default:
                break;
            }
            
            isMatchChanedByUser = false;
        }

    }

    private BeiDanBFAdapter mbfAdapter;
    private ZJQBeiDanAdapter mZJQAdapter;
    private BeiDanBqcAdapter mBqcAdapter;
    private BeiDanSXDSAdapter mSxdsAdapter;
    /**
     * Handles the list's clear and bet buttons plus the popup's close, backdrop, confirm and clear
     * views.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Clears only the active adapter's selection; the static maps keep their contents until
        // the next bet or reset.
        case R.id.iv_fb_match_clear:
            switch (pos) {
            case 0:
                mAdapter.clearSlections();
                break;
            case 1:
                mbfAdapter.clearSlections();
                break;
            case 2:
                mZJQAdapter.clearSlections();
                break;
            case BAN_QUAN_CHANG:
                mBqcAdapter.clearSlections();
                break;
            case SHANG_XIA_DAN_SHUANG:
            	mSxdsAdapter.clearSlections();
            	break;
            default:
                break;
            }
            break;
        // Each mode repeats the same steps: a null selection and an empty selection show different
        // toasts. Otherwise the ids are copied, mFBDatas is scanned for matches with those ids,
        // and the bet activity is started.
        case R.id.fb_touzhu:
            StatLogger.logEvent(getActivity(), "150", "2");

            switch (pos) {
            case 0:
                if (mAdapter.getSelectedMatchs() == null) {
                    Toast.makeText(getActivity(), getString(R.string.touzhu_non_select),
                    		Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                if (mAdapter.getSelectedMatchs().size() < 1) {
                    Toast.makeText(getActivity(),
                            getString(R.string.bd_touzhu_atleaset), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    mSelectedMatchesID.clear();
                    mSelectedMatchesID.putAll(mAdapter.getSelectedMatchs());
                    mSelectedMatches.clear();
                    // Linear scan over all loaded matches. A selected id missing from mFBDatas
                    // adds nothing, so mSelectedMatches can be smaller than the id map.
                    for (int i = 0; i < mFBDatas.size(); i++) {
                        if (mSelectedMatchesID.containsKey(mFBDatas.get(i)
                                .getMatchId())) {
                            mSelectedMatches.add(mFBDatas.get(i));
                        }
                    }
                    Intent intent = new Intent(getActivity(),
                            TouzhuBeiDanActivity.class);
                    // Starts the bet activity with the new-task flag.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                }
                break;
            // Same steps as mode 0, using mbfAdapter.
            case 1:

                if (mbfAdapter.getSelectedMatchs() == null) {
                    Toast.makeText(getActivity(), getString(R.string.touzhu_non_select),
                    		Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                if (mbfAdapter.getSelectedMatchs().size() < 1) {
                    Toast.makeText(getActivity(),
                    		getString(R.string.bd_touzhu_atleaset), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    mSelectedMatchesID.clear();
                    mSelectedMatchesID.putAll(mbfAdapter.getSelectedMatchs());
                    mSelectedMatches.clear();
                    for (int i = 0; i < mFBDatas.size(); i++) {
                        if (mSelectedMatchesID.containsKey(mFBDatas.get(i)
                                .getMatchId())) {
                            mSelectedMatches.add(mFBDatas.get(i));
                        }
                    }
                    Intent intent = new Intent(getActivity(),
                            TouzhuBeiDanActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                }

                break;
            // Same steps as mode 0, using mZJQAdapter.
            case 2:
                if (mZJQAdapter.getSelectedMatchs() == null) {
                    Toast.makeText(getActivity(), getString(R.string.touzhu_non_select),
                    		Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                if (mZJQAdapter.getSelectedMatchs().size() < 1) {
                    Toast.makeText(getActivity(),
                            getString(R.string.bd_touzhu_atleaset), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    mSelectedMatchesID.clear();
                    mSelectedMatchesID.putAll(mZJQAdapter.getSelectedMatchs());
                    mSelectedMatches.clear();
                    for (int i = 0; i < mFBDatas.size(); i++) {
                        if (mSelectedMatchesID.containsKey(mFBDatas.get(i)
                                .getMatchId())) {
                            mSelectedMatches.add(mFBDatas.get(i));
                        }
                    }
                    Intent intent = new Intent(getActivity(),
                            TouzhuBeiDanActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                }

                break;
            // Same steps as mode 0, using mBqcAdapter.
            case BAN_QUAN_CHANG:
                if (mBqcAdapter.getSelectedMatchs() == null) {
                    Toast.makeText(getActivity(), getString(R.string.touzhu_non_select),
                    		Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                if (mBqcAdapter.getSelectedMatchs().size() < 1) {
                    Toast.makeText(getActivity(),
                            getString(R.string.bd_touzhu_atleaset), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    mSelectedMatchesID.clear();
                    mSelectedMatchesID.putAll(mBqcAdapter.getSelectedMatchs());
                    mSelectedMatches.clear();
                    for (int i = 0; i < mFBDatas.size(); i++) {
                        if (mSelectedMatchesID.containsKey(mFBDatas.get(i)
                                .getMatchId())) {
                            mSelectedMatches.add(mFBDatas.get(i));
                        }
                    }
                    Intent intent = new Intent(getActivity(),
                            TouzhuBeiDanActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                }

                break;
            // Same steps as mode 0, using mSxdsAdapter.
            case SHANG_XIA_DAN_SHUANG:
            	 if (mSxdsAdapter.getSelectedMatchs() == null) {
                     Toast.makeText(getActivity(), getString(R.string.touzhu_non_select),
                     		Toast.LENGTH_SHORT)
                             .show();
                     break;
                 }
                 if (mSxdsAdapter.getSelectedMatchs().size() < 1) {
                     Toast.makeText(getActivity(),
                             getString(R.string.bd_touzhu_atleaset), Toast.LENGTH_SHORT)
                             .show();
                 } else {
                     mSelectedMatchesID.clear();
                     mSelectedMatchesID.putAll(mSxdsAdapter.getSelectedMatchs());
                     mSelectedMatches.clear();
                     for (int i = 0; i < mFBDatas.size(); i++) {
                         if (mSelectedMatchesID.containsKey(mFBDatas.get(i)
                                 .getMatchId())) {
                             mSelectedMatches.add(mFBDatas.get(i));
                         }
                     }
                     Intent intent = new Intent(getActivity(),
                             TouzhuBeiDanActivity.class);
                     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     getActivity().startActivity(intent);
                 }
                 break;
            default:
                break;
            }

            break;
        case R.id.fb_menu_close:
            StatLogger.logEvent(getActivity(), "150", "4");
            if (mPopupMenu != null && mPopupMenu.isShowing()) {
                mPopupMenu.dismiss();
            }
            break;
        // Tapping the backdrop restores the filter positions saved after the last applied filter,
        // then closes the popup.
        case R.id.hodlerview:
            if (mPopupMenu != null && mPopupMenu.isShowing()) {
                mPositionQuick = mPostionQuickLast;
                mPostionMatch = mPositionMatchLast;
                mPopupMenu.dismiss();
            }
            break;
        // Confirm only closes the popup, because each grid tap has already applied its filter to
        // the list.
        case R.id.fb_confirm:
            StatLogger.logEvent(getActivity(), "150", "5");
            if (mPopupMenu != null && mPopupMenu.isShowing()) {

                mPopupMenu.dismiss();
            }
            break;
        // Resets to quick option 0 ("all"). refreshMatchData then copies the full map into
        // mDateFbsTemp, and the active adapter is reset with it and the full date array.
        case R.id.fb_clear:
            StatLogger.logEvent(getActivity(), "150", "6");
            if (mMenuMatchSelAdapter != null && mMenuQuickSelAdapter != null) {
                mPostionMatch = -1;
                mPositionQuick = 0;

                mSelectedMenuPos.clear();

                mMenuMatchSelAdapter.setSelectedItems(mSelectedMenuPos);
                mMenuQuickSelAdapter.setSelectedItem(mPositionQuick);
                
                refreshMatchData();

                mPostionQuickLast = mPositionQuick;
                mPositionMatchLast = mPostionMatch;

                if (mDateFbsTemp != null) {
					switch (pos) {
					case 0:
						mAdapter.resetData(mMatches, mDateFbsTemp, mDatesArray);
						break;
					case 1:
						mbfAdapter
								.resetData(mMatches, mDateFbsTemp, mDatesArray);
						break;
					case 2:
						mZJQAdapter.resetData(mMatches, mDateFbsTemp,
								mDatesArray);
						break;
					// After the "all" copy, mMapDateFbs has the same entries as mDateFbsTemp, so
					// modes 3 and 4 show the same matches here.
					case BAN_QUAN_CHANG:
						mBqcAdapter.resetData(mMatches, mMapDateFbs,
								mDatesArray);
						break;
					case SHANG_XIA_DAN_SHUANG:
						mSxdsAdapter.resetData(mMatches, mMapDateFbs,
								mDatesArray);
						break;
					default:
						break;
					}
				expandAll();
                }
			}
			// Runs whether or not the menu adapters exist, so the popup closes even before it was
			// ever built.
			if (mPopupMenu != null && mPopupMenu.isShowing()) {
				mPopupMenu.dismiss();
			}
			break;
		default:
			break;
		}
	}

    /**
     * Expands one group per entry of mDatesArray, the full loaded date list, whatever filter is
     * applied.
     */
    private void expandAll() {
        if (mDatesArray != null && mDatesArray.length > 0) {
            for (int i = 0; i < mDatesArray.length; i++) {
                mList.expandGroup(i);
            }
        }
    }

    /**
     * Saves the chosen mode under USER_KEEP_POS, drops selections and filters, and rebinds the
     * matching adapter with the full data.
     */
    public void onMenuSelected(int il) {
    	mEditor.putInt(USER_KEEP_POS, il);
    	mEditor.commit();
        pos = il;
        mSelectedMatches.clear();
        mSelectedMatchesID.clear();
        
        mPostionMatch = -1;
        mPositionQuick = 0;
        mDateFbsTemp.clear();
        mDatesTemp.clear();
        mSelectedMenuPos.clear();

        // The popup title goes back to the full match count, but only if the popup was ever built.
        if (mPopupMenu != null) {
            setTitle(mFBDatas.size());
        }

        // When the view is gone or the fragment is detached, only the state above changes; the
        // adapter is bound later in onCreateView from pos.
        if (mList != null && isAdded()) {
            switch (pos) {
            case 0:
                mAdapter.resetData(mMatches, mMapDateFbs, mDatesArray);
                mList.setAdapter(mAdapter);
                break;
            case 1:
                mbfAdapter.resetData(mMatches, mMapDateFbs, mDatesArray);
                mList.setAdapter(mbfAdapter);
                break;
            case 2:
                mZJQAdapter.resetData(mMatches, mMapDateFbs, mDatesArray);
                mList.setAdapter(mZJQAdapter);
                break;
            case BAN_QUAN_CHANG:
                mBqcAdapter.resetData(mMatches, mMapDateFbs, mDatesArray);
                mList.setAdapter(mBqcAdapter);
                break;
            case SHANG_XIA_DAN_SHUANG:
                mSxdsAdapter.resetData(mMatches, mMapDateFbs, mDatesArray);
                mList.setAdapter(mSxdsAdapter);
                break;
            default:
                break;
            }
            expandAll();
        }
    }
    
    /**
     * Builds the popup dialog once. Later calls close it if it is showing, or restore the grid
     * highlights from the current positions and show it again.
     */
    public void showMenu(View parent) {
        if (mPopupMenu == null) {
            View menuView = LayoutInflater.from(getActivity()).inflate(R.layout.football_menu, null);
            mPopRootView = menuView;
            // A tap on the popup's root view closes the dialog.
            mPopRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopupMenu != null && mPopupMenu.isShowing()) {
                        mPopupMenu.dismiss();
                    }
                }
            });
            mPopupMenu = new Dialog(getActivity(), R.style.dialog);
            mPopupMenu.setCanceledOnTouchOutside(true);
            mPopupMenu.setContentView(menuView);
            ExpandGridView quickSelGrid = (ExpandGridView) menuView
                    .findViewById(R.id.football_quick);
            ExpandGridView matchSelGrid = (ExpandGridView) menuView
                    .findViewById(R.id.football_match);
            mMenuTitle = (TextView) menuView.findViewById(R.id.fb_menu_title);
            mMenuTitle.setText("共" + mFBDatas.size() + "场比赛");
            menuView.findViewById(R.id.fb_clear).setOnClickListener(this);
            menuView.findViewById(R.id.fb_confirm).setOnClickListener(this);

            quickSelGrid.setNumColumns(4);
            matchSelGrid.setNumColumns(4);

            mMenuQuickSelAdapter = new FootballMenuItemAdapter(MENU_QUICK,
                    getActivity());
            // The league grid takes a snapshot of mMatches in set iteration order. It is never
            // rebuilt, so leagues loaded later do not appear in it.
            String[] matches_data = new String[mMatches.size()];
            Iterator<String> iterator = mMatches.iterator();
            int index = 0;

            while (iterator.hasNext()) {
                String obj = iterator.next();
                matches_data[index] = obj;
                index++;
            }

            // The same array that feeds the league grid is kept so that refreshMatchData can turn
            // grid positions back into names in the same order.
            mMenuMatchNames = matches_data;
            mMenuMatchSelAdapter = new BallMenuAdapter(matches_data, getActivity());

            mMenuQuickSelAdapter.setSelectedItem(mPositionQuick);
            quickSelGrid.setAdapter(mMenuQuickSelAdapter);
            matchSelGrid.setAdapter(mMenuMatchSelAdapter);
            // Picking a quick option drops every league pick, applies that option, saves it as the
            // "last" state and shows the filtered list.
            quickSelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    mPositionQuick = position;
                    mPostionMatch = -1;
                    mMenuQuickSelAdapter.setSelectedItem(mPositionQuick);
                    mSelectedMenuPos.clear();
                    mMenuMatchSelAdapter.setSelectedItems(mSelectedMenuPos);
                    refreshMatchData();

                    mPostionQuickLast = mPositionQuick;
                    mPositionMatchLast = mPostionMatch;

                    if (mDateFbsTemp == null) {
                        return;
                    }
                    // The filtered date keys are turned into an array; its order and length give
                    // the adapter its groups.
                    String[] dates = new String[mDatesTemp.size()];
                    Iterator<String> iterator = mDatesTemp.iterator();
                    int i = 0;
                    while (iterator.hasNext()) {
                        dates[i] = iterator.next();
                        i++;
                    }
                    
                    switch (pos) {
					case 0:
						mAdapter.resetData(mMatches, mDateFbsTemp, dates);
						break;
					case 1:
					    mbfAdapter.resetData(mMatches, mDateFbsTemp, dates);
						break;
					case 2:
					    mZJQAdapter.resetData(mMatches, mDateFbsTemp, dates);
						break;
					case BAN_QUAN_CHANG:
						mBqcAdapter.resetData(mMatches, mDateFbsTemp, dates);
						break;
					case SHANG_XIA_DAN_SHUANG:
						mSxdsAdapter.resetData(mMatches, mDateFbsTemp, dates);
						break;
					default:
						break;
					}
                    
                    
                    expandAll();
                }
            });

            // A league tap toggles its position in mSelectedMenuPos. For example, tapping 2 twice
            // gives ["2"] and then [], and the empty list falls back to quick option 0, which
            // shows all matches.
            matchSelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // mPositionQuick is set to -1 so refreshMatchData filters by the picked
                    // leagues; the check below switches it back to 0 when nothing is left picked.
                    mPostionMatch = position;
                    mPositionQuick = -1;

                    // "-1" is removed from the list if present, so that only real grid positions
                    // remain.
                    if (mSelectedMenuPos.contains("" + (-1))) {
                        mSelectedMenuPos.remove("" + (-1));
                    }

                    if (mSelectedMenuPos.contains("" + position)) {
                        mSelectedMenuPos.remove("" + position);
                    } else {
                        mSelectedMenuPos.add("" + position);
                    }

                    if (mSelectedMenuPos.size() == 0) {
                        mPositionQuick = 0;
                    }
                    mMenuQuickSelAdapter.setSelectedItem(mPositionQuick);

                    refreshMatchData();

                    mPostionQuickLast = mPositionQuick;
                    mPositionMatchLast = mPostionMatch;
                    if (mDateFbsTemp == null) {
                        return;
                    }
                    String[] dates = new String[mDatesTemp.size()];
                    Iterator<String> iterator = mDatesTemp.iterator();
                    int i = 0;
                    while (iterator.hasNext()) {
                        dates[i] = iterator.next();
                        i++;
                    }
                    
                    switch (pos) {
					case 0:
						mAdapter.resetData(mMatches, mDateFbsTemp, dates);
						break;
					case 1:
					    mbfAdapter.resetData(mMatches, mDateFbsTemp, dates);
						break;
					case 2:
					    mZJQAdapter.resetData(mMatches, mDateFbsTemp, dates);
						break;
					case BAN_QUAN_CHANG:
						mBqcAdapter.resetData(mMatches, mDateFbsTemp, dates);
						break;
					case SHANG_XIA_DAN_SHUANG:
						mSxdsAdapter.resetData(mMatches, mDateFbsTemp, dates);
						break;
					default:
						break;
					}
                    
                    expandAll();
                }
            });

            // resizeScrollViewHeight runs after show(), so the posted measure sees the dialog's
            // views attached.
            mPopupMenu.show();
            resizeScrollViewHeight();
        } else if (mPopupMenu.isShowing()) {
            mPopupMenu.dismiss();
        } else {
            if (mMenuQuickSelAdapter != null) {
                mMenuQuickSelAdapter.setSelectedItem(mPositionQuick);
            }
            if (mMenuMatchSelAdapter != null) {
                mMenuMatchSelAdapter.setSelectedItems(mSelectedMenuPos);
            }
            mPopupMenu.show();
            resizeScrollViewHeight();
        }
    }
    
    /**
     * 3.0以下无法设定ScrollView的大小，手动去调整
     */
    private void resizeScrollViewHeight() {
        if (Build.VERSION.SDK_INT < 11 && mPopRootView != null) {
            mPopRootView.post(new Runnable() {

                @Override
                public void run() {
                    ScrollView scrollView = (ScrollView) mPopRootView.findViewById(R.id.sv_pop_menu);
                    View contentView = scrollView.getChildAt(0);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
                    contentView.measure(0, View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().heightPixels - Utility.dipToPixels(getActivity(), 100.0F) - params.bottomMargin, View.MeasureSpec.AT_MOST));
                    params.height = contentView.getMeasuredHeight() + params.bottomMargin;
                    scrollView.setLayoutParams(params);
                }
            });
        }
    }

    /**
     * League grid positions currently picked, kept as decimal strings such as "0" or "3".
     */
    private ArrayList<String> mSelectedMenuPos = new ArrayList<String>();
    /**
     * League names in the order the league grid shows them.
     */
    private String[] mMenuMatchNames = new String[0];
    /**
     * -1 means league filtering; 0 to 3 are the quick options. This is the value refreshMatchData
     * switches on.
     */
    private int mPositionQuick = 0;
    /**
     * Last league grid position tapped, or -1 after a quick option is chosen or the filter is
     * reset.
     */
    private int mPostionMatch = -1;

    /**
     * Positions saved after each applied filter; the backdrop tap copies them back.
     */
    private int mPostionQuickLast = -1;
    private int mPositionMatchLast = 0;
    private View mPopRootView;
    /**
     * Preference key under which onMenuSelected stores the chosen mode.
     */
    private static final String USER_KEEP_POS = "USER_KEEP_POS_BD";
    /**
     * Number of matches the last filter kept; the popup title shows it.
     */
    private int mTempSize=0;

    /**
     * Rebuilds mDateFbsTemp, mDatesTemp and the popup title for the current filter. It does not
     * touch the list adapter, so callers reset the adapter afterwards.
     */
    private void refreshMatchData() {
        int quickSel = mPositionQuick;
        switch (quickSel) {

        // League mode: each picked position becomes a name, and matches are kept by those names.
        case -1:
            mMenuMatchSelAdapter.setSelectedItems(mSelectedMenuPos);
            mMenuQuickSelAdapter.setSelectedItem(-1);

            String[] strPos = mSelectedMenuPos
                    .toArray(new String[mSelectedMenuPos.size()]);

            String[] matchs = new String[strPos.length];

            for (int i = 0; i < matchs.length; i++) {
                // Grid positions are turned back into league names through the labels the league
                // grid was built with. For example, position "2" is the third label in the grid.
                matchs[i] = mMenuMatchNames[Integer.valueOf(strPos[i])];
            }
            calMatchByMatch(matchs);
            setTitle(mTempSize);

            break;

        // "All": the full map and date list are copied, and the title shows the total match count.
        case 0:

            if (mPopupMenu != null) {
                setTitle(mFBDatas.size());
            }
            mSelectedMenuPos.clear();
            mMenuMatchSelAdapter.setSelectedItems(mSelectedMenuPos);
            mMenuQuickSelAdapter.setSelectedItem(0);

            mDateFbsTemp.clear();
            mDateFbsTemp.putAll(mMapDateFbs);

            mDatesTemp.clear();
            mDatesTemp.addAll(mDates);
            break;

        // Option 1 keeps only matches whose league is in FIVE_BIG_MATCHES.
        case 1:

            calMatchByMatch(FIVE_BIG_MATCHES);
            
            setTitle(mTempSize);

            break;

        case 2:

            calMatchByMatch(HOT_MATCHES);
            setTitle(mTempSize);
            break;

        // Option 3 keeps matches with at least one odds value below 2.0.
        case 3:
            calMatchBySp();
            setTitle(mTempSize);
            break;
        }
    }

    /**
     * Feeds the filtered map and a fresh array of its dates to the active adapter, then expands
     * the groups.
     */
    private void refreshDatas() {
        if (mDateFbsTemp == null) {
            return;
        }
        String[] dates = new String[mDatesTemp.size()];
        Iterator<String> iterator = mDatesTemp.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            dates[i] = iterator.next();
            i++;
        }
        
        switch (pos) {
		case 0:
			mAdapter.resetData(mMatches, mDateFbsTemp, dates);
			break;
		case 1:
		    mbfAdapter.resetData(mMatches, mDateFbsTemp, dates);
			break;
		case 2:
		    mZJQAdapter.resetData(mMatches, mDateFbsTemp, dates);
			break;
		case BAN_QUAN_CHANG:
			mBqcAdapter.resetData(mMatches, mDateFbsTemp, dates);
			break;
		case SHANG_XIA_DAN_SHUANG:
			mSxdsAdapter.resetData(mMatches, mDateFbsTemp, dates);
			break;
		default:
			break;
		}
        
        expandAll();
    }

    /**
     * Sets the popup title text with the given count; does nothing before the popup is built.
     */
    private void setTitle(int number) {
        if (mMenuTitle != null)
            mMenuTitle.setText("共" + (number) + "场比赛");
    }
    
    /**
     * Null or empty names return early and leave the previous filter result and count in place.
     * Example: names ["A"] with d1:[A,B] and d2:[B] keeps d1:[A], sets mDatesTemp to [d1] and
     * mTempSize to 1.
     */
    private void calMatchByMatch(String[] matches){
    	if (matches == null || matches.length == 0) {
			return;
		}
    	mTempSize=0;
        mDateFbsTemp.clear();
        mDatesTemp.clear();

        Set<Entry<String, ArrayList<FootballMatch>>> entrySet = mMapDateFbs
                .entrySet();

        Iterator<Entry<String, ArrayList<FootballMatch>>> iterator = entrySet
                .iterator();
        while (iterator.hasNext()) {
            Entry<String, ArrayList<FootballMatch>> entry = iterator.next();

            String date = entry.getKey();

            ArrayList<FootballMatch> matchLists = entry.getValue();
            for (int i = 0; i < matchLists.size(); i++) {

                if (isInMatches(matchLists.get(i).getMatchName(),
                        matches)) {
                	mTempSize++;
                    // A date is added once, on its first kept match, so the filtered dates keep
                    // the order of mMapDateFbs.
                    if (!mDatesTemp.contains(date)) {
                        mDatesTemp.add(date);
                    }
                    if (mDateFbsTemp.get(date) != null) {
                        mDateFbsTemp.get(date).add(matchLists.get(i));
                    } else {
                        ArrayList<FootballMatch> fbs = new ArrayList<FootballMatch>();
                        fbs.add(matchLists.get(i));
                        mDateFbsTemp.put(date, fbs);
                    }
                }
            }
        }
    }

    /**
     * Parses the match time with the update-time pattern. A time from 00:00 to 09:59 is moved to
     * the previous calendar day before it is formatted with the match_time pattern, so 09:30 on
     * the 15th becomes the 14th while 10:00 keeps its day.
     */
    private String getMatcheTime(FootballMatch f) {
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.time_fortmat));
        Date date = null;
        String result=null;
        try {
            date = sdf.parse(f.getMatchTime());
            SimpleDateFormat sdfResult = new SimpleDateFormat(getString(R.string.match_time));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int temp = calendar.get(Calendar.DATE);
            int min = calendar.get(Calendar.MINUTE);

            if ((hour >= 0 && hour < 9) || (hour == 9 && min <= 59)) {
                // The default lenient Calendar rolls day 0 back to the last day of the previous
                // month.
                calendar.set(Calendar.DATE, --temp);
            }
            result = sdfResult.format(calendar.getTime());
        } catch (ParseException e1) {

            // On a parse failure a toast is shown and null is returned.
            Toast.makeText(getActivity(),"抱歉，对阵时间加载错误",Toast.LENGTH_SHORT).show();

        }
        return result;
    }
    
    /**
     * True when the trimmed match name equals any trimmed entry. An empty name or an empty list
     * gives false.
     */
    private boolean isInMatches(String matchname, String[] mMatches) {
    	boolean isIn=false;
    	if (TextUtils.isEmpty(matchname)||mMatches == null||mMatches.length==0) {
			return isIn;
		}
		for (int i = 0; i < mMatches.length; i++) {
			if (mMatches[i].trim().equals(matchname.trim())) {
				isIn=true;
				return isIn;
			}
		}
		return isIn;
	}
    
    /**
     * Keeps each match whose comma-separated odds string has exactly three parts with at least one
     * value below 2.0. Example: "1.85,3.40,4.10" is kept once, because of the break, while
     * "2.10,3.00,3.30" is dropped.
     */
    private void calMatchBySp(){
    	mTempSize=0;
        mDateFbsTemp.clear();
        mDatesTemp.clear();

        Set<Entry<String, ArrayList<FootballMatch>>> entrySets = mMapDateFbs
                .entrySet();
        Iterator<Entry<String, ArrayList<FootballMatch>>> iterators = entrySets
                .iterator();

        while (iterators.hasNext()) {
            Entry<String, ArrayList<FootballMatch>> entry = iterators.next();
            String date = entry.getKey();

            ArrayList<FootballMatch> fbs = entry.getValue();

            for (int i = 0; i < fbs.size(); i++) {
                String SpVs = fbs.get(i).getSpValues();
                String[] spName = SpVs.split(",");
                if (spName != null && spName.length == 3) {
                    // A number that cannot be parsed ends the check for that match; if no earlier
                    // value already matched, the match is skipped.
                    try {
                        for (int j = 0; j < spName.length; j++) {
                            if (Float.parseFloat(spName[j]) < 2.0f) {
                            	mTempSize++;
                                if (!mDatesTemp.contains(date)) {
                                    mDatesTemp.add(date);
                                }
                                if (mDateFbsTemp.get(date) != null) {
                                    mDateFbsTemp.get(date).add(fbs.get(i));
                                } else {
                                    ArrayList<FootballMatch> fbs_temp = new ArrayList<FootballMatch>();
                                    fbs_temp.add(fbs.get(i));
                                    mDateFbsTemp.put(date, fbs_temp);
                                }
                                break;
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    /**
     * Colours the selected-count label. For size 12 the text has 7 characters: 0–2 are white, 2–5
     * (the digits plus the next character) take the highlight colour, and 5–7 are white.
     */
    @Override
    public void onSelected(int size) {
        SpannableString ss = new SpannableString("已选" + size + "场比赛");
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0,
                2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.football_selected_num)),
                2, ("已选" + size).length() + 1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.white)),
                ("已选" + size).length() + 1, ss.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mPrice.setText(ss);
    }

    /**
     * In message 0 this runs before updateFBData saves the new time, so the header still shows the
     * time from the previous successful load.
     */
    private void onLoad() {
        if (mList != null) {
            mList.stopRefresh();
            mList.setRefreshTime(mSp.getString(LAST_UPDATE_TIME_KEY, ""));
        }
    }

    /**
     * A new fetch starts only when none is running. Filter positions and filtered lists are reset
     * at once, while the list itself changes only when message 0 brings new data.
     */
    @Override
    public void onRefresh() {
        if (mGetBeiDanMatchThread == null || !mGetBeiDanMatchThread.isAlive()) {
            if (mGetBeiDanMatchThread != null && mGetBeiDanMatchThread.isAlive() && mGetBeiDanMatchThread.isAlive()) {
                mGetBeiDanMatchThread.interrupt();
            }
            mGetBeiDanMatchThread = null;
            mGetBeiDanMatchThread = new BeiDanMatchThread(getActivity(), mHandler);
            mGetBeiDanMatchThread.start();
            mPostionMatch = -1;
            mPositionQuick = 0;
            mDateFbsTemp.clear();
            mDatesTemp.clear();
            mSelectedMenuPos.clear();

            // The popup title goes back to the count of the data already loaded, not the data now
            // being fetched.
            if (mPopupMenu != null) {
                setTitle(mFBDatas.size());
            }

        }
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Acts only while the fragment is visible. With nothing loaded it shows a toast and does not
     * build the popup, because the league grid would have no names to show.
     */
    @Override
    public void onFilterClick() {
        if (isVisible()) {
            StatLogger.logEvent(getActivity(), "150", "3");
            if (mFBDatas == null || mFBDatas.size() == 0) {
                Toast.makeText(getActivity(), getString(R.string.data_load_null),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            showMenu(mPrice.getRootView());
        }
    }
}
