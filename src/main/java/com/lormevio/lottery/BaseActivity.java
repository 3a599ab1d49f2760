/*
 * Base class for the app's activities: every instance registers itself in a static list used as a
 * task stack, and a static counter of resumed activities tells whether the app is in the
 * foreground. Resume and pause are reported to MobclickAgent and StatLogger. Transition animations
 * pass from a static one-shot slot into each new instance in onCreate, then play once in
 * onAttachedToWindow (starting) and once in finish (finishing). onDestroy removes the instance
 * from the stack and may call quitApp when the stack empties, unless clearTask has suppressed
 * that. Each activity also owns a lazily created loading dialog.
 */
package com.lormevio.lottery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lormevio.stat.StatLogger;
import com.lormevio.utils.Utility;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;

/**
 * 基础Activity 对所有Activity都做了处理和统计<br/>
 * Activity任务栈<br/>
 */
public class BaseActivity extends FragmentActivity {
	private static final String TAG = "BaseActivity";

	private static final boolean DEBUG = false;

	/**
	 * Holds the most recently created or re-added activity last, which getTopActivity reads; it is
	 * shared by all instances and changed by the synchronized static methods.
	 */
	private static LinkedList<Activity> mActivityStack = new LinkedList<Activity>();

	// 活动窗口数量，也就是处于onResume状态的Activity的数量，某些情况下用来判断app是否处于活动状态
	private static int mLiveActivityNum = 0;

	/**
	 * When true, emptying the stack calls quitApp; clearTask sets it false so that one emptying
	 * skips quitApp, and removeFromTask then sets it back to true.
	 */
	private static boolean sEmptyKillApp = true;

	private static boolean sIsFirstIn = false;

	private ProgressDialog mLoadingProgress;
	/**
	 * Applied each time the dialog is shown, so a change takes effect at the next
	 * showLoadingProgress.
	 */
	private boolean mProgressCancelable = true;

	/**
	 * Set false in onDetachedFromWindow and true again on attach; showLoadingProgress does nothing
	 * while it is false.
	 */
	private boolean windowAttached = true;

	protected void onResume() {
		super.onResume();
		// Paired with the decrement in onPause; going from A to B, A's onPause drops 1 to 0 and
		// then B's onResume raises it back to 1.
		mLiveActivityNum++;
		MobclickAgent.onResume(this);
		// The package prefix is stripped from the class name, so "com.lormevio.lottery.MainActivity"
		// is logged as ".MainActivity". "00" is logged on resume and "01" on pause.
		StatLogger.logEvent(this, "00", getComponentName().getClassName().replace(getPackageName(), ""));

	}

	protected void onStart() {
		super.onStart();
		// Stays true from onStop until the next onStart; isStop exposes it.
		mIsStop = false;
	}

