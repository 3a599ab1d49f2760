/*
 * Stand-in for the unserved bet-code parser plug-in (com.caipiao.plugin), written from its
 * callers: the money of a 胜负彩 / 任九 code at one multiple (2 yuan per bet), read as
 * getTotalMoney() by the bet slip and as getMoney() by the buy centre.
 */
package com.caipiao.plugin.result;

public class ZcParseResult {

    private final int mMoney;

    public ZcParseResult(int money) {
        mMoney = money;
    }

    public int getTotalMoney() {
        return mMoney;
    }

    public int getMoney() {
        return mMoney;
    }
}
