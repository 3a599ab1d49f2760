/*
 * Stand-in for the unserved bet-code parser plug-in (com.caipiao.plugin), written from its
 * callers: 任九, code "3,#,31,...(14 slots):1:1", or with 胆 "dan slots$other slots:1:5"; bets take
 * 9 of the picked matches, every dan among them (parsing and counting in ZcCounter).
 */
package com.caipiao.plugin;

public class DanBetCounter extends ZcCounter {

    public DanBetCounter() {
        super(9);
    }
}
