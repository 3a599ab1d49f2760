/*
 * Stand-in for the unserved bet-code parser plug-in (com.caipiao.plugin), written from its
 * callers: the part that the 11 jingcai parsers share.
 *
 * Code: "PLAY|bets|passes". PLAY is the play (SPF, RQSPF, CBF, JQS, BQC; SF, RFSF, DXF, SFC) or
 * HH for the mixed parsers. bets is "matchId=pick/pick,..." or, mixed,
 * "matchId>PLAY=pick/pick+PLAY=pick,..." (a match may also come back once per play). With 胆 the
 * dan matches come first: "dans$others". passes is "2*1,3*1", "1*1" for single, or one M*N.
 * A pass M*1 bets on every M matches (all dans among them), one pick per match; M*N (N > 1) bets
 * on every M matches holding all dans, each group as the smaller passes of its standard table.
 * Bets cost 2 yuan; one item per pass group, "PLAY|bets of the group|M*N", split per play for
 * mixed matches so that each bet of an item names one play.
 */
package com.caipiao.plugin;

import com.caipiao.plugin.helper.CodeFormatException;
import com.caipiao.plugin.jclq.JclqCodeItem;
import com.caipiao.plugin.jczq.JczqCodeItem;
import com.caipiao.plugin.result.CodeParseResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

abstract class JcParser {

    /** A play: its name in the code, the picks it allows and the most matches one pass may hold. */
    static final class Play {
        final String name;
        final int maxPass;
        final Set<String> picks;

        Play(String name, int maxPass, String... picks) {
            this.name = name;
            this.maxPass = maxPass;
            this.picks = new HashSet<String>(Arrays.asList(picks));
        }
    }

    static final Play SPF = new Play("SPF", 8, "3", "1", "0");
    static final Play RQSPF = new Play("RQSPF", 8, "3", "1", "0");
    static final Play CBF = new Play("CBF", 4, "1:0", "2:0", "2:1", "3:0", "3:1", "3:2", "4:0",
            "4:1", "4:2", "5:0", "5:1", "5:2", "9:0", "0:0", "1:1", "2:2", "3:3", "9:9", "0:1",
            "0:2", "1:2", "0:3", "1:3", "2:3", "0:4", "1:4", "2:4", "0:5", "1:5", "2:5", "0:9");
    static final Play JQS = new Play("JQS", 6, "0", "1", "2", "3", "4", "5", "6", "7");
    static final Play BQC = new Play("BQC", 4, "3-3", "3-1", "3-0", "1-3", "1-1", "1-0", "0-3",
            "0-1", "0-0");
    static final Play SF = new Play("SF", 8, "3", "0");
    static final Play RFSF = new Play("RFSF", 8, "3", "0");
    static final Play DXF = new Play("DXF", 8, "3", "0");
    // Winning margin: first digit 1 home, 0 away; second digit the margin band 1-6.
    static final Play LQ_SFC = new Play("SFC", 4, "01", "02", "03", "04", "05", "06", "11", "12",
            "13", "14", "15", "16");

    /** M*N with N > 1: the sizes of the M*1 bets each group of M matches holds. */
    private static final Map<String, String> MULTI_PASSES = new HashMap<String, String>();
    static {
        String table = "3*3=2,3*4=23,4*4=3,4*5=34,4*6=2,4*11=234,5*5=4,5*6=45,5*10=2,5*16=345,"
                + "5*20=23,5*26=2345,6*6=5,6*7=56,6*15=2,6*20=3,6*22=456,6*35=23,6*42=3456,"
                + "6*50=234,6*57=23456,7*7=6,7*8=67,7*21=5,7*35=4,7*120=234567,8*8=7,8*9=78,"
                + "8*28=6,8*56=5,8*70=4,8*247=2345678";
        for (String pass : table.split(",")) {
            int eq = pass.indexOf('=');
            MULTI_PASSES.put(pass.substring(0, eq), pass.substring(eq + 1));
        }
    }
    private static final Pattern PASS = Pattern.compile("([1-8])\\*(\\d{1,3})");
    private static final Pattern MATCH_ID = Pattern.compile("[^=>,$|+/;:\\s]+");

    /** One chosen match: its picks per play, in code order. */
    private static final class Match {
        final String id;
        final boolean dan;
        final Map<Play, List<String>> picks = new LinkedHashMap<Play, List<String>>();

        Match(String id, boolean dan) {
            this.id = id;
            this.dan = dan;
        }

        long count() {
            long count = 0;
            for (List<String> list : picks.values()) {
                count += list.size();
            }
            return count;
        }
    }

    private final boolean mFootball;
    private final String mHead;
    private final boolean mMixed;
    private final Map<String, Play> mPlays = new HashMap<String, Play>();

    /** One play: the code starts with its name. Several: a mixed code, starting with "HH". */
    JcParser(boolean football, Play... plays) {
        mFootball = football;
        mMixed = plays.length > 1;
        mHead = mMixed ? "HH" : plays[0].name;
        for (Play play : plays) {
            mPlays.put(play.name, play);
        }
    }

