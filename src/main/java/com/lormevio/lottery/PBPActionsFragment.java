/*
 * Shows one match's play-by-play details in four collapsible sections: live links, events,
 * technical statistics and battle data. A title click toggles its section's flag, and
 * refreshAreaTitle applies all four flags. The host PlayByPlayActivity pushes events, statistics,
 * status and start time through the public methods. The fragment fetches battle data itself on a
 * BattleDataThread, which parses an XML feed and posts result codes and strings to mHandler, and
 * mHandler updates the views. Pull-to-refresh only calls the activity's initTopData, and each
 * update method ends the refresh state.
 */
package com.lormevio.lottery;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormevio.adapters.LiveAdapter;
import com.lormevio.data.PBPEvent;
import com.lormevio.data.PBPTechnicalStatistics;
import com.lormevio.data.LiveInfo;
import com.lormevio.data.BattleData;
import com.lormevio.net.HttpSession;
import com.lormevio.ui.InnerListView;
import com.lormevio.ui.PBPWatchView;
import com.lormevio.ui.ScoreBattleView;
import com.lormevio.ui.TechnicalStatisticsLayout;
import com.lormevio.ui.XScrollView;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.LotteryTips;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PBPActionsFragment extends BaseFragment implements
        OnClickListener {

    private static final String TAG = "PBPActionsFragment";
    private static final boolean DEBUG = false;
    /**
     * Pull-to-refresh container; updateEventData, updaTechnicalData and updateUI each call
     * onRefreshComplete on it, so any of them ends a pending refresh.
     */
    private XScrollView mScrollView;
    /**
     * Handler message codes. MSG_LIVE_LIST carries a row's live JSON string, and MSG_TXTLIVE_INFO
     * carries "textLive,rid,timekey" joined by commas. mHandler also uses the raw codes 101
     * (battle row parsed), 102 (no battle data) and 2 (request or parse failure).
     */
    private static final int MSG_LIVE_LIST = 1001;
    private static final int MSG_TXTLIVE_INFO = 1002;
    /* Data String Id */
    private String mItemId;
    /**
     * Codes compared with PBPEvent.getType() parsed as an int. Codes 0 to 5 pick an icon in
     * getEventDrawable. Code 6 (YTPE_HUANREN) switches initEventLayout to the two-player row and
     * gets no icon.
     */
    private final int TYPE_JINQIU = 0;
    private final int TYPE_DIANQIU = 1;
    private final int TYPE_WULONG = 2;
    private final int TYPE_HUANGPAI = 3;
    private final int YTPE_HONGPAI = 4;
    private final int YTPE_LHBH = 5;
    private final int YTPE_HUANREN = 6;
    /**
     * Status value that updateUI handles by collapsing the event and statistics sections.
     */
    public static final int STATUS_UNBEGIN = 17; // 未开赛
    /**
     * Assigned in onCreateView. initEventLayout tests only for 4, so this value shows the
     * not-finished label until setStatus passes 4.
     */
    private static final int DEFAULT_STATUS = 15;

    /**
     * Used in dips as both width and height of the watch view, not as a text size.
     */
    private static final int DEFAULT_TEXT_SIZE = 28;

    private int mStatus;
    private TextView mNSTextView;
    private LinearLayout mAILinearLayout;
    private TechnicalStatisticsLayout mTSLayout;
    private TextView noEvent, noTechnical, mNoBattleView, mLiveTipView;
    private ProgressBar eventPB, techPB;
    private LinearLayout actionTitleLayout;

    private ImageView mLiveArrowView, mEventArrowView, mTSArrowView,
            mBattleArrowView;
    private View mLiveMainView, mEventMainView, mTSMainView, mBattleMainView;
    private View mLiveTitleView, mEventTitleView, mTSTitleView,
            mBattleTitleView;
    private InnerListView mLiveListView;
    /**
     * One list reused for every MSG_LIVE_LIST: cleared, refilled, then handed to the adapter's
     * resetData.
     */
    private ArrayList<LiveInfo> mLiveData;
    private LiveAdapter mLiveAdapter;

    /**
     * True means the section is expanded. onCreateView resets all four to true, and
     * refreshAreaTitle turns each flag into visibility and an arrow image.
     */
    private boolean mIsExtendLive = true, mIsExtendEvent = true,
            mIsExtendTs = true, mIsExtendBattle = true;

    /**
     * Set only when the host is a PlayByPlayActivity; otherwise it stays null and pull-to-refresh
     * does nothing.
     */
    private PlayByPlayActivity mActivity;
    /**
     * Copy of the last non-empty event list passed to updateEventData; initEventLayout rebuilds
     * the event views from it.
     */
    ArrayList<PBPEvent> mPEventData = new ArrayList<PBPEvent>();
    /**
     * Clock time from updateStartTime. initEventLayout splits it on ':' to set the watch hands,
     * and the default gives hands at 0 and 0.
     */
    private String time = "00:00:00";

    private ScoreBattleView mBattleView;
    /**
     * Reference to the current battle fetch thread; loadBattleData replaces it.
     */
    private BattleDataThread mLBThread;
    private String mGid;
    /**
     * Written by BattleDataThread for each "row" element and read on the handler side for code
     * 101, so the handler sees whichever row was written last.
     */
    private BattleData pbaData;

    /**
     * Text-live flag from the feed's "rows" element. A text-live entry is added to the live list
     * only when it equals "1".
     */
    private String mTxtZb = "0";
    private String mRid;
    private String mDate;

    /**
     * Must be called before onCreateView. That method starts the battle fetch only for a non-empty
     * id, and the id is also appended to the fetch URL and passed to the live adapter.
     */
    public void setItemId(String id) {
        mItemId = id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resets the status each time the view is built, so a setStatus call made before
        // onCreateView is overwritten.
        mStatus = DEFAULT_STATUS;
        View view = inflater.inflate(R.layout.pbp_actions, null);
        mScrollView = (XScrollView) view.findViewById(R.id.scrollview);
        // 屏蔽 滚动
        if (Build.VERSION.SDK_INT <= 10) {
            mScrollView.setAllowScroll(false);
        }
        // A refresh only asks the activity to reload; the spinner stops when one of this
        // fragment's update methods calls onRefreshComplete.
        mScrollView.setonRefreshListener(new XScrollView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                 loadData();
            }
        });
        mNSTextView = (TextView) view.findViewById(R.id.not_started);
        mAILinearLayout = (LinearLayout) view.findViewById(R.id.actions_info);
        mTSLayout = (TechnicalStatisticsLayout) view.findViewById(R.id.ts_info);
        eventPB = (ProgressBar) view.findViewById(R.id.event_loading);
        techPB = (ProgressBar) view.findViewById(R.id.technic_loading);
        noEvent = (TextView) view.findViewById(R.id.no_event);
        noTechnical = (TextView) view.findViewById(R.id.no_technical);
        mNoBattleView = (TextView) view.findViewById(R.id.no_battle);
        actionTitleLayout = (LinearLayout) view.findViewById(R.id.action_icons);
        mLiveTipView = (TextView) view.findViewById(R.id.live_no_data);

        // A recreated view starts with every section expanded, whatever the user collapsed before.
        mIsExtendLive = true;
        mIsExtendEvent = true;
        mIsExtendTs = true;
        mIsExtendBattle = true;
        mLiveMainView = view.findViewById(R.id.action_live_main);
        mEventMainView = view.findViewById(R.id.action_event_main);
        mTSMainView = view.findViewById(R.id.action_ts_main);
        mBattleMainView = view.findViewById(R.id.action_battle_main);
        mLiveTitleView = view.findViewById(R.id.action_live_title);
        mLiveTitleView.setOnClickListener(this);
        mEventTitleView = view.findViewById(R.id.action_event_title);
        mEventTitleView.setOnClickListener(this);
        mTSTitleView = view.findViewById(R.id.action_ts_title);
        mTSTitleView.setOnClickListener(this);
        mBattleTitleView = view.findViewById(R.id.action_battle_title);
        mBattleTitleView.setOnClickListener(this);
        mLiveArrowView = (ImageView) view
                .findViewById(R.id.action_live_title_right);
        mEventArrowView = (ImageView) view
                .findViewById(R.id.action_event_title_right);
        mTSArrowView = (ImageView) view.findViewById(R.id.action_ts_title_right);
        mBattleArrowView = (ImageView) view.findViewById(R.id.action_battle_title_right);
        mBattleView = (ScoreBattleView) view.findViewById(R.id.battle_content);
        mLiveListView = (InnerListView) view.findViewById(R.id.action_live_list);
        mLiveAdapter = new LiveAdapter(getActivity());
        mLiveListView.setAdapter(mLiveAdapter);
        mLiveData = new ArrayList<LiveInfo>();

        // Needs every section view above to be found first, because it writes to all of them.
        refreshAreaTitle();
        // With no item id there is nothing to request, so code 102 shows the no-battle message at
        // once.
        if (!TextUtils.isEmpty(mItemId)) {
            loadBattleData();
        } else {
            // 无对战数据
            mHandler.sendEmptyMessage(102);
        }
        return view;
    }

    /**
     * Starts a battle fetch only while attached. A still-running earlier thread is interrupted and
     * its reference dropped, so only the newest thread is held.
     */
    private void loadBattleData() {
    	if(isAdded() && getActivity() != null) {
	        if (mLBThread != null && mLBThread.isAlive()) {
	            mLBThread.interrupt();
	            mLBThread = null;
	        }
	        mLBThread = new BattleDataThread();
	        mLBThread.start();
    	}
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof PlayByPlayActivity) {
            mActivity = (PlayByPlayActivity) activity;
        }
    }

    /**
     * Pull-to-refresh handler; it reloads nothing here and only delegates to the host activity.
     */
    private void loadData() {
        if (mActivity != null) {
            mActivity.initTopData();
        }
    }

    /**
     * For each section: expanded shows its main view with the score_up arrow, collapsed sets it
     * GONE with the score_down arrow. All four sections are re-applied on every call.
     */
    private void refreshAreaTitle() {
        if (mIsExtendLive) {
            mLiveMainView.setVisibility(LinearLayout.VISIBLE);
            mLiveArrowView.setImageResource(R.drawable.score_up);
        } else {
            mLiveMainView.setVisibility(LinearLayout.GONE);
            mLiveArrowView.setImageResource(R.drawable.score_down);
        }
        if (mIsExtendEvent) {
            mEventMainView.setVisibility(LinearLayout.VISIBLE);
            mEventArrowView.setImageResource(R.drawable.score_up);
        } else {
            mEventMainView.setVisibility(LinearLayout.GONE);
            mEventArrowView.setImageResource(R.drawable.score_down);
        }
        if (mIsExtendTs) {
            mTSMainView.setVisibility(LinearLayout.VISIBLE);
            mTSArrowView.setImageResource(R.drawable.score_up);
        } else {
            mTSMainView.setVisibility(LinearLayout.GONE);
            mTSArrowView.setImageResource(R.drawable.score_down);
        }
        if (mIsExtendBattle) {
        	mBattleMainView.setVisibility(LinearLayout.VISIBLE);
        	mBattleArrowView.setImageResource(R.drawable.score_up);
        } else {
        	mBattleMainView.setVisibility(LinearLayout.GONE);
        	mBattleArrowView.setImageResource(R.drawable.score_down);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 获取未开赛提示控件
     */
    public TextView getmNSTextView() {
        // These getters return null until onCreateView has run.
        return mNSTextView;
    }

    /**
     * 获取事件布局
     */
    public LinearLayout getmAILinearLayout() {
        return mAILinearLayout;
    }

    /**
     * 获取技术统计布局
     */
    public TechnicalStatisticsLayout getmTSLayout() {
        return mTSLayout;
    }

    /**
     * 更新事件数据
     */
    public void updateEventData(ArrayList<PBPEvent> data, String status) {
        // 重置刷新状态
    	if(isAdded() && getActivity() != null) {
	        // Ends the refresh first, whether the list is empty or not.
	        mScrollView.onRefreshComplete();
	        // A null or empty list shows the no-event message and hides the icon strip but leaves
	        // mPEventData as it was.
	        if (data != null && data.size() > 0) {
	            noEvent.setVisibility(View.GONE);
	            actionTitleLayout.setVisibility(View.VISIBLE);
	            // Copies rather than keeps the caller's list, so later changes to that list do not
	            // affect the rebuilt views.
	            mPEventData.clear();
	            mPEventData.addAll(data);
	            initEventLayout(status);
	        } else {
	                noEvent.setText("暂无比赛事件数据");
	                noEvent.setVisibility(View.VISIBLE);
	                actionTitleLayout.setVisibility(View.GONE);
	        }
    	}
    }

    /**
     * Builds the whole event area from scratch. First comes a header labeled by mStatus (4 gives
     * the finished text), then one row per event, then the watch view last.
     */
    private void initEventLayout(String status) {
    	if(isAdded() && getActivity() != null) {
	        eventPB.setVisibility(View.GONE);
	        if (mPEventData != null && mPEventData.size() > 0) {
	            noEvent.setVisibility(View.GONE);
	            // Clearing first keeps a second call from stacking duplicate rows under the old
	            // ones.
	            mAILinearLayout.removeAllViews();
	            // 加载已完赛
	            View over = LayoutInflater.from(getActivity()).inflate(
	                    R.layout.pbp_over_action_item, null);
	            // This local TextView shadows the time field, which is why the split below uses
	            // this.time.
	            TextView time = (TextView) over.findViewById(R.id.time);
	            // 4: 已完赛
	            if (mStatus == 4) {
	                time.setText("已完赛");
	            } else {
	                time.setText("进行中");
	            }
	            mAILinearLayout.addView(over);
	            // 手表
	            PBPWatchView watchView = new PBPWatchView(getActivity());
	            // 大小
	            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
	                    Utility.dipToPixels(getActivity(), DEFAULT_TEXT_SIZE), Utility.dipToPixels(
	                            getActivity(), DEFAULT_TEXT_SIZE));
	            // The watch view is a square of DEFAULT_TEXT_SIZE dips on each side.
	            watchView.setLayoutParams(params);
	            // 时针 分针
	            String[] t = this.time.split(":");
	            if (t.length > 2) {
	                watchView.setTime(Float.parseFloat(t[0]) % 12,
	                        Float.parseFloat(t[1]));
	            } else {
	                watchView.setTime(3, 0);
	            }
	            // The side string picks the row layout: "0" and "-1" inflate different layouts,
	            // and any other value returns null, so that event is skipped.
	            for (PBPEvent pbpEvent : mPEventData) {
	                String ho = pbpEvent.getTeamSide();
	                View v = getEventItemView(ho);
	                if (v != null) {
	                    TextView eTime = (TextView) v.findViewById(R.id.time);
	                    TextView eName = (TextView) v.findViewById(R.id.name);
	                    TextView eNext = (TextView) v.findViewById(R.id.next);
	                    // A missing or non-numeric type leaves -1, which takes the single-name
	                    // branch below.
	                    int t_type = -1;
	                    try {
	                        t_type = Integer.valueOf(pbpEvent.getType());
	                    } catch (Exception e) {
	                    }
	                    // A name like "A,B" sets the player going up to A and the player going
	                    // down to B. Without a comma, whatever up and down values the event
	                    // already holds are shown.
	                    if (YTPE_HUANREN == t_type) {
	                        String temp[];
	                        if (!TextUtils.isEmpty(pbpEvent.getName()) && pbpEvent.getName().contains(",")) {
	                            temp = pbpEvent.getName().split(",");
	                            pbpEvent.setPlayerUp(temp[0]);
	                            pbpEvent.setPlayerDown(temp[1]);
	                        }
	                        eNext.setVisibility(View.VISIBLE);
	                        eTime.setText(pbpEvent.getTime());
	                        eName.setText(pbpEvent.getPlayerUp());
	                        eNext.setText(pbpEvent.getPlayerDown());
	                        if ("0".equals(ho)) {
	                            // Side "0" puts the up/down icons on the right of the text, and
	                            // side "-1" puts them on the left.
	                            eName.setCompoundDrawablesWithIntrinsicBounds(null,
	                                    null, getResources().getDrawable(R.drawable.player_up), null);
	                            eNext.setCompoundDrawablesWithIntrinsicBounds(null,
	                                    null, getResources().getDrawable(R.drawable.player_down), null);
	                        } else if ("-1".equals(ho)) {
	                            eName.setCompoundDrawablesWithIntrinsicBounds(
	                                    getResources().getDrawable(R.drawable.player_up),
	                                    null, null, null);
	                            eNext.setCompoundDrawablesWithIntrinsicBounds(
	                                    getResources().getDrawable(R.drawable.player_down),
	                                    null, null, null);
	                        }
	                    } else {
	                        // Single-name row; the icon comes from getEventDrawable and sits right
	                        // for side "0", left for "-1". A null drawable shows no icon.
	                        eNext.setVisibility(View.GONE);
	                        eTime.setText(pbpEvent.getTime());
	                        eName.setText(pbpEvent.getName());
	                        if ("0".equals(ho)) {
	                            eName.setCompoundDrawablesWithIntrinsicBounds(null,
	                                    null, getEventDrawable(pbpEvent.getType()), null);
	                        } else if ("-1".equals(ho)) {
	                            eName.setCompoundDrawablesWithIntrinsicBounds(
	                                    getEventDrawable(pbpEvent.getType()), null, null,
	                                    null);
	                        }
	                    }
	                    mAILinearLayout.addView(v);
	                }
	            }
	            // Added after the loop so the watch always ends the list.
	            mAILinearLayout.addView(watchView);
	            mAILinearLayout.invalidate();
	        } else {
	                noEvent.setText("暂无比赛时间数据");
	                noEvent.setVisibility(View.VISIBLE);
	        }
    	}
    }

    /**
     * Returns null for an empty or non-numeric type, for type 6, for a type with no case, or when no activity is
     * attached. A null drawable leaves the name without an icon.
     */
    private Drawable getEventDrawable(String type) {
        Drawable d = null;
        if (!TextUtils.isEmpty(type)) {
            int eType;
            try {
                eType = Integer.parseInt(type);
            } catch (NumberFormatException e) {
                return d;
            }
            // Fragment.getResources throws when the fragment has no host, so the activity is
            // checked first and d stays null in that case.
            Activity activity = getActivity();
            if (activity == null) {
                Log.i(TAG, "Activity is null ,getResources() will fail");
            } else {
                Resources r = getResources();
                if (r != null) {
                    switch (eType) {
                        case TYPE_JINQIU:
                            d = r.getDrawable(R.drawable.pbp_shot_goal);
                            break;
                        case TYPE_DIANQIU:
                            d = r.getDrawable(R.drawable.pbp_shoot);
                            break;
                        case TYPE_WULONG:
                            d = r.getDrawable(R.drawable.pbp_own_goal);
                            break;
                        case TYPE_HUANGPAI:
                            d = r.getDrawable(R.drawable.pbp_yellow_card);
                            break;
                        case YTPE_HONGPAI:
                            d = r.getDrawable(R.drawable.pbp_red_card);
                            break;
                        case YTPE_LHBH:
                            d = r.getDrawable(R.drawable.pbp_yellow_to_red);
                            break;
                        case YTPE_HUANREN:
                            break;
                    }
                }
            }
        }
        return d;
    }

    /**
     * Returns a freshly inflated row for side "0" or "-1", and null for anything else, including
     * null.
     */
    private View getEventItemView(String home) {
        View view = null;
        if ("0".equals(home)) {
            view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.pbp_zd_action_item, null);
        } else if ("-1".equals(home)) {
            view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.pbp_kd_action_item, null);
        }
        return view;
    }

    /**
     * 更新技术统计
     */
    public void updaTechnicalData(PBPTechnicalStatistics ts) {
        // 重置刷新状态
    	if(isAdded() && getActivity() != null) {
	        // Like updateEventData, ends the pull-to-refresh state before looking at the data.
	        mScrollView.onRefreshComplete();
	        if (isAdded()) {
	            if (techPB != null) {
	                techPB.setVisibility(View.GONE);
	                if (ts != null) {
	                    noTechnical.setVisibility(View.GONE);
	                    mTSLayout.setVisibility(View.VISIBLE);
	                    // Builds a 9x2 matrix, one [home, away] pair per statistics row, parsed
	                    // with Integer.parseInt. Home "12" and away "8" become {12, 8}.
	                    // mTSLayout.setData draws it.
	                    Integer[][] data = new Integer[][]{
	                            {Integer.parseInt(ts.getFirstRowHome()),
	                                    Integer.parseInt(ts.getFirstRowAway())},
	                            {Integer.parseInt(ts.getSecondRowHome()),
	                                    Integer.parseInt(ts.getSecondRowAway())},
	                            {Integer.parseInt(ts.getThirdRowHome()),
	                                    Integer.parseInt(ts.getThirdRowAway())},
	                            {Integer.parseInt(ts.getFourthRowHome()),
	                                    Integer.parseInt(ts.getFourthRowAway())},
	                            {Integer.parseInt(ts.getFifthRowHome()),
	                                    Integer.parseInt(ts.getFifthRowAway())},
	                            {Integer.parseInt(ts.getSixthRowHome()),
	                                    Integer.parseInt(ts.getSixthRowAway())},
	                            {Integer.parseInt(ts.getSeventhRowHome()),
	                                    Integer.parseInt(ts.getSeventhRowAway())},
	                            {Integer.parseInt(ts.getEighthRowHome()),
	                                    Integer.parseInt(ts.getEighthRowAway())},
	                            {Integer.parseInt(ts.getNinthRowHome()),
	                                    Integer.parseInt(ts.getNinthRowAway())}};
	                    mTSLayout.setData(data);
	                } else {
	                        // A null statistics object shows the no-data text and hides the
	                        // layout.
	                        noTechnical.setText("暂无技术统计数据");
	                        noTechnical.setVisibility(View.VISIBLE);
	                        mTSLayout.setVisibility(View.GONE);
	                }
	            }
	        }
    	}
    }

    /**
     * Reads the views directly with no attach check, so it needs onCreateView to have run.
     * initEventLayout later hides the spinner.
     */
    public void startLoadingEvent() {
        eventPB.setVisibility(View.VISIBLE);
        noEvent.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE rather than GONE keeps the layout's space while loading; updaTechnicalData hides
     * the spinner again.
     */
    public void startLoadingTechnical() {
        techPB.setVisibility(View.VISIBLE);
        mTSLayout.setVisibility(View.INVISIBLE);
        noTechnical.setVisibility(View.GONE);
    }

    /**
     * 更新时间
     */
    public void updateStartTime(String time_str) {
        // Keeps only the text after the first space. "x 19:45:00" stores "19:45:00". A value
        // without a space leaves the previous time, and the new time only shows on the next
        // initEventLayout.
        String[] t = time_str.split(" ");
        if (t.length > 1) {
            this.time = t[1];
        }
    }

    public void updateUI(int status) {
        if(isAdded() && getActivity() != null) {
		    if (actionTitleLayout != null) {
		        // 重置刷新状态
		        mScrollView.onRefreshComplete();
		        // -1 hides the icon strip. STATUS_UNBEGIN hides it, collapses events and
		        // statistics, keeps battle expanded and shows both no-data texts. Any other status
		        // shows the strip. The live section's flag is never changed here.
		        switch (status) {
		            case -1:
		                actionTitleLayout.setVisibility(View.GONE);
		              break;
		            case STATUS_UNBEGIN:
		                actionTitleLayout.setVisibility(View.GONE);
		                mIsExtendEvent = false;
		                mIsExtendTs = false;
		                mIsExtendBattle = true;
		                refreshAreaTitle();
		                noEvent.setText("暂无比赛事件数据");
		                noEvent.setVisibility(View.VISIBLE);
		                noTechnical.setText("暂无技术统计数据");
		                noTechnical.setVisibility(View.VISIBLE);
		                mTSLayout.setVisibility(View.GONE);
		                break;
		            default:
		                actionTitleLayout.setVisibility(View.VISIBLE);
		                break;
		        }
		    }
        }
    }

    /**
     * 设置赛事状态
     */
    public void setStatus(int status) {
        // Only the value 4 changes what initEventLayout shows, and onCreateView resets the status.
        this.mStatus = status;
    }

    @Override
    public void onClick(View v) {
        // Each title flips only its own flag, then refreshAreaTitle re-applies all four sections.
        switch (v.getId()) {
            case R.id.action_live_title:
                mIsExtendLive = !mIsExtendLive;
                refreshAreaTitle();
                break;
            case R.id.action_event_title:
                mIsExtendEvent = !mIsExtendEvent;
                refreshAreaTitle();
                break;
            case R.id.action_ts_title:
                mIsExtendTs = !mIsExtendTs;
                refreshAreaTitle();
                break;
            case R.id.action_battle_title:
            	mIsExtendBattle = !mIsExtendBattle;
            	refreshAreaTitle();
            	break;
        }
    }

    /**
     * Receives everything BattleDataThread posts. The isAdded check drops messages that arrive
     * after the fragment has left its activity, so views are not touched then.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	if(!isAdded()) {
        		return;
        	}
            switch (msg.what) {
                // 对战数据加载成功
                case 101:
                    // pbaData is the object the background thread wrote most recently; an empty
                    // one is handled like no data.
                    if (pbaData != null &&
                            !pbaData.isEmpty()) {
                        mBattleView.updateData(pbaData.getSFPlayerA(), pbaData.getSFPlayerB(),
                                pbaData.getTBPlayerA(), pbaData.getTBPlayerB(), pbaData.getWeakPlayerA(),
                                pbaData.getWeakPlayerB());
                        mBattleView.setVisibility(View.VISIBLE);
                        mNoBattleView.setVisibility(View.GONE);
                    } else {
                        mBattleView.setVisibility(View.GONE);
                        mNoBattleView.setText("暂无对战数据");
                    }
                    break;
                // 请求失败 / 无对战数据
                case 2:
                case 102:
                    mBattleView.setVisibility(View.GONE);
                    mNoBattleView.setText("暂无对战数据");
                    break;
                case MSG_LIVE_LIST:
                    // obj is the row's "tvlive" attribute: a JSON array of objects with liveFrom
                    // and liveUrl, and optionally videoUrl. A missing liveFrom or liveUrl throws
                    // inside the loop, so the outer catch stops at that item and keeps the entries
                    // already added.
                    String liveUrl = (String) msg.obj;
                    mLiveData.clear();
                    if (!TextUtils.isEmpty(liveUrl)) {
                        try {
                            JSONArray jsonArray = new JSONArray(liveUrl);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject url = (JSONObject) jsonArray.opt(i);
                                LiveInfo info = new LiveInfo();
                                info.setVideo(true);
                                info.setFrom(url.getString("liveFrom"));
                                info.setUrl(url.getString("liveUrl"));
                                // videoUrl is optional; a missing key is ignored and the entry is
                                // still added.
                                try {
                                    info.setVideoUrl(url.getString("videoUrl"));
                                } catch (Exception exception) {
                                }
                                mLiveData.add(info);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The text-live entry is appended only when textLive is "1" and the timekey,
                    // rid and item id are all non-empty. The adapter then gets those values plus
                    // PlayByPlayActivity.mGid.
                    if ("1".equals(mTxtZb) && !TextUtils.isEmpty(mDate)
                            && !TextUtils.isEmpty(mRid) && !TextUtils.isEmpty(mItemId)) {
                        LiveInfo txtInfo = new LiveInfo();
                        txtInfo.setVideo(false);
                        txtInfo.setFrom("文字直播");
                        mLiveData.add(txtInfo);
                        mLiveAdapter.setTextZhiboData(mDate, mRid, PlayByPlayActivity.mGid, mItemId);
                    }
                    // The adapter is reset only for a non-empty list; otherwise the old adapter
                    // rows stay and the no-live message shows.
                    if (mLiveData.size() > 0) {
                        mLiveAdapter.resetData(mLiveData);
                        mLiveAdapter.notifyDataSetChanged();
                        mLiveTipView.setVisibility(View.GONE);
                    } else {
                        mLiveTipView.setVisibility(View.VISIBLE);
                        mLiveTipView.setText("暂无直播数据");
                    }
                    break;
                case MSG_TXTLIVE_INFO:
                    // Splits "textLive,rid,timekey" on commas. With fewer than three parts, the
                    // index error is caught and the fields set before it keep their new values.
                    // The timekey is also copied into FootballCommentFragment's static mDate.
                    String info = ((String) msg.obj);
                    try {
                        String[] l = info.split(",");
                        mTxtZb = l[0];
                        mRid = l[1];
                        mDate = l[2];
                        FootballCommentFragment.mDate = mDate;
                    } catch (Exception exception) {
                    }

                    break;
            }
        }
    };

    /**
     * Runs one battle-data request: it GETs the XML feed, parses it with a pull parser, and
     * reports every outcome to mHandler as a message, never touching views itself.
     */
    class BattleDataThread extends Thread {
        public void run() {
            HttpSession session = null;
            try {
                // Background priority keeps the network and parsing work below the UI thread.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                session = Utility.createHttpClient(getActivity());
                // URL is getRoundPlayerDataUrl(mGid) + item id + ".xml?rn=" + a random double, so
                // each request URL differs.
                HttpGet get = new HttpGet(AppConfig.getInstance(getActivity())
                        .getRoundPlayerDataUrl(PlayByPlayActivity.mGid) + mItemId
                        + ".xml?rn=" + Math.random());
                get.setHeader("Cookie", LotteryTips.pendingNote);
                HttpResponse response = session.execute(get);
                int code = response.getStatusLine().getStatusCode();
                // Any status other than 200 posts code 2 and stops without parsing.
                if (code != HttpStatus.SC_OK) {
                    mHandler.sendEmptyMessage(2);
                    return;
                }
                InputStream is = response.getEntity().getContent();

                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser pullParser = factory.newPullParser();
                pullParser.setInput(is, "utf-8");
                int event = pullParser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    // getName is null for non-tag events; the equals calls below handle that and
                    // match nothing.
                    String name = pullParser.getName();
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            if ("rows".equals(name)) {
                                // A "rows" element's textLive, rid and timekey are stored here and
                                // also posted as one comma-joined string for MSG_TXTLIVE_INFO. An
                                // absent attribute is joined as the text "null".
                                mTxtZb = pullParser.getAttributeValue(null, "textLive");
                                mRid = pullParser.getAttributeValue(null, "rid");
                                mDate = pullParser.getAttributeValue(null, "timekey");
                                Message msg = mHandler.obtainMessage();
                                msg.what = MSG_TXTLIVE_INFO;
                                msg.obj = mTxtZb + "," + mRid + "," + mDate;
                                mHandler.sendMessage(msg);
                            } else if ("row".equals(name)) {
                                // Each "row" element builds a new BattleData and posts both code
                                // 101 and its live string, so several rows post several pairs.
                                pbaData = new BattleData();

                                String scoreA40A = pullParser.getAttributeValue(
                                        null, "SFPlayerA");
                                String live = pullParser.getAttributeValue(null, "tvlive");
                                // Splits comma lists: "3,1,2" becomes {"3","1","2"}. An empty
                                // attribute leaves the field unset. An absent one is null, passes
                                // this test and makes split throw, which the catch-all turns into
                                // code 2.
                                if (!"".equals(scoreA40A))
                                    pbaData.setSFPlayerA(scoreA40A.split(","));

                                String scoreB40A = pullParser.getAttributeValue(
                                        null, "SFPlayerB");
                                if (!"".equals(scoreB40A))
                                    pbaData.setSFPlayerB(scoreB40A.split(","));

                                String scoreA40B = pullParser.getAttributeValue(
                                        null, "TBPlayerA");
                                if (!"".equals(scoreA40B))
                                    pbaData.setTBPlayerA(scoreA40B.split(","));

                                String scoreB40B = pullParser.getAttributeValue(
                                        null, "TBPlayerB");
                                if (!"".equals(scoreB40B))
                                    pbaData.setTBPlayerB(scoreB40B.split(","));

                                String weakA = pullParser.getAttributeValue(
                                        null, "weakPlayerA");
                                if (!"".equals(weakA))
                                    pbaData.setWeakPlayerA(weakA.split(","));
                                String weakB = pullParser.getAttributeValue(
                                        null, "weakPlayerB");
                                if (!"".equals(weakB))
                                    pbaData.setWeakPlayerB(weakB.split(","));

                                if (pbaData != null) {
                                    mHandler.sendEmptyMessage(101);
                                }
                                Message msg = mHandler.obtainMessage();
                                msg.what = MSG_LIVE_LIST;
                                msg.obj = live;
                                mHandler.sendMessage(msg);
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    event = pullParser.next();
                }
                // No "row" element was found, so code 102 shows the no-battle message.
                if (pbaData == null) {
                    mHandler.sendEmptyMessage(102);
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(2);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(2);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(2);
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(2);
            } finally {
                // Runs on success, early return and failure alike, so the HTTP session is always
                // closed.
                if (session != null) {
                    session.close();
                }
            }
        }
    }
}
