/*
 * Hosts a six-page ViewPager for one of two games, chosen by the static pot flag: 0 gives gid
 * "80", any other value gives "81". initView wires the header views and the filter menu, then
 * initFragments builds the pages in this order: buy center, DCHemaiFragment, results, chart,
 * forecast and rules. pageChange, driven by LormevioSwitchTitle, rewrites the header label, the
 * back text and the header buttons for each of those positions. The static qici array feeds the
 * header label and the grid picker, and the picked index is passed on to the buy center fragment.
 * Intent extras pick the starting page in onCreate and onNewIntent.
 */
package com.lormevio.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.adapters.FragmentKeepAdapter;
import com.lormevio.stat.StatLogger;
import com.lormevio.ui.LormevioFilterMenu;
import com.lormevio.ui.LormevioGridMenu;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.utils.Utility;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class LotteryZCActivity extends BaseActivity implements View.OnClickListener,
ZcBuycenterFragment.PIDLOADSUCCESS,LormevioFilterMenu.FilterMenuSelectedCallbak,LormevioGridMenu.MenuSelectedCallbak,LormevioSwitchTitle.PageChangeListener{
	
	private static final String TAG="LotteryZCActivity";
	private static final boolean DEBUG=false;
	private LormevioFilterMenu mFilterMenu;
	
	/**
	 * Index into FILTER_NAMES used as the filter menu's default; 3 is the last of the four
	 * entries.
	 */
	private static final int HM_DEF_POS = 3;
	/**
	 * Static, so it is shared by every instance; this class only reads it, and the picker and
	 * label code below act only when it is non-null.
	 */
	public static String[] qici = null;
	/**
	 * Static game switch: 0 selects gid "80" and the first title text, any other value selects
	 * "81"; pageChange names the back text only for 0 and 1.
	 */
	public static int pot =0;
	private ImageView mHmFilterView;
	/**
	 * Labels shown by the filter menu; the selected index reaches onFilterMenuSelected as the sort
	 * type.
	 */
	private static final String[] FILTER_NAMES={"返奖率高","进度最快","金额最高","参与人数"};

	private DCHemaiFragment mHmFragement;
	private ShengfuChartFragment mChart;
	private LotteryResultFragment mResultFragment;
	private ZcBuycenterFragment mBuycenter;

	private ViewPager mViewPager;
	private LormevioSwitchTitle mSwitchTitle;
	private TextView mBackView;
	public TextView mLabel;
	private ImageView mLabelImg;
	private LormevioGridMenu mPopupLottery;
	private FragmentKeepAdapter mDCAdapter;
	
	private ImageView mSearchView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_lottery_football);
		// initView must run after setContentView so findViewById resolves, and before the tab
		// checks below, which use mSwitchTitle and mLabel.
		initView();
		String targetTabString = getIntent().getStringExtra("PAGEJUMP_TAB_POS");
		if(!TextUtils.isEmpty(targetTabString)){
			try {
				// Maps the extra to a page by enum constant name; an unknown name makes valueOf
				// throw, which is swallowed so the activity stays on its default page.
				int targetTab = Utility.LOTTERYTAB01.valueOf(targetTabString).ordinal();
				
				mSwitchTitle.refreshPos(targetTab);
			} catch (Exception e) {
			}
		}
		// 预测进来，则跳转页数下移
		if (this.getIntent().getBooleanExtra("FORECAST_TOUZHU", false)) {
			// Index 4 is the FragmentForecast page; this check runs after the PAGEJUMP_TAB_POS
			// jump, so it overrides it.
			mSwitchTitle.refreshPos(4);
			mLabelImg.setVisibility(View.GONE);
			mLabel.setText("预测");
		} else {
			if (this.getIntent() != null ) {
				if (this.getIntent().getBooleanExtra("focus_hemai", false)) {
					// Page 1 is the DCHemaiFragment page and page 2 the LotteryResultFragment
					// page, matching pageChange; FORECAST_TOUZHU takes precedence over both.
					mSwitchTitle.refreshPos(1);
					mLabel.setText("合买");
				} else if (this.getIntent().getBooleanExtra("FOCUS_KAIJIANG", false)) {
					mSwitchTitle.refreshPos(2);
					mLabel.setText("开奖");
				}
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent!=null&&intent.getBooleanExtra("FLAG_NEEDTOUZHU", false)){
			// A new intent with FLAG_NEEDTOUZHU returns the pager to the buy center at index 0;
			// other extras are ignored here.
			mSwitchTitle.refreshPos(0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mSwitchTitle = (LormevioSwitchTitle) findViewById(R.id.topswitch);
		// The switch title drives mViewPager and reports page changes back to pageChange on this
		// activity.
		mSwitchTitle.setParams(mViewPager,null,this);

		mBackView = (TextView) findViewById(R.id.commen_header_back);
		mBackView.setOnClickListener(this);
		mLabel=(TextView) findViewById(R.id.commen_header_label);
		mLabel.setOnClickListener(this);
		mLabelImg = (ImageView) findViewById(R.id.top_label_triangle);
		mSearchView=(ImageView) findViewById(R.id.commen_header_search);
		mSearchView.setOnClickListener(this);
		
		mHmFilterView = (ImageView) findViewById(R.id.commen_header_filter);
		mHmFilterView.setOnClickListener(this);
		// The menu calls back into onFilterMenuSelected with the chosen index.
		mFilterMenu = new LormevioFilterMenu(this, FILTER_NAMES, this);
		mFilterMenu.setDefPos(HM_DEF_POS);
		
		// Runs last because initFragments writes to mLabel and mBackView, which must already be
		// found.
		initFragments();
	}

	private void initFragments() {
		ArrayList<Fragment>  fgList;
		
		FragmentForecast fore=null;
		PlayFragment mRule=null;
		fgList = new ArrayList<Fragment>();
		
		// Page 0; it reports loads back through onSuccess and receives picker choices through
		// mBuycenter.onMenuSelected.
		mBuycenter = new ZcBuycenterFragment(this);
		fgList.add(mBuycenter);
	
		
		
		mHmFragement = new DCHemaiFragment();
		String gid ="";
		// The DCHemaiFragment page, the chart and the forecast page share the gid chosen here, and
		// the results page gets the same value through its arguments Bundle.
		if( pot ==0){
			gid="80";
			mHmFragement.setGid(gid);
			mLabel.setText("");
			mBackView.setText("胜负彩");
			
			mChart = new ShengfuChartFragment();
			mChart.setGid("80");
			
			
		}else{
			gid="81";
			mHmFragement.setGid(gid);
			mLabel.setText("");
			mBackView.setText("任选九");
			
			mChart = new ShengfuChartFragment();
			mChart.setGid("81");

		}
		
		fgList.add(mHmFragement);
		
		mResultFragment = new LotteryResultFragment();
		Bundle bdz = new Bundle();
		bdz.putString("gid",(pot==0)?"80":"81");
		bdz.putBoolean("canExpand", true);
		mResultFragment.setArguments(bdz);
		
		fgList.add(mResultFragment);
		
		fgList.add(mChart);
		
		fore = new FragmentForecast();//预测
		fore.setGid(gid);
		fgList.add(fore);
		
		mRule = new PlayFragment();
		// The rules page URL follows the same pot choice as gid.
		if( pot ==0){
			mRule.setUrl("http://www.lottery-rules.example/mbhtml/lotteryrules/sfc.html");
		}else{
			mRule.setUrl("http://www.lottery-rules.example/mbhtml/lotteryrules/r9.html");
		}
		
		fgList.add(mRule);
		
		
		// List order fixes page indices 0 to 5, which pageChange, onCreate and onNewIntent refer
		// to by number.
		mDCAdapter = new FragmentKeepAdapter(getSupportFragmentManager(), fgList);
		mViewPager.setAdapter(mDCAdapter);
		// Keeps one page on each side of the current one alive besides the visible page.
		mViewPager.setOffscreenPageLimit(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 后退
		case R.id.commen_header_back:
			StatLogger.logEvent(this, "130", "0");
			finish();
			break;
		case R.id.commen_header_label:
		case R.id.top_label_triangle:
			StatLogger.logEvent(this, "130", "1");
			  // The picker opens only once qici is set; it is built on the first tap from the
			  // array present then and reused, with its highlight moved to ZcBuycenterFragment.num
			  // each time.
			  if(qici!=null){
				if(mPopupLottery==null){
					mPopupLottery = new LormevioGridMenu(this, qici, this,mLabelImg);
					mPopupLottery.setGridItemSize(2);
				}
				mPopupLottery.setSelectedPos(ZcBuycenterFragment.num);
				mPopupLottery.showMenu(v);
			  }
			
			break;
		// 合买搜索
		case R.id.commen_header_search:
			MobclickAgent.onEvent(this, "10019");
			Intent intent = new Intent(this,HemaiSearchActivity.class);
			// Passes the same gid as the pages to HemaiSearchActivity.
			if( pot ==0)
				intent.putExtra("Search_key", "80");
			else
				intent.putExtra("Search_key", "81");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.commen_header_filter:
			MobclickAgent.onEvent(this, "10020");
			mFilterMenu.showMenu(v);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void pageChange(int newPos) {
		StatLogger.logEvent(this, "131", ""+newPos);
		// Back-button text for the non-buy pages; stays empty if pot is neither 0 nor 1.
		String nLott="";
		switch( pot  ){
			case 0:
				nLott = "胜负彩";
			break;
			case 1:
				nLott = "任选九";
			break;
		}
		switch (newPos) {
		// 投注
		case 0:	
			// Only the buy center page keeps the label clickable, since tapping it opens the qici
			// picker.
			mLabel.setClickable(true);
			mSearchView.setVisibility(View.GONE);
			mHmFilterView.setVisibility(View.GONE);
			if(pot==0){
				if(qici!=null){
					// The loop matches only i == ZcBuycenterFragment.num, so a num outside qici
					// leaves the label unchanged.
					for( int i =0;i<qici.length;i++){
						if( i==ZcBuycenterFragment.num){
							// Label is the first three characters plus the text from offset
							// qici[0].length()-3; for an eight-character entry "ABCDEFGH" this
							// gives "ABCFGH".
							mLabel.setText( qici[i].substring(0,3)+qici[i].substring(qici[0].length()-3));
							mBackView.setText("胜负彩");
						}
					}
					
				}else{
					mLabel.setText("");
					mBackView.setText("胜负彩");
				}
				
			}else{
				if(qici!=null){
					for( int i =0;i<qici.length;i++){
						if( i==ZcBuycenterFragment.num){
							mLabel.setText(qici[i].substring(0,3)+qici[i].substring(qici[0].length()-3));
							mBackView.setText("任选九");
						}
					}
				}else{
					mLabel.setText("");
					mBackView.setText("任选九");
				}
				
			}
			mLabelImg.setVisibility(View.VISIBLE);
			break;
		// 合买
		case 1:
			mLabel.setClickable(false);
			mLabel.setText("合买");
			mBackView.setText(nLott);
			mLabelImg.setVisibility(View.GONE);
			mSearchView.setVisibility(View.VISIBLE);
			mHmFilterView.setVisibility(View.VISIBLE);
			break;
		// 以往开奖
		case 2:
			mLabel.setClickable(false);
			mLabel.setText("开奖");
			mBackView.setText(nLott);
			mLabelImg.setVisibility(View.GONE);
			mSearchView.setVisibility(View.GONE);
			mHmFilterView.setVisibility(View.GONE);
			break;
		case 3:
			mLabel.setClickable(false);
			mLabel.setText("排行榜");
			mBackView.setText(nLott);
			mLabelImg.setVisibility(View.GONE);
			mSearchView.setVisibility(View.GONE);
			mHmFilterView.setVisibility(View.GONE);
			break;
		case 4:
			mLabel.setClickable(false);
			mLabel.setText("预测");
			mBackView.setText(nLott);
			mSearchView.setVisibility(View.GONE);
			// Unlike pages 1 to 3, pages 4 and 5 leave mLabelImg visibility as it was.
			mHmFilterView.setVisibility(View.GONE);
			break;
		case 5:
			mLabel.setClickable(false);
			mLabel.setText("玩法规则");
			mBackView.setText(nLott);
			mSearchView.setVisibility(View.GONE);
			mHmFilterView.setVisibility(View.GONE);
			break;
		default:
			// Any other position hides the header buttons and leaves the label text unchanged.
			mLabel.setClickable(false);
			mLabelImg.setVisibility(View.GONE);
			mSearchView.setVisibility(View.GONE);
			mHmFilterView.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onMenuSelected(int pos, View selectedView) {
		// Only a pos inside qici updates the label and is forwarded to mBuycenter; any other pos
		// does nothing.
		if(qici!=null){
			for( int i =0,len=qici.length;i<len;i++){
				if( pos==i){
				 if(pot==0){
						// Head and tail from the chosen entry.
						mLabel.setText(qici[i].substring(0,3)+qici[i].substring(qici[0].length()-3));
						mBackView.setText("胜负彩");
					}else{
						mLabel.setText(qici[i].substring(0,3)+qici[i].substring(qici[0].length()-3));
						mBackView.setText("任选九");
						
					}
				 	mBuycenter.onMenuSelected(pos);
				}
			}
			
		}
		  
	}

	public void setTitleText(String str){
		mLabel.setText(str);
	}
	private void refreshFilterView() {
		int nSortType  = mHmFragement.getSorType();
		switch (nSortType) {
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int position) {
		// Called by the buy center with a loaded index, which must be valid in qici when qici is
		// non-null; without qici the game title is shown instead.
		if(pot==0){

			if(qici!=null){
				
				mLabel.setText(qici[position].substring(0,3)+qici[position].substring(qici[0].length()-3));
				
			}else{
				mLabel.setText("胜负彩");
				
			}
			
		}else{
			if(qici!=null){
				mLabel.setText(qici[position].substring(0,3)+qici[position].substring(qici[0].length()-3));
				
			}else{
				mLabel.setText("任选九");
				
			}
			
		}
	}

	@Override
	public void onFilterMenuSelected(int filterType) {
		// The chosen FILTER_NAMES index becomes the DCHemaiFragment sort type.
		mHmFragement.setSortType(filterType);
		refreshFilterView();
	}

}
