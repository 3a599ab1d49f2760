/*
 * Hosts two child fragments for one football match, a prediction tab and a chat tab, and switches
 * between them with show/hide transactions on the child fragment manager. onCreate reads the match
 * ids from the arguments and picks the starting tab. onCreateView then creates or recovers both
 * children, passes the ids on to them and shows the current tab. Tab changes come from the two tab
 * labels or from an ACTION_SWITCH_TAB broadcast, which is only received between onResume and
 * onPause. The chat label requires login, and any switch to chat is refused below API level 9.
 */
package com.lormevio.lottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

public class FootballCommentFragment extends BaseFragment implements
		View.OnClickListener {

	public static String mDate;

	private static final String TAG = "FootballCommentFragment";

	private static final boolean DEBUG = false;

	private FragmentManager mManager;

	private FragmentMatchChat mChatFragment;

	private FragmentMatchPredict mPredictFragment;

	private TextView mPredictTab;
	private TextView mChatTab;

	/**
	 * Starts as TAB_POS_PREDICT and may be overwritten from the defaulttab argument in onCreate.
	 */
	private int mCurrentTab = 1;

	private String mUserId;

	private String mItemid;

	private String mStage;

	private String mRid;

	private String mSid;

	private String mGid;

	private String mSort;

	public static final String ACTION_SWITCH_TAB = "com.lormevio.lottery.switchtab";

	public static final String KEY_TAB_POS = "key_tab_position";

	public static final int TAB_POS_PREDICT = 1;

	public static final int TAB_POS_CHAT = 2;

	public enum FootbalType {
		BEIDAN, JINGCAI
	}

	private FootbalType mFootballType;

	private static final String CHAT_TAG = "chat_fragment";

	private static final String PREDICT_TAG = "predict_fragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with arguments, because a null bundle would fail on the
		// first getString.
		Bundle bundle = getArguments();
		String matchId = bundle.getString("itemid");
		// For example, itemid "123" selects the JINGCAI form; a missing or empty itemid selects
		// BEIDAN and reads stage and sort instead.
		if (!TextUtils.isEmpty(matchId)) {
			setJingcaiId(matchId);
		} else {
			setBeidanId(bundle.getString("stage"), bundle.getString("sort"));
		}
		mRid = bundle.getString("rid");
		mGid = bundle.getString("gid");
		mSid = bundle.getString("sid");
		try {
			// For example, "2" opens the chat tab; a missing value gives Integer.valueOf(null),
			// which throws NumberFormatException, so the default is kept.
			mCurrentTab = Integer.valueOf(bundle.getString("defaulttab"));
		} catch (NumberFormatException exception) {
			// not a number, keep the default value
		}

		// Logged-out users and old systems always start on the predict tab, whatever defaulttab
		// asked for.
		if (!AppConfig.getInstance(getActivity()).isAtlLoggedIn()
				|| osLowerThanGingerBread()) {
			mCurrentTab = 1;
		}
		// The child manager keeps both tab fragments inside this fragment and restores them along
		// with it.
		mManager = getChildFragmentManager();
	}

	private boolean osLowerThanGingerBread() {
		return android.os.Build.VERSION.SDK_INT < 9;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_footballcomment,
				container, false);
		mPredictTab = (TextView) root.findViewById(R.id.predicttab);
		mChatTab = (TextView) root.findViewById(R.id.chattab);
		mPredictTab.setOnClickListener(this);
		mChatTab.setOnClickListener(this);
		initFragments();
		switchToTab(mCurrentTab);
		return root;
	}

	/**
	 * Builds the arguments from the current match ids for newly created children; restored children
	 * keep their own. Only the chat fragment also receives gid.
	 */
	private void initFragments() {
		// After a restore the manager still holds the children under their tags, and reusing them
		// avoids adding a second copy to the container.
		mPredictFragment = (FragmentMatchPredict) mManager
				.findFragmentByTag(PREDICT_TAG);
		if (mPredictFragment == null) {
			mPredictFragment = new FragmentMatchPredict();
		}
		Bundle predictArgs = new Bundle();
		predictArgs.putString("itemid", mItemid);
		predictArgs.putString("stage", mStage);
		predictArgs.putString("sort", mSort);
		predictArgs.putString("rid", mRid);
		predictArgs.putString("sid", mSid);
		if (mPredictFragment.getArguments() == null) {
			mPredictFragment.setArguments(predictArgs);
		}

		mChatFragment = (FragmentMatchChat) mManager
				.findFragmentByTag(CHAT_TAG);
		if (mChatFragment == null) {
			mChatFragment = new FragmentMatchChat();
		}
		Bundle chatArgs = new Bundle();
		chatArgs.putString("itemid", mItemid);
		chatArgs.putString("stage", mStage);
		chatArgs.putString("sort", mSort);
		chatArgs.putString("rid", mRid);
		chatArgs.putString("gid", mGid);
		chatArgs.putString("sid", mSid);
		if (mChatFragment.getArguments() == null) {
			mChatFragment.setArguments(chatArgs);
		}
	}

	private void switchToTab(int destId) {
		// Stops the transaction from running while the fragment is detached from its activity.
		if (!isAdded()) {
			return;
		}
		if (destId == TAB_POS_CHAT) {
			if (osLowerThanGingerBread()) {
				Utility.showAlertDialog(getActivity(), "温馨提示",
						"您的手机系统版本过低，无法聊天。应用最低系统版本要求为2.3.3", "确定");
				return;
			}
		}

		// This is only set after the system check, so a refused chat switch leaves the previous
		// tab showing.
		mCurrentTab = destId;

		switchToCurrentTab();

	}

	/**
	 * A child is added the first time its tab is shown and is only shown or hidden afterwards, so
	 * each child keeps its views and state across switches.
	 */
	private void switchToCurrentTab() {
		FragmentTransaction transaction = mManager.beginTransaction();
		switch (mCurrentTab) {
		case TAB_POS_PREDICT:
			mPredictTab.setSelected(true);
			mChatTab.setSelected(false);

			if (mPredictFragment.isAdded()) {
				transaction.show(mPredictFragment);
			} else {
				transaction.add(R.id.container, mPredictFragment, PREDICT_TAG);
			}
			if (mChatFragment.isAdded()) {
				transaction.hide(mChatFragment);
			}
			transaction.commit();
			break;
		case TAB_POS_CHAT:
			mChatTab.setSelected(true);
			mPredictTab.setSelected(false);

			if (!mChatFragment.isAdded()) {
				transaction.add(R.id.container, mChatFragment, CHAT_TAG);
			} else {
				transaction.show(mChatFragment);
			}
			if (mPredictFragment.isAdded()) {
				transaction.hide(mPredictFragment);
			}
			transaction.commit();
			break;
		default:
			break;
		}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_SWITCH_TAB.equals(intent.getAction())) {
				// A missing extra falls back to the predict tab; switchToTab still refuses chat
				// below API level 9.
				int pos = intent.getIntExtra(KEY_TAB_POS, TAB_POS_PREDICT);
				switchToTab(pos);
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_SWITCH_TAB);
		// Registered here and unregistered in onPause, so each registration is paired with exactly
		// one removal.
		getActivity().registerReceiver(mReceiver, filter);
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(mReceiver);
	}

	@Override
	public void onDestroy() {
		// mDate is static and outlives the instance, so it is cleared here so that it does not
		// carry over to the next instance.
		mDate = null;
		super.onDestroy();
	}

	/**
	 * The ids only reach the children when initFragments builds their arguments, so a change made
	 * after the children already have arguments does not reach them.
	 */
	public void setJingcaiId(String itemId) {
		mFootballType = FootbalType.JINGCAI;
		this.mItemid = itemId;
	}

	public void setBeidanId(String stage, String sort) {
		mFootballType = FootbalType.BEIDAN;
		this.mStage = stage;
		this.mSort = sort;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.predicttab:
			// Clicking the tab that is already active does nothing.
			if (mCurrentTab != TAB_POS_PREDICT) {
				switchToTab(TAB_POS_PREDICT);
			}
			break;
		case R.id.chattab:
			// A logged-out click opens login instead, and the current tab stays as it is.
			if (!AppConfig.getInstance(getActivity()).isAtlLoggedIn()) {
				showToast("请先登录");
				startActivity(new Intent(getActivity(), LoginActivity.class));
			} else {
				if (mCurrentTab != TAB_POS_CHAT) {
					switchToTab(TAB_POS_CHAT);
				}
			}
			break;
		default:
			break;
		}
	}
}
