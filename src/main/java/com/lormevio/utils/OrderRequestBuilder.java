package com.lormevio.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.data.HongbaoItem;
import com.lormevio.data.LotteryLookup;
import com.lormevio.data.LotteryRecord;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.lottery.KuaiThreeActivity;
import com.lormevio.lottery.PK3BuyCenterFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the order that HttpRequestTask2 submits: "key=value&key=value…", unencoded (the request
 * encodes each value); no value holds '&' or '=' (free text gets the full-width '＆' and '＝').
 * <p>
 * Every order has gid, pid (issue, may be empty), codes, muli (multiple, or one per issue joined
 * by ","), money (yuan), type (0 self-buy, 1 group buy), upay=0 (pay now; callers that only save
 * the order replace it with upay=1), and with a red packet cupacketid and redpacket_money. A
 * group buy adds title, desc (declaration), tmoney (plan total), rgmoney (bought by the
 * initiator), bdmoney (guarantee), oflag (who may see the plan) and wrate (commission, %).
 * Number games add zhushu (bets), qishu (issues bought) and zhflag (1: stop chasing after a win);
 * 竞彩 adds zhushu where known, erxuanyi (1 for 2选1), moneyrange (the prize range shown), and
 * for 单关 / 奖金优化 matchids and newcodes.
 * <p>
 * The codes of number games are the basket's records (LotteryRecordControl) in the bet code form
 * Utility.parseLotteryRecords reads, joined by ";": the numbers ("," between numbers, "|"
 * between positions or zones, "$" after the 胆) then the play code from LotteryLookup, e.g.
 * "01,02,03,04,05,06|07:1:1".
 */
public final class OrderRequestBuilder {

	private OrderRequestBuilder() {
	}

	/** 双色球. */
	public static String buildCode01(Context context, LotteryRecordControl control, String pid, int qiCount,
			boolean zhongjiangStop, String beiCount, int totalPrice, boolean isHemai, String title, String desc,
			int hemaiTotal, int rengou, int baodi, int gongkai, int ticheng, HongbaoItem hongbao) {
		return numberOrder("01", control, pid, qiCount, zhongjiangStop, beiCount, totalPrice, false, isHemai, title,
				desc, hemaiTotal, rengou, baodi, gongkai, ticheng, hongbao);
	}

	/** 大乐透; zhuijia true buys the 追加 bets. */
	public static String buildCode50(Context context, LotteryRecordControl control, String pid, int qiCount,
			boolean zhongjiangStop, String beiCount, int totalPrice, boolean isHemai, String title, String desc,
			int hemaiTotal, int rengou, int baodi, int gongkai, int ticheng, Boolean zhuijia, HongbaoItem hongbao) {
		return numberOrder("50", control, pid, qiCount, zhongjiangStop, beiCount, totalPrice,
				zhuijia != null && zhuijia, isHemai, title, desc, hemaiTotal, rengou, baodi, gongkai, ticheng, hongbao);
	}

	/** 七星彩. */
	public static String buildCode51(Context context, LotteryRecordControl control, String pid, int qiCount,
			boolean zhongjiangStop, String beiCount, int totalPrice, boolean isHemai, String title, String desc,
			int hemaiTotal, int rengou, int baodi, int gongkai, int ticheng, HongbaoItem hongbao) {
		return numberOrder("51", control, pid, qiCount, zhongjiangStop, beiCount, totalPrice, false, isHemai, title,
				desc, hemaiTotal, rengou, baodi, gongkai, ticheng, hongbao);
	}

	/** 排列五. */
	public static String buildCode52(Context context, LotteryRecordControl control, String pid, int qiCount,
			boolean zhongjiangStop, String beiCount, int totalPrice, boolean isHemai, String title, String desc,
			int hemaiTotal, int rengou, int baodi, int gongkai, int ticheng, HongbaoItem hongbao) {
		return numberOrder("52", control, pid, qiCount, zhongjiangStop, beiCount, totalPrice, false, isHemai, title,
				desc, hemaiTotal, rengou, baodi, gongkai, ticheng, hongbao);
	}

