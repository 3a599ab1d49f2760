/*
 * Double-colour-ball (01) betting screen: the shared ball-lottery screen given its lottery code
 * and its rules page.
 */
package com.lormevio.lottery;

/**
 * 双色球投注主界面（01），也是未知彩种的默认界面
 */
public class DoubleChromosphereActivity extends BallLotteryActivity {

	public DoubleChromosphereActivity() {
		super("01", "http://www.lottery.example/mbhtml/lotteryrules/ssq.html");
	}
}
