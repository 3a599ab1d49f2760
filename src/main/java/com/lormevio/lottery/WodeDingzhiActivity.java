/*
 * Shows a paged list of the user's 定制 entries, which WodedingzhiRequest fetches and posts back to
 * mHandler. Pull-to-refresh loads page 1 and load-more or a footer tap loads nowPage + 1, while
 * what 33 messages carry page counts that decide whether the load-more footer stays. Adapter
 * buttons post DINGZHI_ITEM_CANCEL, DINGZHI_ITEM_MODIFY or DINGZHI_ITEM_DETAIL with the row
 * position, leading to a confirmed cancel via DingzhiGendanThread, the edit screen, or the history
 * screen. isCancelGendan tells mHandler whether a what 0 result belongs to a cancel or to a list
 * load. Without a login token no request is sent and LoginActivity opens; a login-success
 * broadcast refreshes the list.
 */
package com.lormevio.lottery;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.WodedingzhiAdapter;
import com.lormevio.data.WodedingzhiData;
import com.lormevio.net.DingzhiGendanThread;
import com.lormevio.net.WodedingzhiRequest;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 我的定制
 */
public class WodeDingzhiActivity extends BaseActivity implements View.OnClickListener {
	private static final boolean DEBUG = false;
	private static final String TAG = "WodeDingzhiActivity";
	public static final int REQUEST_CODE_LOGIN = 0x1234;	// 登录请求码
	public static final int DINGZHI_ITEM_CANCEL = 0x123456;	// 取消定制de BtnId
	public static final int DINGZHI_ITEM_DETAIL = 0x123457;	// 我的定制详情 BtnId
	public static final int DINGZHI_ITEM_MODIFY = 0x12345; 	// 修改定制
	public static final int CODE_MODIFY = 0x222;
	/**
	 * Key in this activity's private preferences holding the time of the last successful list
	 * load, in milliseconds.
	 */
	private static final String SP_LAST_UPDATE_TIME_KEY = "WDDZ_LAST_UPDATE_TIME";

