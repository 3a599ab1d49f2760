package com.lormevio.lottery;

/**
 * 数字彩的排行榜页（排列五等），在界面建立前设置彩种: the ranking of KuaiPinChartsFragment (today,
 * this week, all) for the lottery that setGid names.
 */
public class ShuZiChartFragment extends KuaiPinChartsFragment {
}
