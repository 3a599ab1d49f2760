/*
 * Shows the prediction and comment page for one match. A CommentQueryTask posts its results to
 * mHandler, which fills the merged comment list, the SHENG/PING/FU count header, the banner and
 * the footer. Header data (rid, userid, option, closed flag, bind flag, lastcmtid) is kept in
 * fields. Later like and load-more requests and the posting click gates read those fields, so they
 * depend on a header message arriving first. Two broadcasts feed back in: an option change
 * recounts the header locally and reloads, and a like sends a praise request.
 */
package com.lormevio.lottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.MatchPredictAdapter;
import com.lormevio.data.MatchComment;
import com.lormevio.net.CommentQueryTask;
import com.lormevio.net.CommentLikeTask;
import com.lormevio.ui.MatchPredictView;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.ui.XListView;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the click listener for the new-comment button and the three predict views,
 * and routes all of them through onClick.
 */
public class FragmentMatchPredict extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "FragmentMatchPredict";
	private static final boolean DEBUG = false;

	// 胜平负选项的进度条背景
	private static final int DEFAULT_BG_RESOURCE = R.drawable.choice_progress_bg;

	// 接口
	private static final String URL_GET_COMMENT = "/trade/queryComments.go";
	private static final String URL_COMMENT_LIKE = "/trade/praise.go";

	// banner缓存key
	private static final String PREFERENCE_VERSION_KEY = "bannerversion";
	/**
	 * These keys live in the hosting activity's private preferences. The stored version is sent
	 * with every query, with "0" when none has been saved yet.
	 */
	private static final String PREFERENCE_URL_KEY = "bannerurl";
	private static final String PREFERENCE_DESTURL_KEY = "bannerdesturl";
	private static final String PREFERENCE_TITLE_KEY = "bannertitle";

	// 消息
	public static final int MSG_LOAD_CURRENT_SUCCESS = 100;
	/**
	 * handleMessage in mHandler switches on these codes, which the query and like tasks post back.
	 */
	public static final int MSG_LOAD_MORE_SUCCESS = 101;
	public static final int MSG_LOAD_CURRENT_FAIL = 103;
	public static final int MSG_LOAD_MORE_FAIL = 104;
	public static final int MSG_HEADER_INFO = 99;

	public static final int MSG_LIKE_SUCCESS = 110;
	public static final int MSG_LIKE_FAIL = 111;

	// 加载数据类型
	private static final String LOAD_TYPE_CURRENT = "1";
	/**
	 * "1" replaces the list with the first page; "2" appends the page that follows mCommentId.
	 */
	private static final String LOAD_TYPE_MORE = "2";

	// Map参数key
	public static final String MAP_KEY_DATA = "key_data";
	public static final String MAP_KEY_USER_DATA = "key_user_data";
	public static final String MAP_KEY_HOT_DATA = "key_hot_data";

	/**
	 * The receiver reads only the new-option extra from this action; the old option comes from
	 * mOption instead.
	 */
	public static final String ACTION_CHANGE_OPTION = "com.lormevio.lottery.action.change_option";
	public static final String INTENT_KEY_OLD_OPTION = "key_old_option";
	public static final String INTENT_KEY_NEW_OPTION = "key_new_option";
	public static final String INTENT_KEY_RID = "key_rid";
	public static final String INTENT_KEY_USERID = "key_userid";
	public static final String INTENT_KEY_OPTION = "key_option";

	public static final String ACTION_LIKE = "com.lormevio.lottery.action.like";
	public static final String INTENT_KEY_COMMENT_ID = "key_comment_id";

	/**
	 * Static, so it is shared by every instance. The bind dialog sets it before opening settings,
	 * and onResume clears it and reloads once.
	 */
	public static boolean needRefresh = false;

	private MatchPredictAdapter mAdapter;
	private XListView mCommentList;
	private CommentQueryTask mGetCommentThread;
	/**
	 * Holds the rows the adapter shows: cleared and refilled on a current load, appended to on a
	 * load-more.
	 */
	private List<MatchComment> mData = new ArrayList<MatchComment>();

	private Button mNewCommentBtn;
	private MatchPredictView mShengPredictView, mPingPredictView,
			mFuPredictView;

	private String mRid;
	private String mUserid;
	private String mItemid;
	private String mStage;
	/**
	 * Paging cursor taken from the header's "lastcmtid" and passed only on load-more requests.
	 */
	private String mCommentId;
	private String mSort;

	private TextView mFooterView;
	private FrameLayout mRootFooterView;
	private View mEmptyView;

	/**
	 * The user's own choice as a code string, "3", "1" or "0", set from the header or from an
	 * option-change broadcast.
	 */
	private String mOption;
	private String mUsername;

	// 是否已开赛，开赛后不能发表球评
	private boolean isClosed;
	private PopTextDialog.Builder	mClosedDialog;
	private PopTextDialog.Builder	mLoginDialog;
	private PopTextDialog	mBindDialog;
	private SharedPreferences mSharedPreferences;

	// 绑定状态 2：未绑定身份证，3：未绑定手机号，5：未绑定身份证和手机号
	public static int mBindFlag;

	private ImageView mBannerView;
	private BannerInfo mBannerInfo;

	/**
	 * An option change first moves one vote in the header counts locally, then reloads the first
	 * page so the list matches the server.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_CHANGE_OPTION.equals(action)) {
				String newOptionStr = intent
						.getStringExtra(INTENT_KEY_NEW_OPTION);
				// Read mOption before dealOptionChange runs, because that method overwrites it
				// with the new value.
				OPTION oldOption = getOptionFromString(mOption);
				OPTION newOption = getOptionFromString(newOptionStr);
				dealOptionChange(oldOption, newOption);
				doGetComment(LOAD_TYPE_CURRENT);
			} else if (ACTION_LIKE.equals(action)) {
				String commentId = intent.getStringExtra(INTENT_KEY_COMMENT_ID);
				doCommentLike(commentId);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with an arguments bundle; without one, this call throws.
		Bundle args = getArguments();
		mRid = args.getString("rid");
		mItemid = args.getString("itemid");
		mStage = args.getString("stage");
		mSort = args.getString("sort");

		// Activity-scoped preferences, so every fragment shown in the same activity class shares
		// one banner cache.
		mSharedPreferences = getActivity().getPreferences(Context.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_matchpredict, container,
				false);

		mCommentList = (XListView) view.findViewById(R.id.commentlist);
		// Pull-to-refresh reloads the first page, and the list's own load-more appends the next
		// one.
		mCommentList.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				doGetComment(LOAD_TYPE_CURRENT);
			}

			@Override
			public void onLoadMore() {
				doGetComment(LOAD_TYPE_MORE);
			}
		});
		mAdapter = new MatchPredictAdapter(getActivity());
		// The request starts before the header views exist. Results only arrive later through
		// mHandler on the main thread, by which time addHeaderView has created the predict views
		// it updates.
		doGetComment(LOAD_TYPE_CURRENT);

		mNewCommentBtn = (Button) view.findViewById(R.id.newcomment);
		mNewCommentBtn.setOnClickListener(this);

		registerReceiver();

		// The banner header is added first so it sits above the prediction header in the list.
		addBannerHeaderView();
		addHeaderView();

		// A single container footer whose one child is swapped between the load-more text and the
		// empty view.
		mRootFooterView = new FrameLayout(getActivity());
		mCommentList.addFooterView(mRootFooterView);

		mCommentList.setAdapter(mAdapter);
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Consumes the flag once so later resumes do not reload again.
		if(needRefresh) {
			needRefresh = false;
			doGetComment(LOAD_TYPE_CURRENT);
		}
	}
	
	@Override
	public void onDestroy() {
		unRegisterReceiver();
		super.onDestroy();
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_CHANGE_OPTION);
		filter.addAction(ACTION_LIKE);
		// RECEIVER_NOT_EXPORTED exists from API 33. It limits delivery to broadcasts from this
		// app; before it, the signature permission that only this app holds does so.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(mReceiver, filter, "com.lormevio.lottery.permission.BROADCAST", null);
		}
	}

	private void unRegisterReceiver() {
		getActivity().unregisterReceiver(mReceiver);
	}

	/**
	 * Relies on mUserid and mRid from the last header message. Only a failure is reported back,
	 * through MSG_LIKE_FAIL as a toast.
	 */
	private void doCommentLike(String commentId) {
		if (!Utility.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), "无网络链接", Toast.LENGTH_SHORT).show();
			return;
		}

		if (!AppConfig.getInstance(getActivity()).isAtlLoggedIn()) {
			gotoLogin();
			return;
		}

		String url = AppConfig.getInstance(getActivity()).getDomain() + URL_COMMENT_LIKE;
		Map<String, String> params = new HashMap<String, String>();
		params.put("cid", commentId);
		// Stays null until a header message has supplied a userid.
		params.put("userid", mUserid);
		params.put("rid", mRid);
		params.put("mtype", "1");
		params.put("appversion", Utility
				.getVersionCode(getActivity()) + "");
		CommentLikeTask task = new CommentLikeTask(getActivity(), mHandler, url, params);
		task.execute();
	}

	/**
	 * Guards run in order: fragment still attached, network up, no query already running. Only
	 * after that is a task built for either the item or the stage/sort query.
	 */
	private void doGetComment(String loadType) {
		if(!isAdded()) {
			return;
		}

		if (!Utility.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), "无网络链接", Toast.LENGTH_SHORT).show();
			return;
		}

		// Only one query runs at a time; a refresh or load-more requested during a load is dropped
		// rather than queued.
		if (mGetCommentThread != null && mGetCommentThread.isRunning()) {
			return;
		}

		String url = AppConfig.getInstance(getActivity()).getDomain() + URL_GET_COMMENT;
		String version = mSharedPreferences.getString(PREFERENCE_VERSION_KEY, "0");
		
		// With an itemid the query is by item; otherwise it uses stage and sort. A current load
		// passes a null cursor to get the first page, and load-more passes mCommentId.
		if (!TextUtils.isEmpty(mItemid)) {
			if (LOAD_TYPE_CURRENT.equals(loadType)) {
				mGetCommentThread = new CommentQueryTask(getActivity(), mHandler, url,
						mItemid, null, loadType, version);
			} else if (LOAD_TYPE_MORE.equals(loadType)) {
				mGetCommentThread = new CommentQueryTask(getActivity(), mHandler, url,
						mItemid, mCommentId, loadType, version);
			}
		} else {
			if (LOAD_TYPE_CURRENT.equals(loadType)) {
				mGetCommentThread = new CommentQueryTask(getActivity(), mHandler, url,
						mStage, mSort, null, loadType, version);
			} else if (LOAD_TYPE_MORE.equals(loadType)) {
				mGetCommentThread = new CommentQueryTask(getActivity(), mHandler, url,
						mStage, mSort, mCommentId, loadType, version);
			}
		}
		mGetCommentThread.execute();
	}

	@Override
	public void onClick(View view) {
		// Gate order: a closed match shows the tip, then login, then bind status, and only then
		// the check that the header has loaded.
		if (isClosed) {
			showTipDialog();
			return;
		}

		if (!AppConfig.getInstance(getActivity()).isAtlLoggedIn()) {
			gotoLogin();
			return;
		}

		if(mBindFlag == 2) {
			showBindDialog("您未绑定身份证，无法发表评论");
			return;
		} else if(mBindFlag == 3) {
			showBindDialog("您未绑定手机号，无法发表评论");
			return;
		}else if(mBindFlag == 5) {
			showBindDialog("您未绑定身份证和手机号，无法发表评论");
			return;
		}

		// An empty userid means no header has arrived yet, so it reloads instead of opening the
		// submit screen without one.
		if (TextUtils.isEmpty(mUserid)) {
			Toast.makeText(getActivity(), "获取评论中，请稍候", Toast.LENGTH_SHORT)
					.show();
			doGetComment(LOAD_TYPE_CURRENT);
			return;
		}

		Intent intent = new Intent();
		intent.setClass(getActivity(), SubmitMatchPredictActivity.class);
		intent.putExtra(INTENT_KEY_RID, mRid);
		intent.putExtra(INTENT_KEY_USERID, mUserid);

		// The new-comment button passes the user's current option if one is known, while each
		// predict view forces its own option.
		switch (view.getId()) {
		case R.id.newcomment:
			OPTION option = getOptionFromString(mOption);
			if (option != null) {
				intent.putExtra(INTENT_KEY_OPTION, option.value());
			}
			getActivity().startActivity(intent);
			break;

		case R.id.shengoption:
			intent.putExtra(INTENT_KEY_OPTION, OPTION.SHENG.value());
			getActivity().startActivity(intent);
			break;

		case R.id.pingoption:
			intent.putExtra(INTENT_KEY_OPTION, OPTION.PING.value());
			getActivity().startActivity(intent);
			break;

		case R.id.fuoption:
			intent.putExtra(INTENT_KEY_OPTION, OPTION.FU.value());
			getActivity().startActivity(intent);
			break;

		default:
			break;
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages arriving after the fragment has been detached are ignored, since the views
			// and getActivity() may be gone.
			if(isAdded()) {
				Map<String, Object> map;
				Map<String, Object> headerData;
				switch (msg.what) {
				case MSG_LOAD_CURRENT_SUCCESS:
					mCommentList.stopRefresh();
					map = (Map<String, Object>) msg.obj;
					List<MatchComment> data = (List<MatchComment>) map.get(FragmentMatchPredict.MAP_KEY_DATA);
					List<MatchComment> todayHotData = (List<MatchComment>) map.get(FragmentMatchPredict.MAP_KEY_HOT_DATA);
					List<MatchComment> myData = (List<MatchComment>) map.get(FragmentMatchPredict.MAP_KEY_USER_DATA);
	
					// 如果适配器是空的，而服务端返回的数据是空的，需要添加一个空布局
					if (mAdapter.getCount() == 0 && (data == null || data.size() == 0)&& (todayHotData == null || todayHotData.size() == 0) && (myData == null || myData.size() == 0)) {
						addEmptyFooterView();
						return;
					}
					mRootFooterView.removeView(mEmptyView);
	
					updateButtonText(myData);
					// The order is own comments, then hot, then all. For example, 1 own, 2 hot and
					// 10 others give 13 rows with the user's own row first.
					List<MatchComment> commentsList = mergeList(myData,
							todayHotData, data);
					if (commentsList == null) {
						return;
					}
					mData.clear();
					mData.addAll(commentsList);
					mAdapter.resetData(mData);
					break;
	
				// A load-more page is appended without touching the header or footer; an empty
				// page changes nothing.
				case MSG_LOAD_MORE_SUCCESS:
					map = (Map<String, Object>) msg.obj;
					data = (List<MatchComment>) map.get(FragmentMatchPredict.MAP_KEY_DATA);
					if (data == null || data.size() <= 0) {
						return;
					}
					mData.addAll(data);
					mAdapter.resetData(mData);
					break;
	
				// 加载失败
				case 2:
					mCommentList.stopRefresh();
					String errorMsg = (String) msg.obj;
					Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
					if (mFooterView != null) {
						mFooterView.setText("加载更多");
					}

					if (mAdapter.getCount() == 0) {
						addEmptyFooterView();
					} else {
						mRootFooterView.removeView(mEmptyView);
					}
					break;

				case MSG_HEADER_INFO:
					headerData = (Map<String, Object>) msg.obj;
	
					Integer bindflag = (Integer) headerData.get("bindflag");
					if(bindflag != null) {
						try {
							mBindFlag = Integer.valueOf(bindflag);
						} catch (NumberFormatException e) {
						}
					}
	
					String type = (String) headerData.get("type");
					// A missing or false haspage removes the load-more footer. True adds it with
					// the idle label, since clickable is false.
					if (LOAD_TYPE_CURRENT.equals(type) || LOAD_TYPE_MORE.equals(type)) {
						Boolean haspage = (Boolean) headerData.get("haspage");
						if (haspage == null || haspage.equals(false)) {
							mRootFooterView.removeView(mFooterView);
						} else {
							addFooterView(false);
						}
					}
	
					String rid = (String) headerData.get("rid");
					if (!TextUtils.isEmpty(rid)) {
						mRid = rid;
					}
					// Saving the version means the next query sends it, via the read in
					// doGetComment.
					String bannerversion = (String) headerData.get("bannerversion");
					if(!TextUtils.isEmpty(bannerversion)) {
						SharedPreferences.Editor editor = mSharedPreferences.edit();
						editor.putString(PREFERENCE_VERSION_KEY, bannerversion);
						editor.commit();
					}
	
					// A banner in the reply is cached and shown. Without one, the cached banner is
					// reused so it stays visible when the server omits it.
					Map<String, Object> bannerMap = (Map<String, Object>) headerData.get("banner");
					if (bannerMap != null) {
						String url = (String) bannerMap.get("url");
						String desturl = (String) bannerMap.get("desturl");
						String title = (String) bannerMap.get("title");
						mBannerInfo = new BannerInfo();
						mBannerInfo.title = title;
						mBannerInfo.url = url;
						mBannerInfo.destUrl = desturl;
	
						mBannerInfo.destUrl = desturl;
						SharedPreferences.Editor bannerEditor = mSharedPreferences.edit();
						bannerEditor.putString(PREFERENCE_URL_KEY, url);
						bannerEditor.putString(PREFERENCE_DESTURL_KEY, desturl);
						bannerEditor.putString(PREFERENCE_TITLE_KEY, title);
						bannerEditor.commit();
						updateBannerView(mBannerInfo, mBannerView);
					} else if (mSharedPreferences.getString(PREFERENCE_URL_KEY, null) != null) {
						mBannerInfo = new BannerInfo();
						mBannerInfo.url = mSharedPreferences.getString(PREFERENCE_URL_KEY, null);
						mBannerInfo.destUrl = mSharedPreferences.getString(PREFERENCE_DESTURL_KEY, null);
						mBannerInfo.title = mSharedPreferences.getString(PREFERENCE_TITLE_KEY, null);
						updateBannerView(mBannerInfo, mBannerView);
					}
	
					// Counts parse in order, and a failure stops the rest. For example, shengcount
					// "5" with pingcount missing gives 5, 0, 0, because parseInt(null) throws
					// NumberFormatException.
					String scount = (String) headerData.get("shengcount");
					String pcount = (String) headerData.get("pingcount");
					String fcount = (String) headerData.get("fucount");
					int sIntCount = 0, pIntCount = 0, fIntCount = 0;
					try {
						sIntCount = Integer.parseInt(scount);
						pIntCount = Integer.parseInt(pcount);
						fIntCount = Integer.parseInt(fcount);
					} catch (NumberFormatException e) {
						Log.i(TAG, e.toString());
					}
					updatePredictCount(sIntCount, pIntCount, fIntCount);
	
					// Only "0" or "1" change the flag; any other value keeps the previous state.
					String closedStr = (String) headerData.get("closed");
					if ("0".equals(closedStr)) {
						isClosed = false;
					} else if ("1".equals(closedStr)) {
						isClosed = true;
					}
	
					// isClosed is set above before this runs, so the predict views are drawn with
					// the current closed state.
					String option = (String) headerData.get("option");
					if (!TextUtils.isEmpty(option)) {
						mOption = option;
						updatePredictViewByOption(mOption);
					}
	
					String tmpUserid = (String) headerData.get("userid");
					if (!TextUtils.isEmpty(tmpUserid)) {
						mUserid = tmpUserid;
					}
	
					String commentId = (String) headerData.get("lastcmtid");
					if (!TextUtils.isEmpty(commentId)) {
						mCommentId = commentId;
					}
					
					// Passed to the adapter as-is, even when the header has no username.
					String username = (String) headerData.get("username");
					mAdapter.setUsername(username);
					break;

				case MSG_LIKE_FAIL:
					String error = (String) msg.obj;
					Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		}
	};

	private void showTipDialog() {
		// The builder is made once; each call creates and shows a new dialog from it.
		if (mClosedDialog == null) {
			mClosedDialog = new PopTextDialog.Builder(getActivity());
			mClosedDialog.setTitle("温馨提示").setShowClose(true);
			mClosedDialog.setMessage("都开赛了，不能发表球评了，去和大家聊聊球吧");
			mClosedDialog.setPositiveButton("去聊球",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							// 广播切换主页标签
							Intent intent = new Intent("com.lormevio.lottery.switchtab");
							// setPackage keeps this broadcast inside the app, where the host
							// screen switches to tab position 2.
							intent.putExtra("key_tab_position", 2);
							intent.setPackage(getActivity().getPackageName());
							getActivity().sendBroadcast(intent);
						}
					});
			mClosedDialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
		mClosedDialog.create().show();
	}
	
	private void gotoLogin() {
        // Built lazily once, like the closed-match tip, then recreated from the builder on each
        // show.
        if (mLoginDialog == null) {
            mLoginDialog = new PopTextDialog.Builder(getActivity());
            mLoginDialog.setTitle("温馨提示").setShowClose(true);
            mLoginDialog.setMessage(getString(R.string.debunk_gotologin));
            mLoginDialog.setPositiveButton(getString(R.string.login),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                            int which) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), LoginActivity.class);
			              // The login activity is started with a new-task flag.
			              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
            mLoginDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                            int which) {
                        dialog.dismiss();
                    }
                });
        }
        mLoginDialog.create().show();
    }

	/**
	 * Percentages come from the counts. For 2, 1, 1 the total is 4, SHENG is 50, PING is 25, and
	 * FU is the remainder 100 - 50 - 25 = 25, so the three sum to 100 before formatting.
	 */
	private void updatePredictCount(int scount, int pcount, int fcount) {
		int totalCount = scount + pcount + fcount;
		mShengPredictView.setCount(scount);
		mPingPredictView.setCount(pcount);
		mFuPredictView.setCount(fcount);

		// A zero total skips the division and shows 0 for all three.
		if (totalCount == 0) {
			mShengPredictView.setPercent("0");
			mPingPredictView.setPercent("0");
			mFuPredictView.setPercent("0");
			return;
		}

		float sRatio = scount * 1.0f / totalCount;
		mShengPredictView.setPercent(Utility.formatDecimal(sRatio * 100));

		float pRatio = pcount * 1.0f / totalCount;
		mPingPredictView.setPercent(Utility.formatDecimal(pRatio * 100));

		// With no FU votes it sets "0" directly, so float remainder from the subtraction is not
		// shown.
		if (fcount == 0) {
			mFuPredictView.setPercent("0");
		} else {
			mFuPredictView.setPercent(Utility
					.formatDecimal((1 - sRatio - pRatio) * 100));
		}
	}

	/**
	 * Maps the option codes "3", "1" and "0" to SHENG, PING and FU. Anything else, including null,
	 * clears the highlight.
	 */
	private void updatePredictViewByOption(String option) {
		if ("3".equals(option)) {
			updatePredictViewOption(OPTION.SHENG);
		} else if ("1".equals(option)) {
			updatePredictViewOption(OPTION.PING);
		} else if ("0".equals(option)) {
			updatePredictViewOption(OPTION.FU);
		} else {
			updatePredictViewOption(null);
		}
	}

	private void updatePredictViewOption(OPTION option) {
		mShengPredictView.updateViewByOption(option, isClosed);
		mPingPredictView.updateViewByOption(option, isClosed);
		mFuPredictView.updateViewByOption(option, isClosed);
	}

	/**
	 * Moves one vote from the old option to the new one without asking the server. For example,
	 * counts 5, 2, 3 with old PING and new SHENG become 6, 1, 3. A null old option only adds one.
	 */
	private void dealOptionChange(OPTION oldOption, OPTION newOption) {
		if (oldOption == newOption || newOption == null) {
			return;
		}
		// mOption is updated first so the redraw and later clicks use the new choice.
		mOption = "" + newOption.value();
		updatePredictViewByOption(mOption);

		int scount = mShengPredictView.getCount();
		int pcount = mPingPredictView.getCount();
		int fcount = mFuPredictView.getCount();
		if (oldOption != null) {
			switch (oldOption) {
			case SHENG:
				scount -= 1;
				break;

			case PING:
				pcount -= 1;
				break;

			case FU:
				fcount -= 1;
				break;
			}
		}

		if (newOption != null) {
			switch (newOption) {
			case SHENG:
				scount += 1;
				break;

			case PING:
				pcount += 1;
				break;

			case FU:
				fcount += 1;
				break;
			}
		}
		updatePredictCount(scount, pcount, fcount);
	}

	/**
	 * The int values are the same codes the header sends as strings and the submit screen receives
	 * as INTENT_KEY_OPTION.
	 */
	public enum OPTION {
		SHENG(3), PING(1), FU(0);
		private int value = -1;

		private OPTION(int value) {
			this.value = value;
		}

		public int value() {
			return this.value;
		}
	}

	/**
	 * Returns null for null or any unknown code, which callers treat as no choice made.
	 */
	private OPTION getOptionFromString(String option) {
		OPTION optionEnum = null;
		if (option != null) {
			if ("3".equals(option)) {
				optionEnum = OPTION.SHENG;
			} else if ("1".equals(option)) {
				optionEnum = OPTION.PING;
			} else if ("0".equals(option)) {
				optionEnum = OPTION.FU;
			}
		}
		return optionEnum;
	}

	/**
	 * Only the first of the user's own comments decides the label, based on whether it already has
	 * appended comments.
	 */
	private void updateButtonText(List<MatchComment> oneSelfComments) {
		if (oneSelfComments != null && oneSelfComments.size() > 0) {
			MatchComment comment = oneSelfComments.get(0);
			if (comment.getAppendComments() != null && comment.getAppendComments().size() > 0) {
				mNewCommentBtn.setText("追加球评");
			} else {
				mNewCommentBtn.setText("发表球评");
			}
		} else {
			mNewCommentBtn.setText("发表球评");
		}
	}

	/**
	 * Always builds a new list, skipping null or empty inputs, so an empty result comes back as an
	 * empty list.
	 */
	private List<MatchComment> mergeList(List<MatchComment> oneSelfComments,
			List<MatchComment> bestComments, List<MatchComment> allComments) {
		List<MatchComment> list = new ArrayList<MatchComment>();
		if (oneSelfComments != null && oneSelfComments.size() > 0) {
			list.addAll(oneSelfComments);
		}

		if (bestComments != null && bestComments.size() > 0) {
			list.addAll(bestComments);
		}

		if (allComments != null && allComments.size() > 0) {
			list.addAll(allComments);
		}

		return list;
	}

	/**
	 * One background bitmap is decoded and shared by all three views. They start with no option
	 * and not closed until the header message updates them.
	 */
	private void addHeaderView() {
		View headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_matchpredict_header_view, null);
		mShengPredictView = (MatchPredictView) headerView
				.findViewById(R.id.shengoption);
		mPingPredictView = (MatchPredictView) headerView
				.findViewById(R.id.pingoption);
		mFuPredictView = (MatchPredictView) headerView
				.findViewById(R.id.fuoption);

		mShengPredictView.setOption(OPTION.SHENG);
		mPingPredictView.setOption(OPTION.PING);
		mFuPredictView.setOption(OPTION.FU);

		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				DEFAULT_BG_RESOURCE);
		mShengPredictView.setProgressViewBgBitmap(bm);
		mPingPredictView.setProgressViewBgBitmap(bm);
		mFuPredictView.setProgressViewBgBitmap(bm);

		mShengPredictView.updateViewByOption(null, false);
		mPingPredictView.updateViewByOption(null, false);
		mFuPredictView.updateViewByOption(null, false);

		mShengPredictView.setOnClickListener(this);
		mPingPredictView.setOnClickListener(this);
		mFuPredictView.setOnClickListener(this);

		mCommentList.addHeaderView(headerView);
	}

	/**
	 * The banner image stays hidden or shown as updateBannerView decides once header or cached
	 * data arrives.
	 */
	private void addBannerHeaderView() {
		View headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_matchpredict_banner_header, null);
		mCommentList.addHeaderView(headerView);
		mBannerView = (ImageView) headerView.findViewById(R.id.bannerimage);
	}

	/**
	 * A missing banner or url hides the image. Otherwise it loads the image and opens WebActivity
	 * with the title and destination url on click.
	 */
	private void updateBannerView(final BannerInfo banner, ImageView view) {
		if (banner == null || banner.url == null) {
			view.setVisibility(View.GONE);
			return;
		}
		view.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(banner.url, view);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), WebActivity.class);
				intent.putExtra("WEBPAGE_TITLE", banner.title);
				intent.putExtra("key_dingdan_chongzhi_wap_url", banner.destUrl);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
	}

	/**
	 * Inflated once. Clicking it requests the next page and shows the loading text. removeAllViews
	 * also drops the empty view if it was showing.
	 */
	private void addFooterView(boolean clickable) {
		if (mFooterView == null) {
			mFooterView = (TextView) LayoutInflater.from(getActivity()).inflate(
					R.layout.view_matchpredict_footer_view, null);

			mFooterView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					doGetComment(LOAD_TYPE_MORE);
					mFooterView.setText("加载中...");
				}
			});
		}

		if (clickable) {
			mFooterView.setText("加载中...");
		} else {
			mFooterView.setText("加载更多");
		}

		mRootFooterView.removeAllViews();
		mRootFooterView.addView(mFooterView);
	}

	/**
	 * Replaces whatever footer child is present, including the load-more text, with the empty
	 * layout.
	 */
	private void addEmptyFooterView() {
		if (mEmptyView == null) {
			mEmptyView = LayoutInflater.from(getActivity()).inflate(
					R.layout.view_matchpredict_emptyview, null);
		}
		mRootFooterView.removeAllViews();
		mRootFooterView.addView(mEmptyView);
	}
	
	/**
	 * The dialog is created once and reused. Confirming opens settings and sets needRefresh so
	 * onResume reloads the bind status.
	 */
	private void showBindDialog(String msg) {
		if (mBindDialog == null) {
			PopTextDialog.Builder builder = new PopTextDialog.Builder(getActivity());
			builder.setTitle("温馨提示").setShowClose(false);
			builder.setMessage(msg);
			builder.setPositiveButton("去绑定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent intent = new Intent();
					intent.setClass(FragmentMatchPredict.this.getActivity(), SettingsActivity.class);
					FragmentMatchPredict.this.getActivity().startActivity(intent);
					needRefresh = true;
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			
			mBindDialog = builder.create();
		}
		mBindDialog.show();
	}

	/**
	 * Holds the banner fields, filled either from the header message or from the cached
	 * preferences.
	 */
	private class BannerInfo {
		String title;
		String url;
		String destUrl;
	}
}
