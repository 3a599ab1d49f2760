/*
 * Screen showing one chase-number (追号) or package (套餐) plan, with actions to stop it, delete its
 * record or buy its numbers again. onCreate reads the plan identifiers from the intent extras and
 * requests the first page of orders. The responses come back as messages to mHandler, which fills
 * the list, appends later pages and applies the results of stop and delete requests. The option
 * menu's entries are rebuilt from the menus list whenever the plan's state allows different
 * actions. Each request field holds at most one running request, and a new call is ignored while
 * the previous one is still running.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.adapters.ZhuihaoItemDetailAdapter;
import com.lormevio.data.LotteryRecord;
import com.lormevio.data.LotteryLookup;
import com.lormevio.data.LotteryOrderInfo;
import com.lormevio.data.PageInfo2;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.net.BidGidRequest;
import com.lormevio.net.LotteryResultRequest;
import com.lormevio.net.ZidGidRequest;
import com.lormevio.ui.LormevioOptionMenu;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;

import java.util.ArrayList;

public class ZhuihaoItemDetailActivity extends BaseActivity implements
		View.OnClickListener, ZhuihaoItemDetailAdapter.ZhuihaoMingxiChange, LormevioOptionMenu.OptionMenuSelectedCallbak {
	private static final String TAG = "ZhuihaoItemDetailActivity";
	private static final boolean DEBUG = false;

	/**
	 * Intent extra keys read in onCreate; the caller must supply them as strings, except the
	 * source key, which is read as an int.
	 */
	public static final String ZHUIHAOITEM_GID = "key_gid";
	public static final String ZHUIHAOITEM_HID = "key_hid";
	public static final String ZHUIHAOITEM_DID = "key_did";
	public static final String ZHUIHAOITEM_STATE = "key_state";
	public static final String ZHUIHAOITEM_TOTAL_QI = "key_total_qi";
	public static final String ZHUIHAOITEM_TOTAL_MONEY = "key_total_money";
	public static final String ZHUIHAO_DETAIL_SOURCE = "key_detail_source";//判断从哪 跳转过来的

	private String mGid;
	private String mHid;
	private String mState;
	private String mTotalMoney;
	private String mTotalQi;
	private String mDid;
	
	private TextView mTopMsg;
	private TextView mStopZhuihaoView;
	private ListView mListView;
	private View mBuyagainfooter;

	private LormevioOptionMenu mFilterMenu;
	private View mOptionView;

	private ArrayList<LotteryOrderInfo> mInfoList;
	private PageInfo2 mPageInfo;
	/**
	 * True when the first order's win-number field is "1"; chooses the package layout and blocks
	 * the stop action.
	 */
	private boolean mIsTaocan = false;
	/**
	 * Actions currently offered in the option menu, in display order; refreshMenu turns them into
	 * menu text.
	 */
	ArrayList<ZhuiHaoExtraMenu> menus = new ArrayList<ZhuiHaoExtraMenu>(2);

	private ZhuihaoItemDetailAdapter adapter;

	private ProgressDialog mProgressDialog;

	private LotteryResultRequest mDoGetZhItemThread;
	private ZidGidRequest mDoCancelThread;
	private BidGidRequest mDelThread;
	
	/**
	 * Dispatches every network response for this screen by message code, and drops messages once
	 * isStop reports true.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(isStop()){
				return;
			}
			switch (msg.what) {
			case 56:
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				// An empty list only dismisses the progress dialog and leaves the screen unfilled.
				ArrayList<LotteryOrderInfo> infoList = (ArrayList<LotteryOrderInfo>) msg.obj;
				if (infoList.size() >= 1) {
					showDetailMsg(infoList);
				}
				break;
			case 58:
				updatePageInfo((PageInfo2) msg.obj);
				break;
			case 57:
				// The page info is handed to the adapter before the rows are appended, so the
				// adapter pages with the values last set by message 58.
				adapter.updatePageinfo(mPageInfo);
				adapter.loadMingxiMore((ArrayList) msg.obj);
				break;
			case 102:
				mProgressDialog.dismiss();
				if (msg.obj != null) {
					showToast(msg.obj.toString());
				}
				// Broadcasts RECORD_REFRESH_ACTION before closing so that other screens listening
				// for it can reload.
				sendBroadcast(new Intent("RECORD_REFRESH_ACTION"));
				finish();
				break;
			case 26:
				mProgressDialog.dismiss();
				// String.valueOf turns a null payload into the text "null", which is not empty and
				// so ends in the generic failure branch.
				String resultString = String.valueOf(msg.obj);
				if (TextUtils.isEmpty(resultString)) {
					touzhuFailedDialog("取消追号失败", "请稍后再试");
				} else if (resultString.equals("0")) {
					TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(ZhuihaoItemDetailActivity.this);
					builder.setTitle("操作成功");
					builder.setMessage("此追号方案已停止");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
					// After a successful stop the stop action is swapped for delete, for example
					// [TingzhiZhuihao] becomes [ShanchuJilu].
					mStopZhuihaoView.setVisibility(View.GONE);
					menus.remove(ZhuiHaoExtraMenu.TingzhiZhuihao);
					menus.add(ZhuiHaoExtraMenu.ShanchuJilu);
					refreshMenu(menus);
					adapter.setZhuangtaiInfo("用户手动停止");
					// Marks the user-centre fragment for reloading, since the plan's status has
					// changed.
					FragmentUserCenter.needRefresh = true;
				}
				else if (resultString.equals("1")) {
					touzhuFailedDialog("取消追号失败", "账户已禁用");
				} else if (resultString.equals("1010")) {
					touzhuFailedDialog("取消追号失败", "账户不存在");
				} else if (resultString.equals("1011")) {
					touzhuFailedDialog("取消追号失败", "密码不正确");
				} else if (resultString.equals("-1")) {
					touzhuFailedDialog("取消追号失败", "您好,没有可停止的期次");
				} else  {
					touzhuFailedDialog("取消追号失败", "请稍后再试");
				}
				break;
			case 27:
				mProgressDialog.dismiss();
				showToast("没有获取到网络信息");
				break;
			case 24:
				mProgressDialog.dismiss();
				showToast("未获取到追号详情订单信息");
				break;
			case 1:
			case 2:
				mProgressDialog.dismiss();
				if (msg.obj != null) {
					// A payload that is empty or the literal text "null" is replaced by the
					// generic request-error string.
					if(TextUtils.isEmpty(msg.obj.toString())||"null".equals(msg.obj.toString())){
						showToast(getString(R.string.exception_request_data));
					}else{
						showToast(msg.obj.toString());
					}
				}
				break;
			case 3:
				if (msg.obj != null) {
					// Updates the stored state, which showDetailMsg later checks to decide whether
					// stopping is still offered.
					mState = msg.obj.toString().trim();
				}
				break;
			case 10000://需要重新登录
				mProgressDialog.dismiss();
				// Clears the stored credentials before telling the user to log in again.
				AppConfig.getInstance(ZhuihaoItemDetailActivity.this).clearAtlCredentials();
				if (msg.obj != null) {
					if(TextUtils.isEmpty(msg.obj.toString())||"null".equals(msg.obj.toString())){
						showToast(getString(R.string.login_again));
					}else{
						showToast(msg.obj.toString());
					}
				}
				break;
			default:
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_right, R.anim.hold,
		R.anim.hold, R.anim.slide_out_to_right);
		setContentView(R.layout.activity_zhuihao_item_detail);
		
		mProgressDialog = Utility.createProgressDialog(this);
		// Cancelable, so the user can dismiss the spinner while a request is still running.
		mProgressDialog.setCancelable(true);

		Bundle bundle = getIntent().getExtras();
		mGid = bundle.getString(ZHUIHAOITEM_GID);
		mHid = bundle.getString(ZHUIHAOITEM_HID);
		mDid = bundle.getString(ZHUIHAOITEM_DID);
		mTotalQi = bundle.getString(ZHUIHAOITEM_TOTAL_QI);
		mState = bundle.getString(ZHUIHAOITEM_STATE);
		mTotalMoney = bundle.getString(ZHUIHAOITEM_TOTAL_MONEY);
		TextView tv_success = ((TextView) findViewById(R.id.zhuihao_detail_success_msg));
		
		// 来源为20时显示成功的文字
		if (bundle.getInt(ZHUIHAO_DETAIL_SOURCE) == 20) {
			tv_success.setVisibility(View.VISIBLE);
		} else {
			tv_success.setVisibility(View.GONE);
		}
		
		((TextView) findViewById(R.id.label_center)).setText("详情");
		findViewById(R.id.label_center).setOnClickListener(this);
		
		mStopZhuihaoView = ((TextView) findViewById(R.id.label_right));
		mListView = ((ListView) findViewById(R.id.zhuihao_detail_msg));
		
		// The buy-again footer is added only for lottery types "01" and "50".
		if(!TextUtils.isEmpty(mGid)&&(mGid.equals("01")||mGid.equals("50"))){
			mBuyagainfooter = getLayoutInflater().inflate(R.layout.buyagain_footer_view, null);
			mListView.addFooterView(mBuyagainfooter);
			mBuyagainfooter.findViewById(R.id.dingdan_detail_btn).setOnClickListener(this);
		}

		mTopMsg = ((TextView) findViewById(R.id.zhuihao_detail_topmsg));
		mPageInfo = new PageInfo2();

		// Requests page 1; the screen is filled when message 56 arrives.
		binding(false);
		
		// Starts with no entries; showDetailMsg fills them through refreshMenu.
		mFilterMenu = new LormevioOptionMenu(this, new String[]{}, this);
		mOptionView = findViewById(R.id.header_option);
		mOptionView.setOnClickListener(this);
		mOptionView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.label_center://返回
			finish();
			break;
		case R.id.label_right:
			mProgressDialog.show();
			bindingCancle();
			break;
		case R.id.dingdan_detail_btn://再次购买
			if(mInfoList!=null&&mInfoList.size()>0){
				// Buys again with the codes of the first order only.
				doBuyAgain(mInfoList.get(0).getCodes());
			}
			break;
		case R.id.header_option://弹出菜单
			mFilterMenu.showMenu(view);
			break;
		default:
			break;
		}
	}

	/**
	 * Stores each parsed record through LotteryRecordControl before opening TouzhuActivity, so the
	 * betting screen starts with these numbers. An empty mGid shows a toast and opens nothing.
	 */
	private void doBuyAgain(String codes){
		if(TextUtils.isEmpty(mGid)){
			showToast("未获取到彩种");
		}else{
			Bundle bundle = new Bundle();
			bundle.putBoolean("from_home_page", true);
			bundle.putString("key_type", mGid);
			bundle.putInt("key_getall", 0);
			
			Intent intent = new Intent();
			// 将号码加入投注列表
			ArrayList<LotteryRecord> records = Utility.parseLotteryRecords(codes, mGid);
			for (LotteryRecord wrapper : records) {
				LotteryRecordControl.getInstance(this).insertRecord(wrapper);
			}
			intent.setClass(this, TouzhuActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mProgressDialog!=null&&mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}
	
	/**
	 * Rebuilds the whole display from the first page of orders, using the first order for the
	 * header, menu choices and summary. For a plain chase plan whose state is none of the three
	 * finished states, an empty menus list becomes [ShanchuJilu], then [], then [TingzhiZhuihao].
	 * Finished or package plans keep only the delete action.
	 */
	private void showDetailMsg(ArrayList<LotteryOrderInfo> infoList) {
		if(mInfoList==null){
			mInfoList = new ArrayList<LotteryOrderInfo>();
		}
		// Replaces the earlier contents rather than appending, so mInfoList always holds the
		// latest first page.
		mInfoList.clear();
		mInfoList.addAll(infoList);
		findViewById(R.id.zhuihao_detail_bottomline).setVisibility(View.VISIBLE);

		LotteryOrderInfo info = infoList.get(0);

		menus.add(ZhuiHaoExtraMenu.ShanchuJilu);

		mTopMsg.setText(LotteryLookup.getTypeName(mGid) + " "
				+ info.getStartDate() + "发起");

		mStopZhuihaoView.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(info.getWinNumber()) && info.getWinNumber().equals("1")) {
			mIsTaocan = true;
			menus.remove(ZhuiHaoExtraMenu.TingzhiZhuihao);
			if (!menus.contains(ZhuiHaoExtraMenu.ShanchuJilu)) {
				menus.add(ZhuiHaoExtraMenu.ShanchuJilu);
			}
			((TextView) findViewById(R.id.label_center)).setText("套餐详情");
		} else {
			mIsTaocan = false;
			((TextView) findViewById(R.id.label_center)).setText("追号详情");
			if (!mState.equals("已完成") && !mState.equals("用户手动停止") && !mState.equals("中奖停止")) {
				mStopZhuihaoView.setText("停止追号");
				mStopZhuihaoView.setOnClickListener(this);
				menus.remove(ZhuiHaoExtraMenu.ShanchuJilu);
				menus.add(ZhuiHaoExtraMenu.TingzhiZhuihao);
			}
		}
		
		refreshMenu(menus);

		// Summary row for the adapter: plan id, period text, state and number count, in that
		// order.
		String[] msg = new String[4];
		msg[0] = mHid;
		if(mIsTaocan){
			if (!TextUtils.isEmpty(info.getPlayType()) && info.getPlayType().equals("1")) {//机选套餐
				// For example, with mTotalQi "10" a machine-picked package shows "机选10期".
				msg[1] = "机选" + mTotalQi + "期";
			}else {//自选套餐
				msg[1] = "自选" + mTotalQi + "期";
			}
		}else{
			msg[1] = mTotalQi + "期";
		}
		msg[2] = mState;
		msg[3] = info.getNumberCount();
		ArrayList<LotteryRecord> list = Utility.parseLotteryRecords(info.getCodes(),
				mGid);
		adapter = new ZhuihaoItemDetailAdapter(this, msg, 5,list, infoList,mGid, mIsTaocan, mPageInfo,info.getMemo(),this);
		if(mBuyagainfooter!=null){
			// A memo of "9" hides the buy-again footer even for the supported lottery types.
			if("9".equals(info.getMemo())){
				mBuyagainfooter.setVisibility(View.GONE);				
			}else{
				mBuyagainfooter.setVisibility(View.VISIBLE);
			}
		}
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void touzhuFailedDialog(String title, String msg) {
		TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(ZhuihaoItemDetailActivity.this);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	/**
	 * Loads one page of orders; isMore asks for the page after the current one. For example, a
	 * current page of 2 requests "3", while a fresh load always requests "1". A request that is
	 * still running makes the call do nothing.
	 */
	private void binding(boolean isMore) {
		if(mDoGetZhItemThread!=null &&mDoGetZhItemThread.isRunning()){
			return;
		}
		if (mDoGetZhItemThread != null && mDoGetZhItemThread.isRunning()) {
			mDoGetZhItemThread.onFinished();
			mDoGetZhItemThread = null;
		}

		String pageIndex;
		if (isMore) {
			pageIndex = (mPageInfo.getCurrentPage() + 1) + "";
		} else {
			pageIndex = "1";
		}

		String url = AppConfig.getInstance(this).getQueryUrl();
		mDoGetZhItemThread = new LotteryResultRequest(this, mHandler, url, mGid,
				mHid, pageIndex, isMore, mTotalMoney);
		mDoGetZhItemThread.execute();
	}

	/**
	 * Sends the stop request for this plan; the outcome arrives as message 26. The progress dialog
	 * must already be showing, because the handler dismisses it.
	 */
	private void bindingCancle(){
		if(mDoCancelThread !=null &&mDoCancelThread.isRunning()){
			return;
		}
		if (mDoCancelThread != null) {
			mDoCancelThread.onFinished();
			mDoCancelThread = null;
		}
		String url = AppConfig.getInstance(this).getZcancelUrl();
		mDoCancelThread = new ZidGidRequest(this, mHandler, url, mGid, mHid);
		mDoCancelThread.execute();	
	}
	
	/**
	 * A null page info is ignored; otherwise it replaces the current one, and its total record
	 * count becomes the period total shown in later summaries.
	 */
	private void updatePageInfo(PageInfo2 info) {
		if(info!=null){
			this.mPageInfo = info;
			if(mPageInfo!=null){
				mTotalQi = mPageInfo.getTotalRecords()+"";
			}
		}
	}

	/**
	 * Sends the request that hides this plan's record, using hid, gid and did. It is skipped while
	 * the previous delete request is still running.
	 */
	private void deleteDingdan() {
		if(mDelThread !=null &&mDelThread.isRunning()){
			return;
		}
		if(mDelThread !=null){
			 mDelThread.onFinished();
			 mDelThread = null;
		}
		String url = AppConfig.getInstance(this).getHideZhDetailUrl();
		mDelThread = new BidGidRequest(this, mHandler, url, mHid,mGid, mDid, true);
		mDelThread.execute();
	}
	@Override
	public void callBackMingxiChange() {
		// The adapter asks for more rows, which loads the next page.
		binding(true);
	}

	
	/**
	 * Converts the actions to their display text in list order and resets the menu with that text,
	 * so menu positions match list indexes.
	 */
	private void refreshMenu(ArrayList<ZhuiHaoExtraMenu> listMenu){
		String[] menusString = new String[listMenu.size()];
		for (int i = 0; i < menusString.length; i++) {
			menusString[i] = listMenu.get(i).getDesc();
		}
		mFilterMenu.resetData(menusString);
		mOptionView.setVisibility(View.VISIBLE);	
	}
	
	@Override
	public void onOptionMenuSelected(int position) {
		// Maps the tapped text back to an action through getMenuByDesc, which relies on each
		// description being unique.
		ZhuiHaoExtraMenu currMenu = ZhuiHaoExtraMenu.getMenuByDesc(mFilterMenu.getCategories()[position]);
		switch (currMenu) {
			case TingzhiZhuihao:
				mProgressDialog.show();
				bindingCancle();
				break;
			case ShanchuJilu:
				TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
				builder.setTitle("温馨提示");
				builder.setMessage("记录删除后无法恢复,您确认要删除吗?");
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deleteDingdan();
						// The progress dialog is shown after the request starts; the handler
						// dismisses it when a response arrives.
						mProgressDialog.show();
					}
				});
				builder.create().show();				
				break;
		}
		
	}
	/**
	 * Actions offered in the option menu; each description is both the menu text and the key used
	 * to look the action up again.
	 */
	public enum ZhuiHaoExtraMenu {
		TingzhiZhuihao("停止追号", 0),
		ShanchuJilu("删除追号记录", 1);
		private String mDesc;
		private int mIdx;
		
		private ZhuiHaoExtraMenu(String desc, int idx){
			mDesc = desc;
			mIdx = idx;
		}
		
		public String getDesc(){
			return mDesc;
		}
		
		public int getIdx(){
			return mIdx;
		}
		
		/**
		 * Linear search by exact text; returns null when no description matches.
		 */
		public static ZhuiHaoExtraMenu getMenuByDesc(String desc){
			for (ZhuiHaoExtraMenu menu : values()) {
				if (menu.getDesc().equals(desc)) {
					return menu;
				}
			}
			return null;
		}
		
		/**
		 * Lists the descriptions of all actions in declaration order, whichever constant it is
		 * called on.
		 */
		public String[] getMenus(){
			ZhuiHaoExtraMenu[] menus = values();
			String[] arr = new String[menus.length];
			for (int i = 0; i < menus.length; i++) {
				arr[i] = menus[i].getDesc();
			}
			return arr;
		}
	}
}
