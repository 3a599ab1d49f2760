package com.lormevio.interfaces;

/**
 * Told by a ball grid when a ball is picked or dropped.
 */
public interface BallSeletCallback {

	/**
	 * @param num   the ball's number
	 * @param state true when it became picked, false when it was dropped
	 */
	void ballchangecallback(String num, Boolean state);
}
