/*
 * Stand-in for the unserved bet-code parser plug-in (com.caipiao.plugin), written from its
 * callers: 竞彩篮球 让分胜负, code "RFSF|matchId=3/0,...|passes" (parsing and bet counting in JcParser).
 */
package com.caipiao.plugin;

public class JclqRfsfParser extends JcParser {

    public JclqRfsfParser() {
        super(false, RFSF);
    }
}
