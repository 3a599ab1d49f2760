package com.lormevio.lottery;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.lormevio.utils.Utility;

/**
 * 推送设置: the push switch. Push is on while the default preferences hold no "bind_flag"
 * (Utility.isBindFlagEmpty, which MainActivity reads before it starts the push service); turning
 * it off stores the flag and stops the service, turning it on clears it and starts the service.
 */
public class PushSettingsActivity extends AccountScreenActivity {

	private ImageView mSwitch;
	private TextView mState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		open(R.layout.activity_push_settings, R.string.push_settings_title);
		mSwitch = (ImageView) findViewById(R.id.push_switch);
		mState = (TextView) findViewById(R.id.push_state);
		findViewById(R.id.push_switch_row).setOnClickListener(this);
		showState();
	}

	private void showState() {
		boolean on = Utility.isBindFlagEmpty(this);
		mSwitch.setImageResource(on ? R.drawable.btn_push_open : R.drawable.btn_push_close);
		mState.setText(on ? R.string.push_settings_on : R.string.push_settings_off);
	}

	@Override
	protected void onTap(View v) {
		boolean on = Utility.isBindFlagEmpty(this);
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putString("bind_flag", on ? "1" : "").commit();
		if (on) {
			PushManager.stopWork(getApplicationContext());
		} else {
			MainActivity.startPush(getApplicationContext());
		}
		showState();
	}
}
