package com.lormevio.lottery;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * The frame of the account, security and message screens: they slide in from
 * the bottom as the app's account screens do, their title says what they are and a tap on
 * it goes back, and a failed request shows its message.
 */
abstract class AccountScreenActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Shows the layout (with account_title_bar or its label_center) under the title.
	 */
	protected void open(int layout, int title) {
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold,
				R.anim.slide_out_to_bottom);
		setContentView(layout);
		TextView label = (TextView) findViewById(R.id.label_center);
		label.setText(title);
		label.setOnClickListener(this);
	}

	/**
	 * Shows a failed request's message: its desc, or the generic text when it has none.
	 */
	protected void showFailure(Object obj) {
		hideLoadingProgress();
		showToast(obj == null || TextUtils.isEmpty(obj.toString()) || "null".equals(obj.toString())
				? getString(R.string.exception_request_data) : obj.toString());
	}

	/**
	 * A tap on a view of the screen other than the title.
	 */
	protected abstract void onTap(View v);

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.label_center) {
			finish();
		} else {
			onTap(v);
		}
	}
}
