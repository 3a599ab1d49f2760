/*
 * Shows football scores on three ViewPager pages: followed matches from the local store, matches
 * still to finish or in play, and finished matches. Request tasks post their results to mHandler.
 * The handler splits each schedule map into finished and unfinished groups and pushes them into
 * the three adapters. Every request and adapter shares the selected game id mGid, which initGid
 * restores from preferences before any load, so onCreateView must call initViews, initGid and
 * initFocusList in that order. Periodic polling starts on tab focus, menu change or
 * pull-to-refresh, and stops on pause, detach or loss of focus.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.adapters.ScoreAdapter;
import com.lormevio.adapters.ScoreDoneAdapter;
import com.lormevio.adapters.ScoreExpandAdapter;
import com.lormevio.adapters.ViewPagerWithviewsAdapter;
import com.lormevio.data.MatchStatus;
import com.lormevio.data.ScoreData;
import com.lormevio.data.ScoreMiniData;
import com.lormevio.database.UserFocusControl;
import com.lormevio.net.ScoreDetailTask;
import com.lormevio.net.ScoreMiniTask;
import com.lormevio.net.ScoreRequestThread;
import com.lormevio.net.RequestExecutor;
import com.lormevio.ui.BgTranslatePageTransformer;
import com.lormevio.ui.LormevioBadgedSwitchTitle;
import com.lormevio.ui.LormevioGridMenu;
import com.lormevio.ui.ExpandXListView;
import com.lormevio.ui.XListView;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

/**
 * The fragment is the listener for its own adapters, the title switch, the gid menu and both
 * expandable lists, so their callbacks all act on the shared fields below.
 */
