/*
 * Stand-in for the unserved bet-code parser plug-in (com.caipiao.plugin), written from its
 * callers: 竞彩篮球 胜负, code "SF|matchId=3/0,...|passes" (parsing and bet counting in JcParser).
 */
package com.caipiao.plugin;

public class JclqSfParser extends JcParser {

    public JclqSfParser() {
        super(false, SF);
    }
}
