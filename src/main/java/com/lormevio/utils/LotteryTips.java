/*
 * Holds process-wide state in public static fields: flags and pending text that any class may read
 * or overwrite, repeated-digit code lists, and promotional tip lists for two lottery games, with
 * no methods guarding access.
 */
package com.lormevio.utils;

public final class LotteryTips {



    public static boolean tipsShown = false;
    public static boolean dataLoaded = false;
    public static boolean resultPending = false;
    /**
     * These start as null, so readers must handle the case where no pending text has been set.
     */
    public static String pendingTitle = null;
    public static String pendingCode = null;
    public static String pendingNote = null;

    /**
     * Index i of each list repeats digit i+1 once, twice or three times; final fixes only the
     * array reference, so elements can still be reassigned.
     */
    public static final String[] singleDigitCodes = {"1", "2", "3", "4", "5", "6"};
    public static final String[] doubleDigitCodes = {"11", "22", "33", "44", "55", "66"};
    public static final String[] tripleDigitCodes = {"111", "222", "333", "444", "555", "666"};

    // 默认关闭
    public static boolean debugMode = false;

    // 双色球提示语
    public static final String[] ssqTips = new String[]{
        "60%的大奖都是机选的哦,快来试试吧!",
        "双色球还是要买的,万一中了呢!",
        "2元投入,无限希望!",
        "千万巨奖,一注便封神!",
        "千万梦想,触手可及!",
        "一注双色球,十分惊喜,百倍希望,千万回报!",
        "来注双色球,别让幸运擦肩而过!",
        "红的惊心,蓝的惊喜,双色的幸运,梦想的摇篮!",
        "2元一注双色球,炒掉老板去旅游!",
        "每周三期,乐透你我他!",
        "2元命中双色球,发家致富来一注!"
    };


    // 大乐透提示语
    public static final String[] dltTips = new String[]{
        "60%的大奖都是机选的哦,快来试试吧!",
        "大乐透还是要买的,万一中了呢!",
        "2元投入,无限希望!",
        "千万巨奖,一注便封神!",
        "千万梦想,触手可及!",
        "一注大乐透,十分惊喜,百倍希望,千万回报!",
        "来注大乐透,别让幸运擦肩而过!",
        "红的惊心,蓝的惊喜,双色的幸运,梦想的摇篮!",
        "2元一注大乐透,炒掉老板去旅游!",
        "每周三期,乐透你我他!",
        "2元命中大乐透,发家致富来一注!"
    };
}
