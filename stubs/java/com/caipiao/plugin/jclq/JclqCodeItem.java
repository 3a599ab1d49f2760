/*
 * Stand-in for the unserved bet-code parser plug-in (com.caipiao.plugin), written from its
 * callers: one basketball bet unit, "PLAY|matchId=picks,...|M*N" (mixed:
 * "HH|matchId>PLAY=picks,...|M*N"), holding the M matches of one pass group.
 */
package com.caipiao.plugin.jclq;

public class JclqCodeItem {

    private final String mCode;

    public JclqCodeItem(String code) {
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }
}
