/*
 * Hosts two registration forms, phone-number and normal, as fragments in one container, and lets
 * the user switch between them with a button. Flags from the intent extras are passed into both
 * fragments before either is shown. When the screen was opened from the 55 promotion, the title
 * tap and the back key show a confirmation dialog instead of closing at once. A broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, finishes the screen when the
 * close action is sent.
 */
package com.lormevio.lottery;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lormevio.ui.TwoButtonDialog;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private static final boolean DEBUG = false;

	private static final String TAG = RegisterActivity.class.getSimpleName();

	private static final int TYPE_PHONE_REGISTER = 0;

	private static final int TYPE_NORMAL_REGISTER = 1;

	/**
	 * Records which form is showing, so the switch button knows which form to swap to.
	 */
	private int mCurrentType = TYPE_PHONE_REGISTER;

	private static final String FRAMENT_PHONE_REGISTER_TAG = "phone_register";

	private static final String FRAGMENT_NORMAL_REGISTER_TAG = "normal_register";

	private static Bundle mBundle;

	private static final String[] TITLES = { "手机号注册", "普通注册" };

	private CloseReceiver mCloaseReceiver = new CloseReceiver();

	private TextView mTitle;

	private Button mSwitchBtn;

	private boolean mIsShowKami; // 控制卡密功能的

	private boolean isFromTouZhu;

	/**
	 * Both fragments are created once and reused, so switching forms reuses the same instances
	 * instead of building new ones.
	 */
	private PhoneNumRegisterFragment phoneNumRegFg;

	private NormalRegisterFragment normalRegFg;

	private boolean isFrom55Reg = false; // 是否从55优惠活动界面跳转过来注册

	private Dialog warn55RegDialog; // 55注册警告对话框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mBundle = getIntent().getExtras();
		if (null != mBundle) {
			mIsShowKami = mBundle.getBoolean("CPS_SHOW_KAMI");

			isFrom55Reg = mBundle.getBoolean("FLAG_NEW_REG_55");
		}
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_register);
		initView();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lormevio.lottery.closeactivity");
		// Lets other screens close this one by sending this action.
		registerReceiver(mCloaseReceiver, filter);
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.label_center);
		mTitle.setOnClickListener(this);
		mTitle.setText(getString(R.string.register_free));

		mSwitchBtn = (Button) findViewById(R.id.switchregister);
		mSwitchBtn.setOnClickListener(this);
		initFragments();
		switchToRegisterType(TYPE_PHONE_REGISTER);// 默认是手机号注册
	}

	/**
	 * 
	 * 初始化注册Fragment
	 */
	private void initFragments() {
		phoneNumRegFg = new PhoneNumRegisterFragment();
		normalRegFg = new NormalRegisterFragment();

		normalRegFg.setShowKami(mIsShowKami);
		phoneNumRegFg.setShowKami(mIsShowKami);

		normalRegFg.setFrom55(isFrom55Reg);
		phoneNumRegFg.setFrom55(isFrom55Reg);
		// Also passes the 55 flag as fragment arguments, alongside the setter calls above.
		if (isFrom55Reg) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("FLAG_NEW_REG_55", true);
			phoneNumRegFg.setArguments(bundle);
			normalRegFg.setArguments(bundle);
		}
	}

	@Override
	protected void onDestroy() {
		if (null != mCloaseReceiver) {
			unregisterReceiver(mCloaseReceiver);
		}
		// Dismisses a dialog that is still showing so it is not left attached to the finished
		// activity.
		if (null != warn55RegDialog && warn55RegDialog.isShowing()) {
			warn55RegDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 
	 * 切换注册方式
	 * 
	 */
	private void switchToRegisterType(int type) {
		switch (type) {
		case TYPE_PHONE_REGISTER:// 手机号注册
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.container, phoneNumRegFg,
							FRAMENT_PHONE_REGISTER_TAG).commitAllowingStateLoss();
			mTitle.setText(R.string.register_phonenumber);
			mSwitchBtn.setText(R.string.register_normal);
			mCurrentType = TYPE_PHONE_REGISTER;
			break;
		case TYPE_NORMAL_REGISTER:// 普通注册
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.container, normalRegFg,
							FRAGMENT_NORMAL_REGISTER_TAG).commitAllowingStateLoss();
			mTitle.setText(R.string.register_normal);
			mSwitchBtn.setText(R.string.register_phonenumber);
			mCurrentType = TYPE_NORMAL_REGISTER;
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Whenever the activity receives a new intent, it shows the normal form.
		switchToRegisterType(TYPE_NORMAL_REGISTER);// 冒泡回来时默认设置切换到普通注册
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.label_right:
		case R.id.label_center:
			// For 55-promotion users this asks for confirmation before leaving instead of
			// finishing directly.
			if (isFrom55Reg) {
				wran55Reg();
			} else {
				finish();
			}
			break;
		case R.id.switchregister:
			switch (mCurrentType) {
			case TYPE_PHONE_REGISTER:// 正在进行手机注册，现在要切换到普通注册
				switchToRegisterType(TYPE_NORMAL_REGISTER);
				break;
			case TYPE_NORMAL_REGISTER:// 正在进行普通注册，切换到手机注册
				switchToRegisterType(TYPE_PHONE_REGISTER);
				break;
			}
			break;
		}
	}

	/**
	 * 
	 * 从55活动注册警告
	 */

	private void wran55Reg() {
		warn55RegDialog = new TwoButtonDialog.Builder(this)
				.setTitle("提示")
				.setMessage("若取消注册，将无法成功参与活动哦！")
				.setPositiveButton("继续注册",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								warn55RegDialog.dismiss();
							}
						})
				.setNegativeButton("暂不参与",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}).create();
		warn55RegDialog.setCanceledOnTouchOutside(true);
		warn55RegDialog.show();
	}

	/**
	 * 
	 * 覆写返回键
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Returning true consumes the back key so the default finish does not run while the dialog
		// is shown.
		if (isFrom55Reg && keyCode == KeyEvent.KEYCODE_BACK) {
			wran55Reg();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}

	}

	/**
	 * Finishes the activity when the received action is close or login success.
	 */
	class CloseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& (intent.getAction().equals("com.lormevio.lottery.closeactivity") ||
							intent.getAction().equals("com.lormevio.lottery.loginsuccess"))) {
				finish();
			}
		}

	}
}
