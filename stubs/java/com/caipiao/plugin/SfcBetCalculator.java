/*
 * Stand-in for the unserved bet-code parser plug-in (com.caipiao.plugin), written from its
 * callers: 胜负彩 (14 matches), code "3,31,...(14 slots):1:1"; bets are the product of the picks
 * of the 14 matches (parsing and counting in ZcCounter).
 */
package com.caipiao.plugin;

public class SfcBetCalculator extends ZcCounter {

    public SfcBetCalculator() {
        super(14);
    }
}
