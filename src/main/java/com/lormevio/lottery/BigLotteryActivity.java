/*
 * Binds the shared ball-lottery screen to type code "50" and its rules page.
 */
package com.lormevio.lottery;

/**
 * 大乐透投注主界面（50）；追加投注在投注单（TouzhuActivity的touzhu_list_footer_biglottery）里选
 */
public class BigLotteryActivity extends BallLotteryActivity {

	public BigLotteryActivity() {
		super("50", "http://www.lottery.example/mbhtml/lotteryrules/dlt.html");
	}
}
