package com.lormevio.lottery;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * The pages that show what the account holds (BindIdSuccessActivity,
 * BindingBankCardSuccessActivity, ModifyBankCardPendingStatusActivity, AboutActivity): a title, a
 * note, a row "label：value" per fact, and an optional action.
 */
abstract class AccountInfoActivity extends AccountScreenActivity {

	/**
	 * Shows the title, the note and the rows, given as label, value, label, value …
	 */
	protected void show(int title, String tip, String... rows) {
		open(R.layout.activity_account_info, title);
		((TextView) findViewById(R.id.info_tip)).setText(tip);
		ViewGroup list = (ViewGroup) findViewById(R.id.info_rows);
		for (int i = 0; i + 1 < rows.length; i += 2) {
			TextView row = (TextView) getLayoutInflater().inflate(R.layout.account_info_row, list, false);
			row.setText(rows[i] + "：" + (TextUtils.isEmpty(rows[i + 1]) ? "--" : rows[i + 1]));
			list.addView(row);
		}
	}

	/**
	 * Shows the action button with the text; a tap calls onAction.
	 */
	protected void showAction(int text) {
		Button action = (Button) findViewById(R.id.info_action);
		action.setText(text);
		action.setVisibility(View.VISIBLE);
		action.setOnClickListener(this);
	}

	protected void onAction() {
	}

	@Override
	protected void onTap(View v) {
		onAction();
	}
}
