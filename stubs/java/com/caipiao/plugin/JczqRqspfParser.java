/*
 * Stand-in for the unserved bet-code parser plug-in (com.caipiao.plugin), written from its
 * callers: 竞彩足球 让球胜平负, code "RQSPF|matchId=3/1/0,...|passes" (parsing and bet counting in
 * JcParser).
 */
package com.caipiao.plugin;

public class JczqRqspfParser extends JcParser {

    public JczqRqspfParser() {
        super(true, RQSPF);
    }
}