	/** 七乐彩. */
	public static String buildCode07(Context context, LotteryRecordControl control, String pid, int qiCount,
			boolean zhongjiangStop, String beiCount, int totalPrice, boolean isHemai, String title, String desc,
			int hemaiTotal, int rengou, int baodi, int gongkai, int ticheng, HongbaoItem hongbao) {
		return numberOrder("07", control, pid, qiCount, zhongjiangStop, beiCount, totalPrice, false, isHemai, title,
				desc, hemaiTotal, rengou, baodi, gongkai, ticheng, hongbao);
	}

	/** 福彩3D (03) and 排列三 (53). */
	public static String buildCode03Or53(Context context, LotteryRecordControl control, String type, String pid,
			int qiCount, boolean zhongjiangStop, String beiCount, int totalPrice, boolean isHemai, String title,
			String desc, int hemaiTotal, int rengou, int baodi, int gongkai, int ticheng, HongbaoItem hongbao) {
		return numberOrder(type, control, pid, qiCount, zhongjiangStop, beiCount, totalPrice, false, isHemai, title,
				desc, hemaiTotal, rengou, baodi, gongkai, ticheng, hongbao);
	}

	/** 11选5 (54, 56, 57); self-buy only. */
	public static String buildCode54To57(Context context, String type, LotteryRecordControl control, String pid,
			int qiCount, boolean zhongjiangStop, String beiCount, int totalPrice, HongbaoItem hongbao) {
		return numberOrder(type, control, pid, qiCount, zhongjiangStop, beiCount, totalPrice, false, false, "", "",
				0, 0, 0, 0, 0, hongbao);
	}

	/** 时时彩 (20, 04); self-buy only. */
	public static String buildCode20Or04(Context context, String type, LotteryRecordControl control, String pid,
			int qiCount, boolean zhongjiangStop, String beiCount, int totalPrice, HongbaoItem hongbao) {
		return numberOrder(type, control, pid, qiCount, zhongjiangStop, beiCount, totalPrice, false, false, "", "",
				0, 0, 0, 0, 0, hongbao);
	}

	/**
	 * 快3 (06, 08, 09); self-buy only. The game is the first type; the last argument names the
	 * same game and is used only when the first is empty.
	 */
	public static String buildCode06To09(Context context, String type, LotteryRecordControl control, String pid,
			int qiCount, boolean zhongjiangStop, String beiCount, int totalPrice, HongbaoItem hongbao,
			String gameType) {
		return numberOrder(TextUtils.isEmpty(type) ? gameType : type, control, pid, qiCount, zhongjiangStop,
				beiCount, totalPrice, false, false, "", "", 0, 0, 0, 0, 0, hongbao);
	}

	/** 快乐扑克3 (58); self-buy only. */
	public static String buildCode58(Context context, String type, LotteryRecordControl control, String pid,
			int qiCount, boolean zhongjiangStop, String beiCount, int totalPrice, HongbaoItem hongbao) {
		return numberOrder(type, control, pid, qiCount, zhongjiangStop, beiCount, totalPrice, false, false, "", "",
				0, 0, 0, 0, 0, hongbao);
	}

	/**
	 * 竞彩 parlay: jcCode is the bet code with its pass types ("HH|a>SPF_3,b>RQSPF_0|2*1" after the
	 * caller's "=" to "_").
	 */
	public static String buildJingcaiCode(Context context, String type, String pid, String beiCount, String jcCode,
			int totalPrice, boolean isHemai, String title, String desc, int hemaiTotal, int rengou, int baodi,
			int gongkai, int ticheng, HongbaoItem hongbao, boolean is2X1, String moneyRange) {
		Order order = head(type, pid, jcCode, beiCount, totalPrice);
		order.put("erxuanyi", is2X1 ? "1" : "0");
		order.put("moneyrange", moneyRange);
		return tail(order, isHemai, title, desc, hemaiTotal, rengou, baodi, gongkai, ticheng, hongbao);
	}

