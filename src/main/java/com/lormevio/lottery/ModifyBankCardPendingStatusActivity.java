package com.lormevio.lottery;

import android.content.Intent;
import android.os.Bundle;

/**
 * 银行卡修改审核中: a card change has been sent and is under review; the change history
 * (ModifyBankCardHistoryActivity) shows its state.
 */
public class ModifyBankCardPendingStatusActivity extends AccountInfoActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		show(R.string.modify_bank_card_pending_title, getString(R.string.modify_bank_card_pending_tip));
		showAction(R.string.modify_bank_card_pending_history);
	}

	@Override
	protected void onAction() {
		startActivity(new Intent(this, ModifyBankCardHistoryActivity.class));
		finish();
	}
}
