package com.lormevio.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A match of a saved order whose odds changed since it was bet: the match and, per play type, the
 * bet codes whose odds rose or fell. Filled row by row; build() takes a snapshot, so the filler
 * may reuse its group list for the next row.
 */
public class LotteryGame {

	private String id;
	private String name;
	private String homeName;
	private String guestName;
	private List<BetGroup> betGroups = new ArrayList<BetGroup>();

	/**
	 * The bet codes of one play type (wanfa) whose odds moved.
	 */
	public static class BetGroup {

		private String wanfa;
		private List<BetNumber> betNumbers = new ArrayList<BetNumber>();

		public String getWanfa() {
			return wanfa;
		}

		public void setWanfa(String wanfa) {
			this.wanfa = wanfa;
		}

		public List<BetNumber> getBetNumbers() {
			return betNumbers;
		}

		public void setBetNumbers(List<BetNumber> betNumbers) {
			this.betNumbers = betNumbers;
		}
	}

	/**
	 * A bet code whose odds rose (red) or fell.
	 */
	public static class BetNumber extends NumberBall {

		public BetNumber(String number, boolean up) {
			super(number, up);
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHomeName() {
		return homeName;
	}

	public void setHomeName(String homeName) {
		this.homeName = homeName;
	}

	public String getGuestName() {
		return guestName;
	}

	public void setGuestName(String guestName) {
		this.guestName = guestName;
	}

	public List<BetGroup> getBetGroups() {
		return betGroups;
	}

	public void setBetGroups(List<BetGroup> betGroups) {
		this.betGroups = betGroups;
	}

	/**
	 * A copy of this game with its own list of the current groups; later changes to the list
	 * given to setBetGroups do not reach the copy.
	 */
	public LotteryGame build() {
		LotteryGame game = new LotteryGame();
		game.id = id;
		game.name = name;
		game.homeName = homeName;
		game.guestName = guestName;
		game.betGroups = betGroups == null ? new ArrayList<BetGroup>()
				: new ArrayList<BetGroup>(betGroups);
		return game;
	}
}
