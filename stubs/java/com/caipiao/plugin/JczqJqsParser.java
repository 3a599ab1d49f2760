/*
 * Stand-in for the unserved bet-code parser plug-in (com.caipiao.plugin), written from its
 * callers: 竞彩足球 总进球, code "JQS|matchId=0/1/.../7,...|passes" (parsing and bet counting in
 * JcParser).
 */
package com.caipiao.plugin;

public class JczqJqsParser extends JcParser {

    public JczqJqsParser() {
        super(true, JQS);
    }
}
