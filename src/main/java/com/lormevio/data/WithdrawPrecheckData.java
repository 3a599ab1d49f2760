package com.lormevio.data;

/**
 * What the withdrawal pre-check asks the user to confirm (ApiResponse.data of its code 101): the
 * amount asked for, the fee charged and the balance left after it, as the server gives them.
 */
public class WithdrawPrecheckData {

	public String withdrawAmount;
	public String fee;
	public String leftAmount;
}
