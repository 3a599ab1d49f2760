package com.lormevio.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.data.FootballMatch;
import com.lormevio.data.LotteryFootBall;
import com.lormevio.data.LotteryLookup;
import com.lormevio.lottery.R;
import com.lormevio.ui.SfcView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 竞彩（及足彩）投注确认列表的基类：每行一场比赛，显示所选的选项（可增删）、“胆”与删除按钮，并提供计算注数、
 * 理论奖金所需的选项与赔率。
 * <p>
 * The picks of a match are kept as the selection string that the buy centre writes
 * (FbBuycenterFragment.mSeletcedMatchIds, BBFragment.SELECTED_MATCHES_ID), item id -> string:
 * <ul>
 * <li>胜平负 / 让球胜平负: the codes run together, "31" (3 胜, 1 平, 0 负)</li>
 * <li>比分: positions inside FootballBifenAdapter.win_item|ping_item|lose_item, "0,2||1"</li>
 * <li>总进球 / 半全场: option positions, "0,2,5" (goals 0-7; FBBqcAdapter.TOUZHU_ITEMS order)</li>
 * <li>足球混合: "SPF|RQSPF;CBF;JQS;BQC", each part as above, e.g. "3|0;0,2;;4"</li>
 * <li>足球2选1: "SPF|RQSPF" with one code each side: the home-win option is "3" (SPF 3 when the
 * home team gives the goal, else RQSPF 3), the other "0" (RQSPF 0, else SPF 0)</li>
 * <li>篮球胜负 / 让分胜负 / 大小分: the codes run together, "30" (胜负 3 主胜 0 客胜; 大小分 3 大 0 小)</li>
 * <li>篮球胜分差: SfcView's ids joined by ",", "11,03" (11-16 and 01-06, in the order of gm)</li>
 * <li>篮球混合: "SF=3/0+RFSF=3+DXF=0+SFC=11/02"</li>
 * <li>足彩: the codes run together, "31"</li>
 * </ul>
 * getDanData() holds the item ids of the 胆 matches.
 */
public abstract class AbstractTouzhuAdapter extends BaseAdapter {

	// The selection string formats above, one per kind of list.
	static final int CODES = 0;
	static final int INDEXES = 1;
	static final int CODE_LIST = 2;
	static final int BIFEN = 3;
	static final int FB_MIXED = 4;
	static final int BB_MIXED = 5;
	static final int TWO_IN_ONE = 6;

	/**
	 * A play of a match: its name in the bet code, the labels and codes of its options in the order
	 * of its odds, the bit of isale that opens it for parlays, and how many cells make a row.
	 */
	static final class Play {
		final String name;
		final String title;
		final String[] titles;
		final String[] codes;
		final int saleBit;
		final int columns;
		final boolean basket;

		Play(String name, String title, int saleBit, int columns, boolean basket, String[] titles,
				String... codes) {
			this.name = name;
			this.title = title;
			this.saleBit = saleBit;
			this.columns = columns;
			this.basket = basket;
			this.titles = titles;
			this.codes = codes;
		}

		String code(int option) {
			return codes.length > 0 ? codes[option] : String.valueOf(option);
		}

		String optionTitle(int option, LotteryFootBall m) {
			if (this == TWO_X_ONE) {
				return handicap(m) < 0 ? (option == 0 ? "主胜" : "客不败") : (option == 0 ? "主不败" : "客胜");
			}
			if (this == DXF && !TextUtils.isEmpty(m.getHm())) {
				return titles[option] + m.getHm();
			}
			return titles[option];
		}

