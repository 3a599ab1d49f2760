/*
 * Stand-in for the unserved bet-code parser plug-in (com.caipiao.plugin), written from its
 * callers: 竞彩足球 比分, code "CBF|matchId=1:0/0:0/9:0,...|passes" (9:0, 9:9, 0:9 = the others)
 * (parsing and bet counting in JcParser).
 */
package com.caipiao.plugin;

public class JczqCbfParser extends JcParser {

    public JczqCbfParser() {
        super(true, CBF);
    }
}
