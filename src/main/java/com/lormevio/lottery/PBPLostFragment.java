/*
 * Shows odds data for one item as three switchable tables, peilv, kaili and gailv, with tabs above
 * them that select one table at a time. onCreateView builds the three list adapters and draws the
 * selected tab with refreshContent. It then either starts an XmlRateLoader background thread
 * through loadData or posts message 102 when no id is set. mHandler takes message 101 with three
 * lists, copies them into mPeilvData, mKailiData and mGailvData, and hands them to the adapters.
 * Pulling the XScrollView down calls loadData again, which interrupts any loader still running
 * before starting a fresh one.
 */
package com.lormevio.lottery;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.adapters.OddsAdapter;
import com.lormevio.data.OddsItem;
import com.lormevio.net.XmlRateLoader;
import com.lormevio.ui.InnerListView;
import com.lormevio.ui.ScoreExplainPop;
import com.lormevio.ui.XScrollView;

import java.util.ArrayList;

public class PBPLostFragment extends BaseFragment implements View.OnClickListener{
	public static final int ERUP_DATA = 10;
	public static final int ASIAN_DATA = 11;
	private static final String TAG = "PBP_EuropeLostFragment";
	private static final boolean DEBUG = false;
	
	private String itemId = null;
	private String qiHaoId = null;
	private String rid = null;
	/**
	 * Compared with ASIAN_DATA to choose the loader's request kind and the peilv column labels. It
	 * is also handed to each adapter when onCreateView builds it, so setType must be called before
	 * the view is created for the adapters to get the value.
	 */
	private int mLostType = 0;
	private TextView mPeilvTitle, mKailiTitle, mGailvTitle, mItemTitle2,mItemTitle3, mItemTitle4, mItemTitle1;
	public void setType(int type){
		mLostType = type;
	}
	private InnerListView mPeilvListView = null;					//赔率
	/**
	 * The three data lists are kept as fields and refilled in place on each load, so a reference
	 * obtained through getPeilvData stays the same object across loads.
	 */
	private ArrayList<OddsItem> mPeilvData = new  ArrayList<OddsItem> ();
	private InnerListView mKailiListView = null;					//凯利
	private ArrayList<OddsItem> mKailiData = new  ArrayList<OddsItem> ();
	private InnerListView mGailvListView = null;					//概率
	private ArrayList<OddsItem> mGailvData = new  ArrayList<OddsItem> ();
	private OddsAdapter mPeilvAdapter,mKailiAdapter,mGailvAdapter;
	private ScoreExplainPop mExplainView;							//解释popwindow
	
	/**
	 * The loader currently in flight; loadData interrupts a live one and drops the reference
	 * before starting the next.
	 */
	private XmlRateLoader mELThread;
	/**
	 * The selected tab. onCreateView resets it to peilv, and onClick changes it before calling
	 * refreshContent.
	 */
	private DATATYPE mDataType;
	private XScrollView mScrollView;
	private LinearLayout titleLayout;
	private ImageView noDataTextView;
	
