/*
 * Stand-in for the unserved bet-code parser plug-in (com.caipiao.plugin), written from its
 * callers: the part that the 足彩 counters share.
 *
 * Code: 14 comma-separated slots in match order, each the picks of that match ("3", "31", "310")
 * or "#" for a match not picked, then ":1:1". With 胆 (任九 only): 14 dan slots, "$", 14 slots of
 * the other picks ("#" where a match is a dan or not picked), then ":1:5". A bet takes one pick
 * from each of `chosen` matches, every dan among them; it costs 2 yuan.
 */
package com.caipiao.plugin;

import com.caipiao.plugin.helper.CodeFormatException;
import com.caipiao.plugin.result.ZcParseResult;

import java.util.Arrays;

abstract class ZcCounter {

    private static final int MATCHES = 14;

    private final int mChosen;

    /** chosen: matches per bet, 14 for 胜负彩 (every match picked, no dan), 9 for 任九. */
    ZcCounter(int chosen) {
        mChosen = chosen;
    }

    public ZcParseResult parseCode(String code) throws CodeFormatException {
        String[] parts = code == null ? new String[0] : code.split(":", -1);
        if (parts.length != 3 || !"1".equals(parts[1])) {
            throw new CodeFormatException("bad 足彩 code: " + code);
        }
        int dollar = parts[0].indexOf('$');
        boolean withDan = dollar >= 0;
        if (!parts[2].equals(withDan ? "5" : "1") || (withDan && mChosen == MATCHES)) {
            throw new CodeFormatException("bad 足彩 code type: " + code);
        }
        long[] dans = withDan ? readSlots(parts[0].substring(0, dollar)) : new long[MATCHES];
        long[] others = readSlots(parts[0].substring(dollar + 1));
        int danCount = 0;
        int otherCount = 0;
        long danProduct = 1;
        long[] otherPicks = new long[MATCHES];
        for (int i = 0; i < MATCHES; i++) {
            if (dans[i] > 0 && others[i] > 0) {
                throw new CodeFormatException("match " + (i + 1) + " is both dan and not: " + code);
            }
            if (dans[i] > 0) {
                danCount++;
                danProduct *= dans[i];
            } else if (others[i] > 0) {
                otherPicks[otherCount++] = others[i];
            }
        }
        if ((withDan && (danCount == 0 || danCount >= mChosen))
                || danCount + otherCount < mChosen) {
            throw new CodeFormatException(danCount + " dans, " + otherCount + " other matches for "
                    + mChosen + ": " + code);
        }
        long[] sums = BetMath.combinationSums(Arrays.copyOf(otherPicks, otherCount),
                mChosen - danCount);
        return new ZcParseResult((int) (2 * danProduct * sums[mChosen - danCount]));
    }

    public ZcParseResult parse(String code) throws CodeFormatException {
        return parseCode(code);
    }

    /** The number of picks in each of the 14 slots, 0 for "#". */
    private static long[] readSlots(String text) throws CodeFormatException {
        String[] slots = text.split(",", -1);
        if (slots.length != MATCHES) {
            throw new CodeFormatException("need " + MATCHES + " matches: " + text);
        }
        long[] counts = new long[MATCHES];
        for (int i = 0; i < MATCHES; i++) {
            if (slots[i].equals("#")) {
                continue;
            }
            if (!slots[i].matches("[310]{1,3}")
                    || slots[i].chars().distinct().count() != slots[i].length()) {
                throw new CodeFormatException("bad picks for match " + (i + 1) + ": " + slots[i]);
            }
            counts[i] = slots[i].length();
        }
        return counts;
    }
}