	/**
	 * 竞彩单关: jcCode holds one code per pick ("SPF|a^^3|1*1_5;…", the amount after "_" in units
	 * of 2 yuan), matchIds the matches, newCodes the picks per match ("a[3,1]/b[0]").
	 */
	public static String buildJingcaiDanguanCode(Context context, String type, String pid, String beiCount,
			String jcCode, String matchIds, String newCodes, int totalPrice, boolean isHemai, String title,
			String desc, int hemaiTotal, int rengou, int baodi, int gongkai, int ticheng, HongbaoItem hongbao,
			int zhushu, String moneyRange) {
		Order order = head(type, pid, jcCode, beiCount, totalPrice);
		order.put("zhushu", String.valueOf(zhushu));
		order.put("matchids", matchIds);
		order.put("newcodes", newCodes);
		order.put("moneyrange", moneyRange);
		return tail(order, isHemai, title, desc, hemaiTotal, rengou, baodi, gongkai, ticheng, hongbao);
	}

	/**
	 * 竞彩奖金优化: jcCode holds the optimised bets, each with its own multiple.
	 */
	public static String buildJingcaiYouhuaCode(Context context, String type, String pid, String beiCount,
			String jcCode, String matchIds, String newCodes, int totalPrice, boolean isHemai, String title,
			String desc, int hemaiTotal, int rengou, int baodi, int gongkai, int ticheng, HongbaoItem hongbao,
			boolean is2X1, String moneyRange) {
		Order order = head(type, pid, jcCode, beiCount, totalPrice);
		order.put("matchids", matchIds);
		order.put("newcodes", newCodes);
		order.put("erxuanyi", is2X1 ? "1" : "0");
		order.put("moneyrange", moneyRange);
		return tail(order, isHemai, title, desc, hemaiTotal, rengou, baodi, gongkai, ticheng, hongbao);
	}

	/**
	 * 一场制胜 (gid "10000"), no issue. For a self-buy rengou is the whole amount.
	 */
	public static String buildYczsCode(Context context, String beiCount, String jcCode, int totalPrice,
			boolean isHemai, String desc, int rengou, int baodi, int gongkai, int ticheng, HongbaoItem hongbao,
			String moneyRange) {
		Order order = head("10000", "", jcCode, beiCount, totalPrice);
		order.put("moneyrange", moneyRange);
		return tail(order, isHemai, "", desc, totalPrice, rengou, baodi, gongkai, ticheng, hongbao);
	}

	// ---------------------------------------------------------------------------------------

	private static String numberOrder(String type, LotteryRecordControl control, String pid, int qiCount,
			boolean zhongjiangStop, String beiCount, int totalPrice, boolean zhuijia, boolean isHemai,
			String title, String desc, int hemaiTotal, int rengou, int baodi, int gongkai, int ticheng,
			HongbaoItem hongbao) {
		ArrayList<LotteryRecord> records = control.getRecordsByType(type);
		List<String> codes = new ArrayList<String>();
		int zhushu = 0;
		for (LotteryRecord record : records) {
			codes.addAll(codesOf(type, record, zhuijia));
			zhushu += record.getBetCount();
		}
		Order order = head(type, pid, TextUtils.join(";", codes), beiCount, totalPrice);
		order.put("zhushu", String.valueOf(zhushu));
		order.put("qishu", String.valueOf(Math.max(qiCount, 1)));
		order.put("zhflag", zhongjiangStop ? "1" : "0");
		return tail(order, isHemai, title, desc, hemaiTotal, rengou, baodi, gongkai, ticheng, hongbao);
	}

	private static Order head(String gid, String pid, String codes, String beiCount, int totalPrice) {
		Order order = new Order();
		order.put("gid", gid);
		order.put("pid", pid);
		order.put("codes", codes);
		order.put("muli", TextUtils.isEmpty(beiCount) ? "1" : beiCount);
		order.put("money", String.valueOf(totalPrice));
		return order;
	}

	private static String tail(Order order, boolean isHemai, String title, String desc, int hemaiTotal,
			int rengou, int baodi, int gongkai, int ticheng, HongbaoItem hongbao) {
		order.put("type", isHemai ? "1" : "0");
		if (isHemai) {
			order.put("title", title);
			order.put("desc", desc);
			order.put("tmoney", String.valueOf(hemaiTotal));
			order.put("rgmoney", String.valueOf(rengou));
			order.put("bdmoney", String.valueOf(baodi));
			order.put("oflag", String.valueOf(gongkai));
			order.put("wrate", String.valueOf(ticheng));
		}
		if (hongbao != null) {
			order.put("cupacketid", hongbao.getCupacketId());
			order.put("redpacket_money", hongbao.getMoney());
		}
		order.put("upay", "0");
		return order.toString();
	}

