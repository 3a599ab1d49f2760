package com.lormevio.data;

/**
 * One row of the jingcai parlay (过关) ranking; a ranking row like the kuaipin one.
 */
public class ChartItem extends KuaipinChartItem {
}