		/**
		 * The odds of the match for each option, or null when they are missing or malformed.
		 */
		String[] odds(LotteryFootBall m) {
			String raw;
			switch (name) {
				case "SPF":
				case "SF":
					raw = m.getSpf();
					break;
				case "RQSPF":
				case "RFSF":
					raw = m.getRqspf();
					break;
				case "CBF":
					raw = m.getCbf();
					break;
				case "JQS":
					raw = m.getJqs();
					break;
				case "BQC":
					raw = m.getBqc();
					break;
				case "DXF":
					raw = m.getHtn();
					break;
				case "SFC":
					raw = m.getGm();
					break;
				case "2X1":
					raw = m.getSp2x1();
					break;
				case "SXP":// 北单上下单双
					raw = m instanceof FootballMatch ? ((FootballMatch) m).getSxp() : null;
					break;
				default:// 足彩：平均欧赔
					raw = TextUtils.isEmpty(m.getOh()) ? null : m.getOh() + "," + m.getOd() + "," + m.getOa();
					break;
			}
			if (TextUtils.isEmpty(raw)) {
				return null;
			}
			String[] sps = raw.split(",");
			return sps.length == titles.length ? sps : null;
		}

		/**
		 * Football sells a play for parlays on isale bits 0-4 (SPF, RQSPF, CBF, JQS, BQC) and for
		 * single matches on bits 5-9; basketball on bits 0-3 (SF, RFSF, SFC, DXF) and 4-7. A play
		 * without a bit is open while isale is not "0" and (2选1) its odds are there; 足彩 odds
		 * are for information only.
		 */
		boolean onSale(LotteryFootBall m, boolean danguan) {
			if (saleBit < 0) {
				return !"0".equals(m.getIsale()) && (this == ZC || odds(m) != null);
			}
			try {
				int isale = Integer.parseInt(m.getIsale().trim());
				int bit = saleBit + (danguan ? (basket ? 4 : 5) : 0);
				return (isale & (1 << bit)) != 0;
			} catch (Exception e) {
				return false;
			}
		}
	}

	static final Play SPF = new Play("SPF", "胜平负", 0, 3, false,
			new String[] { "胜", "平", "负" }, "3", "1", "0");
	static final Play RQSPF = new Play("RQSPF", "让球胜平负", 1, 3, false,
			new String[] { "让胜", "让平", "让负" }, "3", "1", "0");
	static final Play CBF = new Play("CBF", "比分", 2, 5, false, concat(FootballBifenAdapter.win_item,
			FootballBifenAdapter.ping_item, FootballBifenAdapter.lose_item));
	static final Play JQS = new Play("JQS", "总进球", 3, 4, false,
			new String[] { "0球", "1球", "2球", "3球", "4球", "5球", "6球", "7+球" });
	static final Play BQC = new Play("BQC", "半全场", 4, 3, false, FBBqcAdapter.TOUZHU_ITEMS);
	static final Play TWO_X_ONE = new Play("2X1", "2选1", -1, 2, false, new String[2]);
	static final Play SF = new Play("SF", "胜负", 0, 2, true,
			new String[] { "客胜", "主胜" }, "0", "3");
	static final Play RFSF = new Play("RFSF", "让分胜负", 1, 2, true,
			new String[] { "让分客胜", "让分主胜" }, "0", "3");
	static final Play SFC = new Play("SFC", "胜分差", 2, 3, true, concat(prefix("客胜", SfcView.TITLES),
			prefix("主胜", SfcView.TITLES)), "11", "12", "13", "14", "15", "16", "01", "02", "03", "04", "05", "06");
	static final Play DXF = new Play("DXF", "大小分", 3, 2, true,
			new String[] { "大分", "小分" }, "3", "0");
	static final Play ZC = new Play("ZC", "胜平负", -1, 3, false,
			new String[] { "胜", "平", "负" }, "3", "1", "0");

	/**
	 * 投注项目：条目 id -> 选项串。
	 */
	protected final HashMap<String, String> mSelects = new HashMap<String, String>();
	private final ArrayList<LotteryFootBall> mMatchList = new ArrayList<LotteryFootBall>();
	private final ArrayList<String> mDans = new ArrayList<String>();
	private LayoutInflater mLayoutInflater;
	private FootBallTouzhuAdapter.TouzhuBallCallBack mTouzhuCallBack;
	private int mStyle;
	private Play[] mPlays;
	private boolean mNoDan;
	/**
	 * Smallest number of matches in one bet of the chosen pass types; the 胆 must stay below it.
	 */
	private int mMinPass = 1;
	private final DecimalFormat mFormat = new DecimalFormat("0.00");

