package com.lormevio.lottery;

/**
 * 快乐扑克3的选号页
 */
public class PK3BuyCenterFragment extends BaseFragment {

	/** 任选一至任选六的牌面，按牌点A至K */
	public static final String[] RENXUAN_TITLE = { "A", "2", "3", "4", "5", "6", "7", "8", "9", "10",
			"J", "Q", "K" };
	/** 对子，按牌点A至K，逗号分隔每张牌 */
	public static final String[] DUIZI_TITLE = { "A,A", "2,2", "3,3", "4,4", "5,5", "6,6", "7,7",
			"8,8", "9,9", "10,10", "J,J", "Q,Q", "K,K" };
	/** 豹子，按牌点A至K，逗号分隔每张牌 */
	public static final String[] BAOZI_TITLE = { "A,A,A", "2,2,2", "3,3,3", "4,4,4", "5,5,5",
			"6,6,6", "7,7,7", "8,8,8", "9,9,9", "10,10,10", "J,J,J", "Q,Q,Q", "K,K,K" };
	/** 顺子，由最小的牌A23至QKA，逗号分隔每张牌 */
	public static final String[] SHUNZI_TITLE = { "A,2,3", "2,3,4", "3,4,5", "4,5,6", "5,6,7",
			"6,7,8", "7,8,9", "8,9,10", "9,10,J", "10,J,Q", "J,Q,K", "Q,K,A" };
	/** 同花的花色代码：1黑桃，2红桃，3梅花，4方块 */
	public static final String[] TONGHUA_TITLE = { "1", "2", "3", "4" };
	/** 同花顺的花色代码：1黑桃，2红桃，3梅花，4方块 */
	public static final String[] TONGHUASHUN_TITLE = { "1", "2", "3", "4" };

	// The picking page itself comes with the issue of its job.
}
