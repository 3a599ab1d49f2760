package com.lormevio.lottery;

/**
 * 胜负彩、任九的排行榜页，在界面建立前设置彩种: the chart page of JingcaiChartFragment for the gid
 * (80 or 81), its issue shown as "第<pid>期".
 */
public class ShengfuChartFragment extends JingcaiChartFragment {

	public void setGid(String gid) {
		setJingcaiChartGid(gid);
	}
}
