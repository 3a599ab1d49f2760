package com.lormevio.lottery;

import com.lormevio.adapters.AccountAdapter;

/**
 * 账户明细（充值、提款记录）<br/>
 * The caller configures it through the static setters before starting it.
 */
public class AccountDetailActivity extends BaseActivity {

	/** 查询的明细类别 */
	private static int mFlag;
	/** 明细的排列方式 */
	private static AccountAdapter.SORT_WAY_CZ mSort;
	/** 打开时显示的tab */
	private static int mPos;

	public static void setmFlag(int flag) {
		mFlag = flag;
	}

	public static void setmSort(AccountAdapter.SORT_WAY_CZ sort) {
		mSort = sort;
	}

	public static void setmPos(int pos) {
		mPos = pos;
	}

	// The screen itself comes with the issue of its job.
}