	private View mItemTitleMain;
	//赔率，凯利，概率
	public static enum DATATYPE{
		peilv,kaili,gailv
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View oddlLayout = inflater.inflate(R.layout.pbp_odds, null);
		titleLayout = (LinearLayout) oddlLayout.findViewById(R.id.title);
		mDataType = DATATYPE.peilv;
		mExplainView = new ScoreExplainPop(getActivity());
		mScrollView = (XScrollView) oddlLayout.findViewById(R.id.scrollview);
		if (Build.VERSION.SDK_INT <= 10) {
			mScrollView.setAllowScroll(false);
		} 
		// Pull-to-refresh reloads. The handler calls onRefreshComplete for every message, so the
		// indicator stops whether data came back or not.
		mScrollView.setonRefreshListener(new XScrollView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				loadData();
			}
		});
		
		mItemTitleMain = oddlLayout.findViewById(R.id.odd_item_title_main);
		mItemTitle1 = (TextView) oddlLayout.findViewById(R.id.odd_item_title1);
		mItemTitle2 = (TextView) oddlLayout.findViewById(R.id.odd_item_title2);
		mItemTitle3 = (TextView) oddlLayout.findViewById(R.id.odd_item_title3);
		// Only the third column header is clickable. Under kaili and gailv it opens the
		// explanation popup; under peilv the click does nothing.
		mItemTitle3.setOnClickListener(this);
		mItemTitle4 = (TextView) oddlLayout.findViewById(R.id.odd_item_title4);
		
		mPeilvTitle = (TextView) oddlLayout.findViewById(R.id.odd_title_peilv);
		mPeilvTitle.setOnClickListener(this);
		mKailiTitle = (TextView) oddlLayout.findViewById(R.id.odd_title_kaili);
		mKailiTitle.setOnClickListener(this);
		mGailvTitle = (TextView) oddlLayout.findViewById(R.id.odd_title_gailv);
		mGailvTitle.setOnClickListener(this);
		
		mPeilvListView = (InnerListView) oddlLayout.findViewById(R.id.oddsList_peilv);
		mPeilvListView.setFocusable(false);
		mKailiListView = (InnerListView) oddlLayout.findViewById(R.id.oddsList_kaili);
		mKailiListView.setFocusable(false);
		mGailvListView = (InnerListView) oddlLayout.findViewById(R.id.oddsList_gailv);
		mGailvListView.setFocusable(false);
		noDataTextView = (ImageView) oddlLayout.findViewById(R.id.no_battle);
		// Each adapter starts on an empty list and gets mLostType as it is at this moment. Only
		// the peilv adapter is given true for the boolean argument.
		mPeilvAdapter = new OddsAdapter(getActivity(), new ArrayList<OddsItem>(), mLostType, true, DATATYPE.peilv);
		mPeilvListView.setAdapter(mPeilvAdapter);
		mKailiAdapter = new OddsAdapter(getActivity(), new ArrayList<OddsItem>(), mLostType, false, DATATYPE.kaili);
		mKailiListView.setAdapter(mKailiAdapter);
		mGailvAdapter = new OddsAdapter(getActivity(), new ArrayList<OddsItem>(), mLostType, false, DATATYPE.gailv);
		mGailvListView.setAdapter(mGailvAdapter);
		
		// Ids reach the adapters only when itemId and qiHaoId are both non-empty. If either is
		// missing, neither id is passed.
		if(!TextUtils.isEmpty(itemId) && !TextUtils.isEmpty(qiHaoId)){
			mPeilvAdapter.setItemId(itemId);
			mPeilvAdapter.setQiHaoId(qiHaoId);
			mKailiAdapter.setItemId(itemId);
			mKailiAdapter.setQiHaoId(qiHaoId);
			mGailvAdapter.setItemId(itemId);
			mGailvAdapter.setQiHaoId(qiHaoId);
		}
		
		// Draws the peilv tab first, since mDataType was just reset to peilv.
		refreshContent();
		
		// With no itemId and no rid there is nothing to request, so message 102 goes straight to
		// the handler to show the no-data image. Otherwise a loader starts; for example, itemId
		// null with rid set still loads.
		if(TextUtils.isEmpty(itemId) && TextUtils.isEmpty(rid))
			mHandler.sendEmptyMessage(102);
		else
			loadData();
		return oddlLayout;
	}

	private void loadData() {
		// A refresh can fire after the fragment is detached, when getActivity() would be null, and
		// the loader needs the activity.
		if (!isAdded() || getActivity() == null){
			return;         
		}
		if (mELThread != null && mELThread.isAlive()) {
			mELThread.interrupt();
			mELThread = null;
		}
		// msgType selects the request kind: 1 when mLostType equals ASIAN_DATA, 2 when itemId is
		// empty but rid is set, otherwise 0. For example, mLostType 10 with itemId null and rid
		// set gives 2, while mLostType 11 gives 1 whatever the ids.
		int msgType = 0;
		if(ASIAN_DATA == mLostType)
			msgType = 1;
		else if(TextUtils.isEmpty(itemId) && !TextUtils.isEmpty(rid))
			msgType = 2;
		// The loader receives itemId and the activity-wide PlayByPlayActivity.mGid; rid only
		// affects msgType.
		mELThread = new XmlRateLoader(getActivity(), mHandler,itemId,msgType,PlayByPlayActivity.mGid);
		mELThread.start();
	}

	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			// Results arriving after the fragment is detached are dropped before any view is
			// touched.
			if(!isAdded())
				return;
			
			mScrollView.onRefreshComplete();
			
			switch(msg.what){
			case 101:
				mItemTitleMain.setVisibility(View.VISIBLE);
				
				// obj must be a list holding at least three lists in peilv, kaili, gailv order.
				// Only index 0 decides whether anything is shown.
				ArrayList<ArrayList<OddsItem>> data = ((ArrayList<ArrayList<OddsItem>>)msg.obj);
				// When the peilv list is null or empty, the tab bar hides and the no-data image
				// shows. All three stored lists then keep their earlier contents.
				if (data.get(0) == null || data.get(0).size() <= 0) {
					titleLayout.setVisibility(View.GONE);
					noDataTextView.setVisibility(View.VISIBLE);
				} else {
					titleLayout.setVisibility(View.VISIBLE);
					noDataTextView.setVisibility(View.GONE);
					mPeilvData.clear();
					mPeilvData.addAll(data.get(0));
					mPeilvAdapter.updateData(mPeilvData);
					mKailiData.clear();
					mKailiData.addAll(data.get(1));
					mKailiAdapter.updateData(mKailiData);
					mGailvData.clear();
					mGailvData.addAll(data.get(2));
					mGailvAdapter.updateData(mGailvData);
				}
				break;
			// what 2 is handled like 102: the tab bar and column header row hide and the no-data
			// image shows.
			case 102://请求的ID为空，不发起网络请求
			case 2:
				titleLayout.setVisibility(View.GONE);
				noDataTextView.setVisibility(View.VISIBLE);
				mItemTitleMain.setVisibility(View.GONE);
				break;
			}
		}
		
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void refreshData(int mLostType2) {
		
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/** The companies of the odds served last (欧赔 rows), for the odds history page. */
	ArrayList<OddsItem> getPeilvData() {
		// The list is refilled in place by each successful load rather than replaced, so a held
		// reference follows later loads.
		return mPeilvData;
	}

	public void setItemId(String id){
		itemId = id;
	}
	
	public void setQiHaoId(String id){
		qiHaoId = id;
	}
	
	public void setRid(String rid) {
		this.rid = rid;
	}

	/**
	 * Shows exactly one of the three lists, highlights its tab in green on the selected
	 * background, and relabels the four column headers for it.
	 */
	private void refreshContent(){
		switch(mDataType){
		case peilv:
			mPeilvListView.setVisibility(View.VISIBLE);
			mKailiListView.setVisibility(View.GONE);
			mGailvListView.setVisibility(View.GONE);
			
			mPeilvTitle.setBackgroundResource(R.drawable.score_menu_selected);
			mPeilvTitle.setTextColor(getResources().getColor(R.color.score_peilv_green_color));
			mKailiTitle.setBackgroundResource(R.drawable.rect_white_bg_shape);
			mKailiTitle.setTextColor(getResources().getColor(R.color.score_credit_title_color));
			mGailvTitle.setBackgroundResource(R.drawable.rect_white_bg_shape);
			mGailvTitle.setTextColor(getResources().getColor(R.color.score_credit_title_color));
			
			mItemTitle1.setText("公司名");
			mItemTitle4.setText("返还率");
			// peilv removes the explanation icon that kaili and gailv put on the third header.
			// This matches onClick, which shows no popup for peilv.
			mItemTitle3.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			
			// ASIAN_DATA gets the 盘口 labels; every other type gets the 赔率 labels.
			if(ASIAN_DATA == mLostType){
				mItemTitle2.setText("初始盘口");
				mItemTitle3.setText("最新盘口");
			}else{
				mItemTitle2.setText("初始赔率");
				mItemTitle3.setText("最新赔率");
			}
			break;
		case kaili:
			mPeilvListView.setVisibility(View.GONE);
			mKailiListView.setVisibility(View.VISIBLE);
			mGailvListView.setVisibility(View.GONE);
			
			mPeilvTitle.setBackgroundResource(R.drawable.rect_white_bg_shape);
			mPeilvTitle.setTextColor(getResources().getColor(R.color.score_credit_title_color));
			mKailiTitle.setBackgroundResource(R.drawable.score_menu_selected);
			mKailiTitle.setTextColor(getResources().getColor(R.color.score_peilv_green_color));
			mGailvTitle.setBackgroundResource(R.drawable.rect_white_bg_shape);
			mGailvTitle.setTextColor(getResources().getColor(R.color.score_credit_title_color));
			
			mItemTitle1.setText("公司名");
			mItemTitle2.setText("初盘指数");
			mItemTitle3.setText("最新指数");
			mItemTitle3.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.explain_icorn), null);
			mItemTitle4.setText("返还率");
			break;
		case gailv:
			mPeilvListView.setVisibility(View.GONE);
			
			mKailiListView.setVisibility(View.GONE);
			mGailvListView.setVisibility(View.VISIBLE);
			
			mPeilvTitle.setBackgroundResource(R.drawable.rect_white_bg_shape);
			mPeilvTitle.setTextColor(getResources().getColor(R.color.score_credit_title_color));
			mKailiTitle.setBackgroundResource(R.drawable.rect_white_bg_shape);
			mKailiTitle.setTextColor(getResources().getColor(R.color.score_credit_title_color));
			mGailvTitle.setBackgroundResource(R.drawable.score_menu_selected);
			mGailvTitle.setTextColor(getResources().getColor(R.color.score_peilv_green_color));
			
			mItemTitle1.setText("公司名");
			mItemTitle2.setText("初盘概率");
			mItemTitle3.setText("最新概率");
			mItemTitle3.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.explain_icorn), null);
			mItemTitle4.setText("返还率");

			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.odd_title_peilv:
			mDataType = DATATYPE.peilv;
			refreshContent();
			break;
		case R.id.odd_title_kaili:
			mDataType = DATATYPE.kaili;
			refreshContent();
			break;
		case R.id.odd_title_gailv:
			mDataType = DATATYPE.gailv;
			refreshContent();
			break;
		// The result of a third-header click depends on the selected tab. kaili and gailv each
		// fill the shared ScoreExplainPop with their own title and text before showing it.
		case R.id.odd_item_title3:
			switch(mDataType){
			case peilv:
				break;
			case kaili:
				mExplainView.setContent(getActivity().getResources().getString(R.string.score_kaili_explain_title),
						getActivity().getResources().getString(R.string.score_kaili_explain_content));
				mExplainView.showPop();
				break;
			case gailv:
				mExplainView.setContent(getActivity().getResources().getString(R.string.score_gailv_explain_title),
						getActivity().getResources().getString(R.string.score_gailv_explain_content));
				mExplainView.showPop();
				break;
			}
		}
		
	}
}
