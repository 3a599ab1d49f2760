/*
 * Stand-in for the unserved bet-code parser plug-in (com.caipiao.plugin), written from its
 * callers: the bet arithmetic that the jingcai parsers and the 足彩 counters share.
 */
package com.caipiao.plugin;

final class BetMath {

    private BetMath() {
    }

    /**
     * sums[k] = over every k matches taken from counts, the product of their pick counts, for k
     * up to maxK. So sums[k] is the number of bets of k matches: {2, 1, 3} gives sums[2] = 11.
     */
    static long[] combinationSums(long[] counts, int maxK) {
        long[] sums = new long[maxK + 1];
        sums[0] = 1;
        for (long count : counts) {
            for (int k = maxK; k > 0; k--) {
                sums[k] += sums[k - 1] * count;
            }
        }
        return sums;
    }
}
