/*
 * Stand-in for the unserved bet-code parser plug-in (com.caipiao.plugin), written from its
 * callers: 竞彩篮球 胜分差, code "SFC|matchId=01/13,...|passes" (1x home, 0x away wins by band x)
 * (parsing and bet counting in JcParser).
 */
package com.caipiao.plugin;

public class JclqSfcParser extends JcParser {

    public JclqSfcParser() {
        super(false, LQ_SFC);
    }
}
