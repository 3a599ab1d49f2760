package com.lormevio.lottery;

/**
 * 双色球的选号页
 */
public class DcBuyFragment extends BaseFragment {

	/**
	 * 双色球的玩法类型
	 */
	public static enum DCPLAYTYPE {
		/** 旋转矩阵 */
		spinmatrix
	}

	// The picking page itself, with its other play types, comes with the issue of its job.
}
