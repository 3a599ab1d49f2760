/*
 * Stand-in for the unserved bet-code parser plug-in (com.caipiao.plugin), written from its
 * callers: 竞彩篮球 混合过关, code "HH|matchId>SF=3+DXF=0/3,...|passes" (parsing and bet counting in
 * JcParser).
 */
package com.caipiao.plugin;

public class JclqHtParser extends JcParser {

    public JclqHtParser() {
        super(false, SF, RFSF, DXF, LQ_SFC);
    }
}
