package com.lormevio.interfaces;

/**
 * Told by one of several 快3 grids which ball was picked, so picks that clash with it in the
 * other grids can be cleared.
 */
public interface Kuai3BallSelectCallback {

	/**
	 * @param gridid       position of the picked ball in its grid
	 * @param listposition which grid it was picked in
	 */
	void ballchangecallback(int gridid, int listposition);
}
