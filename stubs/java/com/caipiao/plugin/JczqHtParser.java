/*
 * Stand-in for the unserved bet-code parser plug-in (com.caipiao.plugin), written from its
 * callers: 竞彩足球 混合过关 and 2选1, code "HH|matchId>SPF=3/1+CBF=1:0,...|passes" (parsing and bet
 * counting in JcParser).
 */
package com.caipiao.plugin;

public class JczqHtParser extends JcParser {

    public JczqHtParser() {
        super(true, SPF, RQSPF, CBF, JQS, BQC);
    }
}
