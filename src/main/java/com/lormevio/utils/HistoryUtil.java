package com.lormevio.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lormevio.net.HttpSession;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * How 双色球 tickets would have fared in past draws: the ticket code of a bet line, and a thread
 * that checks tickets against the draw history.
 */
public final class HistoryUtil {

	private static final String TAG = "HistoryUtil";

	/** Number of past draws that are checked. */
	public static final int HISTORY_ISSUES = 100;

	private static final String[] LEVEL_NAMES = { "一", "二", "三", "四", "五", "六" };

	private HistoryUtil() {
	}

	/**
	 * A prize level's record in the checked draws: how many bets won it, and the last issue that
	 * did with the number of draws since (both null when it was never won). level 0 means no
	 * prize.
	 */
	public static class PrizeStat {
		public int level;
		public int count;
		public String lastIssue;
		public String interval;
	}

	/**
	 * The ticket code of a 双色球 bet line, "01,02,03,04,05,06|07" plus its play code (":1:1" when
	 * none is given). Red and blue numbers are separated by blanks or commas; a "$" in red keeps
	 * 胆 and 拖 apart. Null when red or blue is empty.
	 */
	public static String buildTicketCode(String red, String blue, String playCode) {
		if (TextUtils.isEmpty(red) || TextUtils.isEmpty(blue)) {
			return null;
		}
		String reds = red.trim().replaceAll("\\s*\\$\\s*", "\\$").replaceAll("[\\s,]+", ",");
		String blues = blue.trim().replaceAll("[\\s,]+", ",");
		return reds + "|" + blues + (TextUtils.isEmpty(playCode) ? ":1:1" : playCode);
	}

	/**
	 * The Chinese numeral of a prize level 1-6 ("一" … "六"); other levels as digits.
	 */
	public static String formatPrizeLevel(int level) {
		return level >= 1 && level <= LEVEL_NAMES.length ? LEVEL_NAMES[level - 1] : String.valueOf(level);
	}

	/**
	 * Downloads the last HISTORY_ISSUES 双色球 draws (AppConfig.getZstUrl("01", HISTORY_ISSUES):
	 * trend rows with pid and balls = "the six reds|the blue"; red and blue there are missing
	 * counts) and checks the tickets
	 * (buildTicketCode form) against each. With summary false it posts what 113, arg1 = draws
	 * checked, obj = PrizeStat[6] for levels 1-6 over all tickets. With summary true it posts what
	 * 112, obj = ArrayList of one PrizeStat per ticket (in the order given): its best level
	 * (0 when none). A failed download posts obj null; an interrupted thread posts nothing.
	 */
	public static class HistoryThread extends Thread {

		private final Context context;
		private final ArrayList<String> codes;
		private final Handler handler;
		private final boolean summary;
		private volatile boolean running;

		public HistoryThread(Context context, ArrayList<String> codes, Handler handler, boolean summary) {
			this.context = context.getApplicationContext();
			this.codes = codes == null ? new ArrayList<String>() : new ArrayList<String>(codes);
			this.handler = handler;
			this.summary = summary;
		}

		public boolean isRunning() {
			return running;
		}

		@Override
		public void run() {
			running = true;
			try {
				List<Draw> draws = loadDraws();
				if (isInterrupted()) {
					return;
				}
				Message msg = handler.obtainMessage(summary ? 112 : 113);
				if (draws != null) {
					List<Ticket> tickets = new ArrayList<Ticket>();
					for (String code : codes) {
						tickets.add(Ticket.parse(code));
					}
					if (summary) {
						ArrayList<PrizeStat> best = new ArrayList<PrizeStat>();
						for (Ticket ticket : tickets) {
							best.add(bestOf(levelStats(draws, ticket)));
						}
						msg.obj = best;
					} else {
						msg.obj = levelStats(draws, tickets.toArray(new Ticket[tickets.size()]));
						msg.arg1 = draws.size();
					}
				}
				if (!isInterrupted()) {
					handler.sendMessage(msg);
				}
			} finally {
				running = false;
			}
		}

