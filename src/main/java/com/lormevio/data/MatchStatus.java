package com.lormevio.data;

/**
 * State of a football match as the score feed reports it, by its numeric code. The feed marks
 * the two running halves with 1 and 3, a finished match with 4 and a match not yet begun with
 * 17; a code the feed does not define counts as 待定 (undecided).
 */
public enum MatchStatus {
	上半场(1), 中场(2), 下半场(3), 已完赛(4), 加时(5), 点球(6), 中断(7), 延期(8), 腰斩(9), 未开赛(17), 待定(-1);

	private final int code;

	private MatchStatus(int code) {
		this.code = code;
	}

	public static MatchStatus getMatchStatus(int code) {
		for (MatchStatus status : values()) {
			if (status.code == code) {
				return status;
			}
		}
		return 待定;
	}
}