public class ScoreFragment extends BaseFragment implements View.OnClickListener,
        ScoreAdapter.ScoreValidate, ScoreDoneAdapter.LoadHistoryDataListener, LormevioBadgedSwitchTitle.PageChangeListener,
        LormevioGridMenu.MenuSelectedCallbak, XListView.IXListViewListener
{
    private static final String TAG = "ScoreFragment";
    /**
     * These activity-scoped preferences hold the first-show flag for the tip view and the last
     * menu position.
     */
    private SharedPreferences mSp;
    private SharedPreferences.Editor mEditor;

    private LormevioBadgedSwitchTitle mSwitchTitle;
    private LormevioGridMenu mSubMenu;
    private ViewPager mViewPager;
    /**
     * The page views are kept in the order focus, unfinished, done, and the pager adapter shows
     * them in that order.
     */
    private ArrayList<View> mBuyListViews = new ArrayList<View>();

    private XListView mFocusList;
    private ExpandXListView mUnfinishedList;
    private ExpandXListView mDoneList;
    private ImageView mListEmptyOne, mListEmptyTwo, mListEmptyThree;

    private ScoreAdapter mFocusAdapter;
    private ScoreExpandAdapter mScoreUnfinishedAdapter;
    private ScoreDoneAdapter mScoreDoneAdapter;

    /**
     * Both futures are kept so that cancelUpdateCurrent can stop the schedule poll and the
     * mini-score poll together.
     */
    private ScheduledFuture mUpdateCurrentTask;
    private ScheduledFuture mUpdateMiniTask;
    private ArrayList<ScoreData> mDoneData = new ArrayList<ScoreData>();
    private ArrayList<ScoreData> mFocusData = new ArrayList<ScoreData>();
    /**
     * This is the latest schedule map from message 120, keyed by issue. filterDoneData moves its
     * finished matches into mDoneData, and insertion order sets the group order.
     */
    private LinkedHashMap<String, ArrayList<ScoreData>> mOngingData = new LinkedHashMap<String, ArrayList<ScoreData>>();
    /**
     * It holds in-play matches taken from per-issue replies (message 121) and is merged ahead of
     * mOngingData when the unfinished adapter is reset.
     */
    private LinkedHashMap<String, ArrayList<ScoreData>> mUnfinishedData = new LinkedHashMap<String, ArrayList<ScoreData>>();
    /**
     * refreshFocusSids rebuilds these sids from mFocusData, and they are passed to the focus and
     * unfinished adapters.
     */
    private ArrayList<String> mUserFocusSids = new ArrayList<String>();

    /**
     * This is both the initial delay and the period handed to schedulePeriodic for the mini-score
     * task.
     */
    public static final int TIME_INTERVAL_MINI_SCORE = 6;
    private static final int TIME_INTERVAL_CURRENT_LIST = 30;
    /**
     * This many pixels are subtracted from the screen height to size each empty placeholder, so a
     * 1920 px screen gives a 1660 px header.
     */
    private static final int EMPTY_VIEW_HEIGHT = 260;
    private static final boolean DEBUG = false;
    private static final String ZLK_URL = "http://m.lottery.example/zqzlk/index.html?from=androidapp";
    private static final String KEY_FIRST_SHOW = "isFirstShow";
    /**** 记住用户上次选择的界面 *****/
    private static final String SCORE_LAST_CHOICE = "SCORE_LAST_CHOICE";
    /**
     * Position 0 maps to gid 70 and position 1 to gid 85 in initGid and onMenuSelected.
     * SCORE_LAST_CHOICE stores that position.
     */
    private static final String[] SCORE_GID_NAMES = new String[] {
            "竞彩足球", "北京单场"
    };

    /**
     * Only the match-id focus request is tracked, so that a new one can cancel one that is still
     * running.
     */
    private ScoreRequestThread mScoreFocusThread;
    
    /**
     * This is the issue list from message 128, which formatTitles turns into group titles for the
     * done list.
     */
    private String[] mStages;
    private UserFocusControl mControl;
    private String mGid;
    /**
     * It is true while the hosting tab has focus, and onResume restarts polling only when it is
     * set.
     */
    private boolean mHasFocus = false;
    private TextView mSubLabel;
    private View mTipView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_score, container,
                false);
        // initGid reads mSp and sets adapters on lists created here, so initViews must come first.
        // initFocusList then needs mControl and mGid.
        initViews(root);
        mControl = UserFocusControl.getInstance(getActivity());
        initGid();
        initFocusList();
        /** 并行加载未完赛和已完赛赛程 */
        loadData(mGid, "1");
        loadData(mGid, "2");
        loadData(mGid, "3");
        return root;
    }

    private void initViews(View root) {
        mSp = getActivity().getPreferences(Context.MODE_PRIVATE);
        mEditor = mSp.edit();
        mTipView = root.findViewById(R.id.tipview);
        // The tip stays visible until it is tapped once; onClick then stores false under
        // KEY_FIRST_SHOW.
        mTipView.setVisibility(mSp.getBoolean(KEY_FIRST_SHOW, true) ? View.VISIBLE : View.GONE);
        mTipView.setOnClickListener(this);
        root.findViewById(R.id.footballlibrary).setOnClickListener(this);
        refreshSound();
        ImageView labelImg = (ImageView)root.findViewById(R.id.top_label_triangle);
        labelImg.setOnClickListener(this);
        mSubMenu = new LormevioGridMenu(getActivity(), SCORE_GID_NAMES, this, labelImg);
        mSubLabel = (TextView) root.findViewById(R.id.commen_header_label);
        mSubLabel.setOnClickListener(this);
        mViewPager = (ViewPager) root
                .findViewById(R.id.pager);
        mViewPager.setPageTransformer(true, new BgTranslatePageTransformer());
        mSwitchTitle = (LormevioBadgedSwitchTitle) root
                .findViewById(R.id.topswitch);
        List<String> titles = Arrays.asList(getResources().getStringArray(R.array.ScoreTitles));
        mSwitchTitle.setParams(mViewPager, titles, this);
        // 初始化三个view
        LayoutInflater lf = LayoutInflater.from(getActivity());
        // The three lists are inflated with no parent and handed to the pager adapter through
        // mBuyListViews.
        mFocusList = (XListView) lf.inflate(R.layout.score_list, null);
        mUnfinishedList = (ExpandXListView) lf
                .inflate(R.layout.score_expand_list_item, null);
        mDoneList = (ExpandXListView) lf
                .inflate(R.layout.score_expand_list_item, null);
        // Pull-to-refresh on the focus list reloads followed matches from the store and
        // re-requests their scores. stopRefresh is called at once rather than when scores arrive.
        mFocusList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refreshFocusSids(true);
                mFocusList.stopRefresh();
            }

            @Override
            public void onLoadMore() {
            }
        });
        mUnfinishedList.setXListViewListener(this);
        mDoneList.setXListViewListener(this);
        // Each list gets a full-width empty-image header that starts hidden.
        mListEmptyOne = new ImageView(getActivity());
        mListEmptyTwo = new ImageView(getActivity());
        mListEmptyThree = new ImageView(getActivity());
        mListEmptyOne.setImageResource(R.drawable.emptydata);
        mListEmptyTwo.setImageResource(R.drawable.emptydata);
        mListEmptyThree.setImageResource(R.drawable.emptydata);
        mListEmptyOne.setScaleType(ImageView.ScaleType.CENTER);
        mListEmptyTwo.setScaleType(ImageView.ScaleType.CENTER);
        mListEmptyThree.setScaleType(ImageView.ScaleType.CENTER);
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // -1 is MATCH_PARENT for the width, and the height is the screen height minus
        // EMPTY_VIEW_HEIGHT.
        mListEmptyOne.setLayoutParams(new AbsListView.LayoutParams(-1, screenHeight - EMPTY_VIEW_HEIGHT));
        mListEmptyTwo.setLayoutParams(new AbsListView.LayoutParams(-1, screenHeight - EMPTY_VIEW_HEIGHT));
        mListEmptyThree.setLayoutParams(new AbsListView.LayoutParams(-1, screenHeight - EMPTY_VIEW_HEIGHT));
        LinearLayout focusEmpty = new LinearLayout(getActivity());
        focusEmpty.addView(mListEmptyOne);
        LinearLayout unFisnedEmpty = new LinearLayout(getActivity());
        unFisnedEmpty.addView(mListEmptyTwo);
        LinearLayout doneEmpty = new LinearLayout(getActivity());
        doneEmpty.addView(mListEmptyThree);
        mFocusList.addHeaderView(focusEmpty);
        mUnfinishedList.addHeaderView(unFisnedEmpty);
        mDoneList.addHeaderView(doneEmpty);
        mListEmptyOne.setVisibility(View.GONE);
        mListEmptyTwo.setVisibility(View.GONE);
        mListEmptyThree.setVisibility(View.GONE);
        mBuyListViews.add(mFocusList);
        mBuyListViews.add(mUnfinishedList);
        mBuyListViews.add(mDoneList);
        ViewPagerWithviewsAdapter adapter = new ViewPagerWithviewsAdapter(
                mBuyListViews);
        mViewPager.setAdapter(adapter);
        // A limit of 3 keeps all three pages alive, so their lists are not torn down when the user
        // swipes.
        mViewPager.setOffscreenPageLimit(3);
        mSwitchTitle.refreshPos(1);
    }

    private void initGid() {
        // A stored value other than 1 falls back to gid 70. A stored 5, for example, yields gid 70
        // while the menu is still given position 5.
        int lastChoice = mSp.getInt(SCORE_LAST_CHOICE, 0);
        switch (lastChoice) {
        case 1:
            mGid = "85";
            mSubLabel.setText(getString(R.string.score_beidan));
            break;
        case 0:
        default:
            mGid = "70";
            mSubLabel.setText(getString(R.string.score_football));
            break;
        }
        mSubMenu.setSelectedPos(lastChoice);
        mSubMenu.setGridItemSize(2);
        /** 历史赛程部分adapter */
        mScoreDoneAdapter = new ScoreDoneAdapter(getActivity(), this, this, mGid);
        mScoreUnfinishedAdapter = new ScoreExpandAdapter(getActivity(), this, mGid);
        mUnfinishedList.setAdapter(mScoreUnfinishedAdapter);
        mDoneList.setAdapter(mScoreDoneAdapter);
    }
    
    private void initFocusList() {
        // This call fills mFocusData and mUserFocusSids before they are passed to ScoreAdapter.
        refreshFocusSids(true);
        /** 我的关注部分 */
        mFocusAdapter = new ScoreAdapter(getActivity(), mFocusData, this, mUserFocusSids, mGid);
        mFocusList.setNoDataImg(R.drawable.no_focus_image);
        mFocusList.setAdapter(mFocusAdapter);
    }
    
    private void refreshFocusSids(boolean isRefresh) {
        mFocusData.clear();
        // It reloads followed matches for the current gid from the store. The contents are
        // replaced in place, so the list object stays the same.
        mFocusData.addAll(mControl.getFocusedScores(mGid));
        // 请求关注比分
        if (isRefresh) {
        	getScoreData(mFocusData);
        }
        if (mFocusData != null) {
            // The sids are rebuilt in the same order as mFocusData, so each one matches its
            // position in the list.
            mUserFocusSids.clear();
            for (int i = 0; i < mFocusData.size(); i++) {
                mUserFocusSids.add(mFocusData.get(i).getSid());
            }
        }
    }
    
    private void refreshSound() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.top_label_triangle:
        case R.id.commen_header_label:
        	// The stored position is selected again before the menu shows, so the saved choice
        	// stays highlighted.
        	mSubMenu.setSelectedPos(mSp.getInt(SCORE_LAST_CHOICE, 0));
            mSubMenu.showMenu(v);
        	break;
        case R.id.footballlibrary:
        	Intent intent = new Intent();
            intent.setClass(getActivity(), WebActivity.class);
            intent.putExtra("WEBPAGE_TITLE", getActivity().getString(R.string.find_zqzlk));
            intent.putExtra("key_dingdan_chongzhi_wap_url", ZLK_URL);
            getActivity().startActivity(intent);
        	break;
        case R.id.tipview:
        	mTipView.setVisibility(View.GONE);
        	// commit writes synchronously, so the tip stays hidden on the next launch.
        	mEditor.putBoolean(KEY_FIRST_SHOW, false);
        	mEditor.commit();
        	break;
        default:
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHasFocus) {
            scheduleUpdateCurrent();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling stops on every pause, whatever the tab focus; onResume restarts it only when
        // mHasFocus is true.
        cancelUpdateCurrent();
    }

    @Override
    public void pageChange(int position) {
    }

	@Override
	public void onScoreChange(int group, ScoreData score) {
	}

	/**
	 * It rebuilds mDoneData by moving each finished match out of mOngingData, then drops any issue
	 * left empty. An issue whose three matches are all finished disappears and adds three entries
	 * to mDoneData. Removal goes through the iterators, which is why the list and map can change
	 * during the walk.
	 */
	private void filterDoneData() {
		mDoneData.clear();
		for (Iterator<Map.Entry<String, ArrayList<ScoreData>>> it = mOngingData.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, ArrayList<ScoreData>> entry = it.next();
			ArrayList<ScoreData> scores = entry.getValue();
			for (Iterator<ScoreData> iterator = scores.iterator(); iterator.hasNext();) {
				ScoreData score = iterator.next();
				// An empty or non-numeric status leaves this default in place before it is mapped
				// to a MatchStatus.
				int status = 0x11;
				try {
				    status = Integer.valueOf(score.getStatus());
				} catch (NumberFormatException e) {}
				MatchStatus state = MatchStatus.getMatchStatus(status);
				switch (state) {
				case 已完赛:
					mDoneData.add(score);
					iterator.remove();
					break;
				default:
					break;
				}
			}
			if (scores.size() == 0) {
				it.remove();
			}
		}
	}
	
	/**
	 * Moves matches in an in-play state out of scores into mUnfinishedData under qihao, or drops
	 * the qihao key when none are found. An empty or non-numeric status falls back to the same
	 * default as in filterDoneData.
	 */
	private void filterUnfinishedData(String qihao, ArrayList<ScoreData> scores) {
		ArrayList<ScoreData> matches = new ArrayList<ScoreData>();  // 某一期已进行中的赛事
		for (Iterator<ScoreData> iterator = scores.iterator(); iterator.hasNext();) {
			ScoreData score = iterator.next();
			int status = 0x11;
			try {
			    status = Integer.valueOf(score.getStatus());
			} catch (NumberFormatException e) {}
			MatchStatus state = MatchStatus.getMatchStatus(status);
			switch (state) {
			case 加时:
			case 点球:
			case 中场:
			case 上半场:
			case 下半场:
				// Collected matches are removed from scores, so the list the handler later gives
				// the done adapter for this issue holds only the remaining matches.
				matches.add(score);
				iterator.remove();
				break;
			case 已完赛:
			default:
				break;
			}
			if (matches.size() > 0) {
				mUnfinishedData.put(qihao, matches);
			} else {
				mUnfinishedData.remove(qihao);
			}
		}
	}

	@Override
	public void onFocusChanged(int group, String sid) {
		switch (group) {
		case 0:
		    mSwitchTitle.decreaseBadgeAtPosition(0);
			mUserFocusSids.remove(sid);
			break;
		case 1:
		    mSwitchTitle.increaseBadgeAtPosition(0);
			mUserFocusSids.add(sid);
			break;
		default:
			break;
		}
		refreshFocusSids(false);
		mFocusAdapter.resetMatch(mFocusData, mUserFocusSids);
		mScoreUnfinishedAdapter.resetFocusData(mUserFocusSids);
	}

	/**
	 * For gid 70 each issue is parsed as yyMMdd and shown as month, day and weekday. For gid 85 an
	 * issue "12" becomes "第12期". A parse failure leaves that slot null, and any other gid leaves
	 * every slot null.
	 */
	private String[] formatTitles() {
	    String[] unFormat;
	    if (mStages == null) {
	        unFormat = new String[0];
	    } else {
	        unFormat =  new String[mStages.length];
	        if ("70".equals(mGid)) {
	            SimpleDateFormat scoreFormat = new SimpleDateFormat("yyMMdd");
	            SimpleDateFormat showFormat = new SimpleDateFormat("MM月dd日 EE");
	            for (int i = 0; i < unFormat.length; i++) {
	                try {
						unFormat[i] = showFormat.format(scoreFormat.parse(mStages[i]));
					} catch (ParseException e) {
						e.printStackTrace();
					}
	            }
	        } else if ("85".equals(mGid)) {
	            for (int i = 0; i < unFormat.length; i++) {
	                unFormat[i] = "第" + mStages[i] + "期";
	            }
	        }
	    }
	    return unFormat;
	}
	
	@Override
    public void onMenuSelected(int postion, View view) {
	    // Changing the game id resets everything that depends on it, in this order: label and
	    // stored choice, each adapter's gid, followed matches with a score request, then polling
	    // and two list loads.
	    mSwitchTitle.hideBadgeAtPosition(0);
	    mSubLabel.setText(SCORE_GID_NAMES[postion]);
	    mEditor.putInt(SCORE_LAST_CHOICE, postion).commit();
        switch (postion) {
        case 0:
            mGid = "70";
            break;
        case 1:
            mGid = "85";
            break;
        default:
            mGid = "70";
            break;
        }
        // mUnfinishedData holds matches of the old gid and would otherwise be merged into the next
        // schedule shown.
        mUnfinishedData.clear();
        mScoreUnfinishedAdapter.resetGid(mGid);
        mFocusAdapter.resetGid(mGid);
        mScoreDoneAdapter.resetGid(mGid);
        refreshFocusSids(true);
        mFocusAdapter.resetMatch(mFocusData, mUserFocusSids);
        mScoreUnfinishedAdapter.resetFocusData(mUserFocusSids);
        // Cancelling before scheduling keeps the old gid's periodic tasks from running alongside
        // the new ones.
        cancelUpdateCurrent();
        scheduleUpdateCurrent();
        loadData(mGid, "2");
        loadData(mGid, "3");
    }
	
    /**
     * This public entry records tab focus in mHasFocus, which lets onResume decide whether to
     * restart polling.
     */
    public void onTabFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            mHasFocus = true;
            cancelUpdateCurrent();  // 防止重复请求
            scheduleUpdateCurrent();
        } else {
            mHasFocus = false;
            cancelUpdateCurrent();
        }
    }
	
    @Override
    public void onDetach() {
        cancelUpdateCurrent();
        super.onDetach();
    }

	/**
	 * The handler is created with the fragment and bound to that thread's looper. The schedule,
	 * issue-score and issue-list cases drop replies whose gid no longer equals mGid, such as late
	 * replies from before a menu change.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the fragment leaves its activity are ignored, since
			// getActivity and the views would no longer be usable.
			if (!isAdded()) return;
			switch (msg.what) {
			case 120: // 当前赛程列表
				mUnfinishedList.stopRefresh();
				mDoneList.stopRefresh();
				int gid = msg.arg1;
				if (mGid.equals(String.valueOf(gid))) {
					mOngingData.clear();
					// The new map replaces the old one, and finished matches are split off before
					// any adapter sees it.
					mOngingData.putAll((LinkedHashMap)msg.obj);
					filterDoneData();
					// Issues from mUnfinishedData go in first. An issue key also present in
					// mOngingData is overwritten by the newer list but keeps its first position,
					// as LinkedHashMap does on a repeated put.
					if (mUnfinishedData.size() > 0) {
						LinkedHashMap<String, ArrayList<ScoreData>> temp = new LinkedHashMap<String, ArrayList<ScoreData>>();
						temp.putAll(mUnfinishedData);
						temp.putAll(mOngingData);
						mScoreUnfinishedAdapter.resetData(temp, mGid);
					} else {

						mScoreUnfinishedAdapter.resetData(mOngingData, mGid);
					}
					// Finished matches from the current schedule always fill group 0 of the done
					// adapter.
					mScoreDoneAdapter.setDoneData(0, mDoneData);
					if (mScoreDoneAdapter.getGroupCount() > 0) {
						mDoneList.expandGroup(0);
					}
					expandUnfinishedGroup();
				}
				break;
			case 121: // 某一期的赛程比分
				gid = msg.arg1;
				if (mGid.equals(String.valueOf(gid))) {
					int index = msg.arg2;
					@SuppressWarnings("unchecked")
					HashMap<String, ArrayList<ScoreData>> changeMap = (HashMap<String,ArrayList<ScoreData>>) msg.obj;
					// Only single-issue replies are applied, and the index from arg2 picks the
					// done-adapter group they fill.
					if (changeMap.size() == 1) {
						Map.Entry<String, ArrayList<ScoreData>> entry = changeMap.entrySet().iterator().next();
						String qihao = entry.getKey();
						ArrayList<ScoreData> scores = entry.getValue();
						filterUnfinishedData(qihao, scores);
						mScoreDoneAdapter.setDoneData(index, scores);
						// Groups are expanded only when the index is below the done adapter's
						// group count.
						if (index < mScoreDoneAdapter.getGroupCount()) {
							mDoneList.expandGroup(index);
						}
					}
				}
				break;
			case 123: // 请求失败
				mUnfinishedList.stopRefresh();
				mDoneList.stopRefresh();
				String result = (String) msg.obj;
				showToast(result);
				break;
			case 129: // 关注比分
				// A payload that fails the cast or the update is logged instead of being thrown
				// from the handler.
				try {
					ArrayList<ScoreData> scores = (ArrayList<ScoreData>) msg.obj;
					updateFocusData(scores);
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
				break;
			case 126: // 即时比分
				ArrayList<ScoreMiniData> miniScores = (ArrayList<ScoreMiniData>) msg.obj;
				mScoreUnfinishedAdapter.updateMiniData(miniScores);				
				//更新数据
				mFocusAdapter.updateMiniData(miniScores);
                break;
			case 137: // 服务器时间
			    String serverTime = (String) msg.obj;
			    mScoreUnfinishedAdapter.setServerTime(serverTime);
			    mScoreDoneAdapter.setServerTime(serverTime);
			    mFocusAdapter.setServerTime(serverTime);
			    break;
			case 128: // 期号列表
				gid = msg.arg1;
				if (mGid.equals(String.valueOf(gid))) {
					mStages = (String[]) msg.obj;
					if (mStages != null) {
						mScoreDoneAdapter.setTitles(formatTitles());
						/* 删除无效的本地关注比分 */
						if (mStages.length >= 3) {
						    mControl.deleteExceptQihao(mStages[0], mStages[1], mStages[2], mGid);
						}
					}
				}
				break;
			}
		}
	};

	private void updateFocusData(ArrayList<ScoreData> scores) {
		mControl.updateScores(scores);
		// Passing false rereads the store after the update without sending another score request
		// for the data just received.
		refreshFocusSids(false);
		mFocusAdapter.resetMatch(mFocusData, mUserFocusSids);
	}
	
	/**
	 * It requests scores for followed matches whose status is non-empty and not "4". If the first
	 * match has no match id, matches are grouped by issue and each group becomes a request shaped
	 * qihao,matchNo,...&flag=1. Otherwise a single request lists match ids, so ids 7 and 9, both
	 * eligible, give "7,9".
	 */
	private void getScoreData(ArrayList<ScoreData> focusMatch) {
		if (focusMatch == null || focusMatch.size() == 0) return;
		boolean needUpdate = false;
		 //兼容老本地数据，假如本地的数据时老数据，采用单场的请求方式
        if (TextUtils.isEmpty(focusMatch.get(0).getMatchId())) {
        	String result = "";
        	HashMap<String, ArrayList<ScoreData>> sortedSchedule = sortByQihao(focusMatch);
        	for(ArrayList<ScoreData> list : sortedSchedule.values()) {
        		if (list == null || list.size() == 0) continue;
        		String qihao = list.get(0).getQihao();
        		result = qihao;
        		for (ScoreData score : list) {
					// 确定有局才去请求比分
        		    if (!TextUtils.isEmpty(score.getStatus()) && !score.getStatus().equals("4")) {
        				result = result + "," + score.getMatchNo();
        				needUpdate = true;
        			}
        		}
        		result += "&flag=" + "1";
        		if (needUpdate) {
        			new ScoreRequestThread(mHandler, getActivity(), AppConfig.getInstance(getActivity()).getRoundInfoUrl(), result).execute();
        		}
        	}
        } else {
        	String params = "";
        	for(int i = 0; i < focusMatch.size(); i++) {
        		ScoreData match = focusMatch.get(i);
				// 确定有局才去请求比分
        		if (!TextUtils.isEmpty(match.getStatus()) && !match.getStatus().equals("4")) {
        			params = params + match.getMatchId();
        			if (i != focusMatch.size() -1) {
        				params +=",";
        			}
        			needUpdate = true;
        		}
        	}
        	if (needUpdate) {
        	    // A running focus request is cancelled, so at most one tracked focus request runs
        	    // at a time.
        	    if (mScoreFocusThread != null && mScoreFocusThread.isRunning()) {
        	        mScoreFocusThread.cancel();
        	    }
        	    mScoreFocusThread = null;
        		mScoreFocusThread = new ScoreRequestThread(mHandler, getActivity(), AppConfig.getInstance(getActivity()).getRoundInfoUrl(), params);
        		mScoreFocusThread.execute();
        	}
        }        
	}
	
	/**
	 * It groups matches by issue and keeps the input order within each group. HashMap gives no
	 * order between issues, so getScoreData sends the per-issue requests in no fixed order.
	 */
	public HashMap<String, ArrayList<ScoreData>> sortByQihao(ArrayList<ScoreData> schedule) {
		HashMap<String, ArrayList<ScoreData>> result = new HashMap<String, ArrayList<ScoreData>>();
		for (ScoreData data : schedule) {
			String qihao = data.getQihao();
			if (result.keySet().contains(qihao)) {
				ArrayList<ScoreData> temp = result.get(qihao);
				temp.add(data);
			} else {
				ArrayList<ScoreData> temp = new ArrayList<ScoreData>();
				temp.add(data);
				result.put(qihao, temp);
			}
		}
		return result;
	}
	
	/** 展开进行中的列表 */
	private void expandUnfinishedGroup() {
		int groupCount = mScoreUnfinishedAdapter.getGroupCount();
		// Every group is expanded after each reset, so newly added issues appear open.
		for (int i = 0; i < groupCount; i++) {
			mUnfinishedList.expandGroup(i);
		}
	}
	
	/**
	 * It starts the periodic schedule request for mGid with no initial delay and chains the
	 * mini-score poll. Without a network nothing is scheduled and no toast is shown, unlike
	 * loadData.
	 */
	private void scheduleUpdateCurrent() {
        if (!isAdded()) return;
        if (!Utility.isNetworkAvailable(getActivity())) {
            return;
        }
        String currentListUrl = AppConfig.getInstance(getActivity()).getOnlineMatchListUrl();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("bnum", "1");
        params.put("gid", mGid);
        params.put("mtype", "1");
        params.put("appversion", "" + Utility.getVersionCode(getActivity()));
        ScoreDetailTask task = new ScoreDetailTask(getActivity(), mHandler, currentListUrl, params);
        // The previous handle is overwritten here. onMenuSelected, onTabFocusChanged and onRefresh
        // cancel before calling this.
        mUpdateCurrentTask = RequestExecutor.getInstance().schedulePeriodic(task, 0, TIME_INTERVAL_CURRENT_LIST);
        scheduleUpdateMiniScore();
    }
	
	private void cancelUpdateCurrent() {
	    // The mini-score task is cancelled only when a schedule handle exists, since both start
	    // together in scheduleUpdateCurrent; cancel(true) may interrupt a run in progress.
	    if (mUpdateCurrentTask != null) {
            mUpdateCurrentTask.cancel(true);
            cancelUpdateMiniScore();
        }
    }
	
	// 定时请求即时比分
	private void scheduleUpdateMiniScore() {
		if (!isAdded()) return;
        if (!Utility.isNetworkAvailable(getActivity())) {
            return;
        }
    	String ScoreMiniUrl = AppConfig.getInstance(getActivity()).getChangeRoundUrl();
        ScoreMiniTask task = new ScoreMiniTask(getActivity(), mHandler, ScoreMiniUrl);
        // With delay and period both set to TIME_INTERVAL_MINI_SCORE, the first mini update comes
        // one full period after scheduling and then repeats at that period.
        mUpdateMiniTask = RequestExecutor.getInstance().schedulePeriodic(task, TIME_INTERVAL_MINI_SCORE, TIME_INTERVAL_MINI_SCORE);
    }

    private void cancelUpdateMiniScore() {
        if (mUpdateMiniTask != null) {
            mUpdateMiniTask.cancel(true);
        }
    }
    
    @Override
    public void loadData(String gid, String bnum) {
        if (!isAdded()) return;
        // Unlike the periodic scheduler, a missing network shows a toast here and no request is
        // made.
        if (!Utility.isNetworkAvailable(getActivity())) {
            showToast("无网络连接");
        } else {
            String url = AppConfig.getInstance(getActivity()).getOnlineMatchListUrl();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("bnum", bnum);
            params.put("gid", mGid);
            params.put("mtype", "1");
            params.put("appversion", "" + Utility.getVersionCode(getActivity()));
            ScoreDetailTask task = new ScoreDetailTask(getActivity(), mHandler, url, params);
            // The task is submitted once rather than scheduled, so no handle is kept and it cannot
            // be cancelled.
            RequestExecutor.getInstance().submit(task);
        }
    }
    
    @Override
    public void onRefresh() {
        cancelUpdateCurrent();
        scheduleUpdateCurrent();
    }
    
    @Override
    public void onLoadMore() {
    }
}