    public CodeParseResult parse(String code) throws CodeFormatException {
        if (code == null) {
            throw new CodeFormatException("no bet code");
        }
        int first = code.indexOf('|');
        int last = code.lastIndexOf('|');
        if (first < 0 || first == last || !mHead.equals(code.substring(0, first))) {
            throw new CodeFormatException("not a " + mHead + " code: " + code);
        }
        String bets = code.substring(first + 1, last);
        Map<String, Match> matches = new LinkedHashMap<String, Match>();
        int dollar = bets.indexOf('$');
        if (dollar >= 0) {
            readMatches(bets.substring(0, dollar), true, matches);
        }
        readMatches(bets.substring(dollar + 1), false, matches);
        List<Match> dans = new ArrayList<Match>();
        List<Match> others = new ArrayList<Match>();
        int maxPass = 8;
        for (Match match : matches.values()) {
            (match.dan ? dans : others).add(match);
            for (Play play : match.picks.keySet()) {
                maxPass = Math.min(maxPass, play.maxPass);
            }
        }
        if (matches.isEmpty() || (dollar >= 0 && dans.isEmpty())) {
            throw new CodeFormatException("no matches or no dan: " + code);
        }

        long price = 0;
        List<Object> items = new ArrayList<Object>();
        Set<String> seen = new HashSet<String>();
        for (String pass : code.substring(last + 1).split(",", -1)) {
            Matcher m = PASS.matcher(pass);
            String sizes = m.matches() && "1".equals(m.group(2))
                    ? m.group(1) : MULTI_PASSES.get(pass);
            if (sizes == null || !seen.add(pass)) {
                throw new CodeFormatException("bad pass type " + pass);
            }
            int groupSize = Integer.parseInt(m.group(1));
            int smallest = sizes.charAt(0) - '0';
            if (groupSize > matches.size() || groupSize > maxPass || dans.size() >= smallest) {
                throw new CodeFormatException("pass " + pass + " does not fit " + matches.size()
                        + " matches, " + dans.size() + " dans, at most " + maxPass);
            }
            List<List<Match>> groups = new ArrayList<List<Match>>();
            combine(others, groupSize - dans.size(), 0, new ArrayList<Match>(dans), groups);
            for (List<Match> group : groups) {
                long danProduct = 1;
                long[] counts = new long[group.size() - dans.size()];
                for (int i = 0; i < group.size(); i++) {
                    if (i < dans.size()) {
                        danProduct *= group.get(i).count();
                    } else {
                        counts[i - dans.size()] = group.get(i).count();
                    }
                }
                long[] sums = BetMath.combinationSums(counts, counts.length);
                for (char size : sizes.toCharArray()) {
                    price += 2 * danProduct * sums[size - '0' - dans.size()];
                }
                if (price > Integer.MAX_VALUE) {
                    throw new CodeFormatException("too many bets: " + code);
                }
                addItems(group, pass, items);
            }
        }
        return new CodeParseResult((int) price, items);
    }

    private void readMatches(String part, boolean dan, Map<String, Match> matches)
            throws CodeFormatException {
        if (part.isEmpty()) {
            return;
        }
        for (String bet : part.split(",", -1)) {
            int idEnd = bet.indexOf(mMixed ? '>' : '=');
            String id = idEnd < 0 ? "" : bet.substring(0, idEnd);
            Match match = matches.get(id);
            if (!MATCH_ID.matcher(id).matches()
                    || (match != null && (!mMixed || match.dan != dan))) {
                throw new CodeFormatException("bad or repeated match in " + bet);
            }
            if (match == null) {
                match = new Match(id, dan);
                matches.put(id, match);
            }
            String rest = bet.substring(idEnd + 1);
            String[] plays = mMixed ? rest.split("\\+", -1) : new String[] { mHead + "=" + rest };
            for (String playPicks : plays) {
                int eq = playPicks.indexOf('=');
                Play play = eq < 0 ? null : mPlays.get(playPicks.substring(0, eq));
                if (play == null || match.picks.containsKey(play)) {
                    throw new CodeFormatException("bad or repeated play in " + bet);
                }
                List<String> picks = new ArrayList<String>();
                for (String pick : playPicks.substring(eq + 1).split("/", -1)) {
                    if (!play.picks.contains(pick) || picks.contains(pick)) {
                        throw new CodeFormatException("pick " + pick + " not allowed in " + bet);
                    }
                    picks.add(pick);
                }
                match.picks.put(play, picks);
            }
        }
    }

    /** Every way to add need more matches from others (from start on) to group. */
    private static void combine(List<Match> others, int need, int start, List<Match> group,
            List<List<Match>> out) {
        if (need == 0) {
            out.add(new ArrayList<Match>(group));
            return;
        }
        for (int i = start; i <= others.size() - need; i++) {
            group.add(others.get(i));
            combine(others, need - 1, i + 1, group, out);
            group.remove(group.size() - 1);
        }
    }

    /**
     * One item per group (already in code order: dans first); a mixed group gives one item per
     * choice of one play for each match.
     */
    private void addItems(List<Match> group, String pass, List<Object> items) {
        List<String> bets = new ArrayList<String>();
        bets.add("");
        for (Match match : group) {
            List<String> next = new ArrayList<String>();
            for (String prefix : bets) {
                for (Map.Entry<Play, List<String>> entry : match.picks.entrySet()) {
                    String bet = match.id + (mMixed ? ">" + entry.getKey().name + "=" : "=")
                            + String.join("/", entry.getValue());
                    next.add(prefix.isEmpty() ? bet : prefix + "," + bet);
                }
            }
            bets = next;
        }
        for (String bet : bets) {
            String code = mHead + "|" + bet + "|" + pass;
            items.add(mFootball ? new JczqCodeItem(code) : new JclqCodeItem(code));
        }
    }
}
