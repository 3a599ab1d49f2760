package com.lormevio.utils;

import android.text.TextUtils;

import com.lormevio.adapters.AbstractTouzhuAdapter;
import com.lormevio.data.LotteryFootBall;
import com.lormevio.lottery.BBFragment;
import com.lormevio.lottery.FbBuycenterFragment;
import com.lormevio.lottery.TouzhuBallActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The 比分 option codes, and the bet code of the 竞彩 bet list.
 */
public final class ScoreCodeTable {

	/** 比分 codes of the home wins, in the order of FootballBifenAdapter.win_item; 9:0 = 胜其他. */
	public static final String[] WIN_CODES = { "1:0", "2:0", "2:1", "3:0", "3:1", "3:2", "4:0", "4:1", "4:2", "5:0",
			"5:1", "5:2", "9:0" };
	/** 比分 codes of the draws (ping_item); 9:9 = 平其他. */
	public static final String[] DRAW_CODES = { "0:0", "1:1", "2:2", "3:3", "9:9" };
	/** 比分 codes of the away wins (lose_item); 0:9 = 负其他. */
	public static final String[] LOSE_CODES = { "0:1", "0:2", "1:2", "0:3", "1:3", "2:3", "0:4", "1:4", "2:4", "0:5",
			"1:5", "2:5", "0:9" };

	private ScoreCodeTable() {
	}

	/**
	 * The bet code of the list without its pass types: "PLAY|matchId=pick/pick,..." for one play,
	 * "HH|matchId>PLAY=pick/pick+PLAY=pick,..." for a mixed list, with the 胆 matches first and
	 * set off by "$" ("HH|a>SPF=3$b>SPF=1/0,c>JQS=2"). The caller appends "|" and the pass types,
	 * which makes the code that com.caipiao.plugin's parsers read. type 0 is football, the play
	 * being FbBuycenterFragment.sDuochuanPos (0 胜平负, 1 让球胜平负, 2 比分, 3 总进球, 4 半全场,
	 * 5 混合, 6 2选1); type 1 is basketball, the play being BBFragment.POS (0 胜负, 1 让分胜负,
	 * 2 大小分, 3 胜分差, 4 混合). The picks are read from the list's selection strings (their
	 * formats are described in AbstractTouzhuAdapter); a match without a pick is left out.
	 */
	public static String buildTouzhuCode(int type, AbstractTouzhuAdapter adapter) {
		String play;
		boolean basket = type == 1;
		int pos = basket ? BBFragment.POS : FbBuycenterFragment.sDuochuanPos;
		if (basket) {
			play = pos == 0 ? "SF" : pos == 1 ? "RFSF" : pos == 2 ? "DXF" : pos == 3 ? "SFC" : "HH";
		} else {
			play = pos == 0 ? "SPF" : pos == 1 ? "RQSPF" : pos == 2 ? "CBF" : pos == 3 ? "JQS" : pos == 4 ? "BQC" : "HH";
		}
		boolean mixed = "HH".equals(play);

		HashMap<String, String> selections = adapter.getSelectedIds();
		ArrayList<String> dans = adapter.getDanData();
		StringBuilder danBets = new StringBuilder();
		StringBuilder otherBets = new StringBuilder();
		for (LotteryFootBall match : adapter.getSelectMes()) {
			String id = match.getItemid();
			String sel = selections.get(id);
			String picks;
			if (mixed) {
				picks = basket ? basketMixed(sel) : footballMixed(sel);
			} else {
				picks = picksOf(play, sel);
			}
			if (TextUtils.isEmpty(picks)) {
				continue;
			}
			StringBuilder bets = dans != null && dans.contains(id) ? danBets : otherBets;
			if (bets.length() > 0) {
				bets.append(',');
			}
			bets.append(id).append(mixed ? ">" : "=").append(picks);
		}
		if (danBets.length() > 0) {
			return play + "|" + danBets + "$" + otherBets;
		}
		return play + "|" + otherBets;
	}

