/*
 * Shows the account settings screen: binding status for phone, ID card and bank card, plus
 * password, version check, share and logout entries. Each onResume checks the network and starts a
 * BindingInfoThread, and a connectivity broadcast does the same. The thread, the AppUpdateChecker
 * and the logout click all post results to the one mHandler, which stores mBindingInfo and
 * mBindingInfoResponseCode and redraws the status icons. The click handlers read those two fields
 * to choose a target screen, so before the first result arrives most binding entries only show the
 * "info not loaded" toast.
 */
package com.lormevio.lottery;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.lormevio.data.BindingInfo;
import com.lormevio.data.UpgradeInfo;
import com.lormevio.data.UserNameRecord;
import com.lormevio.database.UserNameRecordControl;
import com.lormevio.net.AppUpdateChecker;
import com.lormevio.net.BindingInfoThread;
import com.lormevio.stat.StatLogger;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.LotteryTips;
import com.lormevio.utils.Utility;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Response code meaning a bank card change is still under review; onClick compares
	 * mBindingInfoResponseCode with it and opens the pending-status page before looking at
	 * mBindingInfo at all.
	 */
	public static final int BANK_CARD_VERIFING = 1000;
	public static final int BANK_CARD_VERIFY_SUCCESS = 1001;

	private ImageView mVersionHint, mMobileState, mIdcardState, mBankCardState;
	private TextView mPhoneHint, mIdHint, mCardHint, mTitle, mPwdLabel;
	private static final String SHARE_URL = "http://t.share.example";

	private BindingInfoThread mBindingInfoThread;
	private BindingInfo mBindingInfo;
	private ProgressDialog mProgressDialog;
	
	public boolean needRefresh = false;

	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	private static final String PREFS_NAME = "AppStartInfo";
	private static final String APP_UPGRADE_VERSION = "APP_UPGRADE_VERSION";
	private static final String APP_UPGRADE_TYPE = "APP_UPGRADE_TYPE";
	private static final String APP_UPGRADE_URL = "APP_UPGRADE_URL";
	private static final String APP_UPGRADE_CONTENT = "APP_UPGRADE_CONTENT";

	private SharedPreferences mSharedUser;
	private SharedPreferences.Editor mEditorUser;
	private static final String PREFS_NAME2 = "Userinfo";
	private static final String USERID = "userid";
	private static final String USERPWD = "userpwd";

	private AppUpdateChecker mCheckVersionThread;

	/**
	 * Holds the last response code from the handler (msg.arg1 of cases 29 or 111); -1 until a
	 * result arrives, so no code matches BANK_CARD_VERIFING before then.
	 */
	private int mBindingInfoResponseCode = -1;

	private CloseReceiver mCloaseReceiver = new CloseReceiver();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_settings);
		
		mSharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		mSharedUser = getSharedPreferences(PREFS_NAME2, MODE_PRIVATE);
		mEditorUser = mSharedUser.edit();

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Any connectivity change calls loadData again, which retries the binding query after the
		// network comes back; onDestroy unregisters this receiver.
		registerReceiver(mNetChangedListener, filter);
		
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("com.lormevio.lottery.closeactivity");
		// Lets another screen close this one by sending the "com.lormevio.lottery.closeactivity"
		// action.
		registerReceiver(mCloaseReceiver, filter2);

		initViews();
		
		// The social service is created here because onActivityResult reads its SSO handler; a
		// result that arrives before onCreate finishes would find it null.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from a bind or password screen re-queries the server
		// and redraws the icons.
		loadData();
		
		// The label switches between "set" and "modify" because gotoSetPwd and the logout path can
		// change the password-not-set flag while this screen is in the background.
		if(Utility.isPasswordNotSet(this)){
			mPwdLabel.setText(getString(R.string.pwd_set));
		}else{
			mPwdLabel.setText(getString(R.string.pwd_modify));
		}
	}

	private void initViews() {
		findViewById(R.id.settings_exit).setOnClickListener(this);
		mPwdLabel = (TextView)findViewById(R.id.settings_pwd_label);
		
		mTitle = (TextView) findViewById(R.id.label_center);
		mTitle.setText(getString(R.string.settings_title));
		mTitle.setOnClickListener(this);
		
		// Opened with source "safetysetting", the screen is retitled and the non-security section
		// is hidden, leaving only the binding and password rows.
		if("safetysetting".equals(getIntent().getStringExtra("source"))){
			mTitle.setText("安全设置");
			findViewById(R.id.nonesafetylayout).setVisibility(View.GONE);
		}
		
		mProgressDialog = Utility.createProgressDialog(this);
		mProgressDialog.setCancelable(true);
		// The dialog starts hidden; the version check and logout paths show it, and the handler
		// cases 0, 1, 2 and 30 hide it.
		dismissProgressDialog();

		findViewById(R.id.settings_phone_bind).setOnClickListener(this);
		findViewById(R.id.settings_bankcard_bind).setOnClickListener(this);
		findViewById(R.id.settings_bankcard_history).setOnClickListener(this);
		findViewById(R.id.settings_about).setOnClickListener(this);
		findViewById(R.id.settings_kefu_tel).setOnClickListener(this);
		findViewById(R.id.settings_pwd_modify).setOnClickListener(this);
		findViewById(R.id.settings_id_bind).setOnClickListener(this);
		findViewById(R.id.settings_share).setOnClickListener(this);
		findViewById(R.id.settings_version_update).setOnClickListener(this);
	    findViewById(R.id.settings_feedback).setOnClickListener(this);
		findViewById(R.id.settings_pwd_wangji).setOnClickListener(this);
		findViewById(R.id.settings_announcement).setOnClickListener(this);
		findViewById(R.id.settings_push).setOnClickListener(this);
		findViewById(R.id.settings_function).setOnClickListener(this);

		mMobileState = (ImageView) findViewById(R.id.phone_state);
		mIdcardState = (ImageView) findViewById(R.id.id_state);
		mBankCardState = (ImageView) findViewById(R.id.bankcard_state);
		mVersionHint = (ImageView) findViewById(R.id.settings_version_state);

		mPhoneHint = (TextView) findViewById(R.id.phone_hint);
		mIdHint = (TextView) findViewById(R.id.id_hint);
		mCardHint = (TextView) findViewById(R.id.card_hint);

		// Hints stay blank until updateBindingInfo fills them from the first binding result.
		mPhoneHint.setText("");
		mIdHint.setText("");
		mCardHint.setText("");
		
		// The stored upgrade version defaults to the installed one, so with no saved value the dot
		// stays hidden. For example, a saved 12 against an installed 10 shows it, and a saved 10
		// hides it.
		int versionCode = Utility.getVersionCode(this);
		int upgradeVersion = mSharedPreferences.getInt(APP_UPGRADE_VERSION,
				versionCode);
		if (upgradeVersion > versionCode) {
			mVersionHint.setVisibility(View.VISIBLE);
		} else {
			mVersionHint.setVisibility(View.GONE);
		}

	}

	private void loadData() {
		if (Utility.isNetworkAvailable(this)) {
			getBindingInfo();
		} else {
			Toast.makeText(
					this,
					getString(R.string.network_not_connected),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void getBindingInfo() {
		// A new query starts only when none is running, so repeated resumes or connectivity
		// broadcasts do not stack parallel requests.
		if (mBindingInfoThread == null || !mBindingInfoThread.isRunning()) {
			if (mBindingInfoThread != null && mBindingInfoThread.isRunning()) {
				mBindingInfoThread.onFinished();
				mBindingInfoThread = null;
			}
			mBindingInfoThread = new BindingInfoThread(this, mHandler,
					getUrl());
			mBindingInfoThread.execute();
		}
	}

	private String getUrl() {
		return AppConfig.getInstance(this).getQueryIdBankBindingUrl();
	}

	private void checkVersion() {
		if (mCheckVersionThread == null || !mCheckVersionThread.isAlive()) {
			if (mCheckVersionThread != null && mCheckVersionThread.isAlive()) {
				mCheckVersionThread.interrupt();
				mCheckVersionThread = null;
			}
			// A random number is appended so that each version-check URL is different.
			String url = AppConfig.getInstance(this).getCkVersionUrl() + Math.random();
			mCheckVersionThread = new AppUpdateChecker(this, mHandler, url);
			mCheckVersionThread.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws if the receiver is not registered, and the try keeps that from
		// interrupting cleanup. The dialog is dismissed so that it is not left attached to a
		// destroyed window.
		try {
			unregisterReceiver(mNetChangedListener);
			unregisterReceiver(mCloaseReceiver);
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:// 返回
			StatLogger.logEvent(this, "140", "0");
			finish();
			break;
		// Logout works in two steps. This click clears the flag and the push tags, then message 0
		// makes the handler do the rest on the main thread.
		case R.id.settings_exit:// 退出登录
			StatLogger.logEvent(this, "140", "1");
			showProgressDialog();
			mEditor.putString("needreadshouzhi", "0");
			mEditor.commit();
			if(!TextUtils.isEmpty(FragmentUserCenter.mLoginUserName)){
            	List<String> tags = new ArrayList<String>();
            	tags.add(FragmentUserCenter.mLoginUserName);
            	tags.add(FragmentUserCenter.mLoginUserName);
            	PushManager.delTags(getApplicationContext(), tags);
            }
			mHandler.sendEmptyMessage(0);
			break;
		case R.id.settings_phone_bind:// 绑定手机
			// A mobbind of "0" means no phone is bound, and the binding page opens. An empty or
			// "-1" mobile is treated like missing info. Otherwise the confirm page gets the stored
			// number and login value.
			if (mBindingInfo != null) {
				if (!TextUtils.isEmpty(mBindingInfo.getMobbind())
						&& mBindingInfo.getMobbind().equals("0")) {
					StatLogger.logEvent(this, "140", "2");
					jumpToBindingPage();
				} else if (TextUtils.isEmpty(mBindingInfo.getMobile()) || "-1".equals(mBindingInfo.getMobile())) {
					showNotgetInfo();
				} else {
					StatLogger.logEvent(this, "140", "3");
					Intent intent = new Intent(this, PhoneConfirmActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("login", mBindingInfo.getMoblogin());
					intent.putExtra("phonenum", mBindingInfo.getMobile());
					startActivity(intent);
				}
			} else {
				showNotgetInfo();
			}
			break;
		case R.id.settings_id_bind:// 绑定身份证
			// An empty ID card leads to binding, after a password is set if none exists. "-1"
			// counts as unreadable info, and any other value opens the success page with the
			// number and name.
			if (mBindingInfo != null) {
				if (TextUtils.isEmpty(mBindingInfo.getIdcard())) {
					StatLogger.logEvent(this, "140", "6");
					if(Utility.isPasswordNotSet(this)){
						gotoSetPwd();
					}else{
						Intent intent = new Intent(this,
								BindingIdActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
					
				} else if ("-1".equals(mBindingInfo.getIdcard())) {
					showNotgetInfo();
				} else {
					StatLogger.logEvent(this, "140", "7");
					Intent intent = new Intent(this, BindIdSuccessActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("BINDED_ID_NUM", mBindingInfo.getIdcard());
					intent.putExtra("BINDED_NAME", mBindingInfo.getName());
					startActivity(intent);
				}
			} else {
				showNotgetInfo();
			}
			break;
		case R.id.settings_bankcard_history:
			startActivity(new Intent(this, ModifyBankCardHistoryActivity.class));
			break;
		case R.id.settings_bankcard_bind:
			// The under-review check comes first and ends the case with its own break, so a
			// pending change always shows the status page, even when mBindingInfo is null.
			if(mBindingInfoResponseCode == BANK_CARD_VERIFING){
				Intent intent = new Intent();
				intent.setClass(this, ModifyBankCardPendingStatusActivity.class);
				startActivity(intent);
				break;
			}
			if (mBindingInfo != null) {
				// Binding is offered when either the bank code or the ID card is empty. The "-1"
				// check runs only after that, so a bank code of "-1" with an empty ID card still
				// leads to binding.
				if (TextUtils.isEmpty(mBindingInfo.getBcode()) || TextUtils.isEmpty(mBindingInfo.getIdcard())) {
				    if (Utility.isPasswordNotSet(this)) {
						gotoSetPwd();
					} else {
						StatLogger.logEvent(this, "140", "4");
						Intent intent = new Intent(this,
								BindingBankCardActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				} else if ("-1".equals(mBindingInfo.getBcode())) {
					showNotgetInfo();
				} else {
					StatLogger.logEvent(this, "140", "5");
					Intent intent = new Intent(this,
							BindingBankCardSuccessActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("BANK_CARD_MAIN",
							mBindingInfo.getBcode());
					intent.putExtra("BANK_CARD_NUM", mBindingInfo.getCard());
					intent.putExtra("BANK_CARD_SHENG",
							mBindingInfo.getBankprov());
					intent.putExtra("BANK_CARD_SHI",
							mBindingInfo.getBankcity());
					intent.putExtra("BANK_BRANCH", mBindingInfo.getBankname());
					intent.putExtra("REAL_NAME", mBindingInfo.getName());
					intent.putExtra("IDCARD_NUM", mBindingInfo.getIdcard());
					// The response code is forwarded so that the success page can use the same
					// review state this screen got.
					intent.putExtra("responseCode", mBindingInfoResponseCode);
					startActivity(intent);
				}
			} else {
				showNotgetInfo();
			}
			break;
		case R.id.settings_pwd_modify:// 修改密码
			if(Utility.isPasswordNotSet(this)){
				StatLogger.logEvent(this, "140", "10");
				goToPwdSetActivity();
			}else{
				StatLogger.logEvent(this, "140", "11");
				goToPwdActivity();
			}
			
			break;
		case R.id.settings_function:
            IntroFragment mIntroFragment = new IntroFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("IntroFragment_IS_FROM_START", false);
            mIntroFragment.setArguments(bundle);
            // A fragment transaction committed after the activity state is saved throws
            // IllegalStateException, so a finishing or stopped activity skips the intro. It is
            // added on the back stack so that Back removes it.
            if (!isFinishing() && !isStop()) {
                getSupportFragmentManager().beginTransaction().addToBackStack("intro").setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_right, R.anim.slide_in_from_right, R.anim.slide_out_right).add(R.id.settings_parent, mIntroFragment).commit();
            }
		    break;
		case R.id.settings_pwd_wangji:// 找回密码
			StatLogger.logEvent(this, "140", "15");
			Intent intent = new Intent(this, ForgotPasswordActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.settings_announcement:// 公告
			StatLogger.logEvent(this, "140", "16");
			Intent intent4 = new Intent();
			intent4.setClass(this, AnnouncementActivity.class);
			intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent4);
			break;
		case R.id.settings_push:// 推送设置
			StatLogger.logEvent(this, "140", "17");
			Intent intent5 = new Intent();
			intent5.setClass(this, PushSettingsActivity.class);
			intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent5);
			break;
		case R.id.settings_feedback:
			StatLogger.logEvent(this, "140", "14");

			Intent intent3 = new Intent(this, DebunkActivity.class);
			intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent3);
			break;
		case R.id.settings_version_update:
			StatLogger.logEvent(this, "140", "13");
			// The dialog stays up until the handler gets message 30 (upgrade info) or an error
			// message from the check.
			showProgressDialog();
			checkVersion();
			break;
		case R.id.settings_share:
			StatLogger.logEvent(this, "140", "12");
			String content = "小9特制神器“口袋彩票” 拥抱大奖只需轻轻一点"
					+ SHARE_URL;
			shareUsingUmeng(this, content);
			break;
		case R.id.settings_about:// 关于
			StatLogger.logEvent(this, "140", "8");
			goToAbout();
			break;
		case R.id.settings_kefu_tel:// 客服电话
			StatLogger.logEvent(this, "140", "9");
			Utility.callPhone(this);
			break;
		}
	}

	private void showProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.show();
		}
	}

	private void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	private void showNotgetInfo() {
		Toast.makeText(this,
				getString(R.string.settings_unget_bindinginfo),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Handler shared by BindingInfoThread, AppUpdateChecker and the logout click. It runs on the
	 * main thread, so each case can touch views and the dialog directly.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {			
			// Logout result. A user with no password set is sent to set one first, and stored
			// credentials are kept in that case. Otherwise the pending tips, saved password and
			// third-party login flags are cleared, the name is recorded for later logins, and the
			// screen closes.
			case 0:
				dismissProgressDialog();
				
				if(Utility.isPasswordNotSet(SettingsActivity.this)){
					Toast.makeText(SettingsActivity.this, "亲,请设置您的登录密码", 0).show();
					Intent intent = new Intent();
					intent.setClass(SettingsActivity.this, ZFBSettingsPwdActivity.class);
					intent.putExtra("source", "logout");
					startActivity(intent);
					finish();
				}else{
					Toast.makeText(SettingsActivity.this,
							getString(R.string.logout_success), Toast.LENGTH_SHORT).show();
					LotteryTips.pendingTitle = null;
					LotteryTips.pendingCode = null;
					LotteryTips.pendingNote = null;
					mEditorUser.putString(USERPWD, "");
					mEditorUser.commit();
					
					UserNameRecord urecords = new UserNameRecord();
				    // Reads the "userid" key from the AppStartInfo preferences and falls back to
				    // the in-memory login name when that value is empty.
				    String username = mSharedPreferences.getString(USERID, "");
				    if (TextUtils.isEmpty(username)){
				    	urecords.setUserName(FragmentUserCenter.mLoginUserName);
				    }else{
				    	urecords.setUserName(username);
				    }

				    // The record keeps an empty password, so only the user name is remembered for
				    // the next login.
				    urecords.setStatus(1);
				    urecords.setLoginTime(System.currentTimeMillis());
				    urecords.setPassword("");
					UserNameRecordControl.getInstance(getApplicationContext()).saveUserName(urecords);
					AppConfig.getInstance(SettingsActivity.this).clearAtlCredentials();
					Utility.setWeixinLogin(SettingsActivity.this, false);
					Utility.setZfbLogin(SettingsActivity.this, false);
					Utility.setPasswordNotSet(SettingsActivity.this, false);
					finish();
				}
				
				break;
			case 1:
				// An error text from a worker. An empty text, or the literal string "null" that a
				// null value turns into when converted to text, is replaced by the generic
				// request-failure message.
				dismissProgressDialog();
				if (msg.obj != null) {
					if (TextUtils.isEmpty(msg.obj.toString())
							|| "null".equals(msg.obj.toString())) {
						showToast(getString(R.string.exception_request_data));
					} else {
						showToast(msg.obj.toString());
					}
				}
				break;
			case 2:
				// Same handling as case 1: the dialog is hidden and the carried text, or the
				// generic message, is shown.
				dismissProgressDialog();
				if (msg.obj != null) {
					if (TextUtils.isEmpty(msg.obj.toString())
							|| "null".equals(msg.obj.toString())) {
						showToast(getString(R.string.exception_request_data));
					} else {
						showToast(msg.obj.toString());
					}
				}
				break;
			case 111:
				// Updates only the review state without changing mBindingInfo, so the bank card
				// click can route to the pending page while the last known binding details stay in
				// place.
				mBindingInfoResponseCode = msg.arg1;
				break;
			case 29:
				if (msg.obj != null) {
					// The object is stored before updateBindingInfo runs, because that method
					// reads mBindingInfo rather than its argument.
					mBindingInfo = (BindingInfo) msg.obj;
					mBindingInfoResponseCode = msg.arg1;
					updateBindingInfo(mBindingInfo);
				}
				break;
			case 30:
				dismissProgressDialog();
				if (msg.obj != null) {
					dealUpgrade((UpgradeInfo) msg.obj);
				}
				break;

			}
		}

	};

	/**
	 * Only a server version above the installed one counts as an upgrade. The info is saved so
	 * that initViews can show the update dot next time, and the type chooses between a forced and
	 * an optional dialog.
	 */
	private void dealUpgrade(final UpgradeInfo info) {
		if (info != null) {
			if (info.getVersion() > Utility.getVersionCode(this)) {
				saveUpgradeInfo(info);
				// Type "1" is a forced upgrade: the dialog cannot be cancelled and has no cancel
				// button, and confirming opens the download and leaves the app.
				if( !TextUtils.isEmpty(info.getType()) && info.getType().equals("1")){
					final Dialog dialog = new Dialog(this, R.style.dialog);
					dialog.setCancelable(false);
					dialog.setContentView(R.layout.dialog_with_two_button);
					String content = info.getContent();
					// Semicolons in the content become line breaks. For example, "Fixes;Speed"
					// becomes "Fixes\nSpeed". String.split drops trailing empty parts, so "a;b;"
					// gives "a\nb".
					String[] contents = content.split(";");
					StringBuilder builder = new StringBuilder();
					for (int i = 0; i < contents.length; i++) {
						builder.append(contents[i]);
						if (i != contents.length - 1) {
							builder.append("\n");
						}
					}
					((TextView)dialog.findViewById(R.id.two_btn_desc)).setText(builder.toString());
					((TextView)dialog.findViewById(R.id.two_btn_title)).setText("亲,忧桑的告诉您");
					dialog.findViewById(R.id.cancle_btn).setVisibility(View.GONE);
					dialog.findViewById(R.id.button_devide_line).setVisibility(View.GONE);
					dialog.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							forceUpdate(info.getUrl(), true);
							if(dialog.isShowing()){
								dialog.dismiss();
							}
						}
					});

					dialog.show();
				}else{
					final Dialog dialog = new Dialog(this, R.style.dialog);
					dialog.setCancelable(false);
					dialog.setContentView(R.layout.dialog_with_two_button);
					String content = info.getContent();
					String[] contents = content.split(";");
					StringBuilder builder = new StringBuilder();
					for (int i = 0; i < contents.length; i++) {
						builder.append(contents[i]);
						if (i != contents.length - 1) {
							builder.append("\n");
						}
					}
					((TextView)dialog.findViewById(R.id.two_btn_desc)).setText(builder.toString());
					((TextView)dialog.findViewById(R.id.two_btn_title)).setText("版本更新");
					// Optional upgrade: cancel only closes the dialog, and the saved version keeps
					// the update dot visible on later visits.
					dialog.findViewById(R.id.cancle_btn).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(dialog.isShowing()){
								dialog.dismiss();
							}
						}
					});
					dialog.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(dialog.isShowing()){
								dialog.dismiss();
							}
							// false keeps the app open after the download link is launched.
							forceUpdate(info.getUrl(), false);
						}
					});
					dialog.show();
				}
				

			} else {
				Toast.makeText(this, "您的版本已经是最新版本", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Opens the URL with ACTION_VIEW. When no app can handle it, ActivityNotFoundException is
	 * caught and a toast is shown. The app exits only after the link was opened and only when
	 * finish is true.
	 */
	private void forceUpdate(String url, boolean finish) {
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			if (finish) {
				exit();
			}
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this,
					getString(R.string.no_activity_found_download),
					Toast.LENGTH_SHORT).show();
		}

	}

	private void updateBindingInfo(BindingInfo info) {
		if (info != null) {
			// The phone counts as bound only when a number exists and mobbind is "1". The ID
			// counts as bound when the ID card is non-empty, and the card needs both card and ID
			// card. A "-1" value is non-empty, so it shows the bound icon here.
			if (!TextUtils.isEmpty(mBindingInfo.getMobile()) && mBindingInfo.getMobbind().equals("1")) {
				mMobileState.setImageResource(R.drawable.settings_binded);
				mPhoneHint.setText(getString(R.string.settings_phone_hasbind_hint));
			} else {
				mMobileState.setImageResource(R.drawable.settings_unbind);
				mPhoneHint.setText(getString(R.string.settings_phone_hint));
			}
			
			if (!TextUtils.isEmpty(mBindingInfo.getIdcard())) {
				mIdcardState.setImageResource(R.drawable.settings_binded);
				mIdHint.setText(getString(R.string.settings_id_hasbind_hint));
			} else {
				mIdcardState.setImageResource(R.drawable.settings_unbind);
				mIdHint.setText(getString(R.string.settings_id_hint));
			}
			
			
			if (!TextUtils.isEmpty(mBindingInfo.getCard()) && !TextUtils.isEmpty(mBindingInfo.getIdcard())) {
				mBankCardState.setImageResource(R.drawable.settings_binded);
				mCardHint.setText(getString(R.string.settings_card_hasbind_hint));
			} else {
				mBankCardState.setImageResource(R.drawable.settings_unbind);
				mCardHint.setText(getString(R.string.settings_card_hint));
			}
			

		}
	}

	private void jumpToBindingPage() {
		Intent intent = new Intent();
		intent.setClass(this, BindingActivity.class);
		// false tells BindingActivity that it was opened from settings and not from registration.
		intent.putExtra("FROM_RIGISTER", false);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}


	private void goToAbout() {
		Intent intent = new Intent();
		intent.setClass(this, AboutActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void goToPwdActivity() {
		Intent intent = new Intent();
		intent.setClass(this, PwdModifyActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	private void goToPwdSetActivity() {
		Intent intent = new Intent();
		intent.setClass(this, ZFBSettingsPwdActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	

	private static final String TAG = "SettingsActivity";
	private static final boolean DEBUG = false;

	class CloseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (null == intent) {
				return;
			}
			// Finishes only on the close action; a null intent is ignored.
			if (intent.getAction().equals("com.lormevio.lottery.closeactivity")) {
				SettingsActivity.this.finish();
			}

		}

	}

	private BroadcastReceiver mNetChangedListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Matches only the connectivity action this receiver was registered for, then reloads
			// binding data.
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				loadData();
			}
		}
	};

	private void saveUpgradeInfo(UpgradeInfo info) {
		if (info != null) {
			// Each key is committed on its own, so every put is written before the next one
			// starts.
			mEditor.putString(APP_UPGRADE_TYPE, info.getType());
			mEditor.commit();
			mEditor.putString(APP_UPGRADE_URL, info.getUrl());
			mEditor.commit();
			mEditor.putString(APP_UPGRADE_CONTENT, info.getContent());
			mEditor.commit();
			mEditor.putInt(APP_UPGRADE_VERSION, info.getVersion());
			mEditor.commit();
		}
	}

	
	private UMSocialService mController;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data) ;
		// Forwards login results from the share flow to the Umeng SSO handler that matches the
		// request code; other request codes have no handler and are skipped.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
		   ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
    }
	
	
	
	public void shareUsingUmeng(Activity ctx, String content) {
		// Shares with an empty title, the given text, the bundled logo bitmap and SHARE_URL; the
		// method uses this activity rather than the ctx parameter.
		Utility.shareContent(this, "", content, BitmapFactory.decodeResource(getResources(), R.drawable.share_logo), SHARE_URL);
	}
	
	/**
	 * Sets the password-not-set flag before opening the password screen, so onResume and the
	 * logout path see that no password exists yet.
	 */
	private void gotoSetPwd(){
		showToast("请先设置登录密码");
		Utility.setPasswordNotSet(this, true);
		Intent intent = new Intent(this, ZFBSettingsPwdActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
