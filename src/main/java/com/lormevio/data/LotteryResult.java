package com.lormevio.data;

/**
 * The latest draw of one lottery, as listed on the draw-results screen: the draw itself (issue,
 * numbers, time, trial numbers) with the lottery's gid and name.
 */
public class LotteryResult extends LotteryResultDetail {

	private String gameId;
	private String gameName;

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	/**
	 * A new result with the same values, so that one draw can be listed under a second gid.
	 */
	public LotteryResult copy() {
		LotteryResult result = new LotteryResult();
		result.setGameId(gameId);
		result.setGameName(gameName);
		result.setPid(getPid());
		result.setAwardCode(getAwardCode());
		result.setAwardTime(getAwardTime());
		result.setTryCode(getTryCode());
		return result;
	}
}