	/**
	 * The picks of one play, "pick/pick", from its part of a selection string; "" for none.
	 */
	private static String picksOf(String play, String sel) {
		if (TextUtils.isEmpty(sel)) {
			return "";
		}
		List<String> picks = new ArrayList<String>();
		if ("SPF".equals(play) || "RQSPF".equals(play)) {
			addCodes(picks, sel, "310");
		} else if ("SF".equals(play) || "RFSF".equals(play) || "DXF".equals(play)) {
			addCodes(picks, sel, "30");
		} else if ("CBF".equals(play)) {
			if (sel.contains(":")) {
				// already codes
				for (String code : sel.split("[,/]")) {
					addPick(picks, code.trim());
				}
			} else {
				String[][] groups = { WIN_CODES, DRAW_CODES, LOSE_CODES };
				String[] parts = sel.split("\\|", -1);
				for (int g = 0; g < parts.length && g < groups.length; g++) {
					for (int position : positions(parts[g])) {
						if (position < groups[g].length) {
							addPick(picks, groups[g][position]);
						}
					}
				}
			}
		} else if ("JQS".equals(play)) {
			for (int position : positions(sel)) {
				if (position <= 7) {
					addPick(picks, String.valueOf(position));
				}
			}
		} else if ("BQC".equals(play)) {
			for (String token : sel.split("[,/]")) {
				token = token.trim();
				if (token.contains("-")) {
					addPick(picks, token);
				} else if (token.length() > 0) {
					int position = parse(token);
					if (position >= 0 && position < TouzhuBallActivity.BQC_TOUZHU.length) {
						addPick(picks, TouzhuBallActivity.BQC_TOUZHU[position]);
					}
				}
			}
		} else if ("SFC".equals(play)) {
			for (String token : sel.split("[,/]")) {
				token = token.trim();
				if (token.length() == 1) {
					token = "0" + token;
				}
				if (token.length() == 2) {
					addPick(picks, token);
				}
			}
		}
		return TextUtils.join("/", picks);
	}

	/**
	 * "SPF|RQSPF;CBF;JQS;BQC" (also 2选1's "SPF|RQSPF") to "SPF=3/1+RQSPF=0+CBF=1:0+...".
	 */
	private static String footballMixed(String sel) {
		if (TextUtils.isEmpty(sel)) {
			return "";
		}
		String[] parts = sel.split(";", -1);
		String[] results = parts[0].split("\\|", -1);
		StringBuilder sb = new StringBuilder();
		appendPlay(sb, "SPF", results.length > 0 ? results[0] : "");
		appendPlay(sb, "RQSPF", results.length > 1 ? results[1] : "");
		appendPlay(sb, "CBF", parts.length > 1 ? parts[1] : "");
		appendPlay(sb, "JQS", parts.length > 2 ? parts[2] : "");
		appendPlay(sb, "BQC", parts.length > 3 ? parts[3] : "");
		return sb.toString();
	}

	/**
	 * "SF=3/0+RFSF=3+DXF=0+SFC=11/02" with each play's picks checked and put in code form.
	 */
	private static String basketMixed(String sel) {
		if (TextUtils.isEmpty(sel)) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (String part : sel.split("\\+")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				appendPlay(sb, part.substring(0, eq).trim(), part.substring(eq + 1));
			}
		}
		return sb.toString();
	}

	private static void appendPlay(StringBuilder sb, String play, String sel) {
		String picks = picksOf(play, sel);
		if (picks.length() > 0) {
			if (sb.length() > 0) {
				sb.append('+');
			}
			sb.append(play).append('=').append(picks);
		}
	}

	/**
	 * Adds each character of sel found in allowed, in the order they come.
	 */
	private static void addCodes(List<String> picks, String sel, String allowed) {
		for (int i = 0; i < sel.length(); i++) {
			char c = sel.charAt(i);
			if (allowed.indexOf(c) >= 0) {
				addPick(picks, String.valueOf(c));
			}
		}
	}

	private static void addPick(List<String> picks, String pick) {
		if (pick.length() > 0 && !picks.contains(pick)) {
			picks.add(pick);
		}
	}

	private static List<Integer> positions(String sel) {
		List<Integer> positions = new ArrayList<Integer>();
		for (String token : sel.split("[,/]")) {
			int position = parse(token.trim());
			if (position >= 0) {
				positions.add(position);
			}
		}
		return positions;
	}

	private static int parse(String token) {
		try {
			return Integer.parseInt(token);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
