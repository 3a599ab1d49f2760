/*
 * Shows a match chat room and lets the logged-in user post comments to it. When the view is
 * created, a MatchInfoRequest fetches the room for `mSid` and reports back through `mHandler`. A
 * non-zero tribeId in the reply opens the chat view and stores the chat credentials; otherwise the
 * "not begun" view is shown. Typed comments are validated, sent through CommentSubmitTask, and on
 * success appended to the local list. Failure statuses open a binding dialog. A broadcast receiver
 * is registered in onCreate and unregistered in onDestroy, so both need an attached activity.
 */
package com.lormevio.lottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.MatchChatAdapter;
import com.lormevio.data.ChatMessage;
import com.lormevio.data.ApiResponse;
import com.lormevio.net.MatchInfoRequest;
import com.lormevio.net.CommentSubmitTask;
import com.lormevio.net.RequestExecutor;
import com.lormevio.ui.CustomFrameLayout;
import com.lormevio.ui.CustomInputView;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.ui.XListView;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FragmentMatchChat extends BaseFragment {
	private final static String TAG = "FragmentMatchChat";
	private final static boolean DEBUG = false;
	/**
	 * Starting value of mMsgCount. Each loadMoreHistoryData call while the user is online doubles
	 * it: 20, 40, 80.
	 */
	private final static int DEFAULT_MSG_COUNT = 20;
	/**
	 * Upper bound on the trimmed comment length in doCheckComment: a 500-character comment passes
	 * and a 501-character one is rejected.
	 */
	private final static int MAX_COUNT = 500;
	public final static String ACTION_CHAT_RECEIVED = "com.lormevio.lottery.action_chat_received";
	private MatchChatAdapter mChatAdapter;
	PopTextDialog.Builder mDialog;
	PopTextDialog mLoginFailDialog;
	private String mRid;
	private String mSid;
	private String mComment;
	/**
	 * Written only by setChatRoomOpened. While false, onHiddenChanged asks for match info again
	 * each time the fragment is shown.
	 */
	boolean mOpened = false;
	View mChatNotBeginView;
	View mChatView;
	XListView mChatList;
	private List<ChatMessage> mChats = new ArrayList<ChatMessage>();
	/**
	 * Zero means no chat room exists. It is parsed from the "tribeId" field of the match info
	 * reply, and pull-to-refresh does nothing while it is zero.
	 */
	private long mTribeId = 0;
	private boolean mUserOnline = false;
	private String mOpenIMUserId;
	private String mOpenIMPassword;
	private int mMsgCount = DEFAULT_MSG_COUNT;
	private int mFirstVisiblePosition;

	private TextView mMsgTip;
	Button mSwitchToPredictBtn;
	CustomInputView mInputView;
	public final static int MSG_INFO_SUCCESS = 103;
	public final static int MSG_NOT_START = 104;
	public final static int MSG_INFO_FAIL = 105;
	public final static int MSG_LIVE_BROADCAST = 109;
	public final static int MSG_NO_LIVE_BROADCAST = 110;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Replies arrive asynchronously, possibly after the fragment is detached, when
			// getActivity would return null; such messages are dropped.
			if (!isAdded()) {
				return;
			}
			// Hides the progress shown by doGetMatchInfo or doCheckComment before any branch runs,
			// so it is cleared even when a branch returns early.
			hideLoadingProgress();
			switch (msg.what) {
			case MSG_INFO_FAIL:
				// A failure that arrives while the fragment is not resumed is dropped silently,
				// apart from hiding the progress.
				if (!isResumed()) {
					return;
				}
				PopTextDialog.Builder dialog = new PopTextDialog.Builder(getActivity());
				dialog.setMessage("获取场次信息失败！");
				dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				dialog.setPositiveButton("重试", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Retry issues the same request again, which shows the progress
								// again and reports back to this handler.
								doGetMatchInfo();
							}
						});
				dialog.create().show();
				break;
			case MSG_INFO_SUCCESS:
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) msg.obj;
				try {
					// Long.parseLong throws NumberFormatException for both a missing (null) and a
					// non-numeric value, so either case falls back to 0 and the room is treated as
					// closed.
					mTribeId = Long.parseLong(map.get("tribeId"));
				} catch (NumberFormatException e) {
					mTribeId = 0;
				}
				if (mTribeId != 0) {
					setChatRoomOpened(true);
					mOpenIMUserId = map.get("userId");
					mOpenIMPassword = map.get("password");
					initOpenIM();
					registerMsgListener();
				} else {
					setChatRoomOpened(false);
				}
				break;
			case MSG_NOT_START:
				setChatRoomOpened(false);
				break;
			case 143:
				// result of the comment submit request
				if (msg.obj instanceof ApiResponse) {
					ApiResponse response = (ApiResponse) msg.obj;
					// `code` is the outer request result and `status` is the server's verdict on
					// the comment; only 0/0 counts as a successful post.
					if (response.code == 0) {
						if (response.status == 0) {
							mInputView.setText("");
							Utility.hideSoftInput(getActivity(), mInputView.getInputView());
							Toast.makeText(getActivity(), "发表成功", Toast.LENGTH_SHORT).show();
							// The displayed text is the `mComment` saved before submitting, not
							// anything taken from the response.
							showUserComment(mComment);
							doSendComment(mComment);
						} else if (response.status == 2) {
							// The status is passed on as the code that showBindDialog uses to
							// choose which binding screen to open.
							showBindDialog(2, "您未绑定身份证，无法发表评论");
						} else if (response.status == 3) {
							showBindDialog(3, "您未绑定手机号，无法发表评论");
						} else if (response.status == 5) {
							showBindDialog(5, "您未绑定身份证和手机号，无法发表评论");
						} else {
							showToast(response.message);
						}
					} else {
						showToast(response.message);
					}
				}
				break;
			default:
				break;
			}

		}

	};

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isAdded()) {
				return;
			}
		}
	};
	private CommentSubmitTask mSubmitThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// The arguments bundle must be present; a null bundle throws NullPointerException here.
		// The "sid" value is the key sent with the match info request.
		mRid = bundle.getString("rid");
		mSid = bundle.getString("sid");
		registerReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_matchchat, container, false);
		mChatNotBeginView = view.findViewById(R.id.chatnotbeginview);
		mChatView = view.findViewById(R.id.chatview);
		mChatList = (XListView) view.findViewById(R.id.chatlist);
		mChatList.setDividerHeight(0);
		mChatAdapter = new MatchChatAdapter(getActivity());
		mChatList.setAdapter(mChatAdapter);
		// Pulling down loads history only after a room has been found.
		mChatList.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				if (mTribeId != 0) {
					loadMoreHistoryData();
				}
			}

			@Override
			public void onLoadMore() {
			}
		});
		mMsgTip = (TextView) view.findViewById(R.id.msgtip);
		mSwitchToPredictBtn = (Button) view.findViewById(R.id.switchtopredict);
		mSwitchToPredictBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchToPredict();
			}
		});
		mInputView = (CustomInputView) view.findViewById(R.id.inputview);
		mInputView.setOnButtonClickListener(new CustomInputView.OnButtonClickListener() {
			@Override
			public void onInputButtonClick(View view) {
				// Trimmed so that whitespace-only input is rejected as empty.
				String comment = mInputView.getText().trim();
				doCheckComment(comment);
			}
		});
		mInputView.setInputFocusChangeListener(new CustomInputView.OnInputFocusChangeListener() {
			@Override
			public void onInputFocusChange(View v, boolean hasFocus) {
				// A static flag that other code can read; it records whether the input field
				// currently has focus.
				CustomFrameLayout.inShowingInputMethod = hasFocus;
			}
		});
		disableCopyPaste(mInputView.getInputView());
		// Match info is requested every time the view is created. The reply drives which of the
		// two views is shown.
		doGetMatchInfo();
		return view;
	}

	private void switchToPredict() {
		// Asks the host to switch to tab 1. setPackage limits delivery to receivers in this app.
		Intent intent = new Intent("com.lormevio.lottery.switchtab");
		intent.putExtra("key_tab_position", 1);
		intent.setPackage(getActivity().getPackageName());
		getActivity().sendBroadcast(intent);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			if (!mOpened) {
				doGetMatchInfo();
			}
		}
	}

	@Override
	public void onDestroy() {
		// The receiver is unregistered before super.onDestroy, while getActivity is still expected
		// to return the activity it was registered with.
		unregisterReceiver();
		deinitOpenIM();
		super.onDestroy();
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_CHAT_RECEIVED);
		getActivity().registerReceiver(mReceiver, filter);
	}

	private void unregisterReceiver() {
		getActivity().unregisterReceiver(mReceiver);
	}

	private void initOpenIM() {
	}

	private void registerMsgListener() {
		if (TextUtils.isEmpty(mOpenIMUserId)) {
			return;
		}
	}

	private void showLoginFailDialog() {
		// The dialog is built once and reused. The isShowing check below keeps repeated failures
		// from stacking copies of it.
		if (mLoginFailDialog == null) {
			PopTextDialog.Builder dialog = new PopTextDialog.Builder(getActivity());
			dialog.setMessage("加入聊天室失败!");
			dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialog.setPositiveButton("重试", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							initOpenIM();
						}
					});
			mLoginFailDialog = dialog.create();
		}
		if (!mLoginFailDialog.isShowing()) {
			mLoginFailDialog.show();
		}
	}

	private void deinitOpenIM() {
		if (!mUserOnline) {
			return;
		}
	}

	private void loadHistoryData() {
		if (!mUserOnline) {
			return;
		}
	}

	private void loadMoreHistoryData() {
		if (!mUserOnline) {
			// While offline, the pull-to-refresh header is closed at once so it does not stay
			// spinning.
			mChatList.HideHeader();
		} else {
			mMsgCount = mMsgCount * 2;
		}
	}

	private void disableCopyPaste(EditText input) {
		// Below API 11 the context menu is emptied. From API 11 on, returning false from
		// onCreateActionMode stops the selection toolbar from appearing, which blocks copy and
		// paste.
		if (Build.VERSION.SDK_INT < 11) {
			input.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
				@Override
				public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
					menu.clear();
				}
			});
		} else {
			input.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					return false;
				}

				public void onDestroyActionMode(ActionMode mode) {
				}

				public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
					return false;
				}

				public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
					return false;
				}

			});
		}
		// Applied on every API level, so a long press does not start text selection.
		input.setLongClickable(false);
	}

	/**
	 * Keeps the chat view and the "not begun" view mutually exclusive: exactly one is visible
	 * after each call.
	 */
	public void setChatRoomOpened(boolean opened) {
		mOpened = opened;
		if (mOpened) {
			mChatView.setVisibility(View.VISIBLE);
			mChatNotBeginView.setVisibility(View.GONE);
		} else {
			mChatNotBeginView.setVisibility(View.VISIBLE);
			mChatView.setVisibility(View.GONE);
		}
	}

	private void doGetMatchInfo() {
		if (!isAdded()) {
			return;
		}
		if (!Utility.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
			return;
		}
		// The "token" is the request URL taken from AppConfig.
		String token = AppConfig.getInstance(getActivity()).getTribeInfoUrl();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sid", mSid);
		MatchInfoRequest mMatchInfoRequest = new MatchInfoRequest(getActivity(), mHandler, token, params);
		// The request runs on the shared executor and answers on mHandler with MSG_INFO_SUCCESS,
		// MSG_NOT_START or MSG_INFO_FAIL.
		RequestExecutor.getInstance().submit(mMatchInfoRequest);
		showLoadingProgress();
	}

	private void doCheckComment(String comment) {
		if (!isAdded()) {
			return;
		}
		// Checks run in order (empty, too long, no network, not logged in), and only the first
		// failing check is reported.
		if (TextUtils.isEmpty(comment)) {
			Toast.makeText(getActivity(), "发表内容不能为空", Toast.LENGTH_SHORT).show();
		} else if (comment.length() > MAX_COUNT) {
			Toast.makeText(getActivity(), "发表内容最多500字，请修改", Toast.LENGTH_SHORT)
					.show();
		} else {
			if (!Utility.isNetworkAvailable(getActivity())) {
				Toast.makeText(getActivity(), "无网络链接", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!AppConfig.getInstance(getActivity()).isAtlLoggedIn()) {
				gotoLogin();
				return;
			}
			// Saved so that the handler can display the comment after the server accepts it.
			mComment = comment;
			String token = AppConfig.getInstance(getActivity()).getChatFilterUrl();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("message", comment);
			mSubmitThread = new CommentSubmitTask(getActivity(), mHandler, token,
					params);
			// Progress is shown only after the task starts; the handler hides it when message 143
			// arrives.
			mSubmitThread.execute();
			showLoadingProgress();
		}
	}

	private void doSendComment(String comment) {

	}

	/**
	 * Builds a local message with sender id 0 and the current time in milliseconds. The whole list
	 * is handed to the adapter, and selecting the last index (count - 1) scrolls the list to the
	 * new message.
	 */
	private void showUserComment(String comment) {
		ChatMessage message = new ChatMessage();
		message.setSenderName(FragmentUserCenter.mLoginUserName);
		message.setContent(comment);
		message.setSenderId(0L);
		message.setTime((new Date()).getTime());
		mChats.add(message);
		mChatAdapter.resetData(mChats);
		mChatList.setSelection(mChatAdapter.getCount() - 1);
	}

	private void gotoLogin() {
		// The builder is made once, but create() below builds a new dialog on every call.
		if (mDialog == null) {
			mDialog = new PopTextDialog.Builder(getActivity());
			mDialog.setTitle("温馨提示").setShowClose(true);
			mDialog.setMessage(getString(R.string.debunk_gotologin));
			mDialog.setPositiveButton(getString(R.string.login),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent();
							intent.setClass(getActivity(), LoginActivity.class);
							// The flag lets the login screen start as a new task.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					});
			mDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
		mDialog.create().show();
	}

	private void showBindDialog(int ecode, String message) {
		if (!isResumed()) {
			return;
		}
		PopTextDialog.Builder dialog = new PopTextDialog.Builder(getActivity());
		dialog.setTitle("温馨提示").setShowClose(false);
		dialog.setMessage(message);
		// Copied into a final local so that the anonymous click listener can capture it.
		final int tmp = ecode;
		dialog.setPositiveButton("去绑定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent();
						// Code 2 opens the ID binding screen and 3 the phone binding screen; 5 and
						// any other code open settings.
						switch (tmp) {
						case 2:
							intent.setClass(getActivity(), BindingIdActivity.class);
							break;
						case 3:
							intent.setClass(getActivity(), BindingActivity.class);
							break;
						case 5:
							intent.setClass(getActivity(), SettingsActivity.class);
							break;
						default:
							intent.setClass(getActivity(), SettingsActivity.class);
							break;
						}
						getActivity().startActivity(intent);
						// Sets a static flag on FragmentMatchPredict after the user leaves to bind
						// an account.
						FragmentMatchPredict.needRefresh = true;
					}
				});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.create().show();
	}
}
