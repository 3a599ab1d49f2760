package com.lormevio.data;

/**
 * A number drawn as a coloured ball: red when the flag is set (a red ball of a draw, an odds
 * rise), otherwise the other colour (a blue ball, an odds drop).
 */
public class NumberBall {

	private final String number;
	private final boolean red;

	public NumberBall(String number, boolean red) {
		this.number = number;
		this.red = red;
	}

	public String getNumber() {
		return number;
	}

	public boolean isRed() {
		return red;
	}
}
