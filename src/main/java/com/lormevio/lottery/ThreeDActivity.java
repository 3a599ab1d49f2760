package com.lormevio.lottery;

/**
 * 福彩3D、排列三投注主界面（03、53）
 */
public class ThreeDActivity extends BaseActivity {

	/**
	 * 3D的玩法类型， 值：中文名，位置（从0开始）
	 */
	public enum TDPlayType {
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

	// The screen itself comes with the issue of its job.
}
