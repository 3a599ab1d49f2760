/*
 * Stand-in for the unserved bet-code parser plug-in (com.caipiao.plugin), written from its
 * callers: what a jingcai parser makes of a bet code, the price at one multiple (2 yuan per bet)
 * and the bet units (JczqCodeItem or JclqCodeItem).
 */
package com.caipiao.plugin.result;

import java.util.List;

public class CodeParseResult {

    private final int mPrice;
    private final List<Object> mItems;

    public CodeParseResult(int price, List<Object> items) {
        mPrice = price;
        mItems = items;
    }

    public int getPrice() {
        return mPrice;
    }

    public List<Object> getItems() {
        return mItems;
    }
}
