package com.lormevio.lottery;

import android.os.Bundle;

/**
 * 身份认证成功: the bound real name and ID number, from the extras BINDED_NAME and BINDED_ID_NUM.
 */
public class BindIdSuccessActivity extends AccountInfoActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		show(R.string.bind_id_success_title, getString(R.string.bind_id_success_tip),
				getString(R.string.real_name), getIntent().getStringExtra("BINDED_NAME"),
				getString(R.string.id_num), getIntent().getStringExtra("BINDED_ID_NUM"));
	}
}
