/*
 * Stand-in for the unserved bet-code parser plug-in (com.caipiao.plugin), written from its
 * callers: 竞彩足球 半全场, code "BQC|matchId=3-3/1-0,...|passes" (half-time, full-time) (parsing and bet
 * counting in JcParser).
 */
package com.caipiao.plugin;

public class JczqBqcParser extends JcParser {

    public JczqBqcParser() {
        super(true, BQC);
    }
}
