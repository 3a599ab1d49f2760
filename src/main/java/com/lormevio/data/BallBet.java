package com.lormevio.data;

/**
 * One recommended jingcai match: the recommendation type (1 to 4), the suggested result (bet),
 * the reason given and the match itself. Recommendations are listed by type.
 */
public class BallBet {

	private int typeId;
	private int bet;
	private String reason;
	private LotteryFootBall match;

	public BallBet(int typeId, int bet, String reason, LotteryFootBall match) {
		this.typeId = typeId;
		this.bet = bet;
		this.reason = reason;
		this.match = match;
	}

	public int getSortKey() {
		return typeId;
	}

	/** The recommendation type, 1 to 4 (0 when the server gave none). */
	public int getTypeId() {
		return typeId;
	}

	/** The suggested result: 3 胜, 1 平, 0 负. */
	public int getBet() {
		return bet;
	}

	public String getReason() {
		return reason;
	}

	public LotteryFootBall getMatch() {
		return match;
	}
}
