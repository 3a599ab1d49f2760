package com.lormevio.lottery;

/**
 * 胜负彩、任九的排行榜页，在界面建立前设置彩种
 */
public class ShengfuChartFragment extends BaseFragment {

	private String mGid;

	public void setGid(String gid) {
		this.mGid = gid;
	}

	// The page itself comes with the issue of its job.
}
