/*
 * Shows a user's red packets in a four-page pager: three paged, pull-to-refresh lists, then a
 * card-code redemption page that also shows phone and ID-card binding status. loadData reads the
 * current page index, maps it to a request URL and type/state codes, and starts a RedPacketTask
 * that reports back through mHandler. The handler routes replies by msg.what, with msg.arg1 as the
 * page index (0–2), into updateData, updateMoreData or updatePageInfo. Each list keeps its own
 * PageInfo, backing ArrayList, adapter, footer and stored refresh time. Card activation and
 * binding queries post to the same handler, and a receiver registered in onCreate and unregistered
 * in onDestroy updates binding flags or reloads a list.
 */
package com.lormevio.lottery;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.RedPacketAdapter;
import com.lormevio.adapters.ViewPagerWithviewsAdapter;
import com.lormevio.data.BindingInfo;
import com.lormevio.data.PageInfo;
import com.lormevio.data.RedPacket;
import com.lormevio.net.BindingInfoThread;
import com.lormevio.net.KamiActivateTask;
import com.lormevio.net.RedPacketTask;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Acts as the click listener for the title bar, the binding and card-code controls and the first
 * list's footer, and as the refresh listener of all three XListViews.
 */
public class RedActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {
	/**
	 * Broadcast actions this activity listens for. Receiving either one marks the matching binding
	 * as done locally, without asking the server again.
	 */
	public static final String BIND_IDSUCCESS_ACTION = "com.lormevio.action.BIND_IDSUCCESS_ACTION";
	public static final String BIND_PHONESUCCESS_ACTION = "com.lormevio.action.BIND_PHONESUCCESS_ACTION";
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	/**
	 * SharedPreferences keys under PREFS_NAME that hold each list's last refresh time as text
	 * formatted with R.string.time_fortmat. initTabViews and onLoad read them back into the list
	 * headers.
	 */
	private static final String KEYONG_LAST_UPDATE_TIME_KEY = "KEYONG_LAST_UPDATE_TIME_KEY";
	private static final String YIYONGWAN_LAST_UPDATE_TIME_KEY = "YIYONGWAN_LAST_UPDATE_TIME_KEY";
	private static final String GUOQI_LAST_UPDATE_TIME_KEY = "GUOQI_LAST_UPDATE_TIME_KEY";
	private static final String PREFS_NAME = "Userinfo";
	private ViewPager mViewPager;
	private TextView mLabel;
	private TextView mHelper;

	// 可用，已用完，已过期
	private PageInfo mRcKeyong;
	/**
	 * One PageInfo per list. updatePageInfo replaces it with the server's copy and onRefresh
	 * resets it; its current page sets the next request's page number, and its total pages decide
	 * whether the load-more footer is shown.
	 */
	private PageInfo mRcYiyongwan;
	private PageInfo mRcGuoqi;

	/**
	 * Backing lists given to the adapters in initTabViews. updateData clears and refills these
	 * same instances rather than assigning new lists.
	 */
	private ArrayList<RedPacket> mKeyongData = new ArrayList<RedPacket>();
	private ArrayList<RedPacket> mYiyongwan = new ArrayList<RedPacket>();
	private ArrayList<RedPacket> mGuoqi = new ArrayList<RedPacket>();
	private RedPacketAdapter mKeyongAdapter;
	private RedPacketAdapter mYiyongwanAdapter;
	private RedPacketAdapter mGuoqiAdapter;
	private XListView mKeyongList;
	private XListView mYiyongwanList;
	private XListView mGuoqiList;
	private TextView mTouzhuView;
	private View mKeyongNullData;
	private TextView mKeyongNullHint;
	private View mYiyongwanNullData;
	private TextView mYiyongwanNullHint;
	private View mGuoqiNullData;
	private TextView mGuoqiNullHint;
	private AppConfig mConfig;

	private View mFooterKeyongView;
	private View mFooterKeyongProgressBar;
	private TextView mFooterKeyongText;

	private View mFooterYiyongwanView;
	private View mFooterYiyongwanProgressBar;
	private TextView mFooterYiyongwanText;

	private View mFooterGuoqiView;
	private View mFooterGuoqiProgressBar;
	private TextView mFooterGuoqiText;

	/**
	 * The one list request in flight. loadData starts nothing while it is running, so the three
	 * pages never load at the same time.
	 */
	private RedPacketTask mGetRedPacketThread;

	private final static boolean DEBUG = false;
	private final static String TAG = "RedActivity";

	private KamiActivateTask mDoKamiThread;
	private ProgressDialog mProgressDialog;
	/**
	 * Read from the "CPS_SHOW_KAMI" intent extra in onCreate; when true, a card code is activated
	 * as soon as the screen opens.
	 */
	private boolean mIsShowKami;

	// 卡密兑换
	private EditText mKamiCardIdView;
	private View mKamiClear;
	/**
	 * Number of leading characters taken as the card id; any characters after them are sent as the
	 * password. Input shorter than this is rejected, so a 16-character input splits into 12 + 4.
	 */
	final int mKahaoLen = 12;
	// 绑定手机、身份证
	private BindingInfoThread mBindingInfoThread; // 获取绑定信息的线程
	private TextView mBindPhoneView, mBindIdCardView;
	/**
	 * Both start false until dealBindingInfo or a bind broadcast sets them, and the confirm button
	 * refuses activation until both are true.
	 */
	private boolean mHasBindPhone = false, mHasBindIdCard = false;

