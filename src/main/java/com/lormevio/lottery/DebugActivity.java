/*
 * Debug screen that switches the server base URL stored under PREFS_DOMAIN in the "Userinfo"
 * preferences. Each server button writes its URL, clears the stored credentials through AppConfig
 * and shows a dialog. Confirming the dialog returns to MainActivity, clearing the activities above
 * it, so the user logs in again against the new server.
 */
package com.lormevio.lottery;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.AppConfig;

public class DebugActivity extends BaseActivity implements View.OnClickListener {

	private static final String DEBUG_DOMAIN = "http://test.lottery.example";
	private static final String ONLINE_DOMAIN = "http://mobile.lottery.example";
	private static final String GR_DOMAIN = "http://192.168.2.16:8080";
	private static final String ZQ_DOMAIN = "http://gs.lottery.example:18080";
	private static final String PREFS_NAME = "Userinfo";
	private static final String PREFS_DOMAIN = "PREFS_DOMAIN";
	/**
	 * Static and set in initView, so they hold whatever the latest instance's onCreate assigned.
	 */
	private static SharedPreferences mSharedPreferences;
	private static SharedPreferences.Editor mEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_debug);
		initView();
	}

	private void initView() {
		// Mode 0 is Context.MODE_PRIVATE.
		mSharedPreferences = getSharedPreferences(PREFS_NAME, 0);
		mEditor = mSharedPreferences.edit();
		findViewById(R.id.debug_mode).setOnClickListener(this);
		findViewById(R.id.debug_online).setOnClickListener(this);
		TextView labelT = (TextView) findViewById(R.id.label_center);
		labelT.setText("DEBUG_MODE");
		labelT.setOnClickListener(this);
		findViewById(R.id.debug_zhiqiang).setOnClickListener(this);
		findViewById(R.id.debug_guangri).setOnClickListener(this);
		findViewById(R.id.debug_cj).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.debug_mode:
			// commit writes synchronously, so the new domain is stored before the dialog appears.
			mEditor.putString(PREFS_DOMAIN, DEBUG_DOMAIN);
			mEditor.commit();
			// Credentials are cleared here on selection and again when the dialog is confirmed.
			AppConfig.getInstance(this).clearAtlCredentials();
			showExitLogin("设置成功", "请重新登录", "确定");
			break;
		case R.id.debug_online:
			mEditor.putString(PREFS_DOMAIN, ONLINE_DOMAIN);
			mEditor.commit();
			AppConfig.getInstance(this).clearAtlCredentials();
			showExitLogin("设置成功", "请重新登录", "确定");
			break;
		case R.id.debug_zhiqiang:
			mEditor.putString(PREFS_DOMAIN, ZQ_DOMAIN);
			mEditor.commit();
			AppConfig.getInstance(this).clearAtlCredentials();
			showExitLogin("设置成功", "请重新登录", "确定");
			break;
		case R.id.debug_guangri:
			mEditor.putString(PREFS_DOMAIN, GR_DOMAIN);
			mEditor.commit();
			AppConfig.getInstance(this).clearAtlCredentials();
			showExitLogin("设置成功", "请重新登录", "确定");
			break;
		case R.id.debug_cj:
			mEditor.putString(PREFS_DOMAIN, "http://192.168.1.215:18080");
			mEditor.commit();
			AppConfig.getInstance(this).clearAtlCredentials();
			showExitLogin("设置成功", "请重新登录", "确定");
			// Unlike the other server buttons, this one closes the activity right after showing
			// the dialog.
			this.finish();
			break;
		// Tapping the title closes the screen without changing the domain.
		case R.id.label_center:
			this.finish();
			break;
		default:
			break;
		}
	}

	private void showExitLogin(String title, String msg, String sure) {
		TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(DebugActivity.this);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(sure, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				AppConfig.getInstance(DebugActivity.this).clearAtlCredentials();
				Intent mIntent = new Intent(DebugActivity.this,
						MainActivity.class);
				// With CLEAR_TOP, if MainActivity is already in the task, the activities above it,
				// this screen included, are finished.
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
			}
		});
		builder.create().show();
	}

}
