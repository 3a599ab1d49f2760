package com.lormevio.lottery;

import android.content.Intent;
import android.os.Bundle;

/**
 * 银行卡已绑定: the bound card from the extras (BANK_CARD_MAIN the bank's code, BANK_BRANCH its
 * branch, empty for the big banks, BANK_CARD_NUM, BANK_CARD_SHENG/SHI where it was opened,
 * REAL_NAME and IDCARD_NUM of its holder). 修改银行卡 opens the card change with its photos
 * (ModifyBankIdentityInfoActivity), then BindingBankCardActivity's card-change form.
 */
public class BindingBankCardSuccessActivity extends AccountInfoActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		show(R.string.bank_card_success_title, getString(R.string.bank_card_success_tip),
				getString(R.string.bank_card_bank), join(DianhuaChongzhiActivity.getBankName(
						in.getStringExtra("BANK_CARD_MAIN")), in.getStringExtra("BANK_BRANCH")),
				getString(R.string.bank_card_num), in.getStringExtra("BANK_CARD_NUM"),
				getString(R.string.bank_card_place), join(in.getStringExtra("BANK_CARD_SHENG"),
						in.getStringExtra("BANK_CARD_SHI")),
				getString(R.string.bank_card_holder), in.getStringExtra("REAL_NAME"),
				getString(R.string.id_num), in.getStringExtra("IDCARD_NUM"));
		showAction(R.string.modify_bank_card_number);
	}

	private static String join(String a, String b) {
		return (a == null ? "" : a) + (b == null ? "" : b);
	}

	@Override
	protected void onAction() {
		startActivity(new Intent(this, ModifyBankIdentityInfoActivity.class).putExtras(getIntent()));
		finish();
	}
}
