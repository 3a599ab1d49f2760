/*
 * Shows a paged list of activation records with pull-to-refresh and a tap-to-load-more footer.
 * Each load starts a KamiHistoryThread that reports back through mHandler. Code 33 carries
 * "total,current" page numbers, 31 replaces the list with the first page, 32 appends a further
 * page, and 1, 2 and 4 show error toasts. The page counters from code 33 decide whether the footer
 * is shown, and loadAllData derives the next page number from them. Each 31 or 32 message stores
 * the current time in preferences, and onLoad shows that time as the list's last refresh time.
 */
package com.lormevio.lottery;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.KamiHistoryAdapter;
import com.lormevio.data.KamiRecord;
import com.lormevio.net.KamiHistoryThread;
import com.lormevio.ui.XListView;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class KamiHistoryActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private static final String TAG = "KamiHistoryActivity";
	
	private static final boolean DEBUG = false;
	/**
	 * Preferences key for the formatted time of the last successful load, which onLoad shows as
	 * the refresh time.
	 */
	private static final String LAST_UPDATE_TIME_KEY = "kami_lastupdatetime";

	private XListView mListView;
	private KamiHistoryAdapter mAllAdapter;
	
	private TextView mTitleView;
	
	private View mFooterView;
	private TextView mFooterText;
	private View mFooterProgressBar;
	
	private static final String PREFS_NAME = "Userinfo";
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	
	/**
	 * Holds the most recent fetch; loadAllData ignores new requests while this one is still
	 * running.
	 */
	private KamiHistoryThread mGetKmHisThread;
	
	/**总页数**/
	private int mTotalPage = 0;
	/**当前页**/
	private int mCurrentPage = 0;
	/**当前列表数据**/
	ArrayList<KamiRecord> mRestData = new ArrayList<KamiRecord>();

	private Handler mHandler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message first stops the refresh header via onLoad, whatever its code.
			onLoad();
			switch (msg.what) {
			
			case 31://成功
				if(msg.obj != null){
					updateList((ArrayList<KamiRecord>)msg.obj);
					showFooterView();
				}
				break;
			case 2:
				Toast.makeText(KamiHistoryActivity.this,
						getString(R.string.error_loaddatafailed),
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(KamiHistoryActivity.this,R.string.network_not_connected,Toast.LENGTH_SHORT).show();;
				break;
			case 1:
				// Code 1 carries a server message in obj. String.valueOf turns a null obj into
				// "null", so both that and an empty string fall back to the generic network error
				// text.
				if(!Utility.isNetworkAvailable(KamiHistoryActivity.this)){
					Toast.makeText(KamiHistoryActivity.this, getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();
				}else{
					String str = String.valueOf(msg.obj);
					if(TextUtils.isEmpty(str)|| "null".equals(str)){
						Toast.makeText(KamiHistoryActivity.this, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(KamiHistoryActivity.this, str, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 32:
				if(msg.obj != null){
					loadMoreReuslt((ArrayList<KamiRecord>)msg.obj);
					showFooterView();
				}
				break;
				
			case 33://更新分页信息：总页数，当前页
				// Only the counters change here; the footer reads them when the next 31 or 32
				// message is handled.
				updatePageInfo((String)msg.obj);
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_right, R.anim.hold, R.anim.hold, R.anim.slide_out_to_right);
		setContentView(R.layout.activity_kamihistory);
		mSharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// The editor is kept for the activity's lifetime and reused by every load to store the
		// refresh time.
		mEditor = mSharedPreferences.edit();
		
		initView();
		// The first load starts only after initView, because loadData uses mListView.
		loadData();
	}

	private void initView() {

		//标题
		mTitleView = (TextView) findViewById(R.id.label_center);
		mTitleView.setText("激活记录");
		// Tapping the centre title closes the screen, as handled in onClick.
		mTitleView.setOnClickListener(this);
		
		mListView = (XListView) findViewById(R.id.kami_list);
		mAllAdapter = new KamiHistoryAdapter(KamiHistoryActivity.this);
		mListView.setAdapter(mAllAdapter);
		// Pull-to-refresh on the list calls back into onRefresh, which reloads page one.
		mListView.setXListViewListener(this);
		
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.label_center:
			this.finish();
			break;
		case R.id.load_more://加载更多
			// The footer swaps its text for a progress bar until the next page arrives;
			// showFooterView restores the text.
			mFooterText.setVisibility(View.GONE);
			mFooterProgressBar.setVisibility(View.VISIBLE);
			loadAllData(true);
			break;
		}
	}
	
	/*************** 加载数据 ***************/
	private void loadData() {

		// With a network, the list's own refresh header is shown and started. Without one, the
		// header is hidden and code 4 is posted, which shows the not-connected toast and also runs
		// onLoad.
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
	
	@Override
	public void onRefresh() {
		// A refresh always requests page one (loadmore false), so the reply replaces the list.
		loadAllData(false);
	}

	@Override
	public void onLoadMore() {
		//目前不用此监听
	}
	
	/**
	 * 加载更多列表
	 * @param result 返回的数据
	 */
	private void loadMoreReuslt(ArrayList<KamiRecord> result){
		onLoad();

		SimpleDateFormat   sDateFormat = new SimpleDateFormat(getString(R.string.time_fortmat));
		// Appends to the adapter's rows instead of resetting them; mRestData is not touched here,
		// so it holds only the last first-page result.
		mAllAdapter.addMore(result);
		showFooterView();
		
		mEditor.putString(LAST_UPDATE_TIME_KEY, sDateFormat.format(new Date()));
		mEditor.commit();
	}
	
	private void updateList(ArrayList<KamiRecord> result) {
		onLoad();

		SimpleDateFormat   sDateFormat = new SimpleDateFormat(getString(R.string.time_fortmat));
		// The time is formatted with a pattern from resources and committed to preferences at
		// once, so onLoad can read it back.
		mEditor.putString(LAST_UPDATE_TIME_KEY, sDateFormat.format(new Date()));
		mEditor.commit();

		// Cleared and refilled so the adapter gets only the new first page; a null result leaves
		// an empty list.
		mRestData.clear();
		if (result != null) {
			mRestData.addAll(result);
		} 
		
		mAllAdapter.resetData(mRestData);
		mAllAdapter.notifyDataSetChanged();
		
		//跟新列表底部状态信息
		showFooterView();
		
		
	}

	private void showFooterView() {
		// The footer is inflated lazily. Whenever the list reports no footer, a new one is built,
		// including after hideFooterView removed the previous one.
		if (mListView.getFooterViewsCount() == 0) {
			addFooterLoadMore();
		}
	
		// Example: total 5 and current 2 keeps the footer with its text visible. Total 2 and
		// current 2, or both 0 after a parse failure, removes it.
		if (mTotalPage > mCurrentPage) {
			mFooterView.setVisibility(View.VISIBLE);
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterText.setVisibility(View.VISIBLE);
			
		}else{ //当所有页都加载完时，去掉加载更多  
			hideFooterView();
		}
	}

	private void hideFooterView() {
		mListView.removeFooterView(mFooterView);
	}
	
	private void addFooterLoadMore() {

		mFooterView = getLayoutInflater().inflate(R.layout.lottery_result_load_more_footer, null);
		mFooterProgressBar = mFooterView.findViewById(R.id.footer_progressbar);
		mFooterText = (TextView) mFooterView.findViewById(R.id.load_more_txt);
		mFooterView.findViewById(R.id.load_more).setOnClickListener(this);
		
		mListView.addFooterView(mFooterView);

	}
	
	private void onLoad() {
		
		if (mListView != null) {
			mListView.stopRefresh();
			mListView.setRefreshTime(mSharedPreferences.getString(LAST_UPDATE_TIME_KEY, ""));
		}
	}

	
	/**
	 * 更新列表页码信息
	 * @param pageInfo  格式为:总页数,当前页
	 */
	private void updatePageInfo(String pageInfo){
		// Example: "5,2" gives 5 total pages and current page 2. A malformed value such as "5" or
		// "a,b" throws inside the try and resets both to 0, which hides the footer.
		String[]  pageArr = pageInfo.split(",");
		try {
			mTotalPage = Integer.valueOf(pageArr[0]);
			mCurrentPage = Integer.valueOf(pageArr[1]);
		} catch (Exception e) {
			mTotalPage = 0;
			mCurrentPage = 0;
		}
		
	}
	
	
	/**
	 * 加载激活记录数据
	 * 
	 * @param loadmore 是否加载下一页
	 */
	private void loadAllData(boolean loadmore) {

		// A request made while the previous fetch is still running is dropped, so a second
		// load-more tap or refresh has no effect until that fetch ends.
		if (mGetKmHisThread != null && mGetKmHisThread.isRunning()) {
			return;
		}
		if (mGetKmHisThread != null) {
			if (mGetKmHisThread.isRunning()) {
				mGetKmHisThread.onFinished();
			}
		}
		mGetKmHisThread = null;
		
		//加载更多时请求下一页，否则请求第一页
		String pageid = loadmore?(mCurrentPage+1)+"":"1";
		String kamipw = AppConfig.getInstance(this).getQueryRedPacketUrl();
		
		// With mCurrentPage at 2, load-more requests page "3". The loadmore flag is also passed to
		// the thread.
		mGetKmHisThread = new KamiHistoryThread(this,mHandler,kamipw,pageid,loadmore);

		mGetKmHisThread.execute();

	}

}
