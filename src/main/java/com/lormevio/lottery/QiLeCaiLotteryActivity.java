/*
 * Fixes the ball-lottery screen to type 07 and its rules page.
 */
package com.lormevio.lottery;

/**
 * 七乐彩投注主界面（07）
 */
public class QiLeCaiLotteryActivity extends BallLotteryActivity {

	public QiLeCaiLotteryActivity() {
		super("07", "http://www.lottery.example/mbhtml/lotteryrules/qlc.html");
	}
}
