package com.lormevio.listener;

import com.lormevio.data.JoinOrGetData;

/**
 * Told when the user taps join (参与) or claim (领取) on a row of the daily free share.
 */
public interface IJoinOrGetCallBack {

	/**
	 * @param isJoin true to join the draw, false to claim its prize
	 */
	void onJoinOrGet(JoinOrGetData data, boolean isJoin);
}