	/**
	 * Set by the record-refresh broadcast so that the next swipe to page 0 reloads it once, after
	 * which the flag is cleared.
	 */
	private boolean isFromJihuo = false;

	private RefreshBindReceiver mRefreshReceiver = new RefreshBindReceiver();

	/**
	 * initViews must run before initData, because initData uses mKeyongList and the PageInfo
	 * objects that initViews creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_red);
		initViews();
		initData();

		IntentFilter filter = new IntentFilter();
		filter.addAction(BIND_IDSUCCESS_ACTION);
		filter.addAction(BIND_PHONESUCCESS_ACTION);
		filter.addAction("RECORD_REFRESH_ACTION");
		registerReceiver(mRefreshReceiver, filter);

		// The progress dialog stays up until the first handler message arrives, since every
		// handled message dismisses it.
		mProgressDialog = Utility.createProgressDialog(this);
		mProgressDialog.setCancelable(true);
		mProgressDialog.dismiss();
		mProgressDialog.show();

		if (getIntent() != null) {
			mIsShowKami = getIntent().getBooleanExtra(
					"CPS_SHOW_KAMI", false);
			// Activates the code held in MainActivity.mKaimiCode. A null or empty code falls back
			// to the text field, and the value "no" does nothing.
			if (mIsShowKami) {
				// 已指定卡密时直接去兑换
				doAcvateKami(MainActivity.mKaimiCode);
			}
		}

		// 获取绑定信息
		getBindingInfo();
	}

	private void initViews() {
		// Mode 0 is Context.MODE_PRIVATE. The editor is kept and reused for every refresh-time
		// write.
		mSharedPreferences = getSharedPreferences(PREFS_NAME, 0);
		mEditor = mSharedPreferences.edit();
		mLabel = (TextView) findViewById(R.id.label_center);
		mLabel.setText(getString(R.string.hb_title));
		mLabel.setOnClickListener(this);

		mViewPager = (ViewPager) findViewById(R.id.pager);

		LormevioSwitchTitle switchTitle = (LormevioSwitchTitle) findViewById(R.id.topswitch);
		// These titles must stay in the same order as the pages added in initTabViews, because the
		// page index selects both the view and the request.
		switchTitle.setParams(mViewPager, Arrays.asList("可用", "待激活", "不可用",
				"卡密兑换"), new LormevioSwitchTitle.PageChangeListener() {

			@Override
			public void pageChange(int current) {
				// Pages 1 and 2 load only the first time they are seen empty, while page 0 reloads
				// only after a record-refresh broadcast. loadData reads
				// mViewPager.getCurrentItem(), so it relies on the new page already being current
				// here.
				switch (current) {
				case 0:
					// 可使用
					if (isFromJihuo) {
						loadData(false);
						isFromJihuo = false;
					}
					break;
				case 1:
					// 待激活

					if (null == mYiyongwan || mYiyongwan.size() == 0) {
						if (Utility.isNetworkAvailable(RedActivity.this)) {
							mYiyongwanList.setFirstShowHeader(true);
							mYiyongwanList.HandleRefresh();
							loadData(false);
						} else {
							showToast(getString(R.string.network_not_connected));
						}
					}

					break;
				case 2:
					if (null == mGuoqi || mGuoqi.size() == 0) {
						if (Utility.isNetworkAvailable(RedActivity.this)) {
							mGuoqiList.setFirstShowHeader(true);
							mGuoqiList.HandleRefresh();
							loadData(false);
						} else {
							showToast(getString(R.string.network_not_connected));
						}
					}
					break;
				case 3:
					break;
				default:
					break;
				}

			}
		});

		mHelper = (TextView) findViewById(R.id.label_right);
		mHelper.setText(getString(R.string.help));
		mHelper.setVisibility(View.VISIBLE);
		mHelper.setOnClickListener(this);

		initTabViews();
		// Created after initTabViews and before initData, which sets their page size. Reading them
		// earlier would hit null.
		mRcKeyong = new PageInfo();
		mRcYiyongwan = new PageInfo();
		mRcGuoqi = new PageInfo();
	}

	private void initData() {
		mConfig = AppConfig.getInstance(this);

		// A page size of 10 everywhere; onRefresh uses the same value when it resets a PageInfo.
		mRcGuoqi.setPageSize(10);
		mRcKeyong.setPageSize(10);
		mRcYiyongwan.setPageSize(10);

		if (Utility.isNetworkAvailable(this)) {
			mKeyongList.setFirstShowHeader(true);
			mKeyongList.HandleRefresh();
			loadData(false);
		} else {
			showToast(getString(R.string.network_not_connected));
		}
	}

	private void initTabViews() {
		ArrayList<View> views = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		View keyongView = inflater.inflate(R.layout.red_keyong_layout, null);
		mKeyongNullData = keyongView.findViewById(R.id.null_data);
		mKeyongNullHint = (TextView) keyongView.findViewById(R.id.null_hint);
		mTouzhuView = (TextView) keyongView.findViewById(R.id.hongbao_touzhu);
		mTouzhuView.setOnClickListener(this);
		mKeyongList = (XListView) keyongView.findViewById(R.id.touzhu_list);
		mKeyongList.setRefreshTime(mSharedPreferences.getString(
				KEYONG_LAST_UPDATE_TIME_KEY, ""));
		mKeyongList.setDividerHeight(0);
		// The last argument matches the page index used throughout the activity (0, 1, 2). Only
		// the third list's adapter gets true.
		mKeyongAdapter = new RedPacketAdapter(this, mKeyongData, false, 0);
		mKeyongList.setAdapter(mKeyongAdapter);
		mKeyongList.setXListViewListener(this);

		// 待激活
		View yiyongwanView = inflater.inflate(
				R.layout.usercenter_touzhu_list, null);
		mYiyongwanNullData = yiyongwanView.findViewById(R.id.null_data);
		mYiyongwanNullHint = (TextView) yiyongwanView
				.findViewById(R.id.null_hint);
		mYiyongwanList = (XListView) yiyongwanView
				.findViewById(R.id.touzhu_list);
		mYiyongwanList.setDividerHeight(0);
		mYiyongwanList
				.setRefreshTime(mSharedPreferences.getString(
						YIYONGWAN_LAST_UPDATE_TIME_KEY, ""));
		mYiyongwanAdapter = new RedPacketAdapter(this, mYiyongwan, false, 1);
		mYiyongwanList.setAdapter(mYiyongwanAdapter);
		mYiyongwanList.setXListViewListener(this);

		// 不可用
		View guoqiView = inflater.inflate(R.layout.usercenter_touzhu_list, null);
		mGuoqiNullData = guoqiView.findViewById(R.id.null_data);
		mGuoqiNullHint = (TextView) guoqiView.findViewById(R.id.null_hint);
		mGuoqiList = (XListView) guoqiView.findViewById(R.id.touzhu_list);
		mGuoqiList.setDividerHeight(0);
		mGuoqiList.setRefreshTime(mSharedPreferences.getString(
				GUOQI_LAST_UPDATE_TIME_KEY, ""));
		mGuoqiAdapter = new RedPacketAdapter(this, mGuoqi, true, 2);
		mGuoqiList.setAdapter(mGuoqiAdapter);
		mGuoqiList.setXListViewListener(this);

		// 卡密兑换
		View kamiView = inflater.inflate(R.layout.kami_recharge, null);
		mBindPhoneView = (TextView) kamiView.findViewById(R.id.phone_bind);
		mBindPhoneView.setOnClickListener(this);
		mBindIdCardView = (TextView) kamiView.findViewById(R.id.idcard_bind);
		mBindIdCardView.setOnClickListener(this);

		mKamiCardIdView = (EditText) kamiView.findViewById(R.id.kami_cardid);
		// Shows the clear button only while the field holds text. mKamiClear is assigned below,
		// before any typing can trigger this.
		mKamiCardIdView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					mKamiClear.setVisibility(View.GONE);
				} else {
					mKamiClear.setVisibility(View.VISIBLE);
				}
			}
		});
		TextView suggestView = (TextView) kamiView
				.findViewById(R.id.kami_suggest);
		suggestView.setText(Html.fromHtml(getResources().getString(
				R.string.kami_suggest)));

		kamiView.findViewById(R.id.kami_confirm).setOnClickListener(this);
		kamiView.findViewById(R.id.kami_history).setOnClickListener(this);
		mKamiClear = kamiView.findViewById(R.id.kami_clear);
		mKamiClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mKamiCardIdView.setText("");
			}
		});

		// Insertion order defines the pager indices 0–3 that the switch title, loadData, onRefresh
		// and the handler all depend on.
		views.add(keyongView);
		views.add(yiyongwanView);
		views.add(guoqiView);
		views.add(kamiView);

		ViewPagerWithviewsAdapter pagerAdapter = new ViewPagerWithviewsAdapter(
				views);
		mViewPager.setAdapter(pagerAdapter);
	}

	/**
	 * Appends one more page to the list for this page index through the adapter, refreshes that
	 * list's footer from its PageInfo, and stores the current time as the last refresh. Indices
	 * outside 0–2 only stop the refresh indicator.
	 */
	private void updateMoreData(ArrayList<RedPacket> list, int type) {
		onLoad(type);

		SimpleDateFormat format = new SimpleDateFormat(
				getString(R.string.time_fortmat));
		switch (type) {
		case 0:
			mKeyongAdapter.addMore(list);
			showFooterKeyongView();

			mEditor.putString(KEYONG_LAST_UPDATE_TIME_KEY,
					format.format(new Date()));
			mEditor.commit();
			break;
		case 1:
			mYiyongwanAdapter.addMore(list);
			showYiyongwanFooterView();

			mEditor.putString(YIYONGWAN_LAST_UPDATE_TIME_KEY,
					format.format(new Date()));
			mEditor.commit();
			break;
		case 2:
			mGuoqiAdapter.addMore(list);
			showGuoqiFooterView();

			mEditor.putString(GUOQI_LAST_UPDATE_TIME_KEY,
					format.format(new Date()));
			mEditor.commit();
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces a list's contents with the first page of results. A null list returns at once, so
	 * the refresh indicator is left running.
	 */
	private void updateData(ArrayList<RedPacket> list, int type) {
		if (list == null) {
			return;
		}

		onLoad(type);

		SimpleDateFormat format = new SimpleDateFormat(
				getString(R.string.time_fortmat));
		switch (type) {
		case 0:
			mEditor.putString(KEYONG_LAST_UPDATE_TIME_KEY,
					format.format(new Date()));
			mEditor.commit();

			// The shared backing list is cleared and refilled in place, then passed to resetData,
			// so the adapter and this field keep referring to the same data.
			mKeyongData.clear();
			if (null != list) {
				mKeyongData.addAll(list);
			}

			// An empty result shows the empty-state hint and hides the hongbao_touzhu button.
			// Otherwise the hint is hidden and the button shown.
			if (list.size() > 0) {
				mKeyongNullData.setVisibility(View.GONE);
				mTouzhuView.setVisibility(View.VISIBLE);
			} else {
				mKeyongNullData.setVisibility(View.VISIBLE);
				mKeyongNullHint.setText("亲，暂时没有可用红包");
				mTouzhuView.setVisibility(View.GONE);
			}
			mKeyongAdapter.resetData(mKeyongData);
			showFooterKeyongView();
			break;
		case 1:
			mEditor.putString(YIYONGWAN_LAST_UPDATE_TIME_KEY,
					format.format(new Date()));
			mEditor.commit();

			mYiyongwan.clear();
			if (null != list) {
				mYiyongwan.addAll(list);
			}

			if (mYiyongwan.size() > 0) {
				mYiyongwanNullData.setVisibility(View.GONE);
			} else {
				mYiyongwanNullData.setVisibility(View.VISIBLE);
				mYiyongwanNullHint.setText("亲，暂时没有待激活红包记录");
			}
			mYiyongwanAdapter.resetData(mYiyongwan);
			showYiyongwanFooterView();
			break;
		case 2:
			mEditor.putString(GUOQI_LAST_UPDATE_TIME_KEY,
					format.format(new Date()));
			mEditor.commit();

			mGuoqi.clear();
			if (null != list) {
				mGuoqi.addAll(list);
			}

			if (mGuoqi.size() > 0) {
				mGuoqiNullData.setVisibility(View.GONE);
			} else {
				mGuoqiNullData.setVisibility(View.VISIBLE);
				mGuoqiNullHint.setText("亲，暂时没有不可用红包");
			}

			mGuoqiAdapter.resetData(mGuoqi);
			showGuoqiFooterView();
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the server's paging state for page index `type`. A null PageInfo or an index outside
	 * 0–2 changes nothing.
	 */
	private void updatePageInfo(PageInfo rcKeyong, int type) {
		if (rcKeyong != null) {
			switch (type) {
			case 0:
				mRcKeyong = rcKeyong;
				break;
			case 1:
				mRcYiyongwan = rcKeyong;
				break;
			case 2:
				mRcGuoqi = rcKeyong;
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			finish();
			break;
		case R.id.label_right:
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("key_dingdan_chongzhi_wap_url",
					"http://mobile.lottery.example/mbhtml/huodong/hbbz.html");
			intent.putExtra("WEBPAGE_TITLE", "帮助");
			startActivity(intent);
			break;
		// Binding pages open only while unbound; once bound, a tap does nothing.
		case R.id.phone_bind:
			// 手机号码绑定
			if (!mHasBindPhone)
				jumpToBindingMobilePage(false);
			break;
		case R.id.idcard_bind:
			// 身份证绑定
			if (!mHasBindIdCard)
				jumpToBindingPage(false);
			break;
		case R.id.kami_history:
			// 我的兑换
			Intent kamiHistoryIntent = new Intent(this,
					KamiHistoryActivity.class);
			kamiHistoryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(kamiHistoryIntent);
			break;
		// Checks in order: empty input, input shorter than mKahaoLen, phone not bound, ID card not
		// bound. Each failing check stops with a toast or a binding dialog, and only when all pass
		// is activation started.
		case R.id.kami_confirm:
			// 确认
			final String kami = mKamiCardIdView.getEditableText().toString();
			if (TextUtils.isEmpty(kami)) {
				Toast.makeText(this, "卡密不能为空", Toast.LENGTH_SHORT).show();
			} else {
				if (mKamiCardIdView.getText().length() < mKahaoLen) {
					Toast.makeText(this, "卡密输入错误", Toast.LENGTH_SHORT).show();
				} else {
					if (!mHasBindPhone) {
						final Dialog dialog = new Dialog(RedActivity.this,
								R.style.dialog);
						dialog.setCancelable(true);
						dialog.setContentView(R.layout.kami_recharge_bind_dialog);
						dialog.findViewById(R.id.modify).setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										jumpToBindingMobilePage(false);

										if (dialog.isShowing())
											dialog.dismiss();
									}
								});
						dialog.show();
					} else if (!mHasBindIdCard) {
						final Dialog dialog = new Dialog(RedActivity.this,
								R.style.dialog);
						dialog.setCancelable(true);
						dialog.setContentView(R.layout.kami_recharge_bind_dialog);
						dialog.findViewById(R.id.modify).setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										jumpToBindingPage(false);

										if (dialog.isShowing())
											dialog.dismiss();
									}
								});
						dialog.show();
					} else {
						// Passing null makes doAcvateKami read the code from the text field again.
						doAcvateKami(null);
						mProgressDialog.show();
					}
				}

			}

			break;
		// Only the first list's footer sends clicks here; the other two footers have their own
		// listeners, which also call loadData(true).
		case R.id.load_more:
			loadData(true);

			mFooterKeyongText.setVisibility(View.GONE);
			mFooterKeyongProgressBar.setVisibility(View.VISIBLE);

			break;
		// Broadcasts a request to switch to another tab, then closes this screen.
		case R.id.hongbao_touzhu:// 去投注
			sendBroadcast(new Intent("com.lormevio.action.ACTION_CHANGE2TAB0"));
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Resets the visible list's PageInfo so the reload starts from a fresh PageInfo's current page
	 * with size 10. The card-code page (index 3) ignores refresh.
	 */
	@Override
	public void onRefresh() {
		switch (mViewPager.getCurrentItem()) {
		case 0:
			mRcKeyong = new PageInfo();
			mRcKeyong.setPageSize(10);
			loadData(false);
			break;
		case 1:
			mRcYiyongwan = new PageInfo();
			mRcYiyongwan.setPageSize(10);
			loadData(false);
			break;
		case 2:
			mRcGuoqi = new PageInfo();
			mRcGuoqi.setPageSize(10);
			loadData(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Stops a running list request so it does not deliver to a destroyed activity, then
	 * unregisters the receiver registered in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mGetRedPacketThread != null && mGetRedPacketThread.isRunning()) {
			mGetRedPacketThread.onFinished();
			mGetRedPacketThread = null;
		}

		if (mRefreshReceiver != null)
			unregisterReceiver(mRefreshReceiver);
	}

	/**
	 * Starts a list request for the visible page. If one is already running, the call is dropped
	 * rather than queued.
	 */
	private void loadData(boolean isLoadMore) {
		if (mGetRedPacketThread == null || !mGetRedPacketThread.isRunning()) {
			if (mGetRedPacketThread != null && mGetRedPacketThread.isRunning()) {
				mGetRedPacketThread.onFinished();
				mGetRedPacketThread = null;
			}

			String apiUrl = AppConfig.getInstance(this).getRedPacketListBaseUrl();
			// Page 0 sends type 1/state 1 to the base list URL, page 1 sends type 2/state 2 to the
			// unactivated URL, and page 2 sends type 3/state 1 to the expired URL. Load more asks
			// for the current page + 1, so current page 2 requests 3.
			int type = 0, state = 0, pageNo = 0;
			switch (mViewPager.getCurrentItem()) {
			case 0:
				type = 1;
				state = 1;
				pageNo = isLoadMore ? mRcKeyong.getCurrentPage() + 1 : mRcKeyong
						.getCurrentPage();
				break;
			case 1:
				type = 2;
				state = 2;
				pageNo = isLoadMore ? mRcYiyongwan.getCurrentPage() + 1
						: mRcYiyongwan.getCurrentPage();
				apiUrl = AppConfig.getInstance(this).getUnactivatedRpUrl();
				break;
			case 2:
				type = 3;
				state = 1;
				pageNo = isLoadMore ? mRcGuoqi.getCurrentPage() + 1 : mRcGuoqi
						.getCurrentPage();
				apiUrl = AppConfig.getInstance(this).getExpireRedPacketUrl();
				break;
			default:
				break;
			}
			// The page index is passed along, and the handler treats msg.arg1 as that index when
			// it routes results.
			mGetRedPacketThread = new RedPacketTask(this, mHandler, apiUrl,
					mViewPager.getCurrentItem(), type, state, pageNo,
					isLoadMore);
			mGetRedPacketThread.execute();
		}
	}

	/**
	 * Builds a list URL for the visible page from fixed type/state pairs, the page's current page
	 * and its page size. It returns an empty string for the card-code page.
	 */
	private String getUrl(boolean isLoadMore) {
		String apiUrl = "";
		int pageNo = 0;
		switch (mViewPager.getCurrentItem()) {
		case 0:
			pageNo = isLoadMore ? mRcKeyong.getCurrentPage() + 1 : mRcKeyong
					.getCurrentPage();
			apiUrl = mConfig.getRedPacketListUrl(1, 1, pageNo,
					mRcKeyong.getPageSize());
			break;
		case 1:
			pageNo = isLoadMore ? mRcYiyongwan.getCurrentPage() + 1 : mRcYiyongwan
					.getCurrentPage();
			apiUrl = mConfig.getRedPacketListUrl(1, 2, mRcYiyongwan.getCurrentPage(),
					mRcYiyongwan.getPageSize());
			break;
		case 2:
			pageNo = isLoadMore ? mRcGuoqi.getCurrentPage() + 1 : mRcGuoqi
					.getCurrentPage();
			apiUrl = mConfig.getRedPacketListUrl(2, 1, mRcGuoqi.getCurrentPage(),
					mRcGuoqi.getPageSize());
			break;
		default:
			break;
		}

		return apiUrl;
	}

	/**
	 * Runs on the main thread and is shared by the list, card-activation and binding tasks.
	 * Messages arriving after isStop() returns true are dropped before any view is touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (isStop()) {
				return;
			}

			// Any handled message closes the progress dialog, whether it reports success or
			// failure.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			switch (msg.what) {
			case 0:// 红包列表获取完成
				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					ArrayList<RedPacket> list = (ArrayList<RedPacket>) msg.obj;
					updateData(list, msg.arg1);
				} else {
					showToast(getString(R.string.data_load_faild));
				}
				break;
			// Footer visibility in updateData/updateMoreData reads the PageInfo held at that
			// moment. Page info that arrives after the list only takes effect on the next update.
			case 18:// 分页信息
				if (msg.obj != null) {
					PageInfo page = (PageInfo) msg.obj;
					updatePageInfo(page, msg.arg1);
				}
				break;
			case 19:
				// 加载更多的数据
				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					ArrayList<RedPacket> list = (ArrayList<RedPacket>) msg.obj;
					updateMoreData(list, msg.arg1);
				} else {
					showToast(getString(R.string.data_load_faild));
				}
				break;
			// Stops the page's refresh indicator. Shows the server text when present, a generic
			// failure when the text is empty, and nothing when obj is null.
			case 2: {// 加载出错
				if (mViewPager != null) {
					onLoad(msg.arg1);
				}

				if (msg.obj != null) {
					if (!TextUtils.isEmpty(msg.obj.toString())) {
						showToast(msg.obj.toString());

					} else {
						showToast(getString(R.string.data_load_faild));
					}
				}
				break;
			}
			// Stops the refresh indicator and calls updateData with that page's own backing list,
			// since no new list arrives with this message.
			case 9: {// 用已有数据刷新列表
				if (mViewPager != null) {
					onLoad(msg.arg1);
				}
				switch (msg.arg1) {
				case 0:
					updateData(mKeyongData, msg.arg1);
					break;
				case 1:
					updateData(mYiyongwan, msg.arg1);
					break;
				case 2:
					updateData(mGuoqi, msg.arg1);
					break;
				default:
					break;
				}
				break;
			}
			// Uses the visible page rather than arg1 to stop the refresh indicator.
			case 63: {// 需要登录
				if (mViewPager != null) {
					onLoad(mViewPager.getCurrentItem());
				}
				showToast("请先登录");
				break;
			}
			// Clears the input and switches to page 0 before loadData, because loadData picks its
			// request from the current pager item.
			case 85:// 激活卡密成功
				mKamiCardIdView.setText("");
				Toast.makeText(RedActivity.this, "激活成功!", Toast.LENGTH_SHORT)
						.show();
				mViewPager.setCurrentItem(0);
				mKeyongList.HandleRefresh();
				loadData(false);
				break;

			// Shows msg.obj's text as the failure reason in a one-button dialog.
			case 86: {// 激活卡密失败
				TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(
						RedActivity.this);
				builder.setTitle("激活失败");
				builder.setMessage("失败原因:" + msg.obj);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
				break;

			case 29:// 获取绑定信息成功
				dealBindingInfo((BindingInfo) msg.obj);
				break;
			}

		}
	};

	private void hideFooterView() {
		mKeyongList.removeFooterView(mFooterKeyongView);
	}

	/**
	 * Adds the footer the first time, then shows it while more pages remain. For example, total 3
	 * and current 1 shows it; total 1 and current 1 removes it. After removal the list has no
	 * footers, so the next call inflates a fresh one.
	 */
	private void showFooterKeyongView() {
		if (mKeyongList.getFooterViewsCount() == 0) {
			addFooterLoadMore();
		}
		if (mRcKeyong.getTotalPages() > mRcKeyong.getCurrentPage()) {
			mFooterKeyongView.setVisibility(View.VISIBLE);
			mFooterKeyongProgressBar.setVisibility(View.GONE);
			mFooterKeyongText.setVisibility(View.VISIBLE);
		} else {
			hideFooterView();
		}
	}

	/**
	 * Inflates a new footer and re-points the three footer fields at it. Clicks on load_more go to
	 * this activity's onClick.
	 */
	private void addFooterLoadMore() {
		mFooterKeyongView = getLayoutInflater().inflate(
				R.layout.lottery_result_load_more_footer, null);
		mFooterKeyongProgressBar = mFooterKeyongView
				.findViewById(R.id.footer_progressbar);
		mFooterKeyongText = (TextView) mFooterKeyongView
				.findViewById(R.id.load_more_txt);
		mFooterKeyongView.findViewById(R.id.load_more).setOnClickListener(this);
		mKeyongList.addFooterView(mFooterKeyongView);
	}

	/**
	 * Ends the pull-to-refresh state for one page and shows the stored refresh time. The null
	 * checks allow handler messages that arrive before the lists exist.
	 */
	private void onLoad(int type) {
		switch (type) {
		case 0:
			if (mKeyongList != null) {
				mKeyongList.stopRefresh();
				mKeyongList.HideHeader();
				mKeyongList.setRefreshTime(mSharedPreferences.getString(
						KEYONG_LAST_UPDATE_TIME_KEY, ""));
			}
			break;
		case 1:
			if (mYiyongwanList != null) {
				mYiyongwanList.stopRefresh();
				mYiyongwanList.HideHeader();
				mYiyongwanList.setRefreshTime(mSharedPreferences.getString(
						YIYONGWAN_LAST_UPDATE_TIME_KEY, ""));
			}
			break;
		case 2:
			if (mGuoqiList != null) {
				mGuoqiList.stopRefresh();
				mGuoqiList.HideHeader();
				mGuoqiList.setRefreshTime(mSharedPreferences.getString(
						GUOQI_LAST_UPDATE_TIME_KEY, ""));
			}
			break;
		default:
			break;
		}

	}

	private void hideYiyongwanFooterView() {
		mYiyongwanList.removeFooterView(mFooterYiyongwanView);
	}

	/**
	 * Same rule as the first list's footer: shown while total pages exceed the current page,
	 * otherwise removed.
	 */
	private void showYiyongwanFooterView() {
		if (mYiyongwanList.getFooterViewsCount() == 0) {
			addYiyongwanFooterLoadMore();
		}
		if (mRcYiyongwan.getTotalPages() > mRcYiyongwan.getCurrentPage()) {
			mFooterYiyongwanView.setVisibility(View.VISIBLE);
			mFooterYiyongwanProgressBar.setVisibility(View.GONE);
			mFooterYiyongwanText.setVisibility(View.VISIBLE);
		} else {
			hideYiyongwanFooterView();
		}
	}

	/**
	 * Swaps the footer text for the progress bar before requesting the next page.
	 */
	private void addYiyongwanFooterLoadMore() {
		mFooterYiyongwanView = getLayoutInflater().inflate(
				R.layout.lottery_result_load_more_footer, null);
		mFooterYiyongwanProgressBar = mFooterYiyongwanView
				.findViewById(R.id.footer_progressbar);
		mFooterYiyongwanText = (TextView) mFooterYiyongwanView
				.findViewById(R.id.load_more_txt);
		mFooterYiyongwanView.findViewById(R.id.load_more).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mFooterYiyongwanText.setVisibility(View.GONE);
						mFooterYiyongwanProgressBar
								.setVisibility(View.VISIBLE);
						loadData(true);
					}
				});
		mYiyongwanList.addFooterView(mFooterYiyongwanView);
	}

	private void hideGuoqiFooterView() {
		mGuoqiList.removeFooterView(mFooterGuoqiView);
	}

	/**
	 * Same rule as the other footers: shown while more pages remain, otherwise removed.
	 */
	private void showGuoqiFooterView() {
		if (mGuoqiList.getFooterViewsCount() == 0) {
			addGuoqiFooterLoadMore();
		}

		if (mRcGuoqi.getTotalPages() > mRcGuoqi.getCurrentPage()) {
			mFooterGuoqiView.setVisibility(View.VISIBLE);
			mFooterGuoqiProgressBar.setVisibility(View.GONE);
			mFooterGuoqiText.setVisibility(View.VISIBLE);
		} else {
			hideGuoqiFooterView();
		}
	}

	/**
	 * Swaps the footer text for the progress bar before requesting the next page.
	 */
	private void addGuoqiFooterLoadMore() {
		mFooterGuoqiView = getLayoutInflater().inflate(
				R.layout.lottery_result_load_more_footer, null);
		mFooterGuoqiProgressBar = mFooterGuoqiView
				.findViewById(R.id.footer_progressbar);
		mFooterGuoqiText = (TextView) mFooterGuoqiView
				.findViewById(R.id.load_more_txt);
		mFooterGuoqiView.findViewById(R.id.load_more).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mFooterGuoqiText.setVisibility(View.GONE);
						mFooterGuoqiProgressBar.setVisibility(View.VISIBLE);
						loadData(true);
					}
				});
		mGuoqiList.addFooterView(mFooterGuoqiView);
	}

	/**
	 * Starts activation only when no activation is running. A null or empty argument reads the
	 * text field, and "no" returns. Input shorter than mKahaoLen is ignored without a message.
	 * Exactly 12 characters gives an empty password, and 18 characters give a 12-character id and
	 * a 6-character password.
	 */
	private void doAcvateKami(String kami) {
		if (mDoKamiThread == null || !mDoKamiThread.isRunning()) {
			if (mDoKamiThread != null && mDoKamiThread.isRunning()) {
				mDoKamiThread.onFinished();
			}
			mDoKamiThread = null;

			if (TextUtils.isEmpty(kami))
				kami = mKamiCardIdView.getText().toString();
			else if ("no".equals(kami)) {
				return;
			}

			if (kami.length() >= mKahaoLen) {
				String ccardid = kami.substring(0, mKahaoLen);
				String ccardpwd = kami.substring(mKahaoLen);
				String url = AppConfig.getInstance(this).getActivateRpUrl();
				mDoKamiThread = new KamiActivateTask(this, mHandler, url,
						ccardid, ccardpwd);
				mDoKamiThread.execute();
			}
		}
	}

	/**
	 * Builds the activation address with the card id and password as query parameters, split the
	 * same way as in doAcvateKami. It returns null when the input is shorter than mKahaoLen.
	 */
	private String getKamiUrl() {
		String kami = mKamiCardIdView.getText().toString();
		String url = null;
		if (kami.length() < mKahaoLen) {
			url = null;
		} else {
			String ccardid = kami.substring(0, mKahaoLen);
			String ccardpwd = kami.substring(mKahaoLen);
			url = AppConfig.getInstance(this).getActivateRpUrl()
					+ "?ccardid="
					+ ccardid + "&ccardpwd=" + ccardpwd;
		}
		return url;
	}

	/** 处理从服务器获取的绑定信息 */
	private void dealBindingInfo(BindingInfo info) {
		// The phone counts as bound only when the mobile is non-empty and mobbind is not "0". The
		// ID card counts as bound when the idcard value is non-empty and not "0".
		boolean hasBindPhone = false, hasBindIdCard = false;

		// 手机号码绑定信息
		if (TextUtils.isEmpty(info.getMobile())
				|| "0".equals(info.getMobbind())) {
			hasBindPhone = false;
		} else {
			hasBindPhone = true;
		}
		mHasBindPhone = hasBindPhone;

		// 身份证绑定信息
		if (TextUtils.isEmpty(info.getIdcard()) || "0".equals(info.getIdcard())) {
			hasBindIdCard = false;
		} else {
			hasBindIdCard = true;
		}
		mHasBindIdCard = hasBindIdCard;

		refreshBindInfo();
	}

	/**
	 * Bind broadcasts set a flag and repaint the binding buttons. The record broadcast reloads the
	 * visible page and sets isFromJihuo so page 0 reloads on its next selection.
	 */
	private class RefreshBindReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 绑定成功后刷新文本显示，红包记录变化时刷新列表
			if (null != intent
					&& intent.getAction().equals(
							RedActivity.BIND_IDSUCCESS_ACTION)) {
				mHasBindIdCard = true;
				refreshBindInfo();
			} else if (null != intent
					&& intent.getAction().equals(
							RedActivity.BIND_PHONESUCCESS_ACTION)) {
				mHasBindPhone = true;
				refreshBindInfo();
			} else if (null != intent
					&& intent.getAction().equals("RECORD_REFRESH_ACTION")) {
				onRefresh();
				isFromJihuo = true;
			}
		}
	}

	/**
	 * Each binding button has two looks: the selected background with "bound" text, or a white
	 * background with the prompt to bind.
	 */
	private void refreshBindInfo() {// 刷新绑定信息

		if (mHasBindPhone) {
			mBindPhoneView
					.setBackgroundResource(R.drawable.score_menu_selected);
			mBindPhoneView.setText(getResources().getString(
					R.string.red_hasbind_phone));
		} else {
			mBindPhoneView.setBackgroundResource(R.drawable.rect_white_bg_shape);
			mBindPhoneView.setText(getResources().getString(
					R.string.red_bind_phone));
		}
		if (mHasBindIdCard) {
			mBindIdCardView
					.setBackgroundResource(R.drawable.score_menu_selected);
			mBindIdCardView.setText(getResources().getString(
					R.string.red_hasbind_idcard));
		} else {
			mBindIdCardView
					.setBackgroundResource(R.drawable.rect_white_bg_shape);
			mBindIdCardView.setText(getResources().getString(
					R.string.red_bind_idcard));
		}
	}

	/**
	 * Opens the ID-card binding screen in a new task.
	 */
	private void jumpToBindingPage(boolean hasBanCard) {
		Intent intent = new Intent(RedActivity.this, BindingIdActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Starts a binding query only when none is running. Its result comes back as message 29 and
	 * reaches dealBindingInfo.
	 */
	private void getBindingInfo() {
		if (mBindingInfoThread == null || !mBindingInfoThread.isRunning()) {

			if (mBindingInfoThread != null && mBindingInfoThread.isRunning()) {
				mBindingInfoThread.onFinished();
				mBindingInfoThread = null;
			}
			mBindingInfoThread = new BindingInfoThread(this, mHandler, getUrl());
			mBindingInfoThread.execute();
		}
	}

	/**
	 * Passes the argument as the NEED_BINDING_BANKCARD extra; every call in this activity passes
	 * false.
	 */
	private void jumpToBindingMobilePage(boolean hasBanCard) {
		Intent intent = new Intent(RedActivity.this, BindingActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("NEED_BINDING_BANKCARD", hasBanCard);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * The no-argument overload returns the binding query URL; the boolean overload above builds
	 * list URLs.
	 */
	private String getUrl() {
		String url = AppConfig.getInstance(this).getQueryIdBankBindingUrl();
		return url;
	}
}