	/**
	 * For lists that keep their own rows (FbDanguanTouzhuAdapter) and override this class' API.
	 */
	protected AbstractTouzhuAdapter() {
	}

	/**
	 * Keeps the matches of selects that have a selection string in ids, ordered by item id.
	 */
	AbstractTouzhuAdapter(LayoutInflater inflater, Collection<LotteryFootBall> selects,
			Map<String, String> ids, FootBallTouzhuAdapter.TouzhuBallCallBack callBack, int style,
			Play... plays) {
		mLayoutInflater = inflater;
		mTouzhuCallBack = callBack;
		mStyle = style;
		mPlays = plays;
		if (selects != null && ids != null) {
			for (LotteryFootBall match : selects) {
				String sel = ids.get(match.getItemid());
				if (!TextUtils.isEmpty(sel) && !mSelects.containsKey(match.getItemid())) {
					mMatchList.add(match);
					mSelects.put(match.getItemid(), sel);
				}
			}
		}
		Collections.sort(mMatchList, new Comparator<LotteryFootBall>() {
			@Override
			public int compare(LotteryFootBall lhs, LotteryFootBall rhs) {
				String l = lhs.getItemid();
				String r = rhs.getItemid();
				return l.length() != r.length() ? l.length() - r.length() : l.compareTo(r);
			}
		});
	}

	/**
	 * Single-match lists (单关) take no 胆.
	 */
	void setNoDan(boolean noDan) {
		mNoDan = noDan;
	}

