/*
 * Stand-in for the unserved bet-code parser plug-in (com.caipiao.plugin), written from its
 * callers: 竞彩篮球 大小分, code "DXF|matchId=3/0,...|passes" (3 big, 0 small) (parsing and bet counting
 * in JcParser).
 */
package com.caipiao.plugin;

public class JclqDxfParser extends JcParser {

    public JclqDxfParser() {
        super(false, DXF);
    }
}
