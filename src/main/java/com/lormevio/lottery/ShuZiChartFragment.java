package com.lormevio.lottery;

/**
 * 数字彩的排行榜页（排列五等），在界面建立前设置彩种
 */
public class ShuZiChartFragment extends BaseFragment {

	private String mGid;

	public void setGid(String gid) {
		this.mGid = gid;
	}

	// The page itself comes with the issue of its job.
}
