/*
 * Configures the digit-lottery screen for 3D-style plays. TDPlayType gives the menu its names in
 * declaration order and maps between an intent's play name and a menu position. The buy page and
 * each menu pick receive the enum constant's name, while the rules page and the trend screen
 * follow mLotteryType.
 */
package com.lormevio.lottery;

import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * 福彩3D、排列三投注主界面（03、53）：picked on the digit lotteries' page, set to the play type of
 * the menu; its trend link opens LotteryTrendThreeDActivity.
 */
public class ThreeDActivity extends NumberLotteryActivity {

	/**
	 * 3D的玩法类型， 值：中文名，位置（从0开始）
	 */
	public enum TDPlayType {
		/**
		 * pos matches declaration order, so the i-th name from getNames and getTypeByPos(i) name
		 * the same play; a new type needs the next pos.
		 */
		zhixuan("直选", 0), zu3danshi("组三单式", 1), zu3fushi("组三复式", 2), zu6("组六", 3), zhixuanhezhi(
				"直选和值", 4);
		private String mName;
		private int mPos;

		TDPlayType(String name, int pos) {
			this.mName = name;
			this.mPos = pos;
		}

		public String getName() {
			return mName;
		}

		public int getPos() {
			return mPos;
		}

		/**
		 * 按枚举声明顺序获取玩法名称
		 */
		public static String[] getNames() {
			TDPlayType[] types = TDPlayType.values();
			String[] names = new String[types.length];
			for (int i = 0; i < types.length; i++) {
				names[i] = types[i].getName();
			}
			return names;
		}

		/**
		 * 根据位置获取玩法类型，找不到时返回null
		 */
		public static TDPlayType getTypeByPos(int pos) {
			for (TDPlayType playType : TDPlayType.values()) {
				if (playType.mPos == pos) {
					return playType;
				}
			}
			return null;
		}
	}

	/** A start with no gid: 福彩3D. */
	@Override
	protected String defaultType() {
		return "03";
	}

	@Override
	protected String[] playNames() {
		return TDPlayType.getNames();
	}

	@Override
	protected int playPos(String playType) {
		try {
			// valueOf takes the constant's Java name, such as "zu6", not its Chinese label; a null
			// or unknown name is caught and falls back to 直选 at position 0.
			return TDPlayType.valueOf(playType).getPos();
		} catch (Exception e) {
			return TDPlayType.zhixuan.getPos();
		}
	}

	@Override
	protected Fragment createBuyPage() {
		return P5_BuyCenterFragment.forLottery(new P5_BuyCenterFragment(), mLotteryType,
				TDPlayType.getTypeByPos(mPlayPos).name(), getIntent());
	}

	@Override
	protected void onPlaySelected(int pos) {
		((P5_BuyCenterFragment) mBuyPage).setPlay(TDPlayType.getTypeByPos(pos).name());
	}

	@Override
	protected String rulesUrl() {
		// 53 uses pl3.html; any other type, including the default 03, uses 3d.html.
		return "http://www.lottery.example/mbhtml/lotteryrules/" + ("53".equals(mLotteryType) ? "pl3" : "3d")
				+ ".html";
	}

	@Override
	protected Intent trendIntent() {
		Intent intent = new Intent(this, LotteryTrendThreeDActivity.class);
		intent.putExtra(LotteryTrendThreeDActivity.TREND_LOTTERY_PID, mLotteryType);
		// The trend screen gets the menu position, not the play name.
		intent.putExtra(LotteryTrendThreeDActivity.TREND_PLAY_TYPE, mPlayPos);
		return intent;
	}

	@Override
	protected boolean isDaily() {
		return true;
	}
}