	protected void onPause() {
		super.onPause();
		mLiveActivityNum--;
		MobclickAgent.onPause(this);
		StatLogger.logEvent(this, "01", getComponentName().getClassName().replace(getPackageName(), ""));
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	private boolean mIsStop = false;

	protected void onStop() {
		super.onStop();
		mIsStop = true;
		if (!isAppInForeground()) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addToTask(this);

		// The static values are copied only when at least one is nonzero, so an activity started
		// without setNextPendingTransition keeps its current fields.
		if (nextEnterAnimWhenStarting != 0 || nextExitAnimWhenStarting != 0) {
			mEnterAnimWhenStarting = nextEnterAnimWhenStarting;
			mExitAnimWhenStarting = nextExitAnimWhenStarting;
		}
		if (nextEnterAnimWhenFinishing != 0 || nextExitAnimWhenFinishing != 0) {
			mEnterAnimWhenFinishing = nextEnterAnimWhenFinishing;
			mExitAnimWhenFinishing = nextExitAnimWhenFinishing;
		}
		// Clears the static slot so it applies to only one activity: after
		// setNextPendingTransition(a, b, 0, 0), the next activity plays a/b on attach and later
		// ones get 0.
		setNextPendingTransition(0, 0, 0, 0);

	}

	protected void onDestroy() {
		// The dialog is dismissed here so it does not outlive this activity's window.
		removeFromTask(this);
		hideLoadingProgress();
		super.onDestroy();
	}

	public static Activity getTopActivity() {
		// LinkedList.getLast throws NoSuchElementException when no activity is registered.
		return mActivityStack.getLast();
	}

	/** 将Activity移到任务栈顶 */
	public synchronized static void addToTask(Activity ac) {
		// Removing first moves an existing entry to the end instead of adding it twice.
		mActivityStack.remove(ac);
		mActivityStack.add(ac);
	}

	public static int getTaskActivities() {
		return mActivityStack.size();
	}

	public boolean hasActivity(String name) {
		// Matches a substring of the list's string form, which joins each activity's toString.
		return mActivityStack.toString().contains(name);
	}

	// activity结束，如果堆栈中没有activity了，按标识调用quitApp
	public static synchronized void removeFromTask(Activity ac) {
		mActivityStack.remove(ac);
		if (mActivityStack.isEmpty()) {
			if (sEmptyKillApp) {
				// The application context is passed because ac is being destroyed.
				quitApp(ac.getApplicationContext());
			} else {
				sEmptyKillApp = true;
			}
		}
	}

	// 带主界面出栈方法
	public static synchronized void clearTaskExceptMain() {
		for (Activity ac : mActivityStack) {
			if (!(ac instanceof MainActivity)) {
				// finish only schedules destruction, so entries leave the list later through
				// onDestroy rather than during this loop.
				ac.finish();
			}
		}

	}

	// 出栈!
	public static synchronized void clearTask() {
		// Suppression is armed only when something will actually empty the stack, so the flag is
		// not left false.
		if (!mActivityStack.isEmpty()) {
			sEmptyKillApp = false;
		}
		for (Activity ac : mActivityStack) {
			ac.finish();
		}
	}

	/** 指定的Activity除外 */
	public static synchronized void clearTaskExcept(Activity activity) {
		for (Activity ac : mActivityStack) {
			if (ac != activity) {
				ac.finish();
			}
		}
	}

	public static void quitApp(Context context) {
	}

	public static boolean isAppInForeground() {
		return mLiveActivityNum > 0;
	}

	public static boolean isFirstIn() {
		return sIsFirstIn;
	}

	public static void setFirstIn(boolean b) {
		sIsFirstIn = b;
	}

	/**
	 * 屏蔽menu
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a long press of the menu key is consumed; a short press still reaches super.
		if (keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * One-shot slot filled by setNextPendingTransition and consumed by the next onCreate; 0 means
	 * none.
	 */
	private static int nextEnterAnimWhenFinishing = 0;
	private static int nextExitAnimWhenFinishing = 0;
	private static int nextEnterAnimWhenStarting = 0;
	private static int nextExitAnimWhenStarting = 0;

	/**
	 * Per-instance animation resources: the starting pair is used once on attach and the finishing
	 * pair once in finish.
	 */
	private int mEnterAnimWhenFinishing;
	private int mExitAnimWhenFinishing;
	private int mEnterAnimWhenStarting;
	private int mExitAnimWhenStarting;

	public static void setNextPendingTransition(int nextEnterAnimWhenStarting, int nextExitAnimWhenStarting,
			int nextEnterAnimWhenFinishing, int nextExitAnimWhenFinishing) {
		BaseActivity.nextEnterAnimWhenStarting = nextEnterAnimWhenStarting;
		BaseActivity.nextExitAnimWhenStarting = nextExitAnimWhenStarting;
		BaseActivity.nextEnterAnimWhenFinishing = nextEnterAnimWhenFinishing;
		BaseActivity.nextExitAnimWhenFinishing = nextExitAnimWhenFinishing;
	}

	protected void setPendingTransition(int enterAnim, int exitAnim, int enterAnimWhenFinishing,
			int exitAnimWhenFinishing) {
	}

	protected void setNewPendingTransition(int mEnterAnimWhenStarting, int mExitAnimWhenStarting,
			int mEnterAnimWhenFinishing, int mExitAnimWhenFinishing) {
		this.mEnterAnimWhenStarting = mEnterAnimWhenStarting;
		this.mExitAnimWhenStarting = mExitAnimWhenStarting;
		this.mEnterAnimWhenFinishing = mEnterAnimWhenFinishing;
		this.mExitAnimWhenFinishing = mExitAnimWhenFinishing;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mEnterAnimWhenStarting != 0 || mExitAnimWhenStarting != 0) {
			overridePendingTransition(mEnterAnimWhenStarting, mExitAnimWhenStarting);
			// Zeroed after use so a later reattachment does not replay the animation.
			mEnterAnimWhenStarting = 0;
			mExitAnimWhenStarting = 0;
		}
		windowAttached = true;
	}

	@Override
	public void finish() {
		super.finish();
		if (mEnterAnimWhenFinishing != 0 || mExitAnimWhenFinishing != 0) {
			// overridePendingTransition must come after super.finish to replace the exit
			// transition.
			overridePendingTransition(mEnterAnimWhenFinishing, mExitAnimWhenFinishing);
			mEnterAnimWhenFinishing = 0;
			mExitAnimWhenFinishing = 0;
		}
	}

	protected void exit() {
		// 遍历stack
		for (int i = 0; i < mActivityStack.size(); i++) {
			Activity obj = mActivityStack.get(i);
			obj.finish();
		}
	}

	/**
	 * These change the same counter outside the lifecycle, so calls must stay balanced or
	 * isAppInForeground misreports.
	 */
	public static void addLiveActivityNum() {
		mLiveActivityNum++;
	}

	public static void decLiveActivityNum() {
		mLiveActivityNum--;
	}

	public boolean isStop() {
		return mIsStop;
	}

	protected void showToast(String str) {
		if (!TextUtils.isEmpty(str)) {
			Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		hideLoadingProgress();
		windowAttached = false;
		super.onDetachedFromWindow();
	}

	public boolean isWindowAttached() {
		return windowAttached;
	}

	protected void showLoadingProgress() {
		if(windowAttached){
			// Created once per activity and reused on later calls.
			if (mLoadingProgress == null) {
				mLoadingProgress = Utility.createProgressDialog(this);
			}
			mLoadingProgress.setCancelable(mProgressCancelable);
			mLoadingProgress.show();
		}
		
	}

	protected void hideLoadingProgress() {
		if (mLoadingProgress != null && mLoadingProgress.isShowing()) {
			mLoadingProgress.dismiss();
		}
	}

	protected void setProgressCancelable(boolean cancelable) {
		mProgressCancelable = cancelable;
	}

}