	@Override
	public int getCount() {
		return mMatchList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMatchList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.football_touzhu_item, parent, false);
		}
		final LotteryFootBall match = mMatchList.get(position);
		final String id = match.getItemid();
		// a 足彩 match has no name but its number
		((TextView) convertView.findViewById(R.id.touzhu_item_match)).setText((mPlays[0] == ZC ? id : match.getName()) + "  "
				+ teams(match, mPlays));
		convertView.findViewById(R.id.touzhu_item_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeMatch(match);
			}
		});

		final List<TreeSet<Integer>> picks = parsePicks(mStyle, mPlays, mSelects.get(id), match);
		LinearLayout options = (LinearLayout) convertView.findViewById(R.id.touzhu_item_options);
		options.removeAllViews();
		for (int i = 0; i < mPlays.length; i++) {
			final TreeSet<Integer> picked = picks.get(i);
			// A play of up to three options shows them all; a longer one shows what was picked.
			addCells(options, mPlays[i], match, picked, mPlays[i].titles.length <= 3, true, new OnPickListener() {
				@Override
				public void onPick(Play play, int option) {
					if (!picked.remove(option)) {
						picked.add(option);
					}
					if (countPicks(picks) == 0) {
						removeMatch(match);
					} else {
						mSelects.put(id, writePicks(mStyle, mPlays, picks, match));
						notifyDataSetChanged();
						onPicksChanged();
					}
				}
			});
		}

		TextView dan = (TextView) convertView.findViewById(R.id.touzhu_item_dan);
		dan.setVisibility(mNoDan ? View.GONE : View.VISIBLE);
		FBTouzhuPopAdapter.bindCell(dan, "胆", null, mDans.contains(id), R.drawable.fb_item_shape);
		dan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mDans.remove(id)) {
					int max = getMaxDan();
					if (mDans.size() >= max) {
						Toast.makeText(v.getContext(), max == 0 ? "当前过关方式不能设胆" : "最多只能设" + max + "个胆",
								Toast.LENGTH_SHORT).show();
						return;
					}
					mDans.add(id);
				}
				notifyDataSetChanged();
				onDanChanged();
			}
		});
		return convertView;
	}

	private void removeMatch(LotteryFootBall match) {
		int oldCount = mMatchList.size();
		mMatchList.remove(match);
		mSelects.remove(match.getItemid());
		mDans.remove(match.getItemid());
		notifyDataSetChanged();
		onMatchRemoved(mMatchList.size(), oldCount);
	}

	protected void onMatchRemoved(int count, int oldCount) {
		if (mTouzhuCallBack != null) {
			mTouzhuCallBack.matchCountChange(count, oldCount);
		}
	}

	protected void onPicksChanged() {
		if (mTouzhuCallBack != null) {
			mTouzhuCallBack.onContentChange();
		}
	}

	protected void onDanChanged() {
		if (mTouzhuCallBack != null) {
			mTouzhuCallBack.onDanSet();
		}
	}

	int getMaxDan() {
		return mNoDan ? 0 : mMinPass - 1;
	}

	/**
	 * 场次数。
	 */
	public int getSelectedMatches() {
		return mMatchList.size();
	}

	private static final Pattern PASS_PART = Pattern.compile("个(\\d)串1");

	/**
	 * Takes the chosen pass types ("2串1,3串1", "3串4", "单关"; "1串1" = none chosen yet): each bet
	 * of them holds all 胆, so fewer 胆 than the smallest bet are allowed; extra 胆 are dropped.
	 */
	public void setDanSize(String danSize) {
		int min = Integer.MAX_VALUE;
		if (!TextUtils.isEmpty(danSize)) {
			for (String pass : danSize.split(",")) {
				int at = pass.indexOf("串");
				if ("单关".equals(pass)) {
					min = 1;
				} else if (at > 0) {
					try {
						int size = Integer.parseInt(pass.substring(0, at));
						String formula = pass.endsWith("串1") ? null : LotteryLookup.getCombinationFormula(pass);
						if (formula != null) {
							Matcher parts = PASS_PART.matcher(formula);
							while (parts.find()) {
								size = Math.min(size, Integer.parseInt(parts.group(1)));
							}
						}
						min = Math.min(min, size);
					} catch (NumberFormatException e) {
						// not a pass type
					}
				}
			}
		}
		mMinPass = min == Integer.MAX_VALUE ? 1 : min;
		boolean dropped = false;
		while (mDans.size() > getMaxDan()) {
			mDans.remove(mDans.size() - 1);
			dropped = true;
		}
		if (dropped) {
			notifyDataSetChanged();
		}
	}

	/**
	 * 胆的条目 id。
	 */
	public ArrayList<String> getDanData() {
		return new ArrayList<String>(mDans);
	}

	public ArrayList<LotteryFootBall> getSelectMes() {
		return new ArrayList<LotteryFootBall>(mMatchList);
	}

	/**
	 * Lowest prize of one 2 yuan bet of the smallest chosen pass: every 胆 and the lowest odds of
	 * the other matches, each match at its lowest picked odds.
	 */
	public String getMinWinValue() {
		ArrayList<Float> others = getMinSpsWithOutDan();
		Collections.sort(others);
		double prize = 2;
		for (Float sp : getDanMinSps()) {
			prize *= sp;
		}
		int need = Math.max(mMinPass, 1) - mDans.size();
		if (need > others.size()) {
			return mFormat.format(0);
		}
		for (int i = 0; i < need; i++) {
			prize *= others.get(i);
		}
		return mFormat.format(prize);
	}

	/**
	 * Highest picked odds of each match that is not a 胆, in list order.
	 */
	public ArrayList<Float> getMaxSps() {
		return spsOf(false, true);
	}

	public ArrayList<Float> getDanMaxSps() {
		return spsOf(true, true);
	}

	public ArrayList<Float> getDanMinSps() {
		return spsOf(true, false);
	}

	public ArrayList<Float> getMinSpsWithOutDan() {
		return spsOf(false, false);
	}

	/**
	 * Lowest picked odds of every match, 胆 included.
	 */
	public ArrayList<Float> getMinSps() {
		ArrayList<Float> sps = new ArrayList<Float>(mMatchList.size());
		for (LotteryFootBall match : mMatchList) {
			sps.add(oddsRange(match)[0]);
		}
		return sps;
	}

	/**
	 * The odds of all picks of each match, highest first.
	 */
	public ArrayList<Float[]> getMaxArray() {
		ArrayList<Float[]> array = new ArrayList<Float[]>(mMatchList.size());
		for (LotteryFootBall match : mMatchList) {
			ArrayList<Float> odds = pickedOdds(match);
			Collections.sort(odds, Collections.reverseOrder());
			array.add(odds.toArray(new Float[odds.size()]));
		}
		return array;
	}

	public HashMap<String, LotteryFootBall> getSelectedMatchMap() {
		HashMap<String, LotteryFootBall> map = new HashMap<String, LotteryFootBall>(mMatchList.size());
		for (LotteryFootBall match : mMatchList) {
			map.put(match.getItemid(), match);
		}
		return map;
	}

	/**
	 * 条目 id -> 选项串 (the buy centre's format, see above).
	 */
	public HashMap<String, String> getSelectedIds() {
		return new HashMap<String, String>(mSelects);
	}

	private ArrayList<Float> spsOf(boolean dan, boolean max) {
		ArrayList<Float> sps = new ArrayList<Float>();
		for (LotteryFootBall match : mMatchList) {
			if (mDans.contains(match.getItemid()) == dan) {
				sps.add(oddsRange(match)[max ? 1 : 0]);
			}
		}
		return sps;
	}

	/**
	 * {lowest, highest} odds of the picks of a match; 1 when none can be read.
	 */
	private float[] oddsRange(LotteryFootBall match) {
		ArrayList<Float> odds = pickedOdds(match);
		if (odds.isEmpty()) {
			return new float[] { 1, 1 };
		}
		return new float[] { Collections.min(odds), Collections.max(odds) };
	}

	private ArrayList<Float> pickedOdds(LotteryFootBall match) {
		ArrayList<Float> odds = new ArrayList<Float>();
		List<TreeSet<Integer>> picks = parsePicks(mStyle, mPlays, mSelects.get(match.getItemid()), match);
		for (int i = 0; i < mPlays.length; i++) {
			String[] sps = mPlays[i].odds(match);
			if (sps == null) {
				continue;
			}
			for (int option : picks.get(i)) {
				try {
					odds.add(Float.parseFloat(sps[option]));
				} catch (NumberFormatException e) {
					// odds not published
				}
			}
		}
		return odds;
	}

	// ---- shared by the buy-centre lists ----

	interface OnPickListener {
		void onPick(Play play, int option);
	}

	/**
	 * Adds the cells of one play to a vertical container in rows of play.columns (比分 starts a row
	 * for each of 胜, 平, 负): every option when all, else only the picked ones. A play that is not
	 * open or has no odds shows "--" and takes no click.
	 */
	static void addCells(LinearLayout container, final Play play, LotteryFootBall match,
			TreeSet<Integer> picked, boolean all, boolean open, final OnPickListener listener) {
		String[] sps = play.odds(match);
		open &= sps != null || play == ZC;
		int win = FootballBifenAdapter.win_item.length;
		int draw = win + FootballBifenAdapter.ping_item.length;
		LinearLayout row = null;
		for (int i = 0; i < play.titles.length; i++) {
			if (!all && !picked.contains(i)) {
				continue;
			}
			if (row == null || row.getChildCount() == play.columns
					|| (play == CBF && (i == win || i == draw))) {
				row = FBTouzhuPopAdapter.newRow(container, play.columns);
			}
			TextView cell = FBTouzhuPopAdapter.addCell(row);
			FBTouzhuPopAdapter.bindCell(cell, play.optionTitle(i, match), sps != null && open ? sps[i]
					: play == ZC ? null : "--", picked.contains(i), R.drawable.fb_item_shape);
			if (open && listener != null) {
				final int option = i;
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onPick(play, option);
					}
				});
			}
		}
	}

	/**
	 * "主队 VS 客队"; basketball "(客)客队 VS (主)主队". With a handicap play the home team carries
	 * the handicap, e.g. "主队(-1)".
	 */
	static String teams(LotteryFootBall match, Play[] plays) {
		String close = "";
		for (Play play : plays) {
			if ((play == RQSPF || play == RFSF) && !TextUtils.isEmpty(match.getClose())) {
				close = "(" + (handicap(match) > 0 && !match.getClose().trim().startsWith("+") ? "+" : "")
						+ match.getClose().trim() + ")";
			}
		}
		if (plays.length > 0 && plays[0].basket) {
			return "(客)" + match.getGn() + " VS (主)" + match.getHn() + close;
		}
		return match.getHn() + close + " VS " + match.getGn();
	}

	static float handicap(LotteryFootBall match) {
		try {
			return Float.parseFloat(match.getClose().trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static int countPicks(List<TreeSet<Integer>> picks) {
		int count = 0;
		for (TreeSet<Integer> set : picks) {
			count += set.size();
		}
		return count;
	}

	/**
	 * Reads a selection string into the picked option positions of each play.
	 */
	static List<TreeSet<Integer>> parsePicks(int style, Play[] plays, String sel, LotteryFootBall match) {
		List<TreeSet<Integer>> picks = new ArrayList<TreeSet<Integer>>(plays.length);
		for (int i = 0; i < plays.length; i++) {
			picks.add(new TreeSet<Integer>());
		}
		if (TextUtils.isEmpty(sel)) {
			return picks;
		}
		TreeSet<Integer> first = picks.get(0);
		switch (style) {
			case CODES:
				for (int i = 0; i < plays[0].titles.length; i++) {
					if (sel.contains(plays[0].code(i))) {
						first.add(i);
					}
				}
				break;
			case INDEXES:
				for (String pos : sel.split(",")) {
					addPosition(first, pos, 0, plays[0].titles.length);
				}
				break;
			case CODE_LIST:
				readCodes(plays[0], sel.split(","), first);
				break;
			case BIFEN: {
				String[] groups = sel.split("\\|", -1);
				int[] sizes = { FootballBifenAdapter.win_item.length, FootballBifenAdapter.ping_item.length,
						FootballBifenAdapter.lose_item.length };
				int offset = 0;
				for (int g = 0; g < 3 && g < groups.length; g++) {
					for (String pos : groups[g].split(",")) {
						addPosition(first, pos, offset, sizes[g]);
					}
					offset += sizes[g];
				}
				break;
			}
			case FB_MIXED: {
				String[] parts = sel.split(";", -1);
				String[] spf = parts[0].split("\\|", -1);
				String[] texts = { spf[0], spf.length > 1 ? spf[1] : "", parts.length > 1 ? parts[1] : "",
						parts.length > 2 ? parts[2] : "", parts.length > 3 ? parts[3] : "" };
				Play[] order = { SPF, RQSPF, CBF, JQS, BQC };
				int[] styles = { CODES, CODES, BIFEN, INDEXES, INDEXES };
				for (int k = 0; k < order.length; k++) {
					int i = indexOf(plays, order[k]);
					if (i >= 0) {
						picks.get(i).addAll(parsePicks(styles[k], new Play[] { order[k] }, texts[k], match).get(0));
					}
				}
				break;
			}
			case BB_MIXED:
				for (String part : sel.split("\\+")) {
					int eq = part.indexOf('=');
					for (int i = 0; eq > 0 && i < plays.length; i++) {
						if (plays[i].name.equals(part.substring(0, eq))) {
							readCodes(plays[i], part.substring(eq + 1).split("/"), picks.get(i));
						}
					}
				}
				break;
			case TWO_IN_ONE: {
				String[] parts = sel.split("\\|", -1);
				String spf = parts[0];
				String rq = parts.length > 1 ? parts[1] : "";
				boolean homeGives = handicap(match) < 0;
				if ((homeGives ? spf : rq).contains("3")) {
					first.add(0);
				}
				if ((homeGives ? rq : spf).contains("0")) {
					first.add(1);
				}
				break;
			}
		}
		return picks;
	}

	/**
	 * Writes the picked option positions of each play as a selection string.
	 */
	static String writePicks(int style, Play[] plays, List<TreeSet<Integer>> picks, LotteryFootBall match) {
		TreeSet<Integer> first = picks.get(0);
		StringBuilder sb = new StringBuilder();
		switch (style) {
			case CODES:
				for (int option : first) {
					sb.append(plays[0].code(option));
				}
				break;
			case INDEXES:
				return TextUtils.join(",", first);
			case CODE_LIST:
				for (int option : first) {
					sb.append(sb.length() > 0 ? "," : "").append(plays[0].code(option));
				}
				break;
			case BIFEN: {
				int win = FootballBifenAdapter.win_item.length;
				int draw = win + FootballBifenAdapter.ping_item.length;
				StringBuilder[] groups = { new StringBuilder(), new StringBuilder(), new StringBuilder() };
				for (int option : first) {
					int g = option < win ? 0 : option < draw ? 1 : 2;
					int pos = option - (g == 0 ? 0 : g == 1 ? win : draw);
					groups[g].append(groups[g].length() > 0 ? "," : "").append(pos);
				}
				sb.append(groups[0]).append('|').append(groups[1]).append('|').append(groups[2]);
				while (sb.length() > 0 && sb.charAt(sb.length() - 1) == '|') {
					sb.deleteCharAt(sb.length() - 1);
				}
				break;
			}
			case FB_MIXED: {
				Play[] order = { SPF, RQSPF, CBF, JQS, BQC };
				int[] styles = { CODES, CODES, BIFEN, INDEXES, INDEXES };
				String[] texts = new String[order.length];
				for (int k = 0; k < order.length; k++) {
					int i = indexOf(plays, order[k]);
					texts[k] = i < 0 ? "" : writePicks(styles[k], new Play[] { order[k] },
							Collections.singletonList(picks.get(i)), match);
				}
				sb.append(texts[0]).append(texts[1].isEmpty() ? "" : "|" + texts[1]);
				sb.append(';').append(texts[2]).append(';').append(texts[3]).append(';').append(texts[4]);
				while (sb.length() > 0 && sb.charAt(sb.length() - 1) == ';') {
					sb.deleteCharAt(sb.length() - 1);
				}
				break;
			}
			case BB_MIXED:
				for (int i = 0; i < plays.length; i++) {
					if (picks.get(i).isEmpty()) {
						continue;
					}
					sb.append(sb.length() > 0 ? "+" : "").append(plays[i].name).append('=');
					for (int option : picks.get(i)) {
						sb.append(plays[i].code(option)).append('/');
					}
					sb.deleteCharAt(sb.length() - 1);
				}
				break;
			case TWO_IN_ONE: {
				boolean homeGives = handicap(match) < 0;
				String spf = first.contains(homeGives ? 0 : 1) ? (homeGives ? "3" : "0") : "";
				String rq = first.contains(homeGives ? 1 : 0) ? (homeGives ? "0" : "3") : "";
				sb.append(spf).append(rq.isEmpty() ? "" : "|" + rq);
				break;
			}
		}
		return sb.toString();
	}

	private static void readCodes(Play play, String[] codes, TreeSet<Integer> picked) {
		for (String code : codes) {
			for (int i = 0; i < play.titles.length; i++) {
				String own = play.code(i);
				String given = code.trim();
				// SfcView writes home margins as "01" or "1"
				if (own.equals(given) || (own.matches("\\d+") && given.matches("\\d+")
						&& Integer.parseInt(own) == Integer.parseInt(given))) {
					picked.add(i);
				}
			}
		}
	}

	private static void addPosition(TreeSet<Integer> picked, String pos, int offset, int size) {
		try {
			int p = Integer.parseInt(pos.trim());
			if (p >= 0 && p < size) {
				picked.add(offset + p);
			}
		} catch (NumberFormatException e) {
			// an empty group
		}
	}

	static int indexOf(Play[] plays, Play play) {
		for (int i = 0; i < plays.length; i++) {
			if (plays[i] == play) {
				return i;
			}
		}
		return -1;
	}

	private static String[] concat(String[]... arrays) {
		ArrayList<String> all = new ArrayList<String>();
		for (String[] array : arrays) {
			Collections.addAll(all, array);
		}
		return all.toArray(new String[all.size()]);
	}

	private static String[] prefix(String prefix, String[] titles) {
		String[] result = new String[titles.length];
		for (int i = 0; i < titles.length; i++) {
			result[i] = prefix + titles[i];
		}
		return result;
	}
}