		/**
		 * The draws in issue order, oldest first; null when the download failed.
		 */
		private List<Draw> loadDraws() {
			HttpSession client = null;
			InputStream in = null;
			try {
				client = Utility.createHttpClient(context);
				if (client == null) {
					return null;
				}
				HttpGet get = new HttpGet(AppConfig.getInstance(context).getZstUrl("01", HISTORY_ISSUES));
				get.setHeader("Accept-Encoding", "gzip");
				HttpResponse response = client.execute(get);
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					return null;
				}
				HttpEntity entity = response.getEntity();
				in = Utility.getResponseStream(entity);
				if (in == null) {
					in = entity.getContent();
				}
				XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
				parser.setInput(in, "utf-8");
				List<Draw> draws = new ArrayList<Draw>();
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event == XmlPullParser.START_TAG && "row".equals(parser.getName())) {
						String[] balls = String.valueOf(parser.getAttributeValue(null, "balls")).split("\\|");
						Draw draw = balls.length == 2
								? Draw.of(parser.getAttributeValue(null, "pid"), balls[0], balls[1]) : null;
						if (draw != null) {
							draws.add(draw);
						}
					}
				}
				Collections.sort(draws, new Comparator<Draw>() {
					@Override
					public int compare(Draw lhs, Draw rhs) {
						return lhs.issue.compareTo(rhs.issue);
					}
				});
				return draws;
			} catch (Exception e) {
				Log.e(TAG, "draw history: " + e);
				return null;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						Log.e(TAG, e.toString());
					}
				}
				if (client != null) {
					client.close();
				}
			}
		}
	}

	/**
	 * Levels 1-6 over the draws for all the tickets: winning bets, last winning issue and the
	 * draws since it.
	 */
	static PrizeStat[] levelStats(List<Draw> draws, Ticket... tickets) {
		PrizeStat[] stats = new PrizeStat[LEVEL_NAMES.length];
		for (int i = 0; i < stats.length; i++) {
			stats[i] = new PrizeStat();
			stats[i].level = i + 1;
		}
		for (int d = 0; d < draws.size(); d++) {
			Draw draw = draws.get(d);
			for (Ticket ticket : tickets) {
				if (ticket == null) {
					continue;
				}
				long[] wins = ticket.winsIn(draw);
				for (int i = 0; i < stats.length; i++) {
					if (wins[i] > 0) {
						stats[i].count += (int) wins[i];
						stats[i].lastIssue = draw.issue;
						stats[i].interval = String.valueOf(draws.size() - 1 - d);
					}
				}
			}
		}
		return stats;
	}

	/**
	 * The highest level that was won, or level 0 with no issue.
	 */
	static PrizeStat bestOf(PrizeStat[] stats) {
		for (PrizeStat stat : stats) {
			if (stat.count > 0) {
				return stat;
			}
		}
		return new PrizeStat();
	}

	/** One draw: its issue, six red numbers and the blue one. */
	static final class Draw {
		final String issue;
		final List<Integer> reds;
		final int blue;

		private Draw(String issue, List<Integer> reds, int blue) {
			this.issue = issue;
			this.reds = reds;
			this.blue = blue;
		}

		/** Null unless there are six distinct reds 1-33 and one blue 1-16. */
		static Draw of(String issue, String red, String blue) {
			List<Integer> reds = numbers(red);
			List<Integer> blues = numbers(blue);
			if (TextUtils.isEmpty(issue) || reds.size() != 6 || blues.size() != 1) {
				return null;
			}
			for (int r : reds) {
				if (r < 1 || r > 33 || Collections.frequency(reds, r) > 1) {
					return null;
				}
			}
			if (blues.get(0) < 1 || blues.get(0) > 16) {
				return null;
			}
			return new Draw(issue.trim(), reds, blues.get(0));
		}
	}

	/**
	 * A ticket: 胆 reds (always in every bet), other reds (filling each bet up to six) and blues;
	 * a plain ticket has no 胆.
	 */
	static final class Ticket {
		final List<Integer> dans;
		final List<Integer> tuos;
		final List<Integer> blues;

		private Ticket(List<Integer> dans, List<Integer> tuos, List<Integer> blues) {
			this.dans = dans;
			this.tuos = tuos;
			this.blues = blues;
		}

		/** Null when the code has no "|" between reds and blues. */
		static Ticket parse(String code) {
			if (code == null) {
				return null;
			}
			int colon = code.indexOf(':');
			String body = colon >= 0 ? code.substring(0, colon) : code;
			int bar = body.indexOf('|');
			if (bar < 0) {
				return null;
			}
			String reds = body.substring(0, bar);
			int dollar = reds.indexOf('$');
			List<Integer> dans = dollar >= 0 ? numbers(reds.substring(0, dollar)) : new ArrayList<Integer>();
			List<Integer> tuos = numbers(dollar >= 0 ? reds.substring(dollar + 1) : reds);
			return new Ticket(dans, tuos, numbers(body.substring(bar + 1)));
		}

		/**
		 * The number of this ticket's bets that win each level (index 0 = level 1) in the draw.
		 * 双色球: 1 = 6+1, 2 = 6+0, 3 = 5+1, 4 = 5+0 or 4+1, 5 = 4+0 or 3+1, 6 = 2+1, 1+1 or 0+1.
		 */
		long[] winsIn(Draw draw) {
			long[] wins = new long[LEVEL_NAMES.length];
			int need = 6 - dans.size();
			if (need < 0 || need > tuos.size() || blues.isEmpty()) {
				return wins;
			}
			int danHits = 0;
			for (int r : dans) {
				if (draw.reds.contains(r)) {
					danHits++;
				}
			}
			int tuoHits = 0;
			for (int r : tuos) {
				if (draw.reds.contains(r)) {
					tuoHits++;
				}
			}
			long blueHit = blues.contains(draw.blue) ? 1 : 0;
			long blueMiss = blues.size() - blueHit;
			for (int j = 0; j <= need && j <= tuoHits; j++) {
				long bets = combinations(tuoHits, j) * combinations(tuos.size() - tuoHits, need - j);
				if (bets == 0) {
					continue;
				}
				int redHits = danHits + j;
				add(wins, level(redHits, true), bets * blueHit);
				add(wins, level(redHits, false), bets * blueMiss);
			}
			return wins;
		}

		private static void add(long[] wins, int level, long bets) {
			if (level > 0 && bets > 0) {
				wins[level - 1] += bets;
			}
		}

		private static int level(int redHits, boolean blueHit) {
			if (redHits == 6) {
				return blueHit ? 1 : 2;
			} else if (redHits == 5) {
				return blueHit ? 3 : 4;
			} else if (redHits == 4) {
				return blueHit ? 4 : 5;
			} else if (redHits == 3) {
				return blueHit ? 5 : 0;
			}
			return blueHit ? 6 : 0;
		}
	}

	private static long combinations(int n, int k) {
		if (k < 0 || k > n) {
			return 0;
		}
		long result = 1;
		for (int i = 1; i <= k; i++) {
			result = result * (n - k + i) / i;
		}
		return result;
	}

	/**
	 * The numbers in text such as "01 05,12"; other characters separate them, and runs of more than
	 * three digits are no ball numbers and are skipped.
	 */
	private static List<Integer> numbers(String text) {
		List<Integer> numbers = new ArrayList<Integer>();
		if (text != null) {
			for (String token : text.split("[^0-9]+")) {
				if (token.length() > 0 && token.length() <= 3) {
					numbers.add(Integer.parseInt(token));
				}
			}
		}
		return numbers;
	}
}
