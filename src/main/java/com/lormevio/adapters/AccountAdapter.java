package com.lormevio.adapters;

/**
 * Account detail (账户明细) list of recharge and withdrawal records. Its callers so far only
 * choose which records AccountDetailActivity shows.
 */
public class AccountAdapter {

	/**
	 * 充值明细 / 提款明细
	 */
	public enum SORT_WAY_CZ {
		chongzhixq, tikuanxq
	}
}