	/** The pairs of an order, in the order they were put. */
	private static final class Order {
		private final StringBuilder sb = new StringBuilder();

		void put(String key, String value) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			String v = value == null ? "" : value.replace("&", "＆").replace("=", "＝");
			sb.append(key).append('=').append(v);
		}

		@Override
		public String toString() {
			return sb.toString();
		}
	}

	// ----------------------------------------------------------------- bet codes of the records

	/**
	 * The bet codes of one basket record (usually one; a 三同号单选 record gives one per pick).
	 */
	static List<String> codesOf(String type, LotteryRecord record, boolean zhuijia) {
		List<String> codes = new ArrayList<String>();
		String red = record.getRed() == null ? "" : record.getRed();
		String play = record.getPlayType();
		int bets = record.getBetCount();
		if ("01".equals(type)) {
			String red2 = numbers(record.getRed2());
			String blue = numbers(record.getBlue());
			if ("spinmatrix".equals(play)) {
				codes.add(numbers(red) + "|" + blue + "-" + red2.replace(",", "") + playCode(type, bets, "dcputong"));
			} else if (red2.length() > 0) {
				codes.add(numbers(red) + "$" + red2 + "|" + blue + playCode(type, bets, "dcdantuo"));
			} else {
				codes.add(numbers(red) + "|" + blue + playCode(type, bets, "dcputong"));
			}
		} else if ("50".equals(type)) {
			String red2 = numbers(record.getRed2());
			String blue = numbers(record.getBlue());
			String blueTuo = numbers(record.getExtra());
			if (red2.length() > 0 || blueTuo.length() > 0) {
				String back = blue.length() > 0 ? blue + "$" + blueTuo : blueTuo;
				codes.add(numbers(red) + "$" + red2 + "|" + back
						+ playCode(type, bets, zhuijia ? "bldantuozhuijia" : "bldantuo"));
			} else {
				codes.add(numbers(red) + "|" + blue + playCode(type, bets, zhuijia ? "blputongzhuijia" : "blputong"));
			}
		} else if ("54".equals(type) || "56".equals(type) || "57".equals(type)) {
			codes.add(positions(red) + playCode(type, bets, play));
		} else if ("20".equals(type) || "04".equals(type)) {
			String prefix = "20".equals(type) ? "new" : "";
			codes.add(numbers(red.replaceAll("(^|\\s)-(?=\\s|$)", " "))
					+ playCode(type, bets, prefix + play, prefix + play + (bets > 1 ? "duo" : "dan"), play));
		} else if ("06".equals(type) || "08".equals(type) || "09".equals(type)) {
			codes.addAll(kuai3Codes(type, record));
		} else if ("52".equals(type) || "51".equals(type) || "07".equals(type)) {
			String key = "52".equals(type) ? "pailie5" : "51".equals(type) ? "qixingcai" : "qilecai";
			codes.add(numbers(red) + playCode(type, bets, key, play));
		} else if ("03".equals(type) || "53".equals(type)) {
			codes.add(numbers(red) + playCode(type, bets, play, play + (bets > 1 ? "duozhu" : "danzhu")));
		} else if ("58".equals(type)) {
			codes.add(poker3Numbers(play, red) + playCode(type, bets, play));
		} else {
			codes.add(numbers(red));
		}
		return codes;
	}

	private static List<String> kuai3Codes(String type, LotteryRecord record) {
		List<String> codes = new ArrayList<String>();
		String play = record.getPlayType();
		KuaiThreeActivity.KtPlayTypeDetail detail = KuaiThreeActivity.getKTPlayTypeByCn(play);
		String key = detail != null ? detail.name() : play;
		String red = record.getRed() == null ? "" : record.getRed().trim();
		String suffix = playCode(type, record.getBetCount(), key);
		if ("ertonghaodanxuan".equals(key)) {
			// "11 22|3 4": the pairs are written with one digit each, "1,2|3,4"
			int bar = red.indexOf('|');
			String pairs = bar >= 0 ? red.substring(0, bar) : red;
			String singles = bar >= 0 ? red.substring(bar + 1) : "";
			codes.add(firstDigits(pairs) + (singles.trim().length() > 0 ? "|" + numbers(singles) : "") + suffix);
		} else if ("ertonghaofuxuan".equals(key)) {
			codes.add(firstDigits(red.replace("*", "")) + suffix);
		} else if ("santonghaodanxuan".equals(key)) {
			// one code per triple: "111 222" gives "1,1,1" and "2,2,2"
			for (String triple : red.split("\\s+")) {
				if (triple.length() > 0) {
					codes.add(numbers(triple.replaceAll("(\\d)(?=\\d)", "$1,")) + suffix);
				}
			}
		} else {
			codes.add(numbers(red) + suffix);
		}
		return codes;
	}

	/**
	 * 快乐扑克3: cards and suits as the server's two-digit codes, e.g. "A 10 K" gives
	 * "01,10,13"; "黑桃" (or "黑桃顺子") 01, "红桃" 02, "梅花" 03, "方块" 04.
	 */
	private static String poker3Numbers(String play, String red) {
		String[] titles;
		if ("duizi".equals(play)) {
			titles = PK3BuyCenterFragment.DUIZI_TITLE;
		} else if ("baozi".equals(play)) {
			titles = PK3BuyCenterFragment.BAOZI_TITLE;
		} else if ("shunzi".equals(play)) {
			titles = PK3BuyCenterFragment.SHUNZI_TITLE;
		} else if ("tonghua".equals(play) || "tonghuashun".equals(play)) {
			titles = new String[] { "黑桃", "红桃", "梅花", "方块" };
		} else {
			titles = PK3BuyCenterFragment.RENXUAN_TITLE;
		}
		List<String> codes = new ArrayList<String>();
		for (String token : red.trim().split("\\s+")) {
			if (token.length() == 0) {
				continue;
			}
			String card = token.replace("顺子", "");
			int index = -1;
			for (int i = 0; i < titles.length; i++) {
				if (titles[i].replace(",", "").equals(card)) {
					index = i;
					break;
				}
			}
			codes.add(index >= 0 ? String.format("%02d", index + 1) : token);
		}
		return TextUtils.join(",", codes);
	}

	/**
	 * The play code (":wantype:playtype") of the first key LotteryLookup knows; otherwise the one
	 * that LotteryLookup's play table gives for the key under this game; "" when none.
	 */
	private static String playCode(String type, int bets, String... keys) {
		for (String key : keys) {
			String code = TextUtils.isEmpty(key) ? null : LotteryLookup.getPlayCode(key);
			if (!TextUtils.isEmpty(code)) {
				return code;
			}
		}
		for (String key : keys) {
			if (TextUtils.isEmpty(key)) {
				continue;
			}
			for (int wantype = 1; wantype <= 30; wantype++) {
				for (int playtype = 1; playtype <= 5; playtype++) {
					String[] candidates = { ":" + wantype + ":" + playtype,
							":" + String.format("%02d", wantype) + ":" + String.format("%02d", playtype) };
					for (String candidate : candidates) {
						if (key.equals(LotteryLookup.getPlayKey(type + candidate))) {
							return candidate;
						}
					}
				}
			}
		}
		return "";
	}

	/** Blank- or comma-separated numbers as "a,b,c". */
	private static String numbers(String text) {
		if (text == null) {
			return "";
		}
		return text.trim().replaceAll("[\\s,]+", ",").replaceAll("^,|,$", "");
	}

	/**
	 * Position groups split by "|", unused positions ("-") left out: "03 11 | 05 | - | - | -"
	 * gives "03,11|05".
	 */
	private static String positions(String red) {
		List<String> groups = new ArrayList<String>();
		for (String group : red.split("\\|")) {
			String g = numbers(group);
			if (g.length() > 0 && !"-".equals(g)) {
				groups.add(g);
			}
		}
		return TextUtils.join("|", groups);
	}

	/** "11 22" gives "1,2": each token by its first digit. */
	private static String firstDigits(String text) {
		List<String> digits = new ArrayList<String>();
		for (String token : text.trim().split("\\s+")) {
			if (token.length() > 0) {
				digits.add(token.substring(0, 1));
			}
		}
		return TextUtils.join(",", digits);
	}
}
