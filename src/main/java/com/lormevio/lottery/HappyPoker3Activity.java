/*
 * Happy Poker 3 screen on the number-lottery base. It supplies type 58, the Chinese play names,
 * the buy page and the rules page, and converts between play names and menu positions by enum
 * ordinal.
 */
package com.lormevio.lottery;

import android.support.v4.app.Fragment;

/**
 * 快乐扑克3投注主界面（58）：cards picked on PK3BuyCenterFragment, set to the play type of the menu.
 */
public class HappyPoker3Activity extends NumberLotteryActivity {

	/**
	 * 快乐扑克3的玩法类型， 值：中文名
	 */
	public enum PK3PlayType {
		renxuan1("任选一"), renxuan2("任选二"), renxuan3("任选三"), renxuan4("任选四"), renxuan5("任选五"), renxuan6(
				"任选六"), duizi("对子"), baozi("豹子"), shunzi("顺子"), tonghua("同花"), tonghuashun("同花顺");
		private String mName;

		PK3PlayType(String name) {
			this.mName = name;
		}

		public String getName() {
			return mName;
		}
	}

	@Override
	protected String defaultType() {
		return "58";
	}

	@Override
	protected String[] playNames() {
		PK3PlayType[] types = PK3PlayType.values();
		String[] names = new String[types.length];
		for (int i = 0; i < types.length; i++) {
			names[i] = types[i].getName();
		}
		return names;
	}

	@Override
	protected int playPos(String playType) {
		try {
			// An unknown or null play name falls back to 任选一 at position 0.
			return PK3PlayType.valueOf(playType).ordinal();
		} catch (Exception e) {
			return PK3PlayType.renxuan1.ordinal();
		}
	}

	@Override
	protected Fragment createBuyPage() {
		// The buy page starts on the play at mPlayPos, passed by its enum name, and receives this
		// screen's intent.
		return P5_BuyCenterFragment.forLottery(new PK3BuyCenterFragment(), mLotteryType,
				PK3PlayType.values()[mPlayPos].name(), getIntent());
	}

	@Override
	protected void onPlaySelected(int pos) {
		((PK3BuyCenterFragment) mBuyPage).setPlay(PK3PlayType.values()[pos].name());
	}

	@Override
	protected String rulesUrl() {
		return "http://www.lottery.example/mbhtml/lotteryrules/pk3.html";
	}
}
