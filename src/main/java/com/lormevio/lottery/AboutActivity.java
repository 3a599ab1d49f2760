package com.lormevio.lottery;

import android.os.Bundle;

import com.lormevio.utils.Utility;

/**
 * 关于: what the app is and the version of the installed package; the action calls customer
 * service.
 */
public class AboutActivity extends AccountInfoActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		show(R.string.about_title, getString(R.string.about_tip),
				getString(R.string.about_version), "V" + Utility.getVersionName(this));
		showAction(R.string.about_call);
	}

	@Override
	protected void onAction() {
		Utility.callPhone(this);
	}
}
