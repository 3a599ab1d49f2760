/*
 * Stand-in for the unserved bet-code parser plug-in (com.caipiao.plugin), written from its
 * callers: one football bet unit, "PLAY|matchId=picks,...|M*N" (mixed:
 * "HH|matchId>PLAY=picks,...|M*N"), holding the M matches of one pass group.
 */
package com.caipiao.plugin.jczq;

public class JczqCodeItem {

    private final String mCode;

    public JczqCodeItem(String code) {
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }
}
