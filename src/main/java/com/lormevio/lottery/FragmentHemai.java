package com.lormevio.lottery;

import com.lormevio.data.HemaiCenterData;

import java.util.ArrayList;

/**
 * 合买中心
 */
public class FragmentHemai extends BaseFragment {

	/**
	 * The lotteries of the group-buy centre in its order, the three sports ones first, before the
	 * server has told how many joint buys each has (0 each).
	 */
	private static final String[] DEF_HEMAI_GIDS = {
			"70", "85", "71", "01", "50", "80", "81", "52", "51", "03", "07", "53" };

	/**
	 * The centre's lotteries with no joint buys counted yet, a new list each call.
	 */
	public static ArrayList<HemaiCenterData> getDefHemaiCenterData() {
		ArrayList<HemaiCenterData> list = new ArrayList<HemaiCenterData>(DEF_HEMAI_GIDS.length);
		for (String gid : DEF_HEMAI_GIDS) {
			list.add(new HemaiCenterData(gid, "0"));
		}
		return list;
	}
}
