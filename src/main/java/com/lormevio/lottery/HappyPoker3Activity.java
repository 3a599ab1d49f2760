package com.lormevio.lottery;

/**
 * 快乐扑克3投注主界面（58）
 */
public class HappyPoker3Activity extends BaseActivity {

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

	// The screen itself comes with the issue of its job.
}