	private WodedingzhiAdapter mAdapter;
	private XListView mListView;
	private TwoButtonDialog mConfirmDialog;	// 确认取消定制对话框
	private ProgressDialog pdLoading;		// 取消定制进度框
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	private SharedPreferences sp;
	private DingzhiGendanThread mDoGendanThread;
	private WodedingzhiRequest mGetMyDingzhiThread;
	private View mFooterProgressBar;
	private View mFooterView;
	private TextView mFooterText;
	public static final int DEF_PAGE_SIZE = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wode_dingzhi);

		sp = this.getPreferences(MODE_PRIVATE);
		initView();

		// This receiver is unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(mLoginSuccessReceiver, new IntentFilter("com.lormevio.lottery.loginsuccess"));

		mListView.HandleRefresh();
	}

	@Override
	protected void onDestroy() {
		if(mConfirmDialog != null && mConfirmDialog.isShowing()){
			mConfirmDialog.dismiss();
		}

		if(pdLoading != null && pdLoading.isShowing()){
			pdLoading.dismiss();
		}

		if(mLoginSuccessReceiver != null){
			unregisterReceiver(mLoginSuccessReceiver);
		}
		super.onDestroy();
	}

	private void initView(){
		((TextView)findViewById(R.id.label_center)).setText("我的定制");

		findViewById(R.id.label_center).setOnClickListener(this);

		mListView = (XListView) findViewById(R.id.lv_wddz_list);
		mListView.setDivider(new ColorDrawable(0));
		mListView.setSelector(new ColorDrawable(0));
		final float density = getResources().getDisplayMetrics().density;
		// 9dp converted to pixels, with 0.5 added so the cast rounds: density 2.0 gives 18.5, then
		// 18; density 1.5 gives 14.
		int height = (int) (density * 9 + 0.5);
		mListView.setDividerHeight(height);

		// The adapter shares mHandler; the DINGZHI_ITEM_* cases read the row position from arg1.
		mAdapter = new WodedingzhiAdapter(getLayoutInflater(), mHandler);
		mListView.setAdapter(mAdapter);

		// With nothing saved, 0 formats as the epoch instant in the local time zone.
		long lastUpdateTime = sp.getLong(SP_LAST_UPDATE_TIME_KEY, 0);
		mListView.setRefreshTime(sdf.format(new Date(lastUpdateTime)));

		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				loadData(false);
			}

			@Override
			public void onLoadMore() {
				loadData(true);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			finish();
			break;
		case R.id.load_more:
			// The footer switches from text to spinner; showFooterView switches it back when the
			// next response is handled.
			mFooterText.setVisibility(View.GONE);
			mFooterProgressBar.setVisibility(View.VISIBLE);
			loadData(true);
			break;
		default:
			break;
		}
	}

	private void loadData(boolean isLoadMore) {
		AppConfig ac = AppConfig.getInstance(this);
		String logined=ac.getAtlToken();
		// A null or empty token stops the refresh, prompts login, and sends no request.
		if (TextUtils.isEmpty(logined)){
			super.showToast("登录后才可查看,请登录");
			mListView.stopRefresh();
			tryLogin();
			return;
		}

		String mId;

		// While a list request is running, any further load is dropped, so overlapping pulls do
		// not stack.
		if (mGetMyDingzhiThread != null && mGetMyDingzhiThread.isRunning()) {
			return;
		}

		if (mGetMyDingzhiThread != null && mGetMyDingzhiThread.isRunning()) {
			// 如果正在执行
			mGetMyDingzhiThread.onFinished();
		}

		// The mode is stored per request because mHandler uses it to pass to updateData and to
		// choose between showFooterView and stopRefresh.
		mIsLoadMore = isLoadMore;
		mId = ac.getQautouUrl();
		// Pages are 1-based strings: refresh always asks for "1", and load-more with nowPage 2
		// asks for "3". nowPage changes only when a what 33 message arrives.
		String page = (isLoadMore ? (nowPage + 1) : 1  )+ "";
		mGetMyDingzhiThread = new WodedingzhiRequest(this, mHandler, mId, null, null, page);
		mGetMyDingzhiThread.execute();
	}

	private void modifyDingzhiItem(int position){
		WodedingzhiData itemData = mAdapter.getDataByPos(position);
		Intent intent = new Intent(this, GendanDingzhiActivity.class);
		intent.putExtra("showType", 1);
		intent.putExtra("WodedingzhiData", itemData);
		startActivityForResult(intent,CODE_MODIFY);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the edit screen reloads the list; a cancelled edit leaves it as
		// it is.
		if(requestCode==CODE_MODIFY){
				if(resultCode==RESULT_OK){
					mListView.HandleRefresh();
				}
		}
	}
	/**
	 * [方法描述] 确认取消定制对话框
	 */
	private void confirmCancelDingzhiItem(final int position){
		mConfirmDialog = new TwoButtonDialog.Builder(this)
				.setTitle("取消定制").setMessage("确定取消定制？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						cancelDingzhiItem(position);
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();

		mConfirmDialog.show();
	}

	private void tryLogin(){
		Intent intent=new Intent(this, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * [方法描述] 取消选定的定制item
	 */
	private void cancelDingzhiItem(int position) {
		WodedingzhiData cancelItem = mAdapter.getDataByPos(position);
		// A cancel is refused while a list load runs, because both report as what 0 and
		// isCancelGendan would send the list result down the cancel path.
		if (mGetMyDingzhiThread != null && mGetMyDingzhiThread.isRunning()) {
			super.showToast("正在加载，请稍后再试");
			return;
		}
		// Set before the request starts, so the next what 0 message is handled as the cancel
		// result.
		isCancelGendan=true;
		if (mDoGendanThread != null && mDoGendanThread.isRunning()) {
			return;
		}
		if (mDoGendanThread != null && mDoGendanThread.isRunning()) {
			// 如果正在执行
			mDoGendanThread.onFinished();
		}

		// The dialog is created once and reused; it cannot be cancelled, so the user waits for the
		// result.
		if(pdLoading == null){
			pdLoading = Utility.createProgressDialog(this);
			pdLoading.setCancelable(false);
		}

		pdLoading.show();
		mDoGendanThread = new DingzhiGendanThread(this, mHandler, null, cancelItem, 2, null);
		mDoGendanThread.execute();
	}


	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Once isStop() is true, the message is dropped entirely, including the refresh and
			// footer updates below.
			if(isStop()) return;
			switch (msg.what) {
			case 0:
				// A cancel result arrives as a HashMap with "code" and "desc"; code "0" counts as
				// success, and anything else shows desc.
				if (isCancelGendan) {
					isCancelGendan = false;
					if (pdLoading != null && pdLoading.isShowing()) {
						pdLoading.dismiss();
					}
					if(msg.obj != null && msg.obj instanceof HashMap<?, ?>){
						@SuppressWarnings({ "unchecked"  })
						HashMap<String, String> responseObj = (HashMap<String, String>) msg.obj;
						if(responseObj.get("code").equals("0")){
							// On success other screens are told through the refreshhemai
							// broadcast, and the list reloads.
							sendBroadcast(new Intent("com.lormevio.lottery.refreshhemai"));
							Toast.makeText(WodeDingzhiActivity.this, "取消定制成功！", Toast.LENGTH_SHORT).show();
							mListView.HandleRefresh();
						}else{
							Toast.makeText(WodeDingzhiActivity.this, responseObj.get("desc"), Toast.LENGTH_SHORT).show();
						}
					}else{
						if(msg.obj != null){
							Toast.makeText(WodeDingzhiActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
						}
					}
					// The return skips the footer and refresh handling below for cancel results.
					return;
				}else{

					if (msg.obj != null && msg.obj instanceof ArrayList<?>) {
						// ArrayList
						@SuppressWarnings("unchecked")
						ArrayList<WodedingzhiData> dataList = (ArrayList<WodedingzhiData>) msg.obj;
						mAdapter.updateData(dataList, mIsLoadMore);
						// The "no records" toast appears only on a refresh, so an empty extra page
						// stays silent.
						if (!mIsLoadMore && dataList.size() == 0) {
							Toast.makeText(WodeDingzhiActivity.this, "没有相关记录", Toast.LENGTH_SHORT).show();
						}

						// The timestamp is saved and shown only when a list actually arrives.
						long currentTime = System.currentTimeMillis();
						sp.edit().putLong(SP_LAST_UPDATE_TIME_KEY, currentTime).commit();
						mListView.setRefreshTime(sdf.format(new Date(currentTime)));
					} else {
						Log.e(TAG, "handleMessage ->msg.obj is null or not ArrayList<WodedingzhiData>!");
					}
				}

				break;
			case DINGZHI_ITEM_CANCEL:
				confirmCancelDingzhiItem(msg.arg1);
				break;
			case DINGZHI_ITEM_MODIFY:
				modifyDingzhiItem(msg.arg1);
				break;
			case DINGZHI_ITEM_DETAIL:
				Intent detailIntent = new Intent(WodeDingzhiActivity.this, DingzhiTouzhuHistoryActivity.class);
				detailIntent.putExtra("data", (Serializable) msg.obj);
				startActivity(detailIntent);
				break;
			// obj must be a comma-separated string with at least three fields, total,now,times;
			// for example "5,2,x" sets totalPage 5 and nowPage 2.
			case 33:
				if(msg.obj!=null){
					String str=msg.obj.toString();
					String [] pages=str.split(",");
					setPage(pages[0], pages[1], pages[2]);
				}
				break;
			// Shows the login-needed text and opens the login screen.
			case 63:
				Toast.makeText(WodeDingzhiActivity.this, R.string.wddz_login, Toast.LENGTH_LONG).show();
				tryLogin();
				break;
			// Any other what is treated as an error: its text is shown, the refresh stops and the
			// footer is updated.
			default:
				if (msg.obj != null) {
					Toast.makeText(WodeDingzhiActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				mListView.stopRefresh();
				showFooterView();
				break;
			}

			// For each case that reaches here, load-more settles the footer and refresh closes the
			// pull header.
			if(mIsLoadMore){
				showFooterView();
			}else{
				mListView.stopRefresh();
			}

			// Clears leftover cancel state when a message other than a cancel result arrives
			// during a cancel, such as an error.
			if(isCancelGendan){
				if(pdLoading != null && pdLoading.isShowing()){
					pdLoading.dismiss();
				}
				isCancelGendan = false;
			}
		}
	};

	private boolean mIsLoadMore = false;
	private boolean isCancelGendan=false;
	private BroadcastReceiver mLoginSuccessReceiver=new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, android.content.Intent intent) {
			// A broadcast arriving before initView has set the list is ignored.
			if(mListView!=null){
				mListView.HandleRefresh();
			}
		}
	};
	private int totalPage=1;
	private int nowPage=1;


	private void setPage(String total,String now,String times){
		try {
			// If parsing fails, values already parsed stay: a good total with a bad now updates
			// only totalPage. The footer is refreshed either way.
			totalPage=Integer.valueOf(total);
			nowPage=Integer.valueOf(now);
		} catch (Exception e) {
			Log.d(TAG, "e = "+e);
		}
		showFooterView();
	}

	private void showFooterView(){
		// When the list reports no footer views, a new footer is inflated and its load_more area
		// wired to onClick.
		if(mListView.getFooterViewsCount()==0){
			addFooterLoadMore();
		}
		// More pages remain only when totalPage is greater than nowPage: 3 against 2 shows "load
		// more", and 2 against 2 removes the footer.
		if(totalPage>nowPage){
			mFooterView.setVisibility(View.VISIBLE);
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterText.setVisibility(View.VISIBLE);
		}else{
			removeFooterView();
		}
	}

	private void removeFooterView(){
		mListView.removeFooterView(mFooterView);
	}

	private void addFooterLoadMore() {
		mFooterView = getLayoutInflater().inflate(R.layout.lottery_result_load_more_footer, null);
		mFooterProgressBar= mFooterView.findViewById(R.id.footer_progressbar);
		mFooterText=(TextView) mFooterView.findViewById(R.id.load_more_txt);
		mFooterView.findViewById(R.id.load_more).setOnClickListener(this);
		mListView.addFooterView(mFooterView);
	}

}
