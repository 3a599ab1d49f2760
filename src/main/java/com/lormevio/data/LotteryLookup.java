/*
 * Holds static lookup tables that turn lottery type codes, play keys and parlay labels into
 * display names, icons, numeric values, upper limits and Activity class names. A single static
 * initializer fills all fifteen maps once, when the class is loaded, and no method in the class
 * writes to them afterwards, so every public method is a plain read. The tables share key formats:
 * playDisplayNames and playKeys use code:wantype:playtype, typeNameAlts holds only the
 * :wantype:playtype suffix, and betCounts and maxBets use the lottery code joined directly to a
 * play key, such as 54qian1. The String lookups return null for unknown keys except
 * getActivityName, while getBetCount, getMaxBets and getIconResId fall back to 0, 999 and the
 * drawable stored for 01.
 */
package com.lormevio.data;

import com.lormevio.lottery.R;

import java.util.HashMap;

/**
 * 彩库常量查找表：彩种名称、图标资源、玩法键名、玩法显示名、串关组合说明与 Activity 类名等。
 */
public final class LotteryLookup {

    // 彩种图标资源 ID
    private static HashMap<String, Integer> iconResIds = new HashMap<>();
    // 彩种及玩法名称
    private static HashMap<String, String> typeNames = new HashMap<>();
    // 彩种代码 -> 对应代码
    private static HashMap<String, String> parentCodes = new HashMap<>();
    // 短类别名称
    private static HashMap<String, String> shortTypeNames = new HashMap<>();
    // 玩法键 -> 玩法代码后缀（如 ":1:1"）
    private static HashMap<String, String> typeNameAlts = new HashMap<>();
    // 彩种代码 -> 名称（用于判断是否包含）
    private static HashMap<String, String> shortTypeAliases = new HashMap<>();
    // 竞彩/单场/足彩代码 -> 名称（用于判断是否包含）
    private static HashMap<String, String> jcTypeAliases = new HashMap<>();
    // 玩法显示名（key -> 显示名）如 "01:1:1" -> "[普通]"
    private static HashMap<String, String> playDisplayNames = new HashMap<>();
    // 彩种代码+玩法键 -> 数值，如 "54qian1" -> 13
    private static HashMap<String, Integer> betCounts = new HashMap<>();
    // 串关组合说明（如 "2串3" -> 展开式）
    private static HashMap<String, String> combinationFormulas = new HashMap<>();
    // 上限（彩种代码+玩法键 -> 最大值）
    private static HashMap<String, Integer> maxBets = new HashMap<>();
    // 彩种名称 -> 彩种代码
    private static HashMap<String, String> playNameToKey = new HashMap<>();
    // 玩法键名（type:wantype:playtype -> 玩法名）
    private static HashMap<String, String> playKeys = new HashMap<>();
    // 彩种代码 -> Activity 类名
    private static HashMap<String, String> activityClassNames = new HashMap<>();
    // 跳转代码 -> Activity 类名
    private static HashMap<String, String> newsActivityNames = new HashMap<>();

    static {
        // 初始化彩种图标资源 ID
        iconResIds.put("01", R.drawable.lottery_shuangseqiu);
        // Only eleven codes get their own icon, and every other code falls back in getIconResId to
        // the same drawable stored for 01.
        iconResIds.put("50", R.drawable.lottery_daletou);
        iconResIds.put("70", R.drawable.lottery_football);
        iconResIds.put("71", R.drawable.lottery_basketball);
        iconResIds.put("80", R.drawable.lottery_sf);
        iconResIds.put("81", R.drawable.lottery_rj);
        iconResIds.put("85", R.drawable.lottery_beidan);
        iconResIds.put("03", R.drawable.lottery_fucai3d);
        iconResIds.put("53", R.drawable.lottery_pailie3);
        iconResIds.put("52", R.drawable.lottery_pailie5);
        iconResIds.put("84", R.drawable.lottery_shengfuguoguan);

        // 初始化彩种名称
        typeNames.put("01", "双色球");
        // Two-digit lottery codes are the first of three key families in typeNames; later blocks
        // add five-digit codes and lowercase play keys to the same map. Because the three formats
        // never overlap, getTypeName and getTypeNameAlt can serve all of them.
        typeNames.put("03", "福彩3D");
        typeNames.put("04", "时时彩");
        typeNames.put("05", "新快3");
        typeNames.put("06", "快3");
        typeNames.put("07", "七乐彩");
        typeNames.put("08", "福彩快3");
        typeNames.put("09", "江苏快3");
        typeNames.put("20", "新时时彩");
        typeNames.put("50", "大乐透");
        typeNames.put("51", "七星彩");
        typeNames.put("52", "排列五");
        typeNames.put("53", "排列三");
        typeNames.put("54", "11选5");
        typeNames.put("55", "广东11选5");
        typeNames.put("56", "11运夺金");
        typeNames.put("57", "沪11选5");
        // Each label from 70 to 99 also appears as a key in playNameToKey, where it maps back to
        // the same code.
        typeNames.put("70", "竞彩-混投");
        typeNames.put("71", "篮彩-混投");
        typeNames.put("72", "竞彩-胜平负");
        typeNames.put("80", "足彩-胜负彩");
        typeNames.put("81", "足彩-任选九");
        typeNames.put("82", "足彩-进球彩");
        typeNames.put("83", "足彩-半全场");
        typeNames.put("84", "胜负过关");
        typeNames.put("85", "单场-让球胜平负");
        typeNames.put("86", "单场-比分");
        typeNames.put("87", "单场-半全场");
        typeNames.put("88", "单场-上下单双");
        typeNames.put("89", "单场-总进球");
        typeNames.put("90", "竞彩-让球胜平负");
        typeNames.put("91", "竞彩-比分");
        typeNames.put("92", "竞彩-半全场");
        typeNames.put("93", "竞彩-总进球");
        typeNames.put("94", "篮彩-胜负");
        typeNames.put("95", "篮彩-让分胜负");
        typeNames.put("96", "篮彩-胜分差");
        typeNames.put("97", "篮彩-大小分");
        typeNames.put("98", "猜冠军");
        typeNames.put("99", "冠亚军");
        // Insertion order carries no meaning: HashMap iteration order is unspecified and lookups
        // depend only on the key string, so 58 can sit after 99.
        typeNames.put("58", "快乐扑克3");

        // 初始化彩种代码对照
        parentCodes.put("01", "50");

        // Every entry maps a code to one of five values: 50, 51, 53, 65 or 69. Codes missing here,
        // such as 04, 20, 58, 98 and 99, make getParentCode return null, so callers have to handle
        // that result.
        parentCodes.put("03", "53");

        parentCodes.put("05", "53");

        parentCodes.put("06", "53");

        parentCodes.put("07", "50");

        parentCodes.put("08", "53");

        parentCodes.put("09", "53");

        // 50 and 51 map to each other, so applying getParentCode over and over alternates between
        // the two codes.
        parentCodes.put("50", "51");

        parentCodes.put("51", "50");

        parentCodes.put("52", "50");

        // 53 is the only entry that maps to itself, so applying getParentCode to it any number of
        // times still yields 53.
        parentCodes.put("53", "53");

        parentCodes.put("54", "50");

        parentCodes.put("55", "50");

        parentCodes.put("56", "50");

        parentCodes.put("57", "50");

        // Every listed code from 70 to 97 goes to 69 except 85 through 89, which go to 65.
        parentCodes.put("70", "69");

        parentCodes.put("71", "69");

        parentCodes.put("72", "69");

        parentCodes.put("80", "69");

        parentCodes.put("81", "69");

        parentCodes.put("82", "69");

        parentCodes.put("83", "69");

        parentCodes.put("84", "69");

        parentCodes.put("85", "65");

        parentCodes.put("86", "65");

        parentCodes.put("87", "65");

        parentCodes.put("88", "65");

        parentCodes.put("89", "65");

        parentCodes.put("90", "69");

        parentCodes.put("91", "69");

        parentCodes.put("92", "69");

        parentCodes.put("93", "69");

        parentCodes.put("94", "69");

        parentCodes.put("95", "69");

        parentCodes.put("96", "69");

        parentCodes.put("97", "69");

        // 初始化彩种短类别名称
        shortTypeNames.put("01", "双色球");
        // For the number lotteries and for 98, 99 and 58, the short name is the same as the full
        // name in typeNames. For the match games it collapses to a category word, so many codes
        // share one value, and the value alone cannot identify the code.
        shortTypeNames.put("03", "福彩3D");
        shortTypeNames.put("04", "时时彩");
        shortTypeNames.put("05", "新快3");
        shortTypeNames.put("06", "快3");
        shortTypeNames.put("07", "七乐彩");
        shortTypeNames.put("08", "福彩快3");
        shortTypeNames.put("09", "江苏快3");
        shortTypeNames.put("20", "新时时彩");
        shortTypeNames.put("50", "大乐透");
        shortTypeNames.put("51", "七星彩");
        shortTypeNames.put("52", "排列五");
        shortTypeNames.put("53", "排列三");
        shortTypeNames.put("54", "11选5");
        shortTypeNames.put("55", "广东11选5");
        shortTypeNames.put("56", "11运夺金");
        shortTypeNames.put("57", "沪11选5");
        // 70, 72 and 90 to 93 all give 竞彩, and 71 and 94 to 97 all give 篮彩. These are the same two
        // groups that getBallGameType reports as 1 and 2.
        shortTypeNames.put("70", "竞彩");
        shortTypeNames.put("71", "篮彩");
        shortTypeNames.put("72", "竞彩");
        shortTypeNames.put("80", "足彩");
        shortTypeNames.put("81", "足彩");
        shortTypeNames.put("82", "足彩");
        shortTypeNames.put("83", "足彩");
        // 84 is grouped with 85 to 89 under 单场 here, as it is in shortTypeAliases and
        // jcTypeAliases, even though typeNames labels it 胜负过关 without that prefix.
        shortTypeNames.put("84", "单场");
        shortTypeNames.put("85", "单场");
        shortTypeNames.put("86", "单场");
        shortTypeNames.put("87", "单场");
        shortTypeNames.put("88", "单场");
        shortTypeNames.put("89", "单场");
        shortTypeNames.put("90", "竞彩");
        shortTypeNames.put("91", "竞彩");
        shortTypeNames.put("92", "竞彩");
        shortTypeNames.put("93", "竞彩");
        shortTypeNames.put("94", "篮彩");
        shortTypeNames.put("95", "篮彩");
        shortTypeNames.put("96", "篮彩");
        shortTypeNames.put("97", "篮彩");
        shortTypeNames.put("98", "猜冠军");
        shortTypeNames.put("99", "冠亚军");
        shortTypeNames.put("58", "快乐扑克3");

        // 初始化彩种名称到彩种代码的映射
        playNameToKey.put("双色球", "01");
        // playNameToKey runs from a display name to a code and allows several names for one code.
        // 竞彩足球 and 竞彩-混投 both give 70, 竞彩篮球 and 篮彩-混投 give 71, 胜负彩 and 足彩-胜负彩 give 80, and 任选九场
        // and 足彩-任选九 give 81.
        playNameToKey.put("福彩3D", "03");
        playNameToKey.put("时时彩", "04");
        playNameToKey.put("新快3", "05");
        playNameToKey.put("快3", "06");
        playNameToKey.put("七乐彩", "07");
        playNameToKey.put("福彩快3", "08");
        playNameToKey.put("江苏快3", "09");
        playNameToKey.put("新时时彩", "20");
        playNameToKey.put("大乐透", "50");
        playNameToKey.put("七星彩", "51");
        playNameToKey.put("排列五", "52");
        playNameToKey.put("排列三", "53");
        playNameToKey.put("11选5", "54");
        playNameToKey.put("广东11选5", "55");
        playNameToKey.put("11运夺金", "56");
        playNameToKey.put("沪11选5", "57");
        playNameToKey.put("快乐扑克3", "58");
        playNameToKey.put("竞彩足球", "70");
        playNameToKey.put("竞彩篮球", "71");
        playNameToKey.put("胜负彩", "80");
        playNameToKey.put("任选九场", "81");
        playNameToKey.put("竞彩-混投", "70");
        playNameToKey.put("篮彩-混投", "71");
        playNameToKey.put("竞彩-胜平负", "72");
        playNameToKey.put("足彩-胜负彩", "80");
        playNameToKey.put("足彩-任选九", "81");
        playNameToKey.put("足彩-进球彩", "82");
        playNameToKey.put("足彩-半全场", "83");
        playNameToKey.put("胜负过关", "84");
        playNameToKey.put("单场-让球胜平负", "85");
        playNameToKey.put("单场-比分", "86");
        playNameToKey.put("单场-半全场", "87");
        playNameToKey.put("单场-上下单双", "88");
        playNameToKey.put("单场-总进球", "89");
        playNameToKey.put("竞彩-让球胜平负", "90");
        playNameToKey.put("竞彩-比分", "91");
        playNameToKey.put("竞彩-半全场", "92");
        playNameToKey.put("竞彩-总进球", "93");
        playNameToKey.put("篮彩-胜负", "94");
        playNameToKey.put("篮彩-让分胜负", "95");
        playNameToKey.put("篮彩-胜分差", "96");
        playNameToKey.put("篮彩-大小分", "97");
        playNameToKey.put("猜冠军", "98");
        playNameToKey.put("冠亚军", "99");
        // 北京单场 shares code 85 with 单场-让球胜平负. 一场制胜 maps to the five-digit code 10000, which has an
        // Activity entry and is accepted by isSpecialMatchCode but has no name, icon or parent
        // entry in the other tables.
        playNameToKey.put("北京单场", "85");
        playNameToKey.put("一场制胜", "10000");

        // 初始化活动彩种名称

        typeNames.put("80001", "活动");

        // Each of these seven keys is an existing two-digit lottery code followed by 001, and all
        // seven share the label 活动, so getTypeName cannot tell them apart. getIconResId and
        // getActivityName fall back to their defaults for them.
        typeNames.put("81001", "活动");

        typeNames.put("54001", "活动");

        typeNames.put("56001", "活动");

        typeNames.put("04001", "活动");

        typeNames.put("20001", "活动");

        typeNames.put("06001", "活动");

        // 初始化玩法名称到显示名称的映射
        typeNames.put("putong", "普通投注");
        // From here on, typeNames also takes the lowercase values that playKeys produces, so a key
        // can be walked through both maps: 54:02:01 gives renxuan2 in playKeys, and getTypeName
        // then turns renxuan2 into 任选二.
        typeNames.put("dantuo", "胆拖投注");
        typeNames.put("renxuan2", "任选二");
        typeNames.put("renxuan3", "任选三");
        typeNames.put("renxuan4", "任选四");
        typeNames.put("renxuan5", "任选五");
        typeNames.put("renxuan6", "任选六");
        typeNames.put("renxuan7", "任选七");
        typeNames.put("renxuan8", "任选八");
        typeNames.put("qian1", "前一直选");
        typeNames.put("qian2", "前二直选");
        typeNames.put("qian3", "前三直选");
        typeNames.put("qian2zuxuan", "前二组选");
        typeNames.put("qian3zuxuan", "前三组选");
        // Lookups are exact string matches with no suffix handling, so each 胆拖 variant needs its
        // own key here and its own suffix in typeNameAlts.
        typeNames.put("renxuan6dantuo", "任选六胆拖");
        typeNames.put("renxuan5dantuo", "任选五胆拖");
        typeNames.put("renxuan4dantuo", "任选四胆拖");
        typeNames.put("renxuan3dantuo", "任选三胆拖");
        typeNames.put("renxuan2dantuo", "任选二胆拖");
        typeNames.put("renxuan7dantuo", "任选七胆拖");
        typeNames.put("renxuan8dantuo", "任选八胆拖");
        typeNames.put("qian2zuxuandantuo", "前二组选胆拖");
        typeNames.put("qian3zuxuandantuo", "前三组选胆拖");
        // These star keys match the values playKeys gives for 04 and 20. getTypeName returns null
        // for the newstar keys of typeNameAlts and for keys ending in dan or duo, such as
        // star3zhixuandan.
        typeNames.put("star2zuxuan", "二星组选");
        typeNames.put("star3zu3", "三星组三");
        typeNames.put("star3zu6", "三星组六");
        typeNames.put("star1zhixuan", "一星直选");
        typeNames.put("star2zhixuan", "二星直选");
        typeNames.put("star3zhixuan", "三星直选");
        typeNames.put("star5zhixuan", "五星直选");
        typeNames.put("star5tongxuan", "五星通选");
        typeNames.put("star2zuxuanhezhi", "二星组选和值");
        // daxiaodanshuang is the play key for both 04 and 20. typeNameAlts also holds
        // newdaxiaodanshuang, which has no name entry here.
        typeNames.put("daxiaodanshuang", "大小单双");
        // These keys are shared by 03 and 53, whose playKeys entries map to the same values, so
        // one name entry serves both lotteries.
        typeNames.put("zhixuan", "直选");
        typeNames.put("zhixuanhezhi", "直选和值");
        typeNames.put("zu3danshi", "组三单式");
        typeNames.put("zu3fushi", "组三复式");
        typeNames.put("zu6", "组六");
        typeNames.put("zu6hezhi", "组六和值");
        typeNames.put("zu3hezhi", "组三和值");
        // renxuan1 and the card-pattern keys below serve the 58 play keys. renxuan2 to renxuan6
        // resolve to the same text whether they were reached from 54, 56, 57 or 58.
        typeNames.put("renxuan1", "任选一");
        typeNames.put("renxuan2", "任选二");
        typeNames.put("renxuan3", "任选三");
        typeNames.put("renxuan4", "任选四");
        typeNames.put("renxuan5", "任选五");
        typeNames.put("renxuan6", "任选六");
        // duizi, baozi, shunzi, tonghua and tonghuashun are the playKeys values for both the plain
        // and the 包选 entries of 58. getTypeName therefore gives the same name for both, and only
        // playDisplayNames keeps the two apart.
        typeNames.put("duizi", "对子");
        typeNames.put("baozi", "豹子");
        typeNames.put("shunzi", "顺子");
        typeNames.put("tonghua", "同花");
        typeNames.put("tonghuashun", "同花顺");
        // 初始化彩种代码到名称的映射
        shortTypeAliases.put("01", "双色球");
        // Only the key set matters here: hasShortTypeAlias tests containsKey and no method reads
        // these values, so the text beside each code labels the entry without affecting any
        // result.
        shortTypeAliases.put("03", "福彩3D");
        shortTypeAliases.put("04", "时时彩");
        shortTypeAliases.put("05", "新快3");
        shortTypeAliases.put("06", "快3");
        shortTypeAliases.put("07", "七乐彩");
        shortTypeAliases.put("08", "福彩快3");
        shortTypeAliases.put("09", "江苏快3");
        shortTypeAliases.put("20", "新时时彩");
        shortTypeAliases.put("50", "大乐透");
        shortTypeAliases.put("51", "七星彩");
        shortTypeAliases.put("52", "排列五");
        shortTypeAliases.put("53", "排列三");
        shortTypeAliases.put("54", "11选5");
        shortTypeAliases.put("55", "广东11选5");
        shortTypeAliases.put("56", "11运夺金");
        shortTypeAliases.put("57", "沪11选5");
        // Every code of jcTypeAliases is repeated in this map, so whenever hasJcTypeAlias returns
        // true, hasShortTypeAlias also returns true for that code. 82, 83 and 99 are in neither
        // set.
        shortTypeAliases.put("90", "竞彩-让球胜平负");
        shortTypeAliases.put("91", "竞彩-比分");
        shortTypeAliases.put("92", "竞彩-半全场");
        shortTypeAliases.put("93", "竞彩-总进球");
        shortTypeAliases.put("70", "竞彩-混投");
        shortTypeAliases.put("72", "竞彩-胜平负");
        shortTypeAliases.put("97", "篮彩-大小分");
        shortTypeAliases.put("95", "篮彩-让分胜负");
        shortTypeAliases.put("94", "篮彩-胜负");
        shortTypeAliases.put("71", "篮彩-混投");
        shortTypeAliases.put("96", "篮彩-胜分差");
        shortTypeAliases.put("84", "单场-胜负过关");
        shortTypeAliases.put("85", "单场-胜平负");
        shortTypeAliases.put("86", "单场-比分");
        shortTypeAliases.put("87", "单场-半全场");
        shortTypeAliases.put("88", "单场-上下单双");
        shortTypeAliases.put("89", "单场-总进球");
        shortTypeAliases.put("80", "足彩-胜负彩");
        shortTypeAliases.put("81", "足彩-任选九");
        // 98 is stored with a label that differs from the one in typeNames, and 99 is absent, so
        // hasShortTypeAlias("99") is false even though getTypeName("99") returns 冠亚军.
        shortTypeAliases.put("98", "冠军");
        shortTypeAliases.put("58", "快乐扑克3");
        // 初始化竞彩/单场/足彩代码到名称的映射
        jcTypeAliases.put("90", "竞彩-让球胜平负");
        // The map holds nineteen codes: the football group 70, 72 and 90 to 93, the basketball
        // group 71 and 94 to 97, and 80, 81 and 84 to 89. As with shortTypeAliases, only
        // containsKey is read.
        jcTypeAliases.put("91", "竞彩-比分");
        jcTypeAliases.put("92", "竞彩-半全场");
        jcTypeAliases.put("93", "竞彩-总进球");
        jcTypeAliases.put("70", "竞彩-混投");
        jcTypeAliases.put("72", "竞彩-胜平负");
        jcTypeAliases.put("71", "篮彩-混投");
        jcTypeAliases.put("97", "篮彩-大小分");
        jcTypeAliases.put("95", "篮彩-让分胜负");
        jcTypeAliases.put("94", "篮彩-胜负");
        jcTypeAliases.put("96", "篮彩-胜分差");
        jcTypeAliases.put("84", "单场-胜负过关");
        jcTypeAliases.put("85", "单场-让球胜平负");
        jcTypeAliases.put("86", "单场-比分");
        jcTypeAliases.put("87", "单场-半全场");
        jcTypeAliases.put("88", "单场-上下单双");
        jcTypeAliases.put("89", "单场-总进球");
        // 80 and 81 are included but 82 and 83 are not, even though all four share
        // LotteryZCActivity and the 足彩 short name, so hasJcTypeAlias separates them.
        jcTypeAliases.put("80", "足彩-胜负彩");
        jcTypeAliases.put("81", "足彩-任选九");
        // 初始化玩法键到玩法代码后缀的映射
        typeNameAlts.put("dcputong", ":1:1");
        // Values are suffixes of the form :wantype:playtype. Putting a lottery code in front gives
        // a playDisplayNames or playKeys key: 54 plus the :02:01 of renxuan2 gives 54:02:01, which
        // playKeys maps back to renxuan2. A suffix alone is ambiguous, since :1:1 and :3:1 recur
        // across many keys, so the code prefix is needed before any lookup. With 01 in front,
        // dcputong and dcdantuo give 01:1:1 and 01:135:5.
        typeNameAlts.put("dcdantuo", ":135:5");
        typeNameAlts.put("blputong", ":1:1");
        // With 50 in front, blputong, blputongzhuijia, bldantuo and bldantuozhuijia give 50:1:1,
        // 50:2:1, 50:1:5 and 50:2:5. The zhuijia forms differ only in the middle segment, 2
        // instead of 1.
        typeNameAlts.put("blputongzhuijia", ":2:1");
        typeNameAlts.put("bldantuo", ":1:5");
        typeNameAlts.put("bldantuozhuijia", ":2:5");
        // The 11选5 suffixes use two-digit zero-padded segments, such as :02:01 rather than :2:1.
        // The padding is part of the key, so 54:2:1 finds nothing in playDisplayNames.
        typeNameAlts.put("qian1", ":01:01");
        typeNameAlts.put("qian2", ":09:01");
        typeNameAlts.put("qian2zuxuan", ":11:01");
        typeNameAlts.put("qian3", ":10:01");
        typeNameAlts.put("qian3zuxuan", ":12:01");
        typeNameAlts.put("renxuan2", ":02:01");
        typeNameAlts.put("renxuan3", ":03:01");
        typeNameAlts.put("renxuan4", ":04:01");
        typeNameAlts.put("renxuan5", ":05:01");
        typeNameAlts.put("renxuan6", ":06:01");
        typeNameAlts.put("renxuan7", ":07:01");
        typeNameAlts.put("renxuan8", ":08:01");
        // Each 胆拖 suffix keeps the middle segment of its base play and changes the last segment
        // from 01 to 05. For example, renxuan6 with :06:01 becomes renxuan6dantuo with :06:05.
        typeNameAlts.put("renxuan6dantuo", ":06:05");
        typeNameAlts.put("renxuan5dantuo", ":05:05");
        typeNameAlts.put("renxuan4dantuo", ":04:05");
        typeNameAlts.put("renxuan3dantuo", ":03:05");
        typeNameAlts.put("renxuan2dantuo", ":02:05");
        typeNameAlts.put("renxuan7dantuo", ":07:05");
        typeNameAlts.put("renxuan8dantuo", ":08:05");
        typeNameAlts.put("qian2zuxuandantuo", ":11:05");
        typeNameAlts.put("qian3zuxuandantuo", ":12:05");
        // The newstar keys carry the suffixes used by 20. newstar5zhixuandan (:5:1) and
        // newstar5zhixuanduo (:5:2) both lead through playKeys to star5zhixuan, so dan and duo
        // pick different suffixes but share one play key.
        typeNameAlts.put("newstar5tongxuan", ":12:1");
        typeNameAlts.put("newstar5zhixuandan", ":5:1");
        typeNameAlts.put("newstar5zhixuanduo", ":5:2");
        typeNameAlts.put("newstar3zhixuandan", ":3:1");
        typeNameAlts.put("newstar3zhixuanduo", ":3:2");
        typeNameAlts.put("newstar3zu3dan", ":15:1");
        typeNameAlts.put("newstar3zu3duo", ":15:3");
        typeNameAlts.put("newstar3zu6dan", ":16:1");
        typeNameAlts.put("newstar3zu6duo", ":16:3");
        typeNameAlts.put("newstar2zhixuandan", ":2:1");
        typeNameAlts.put("newstar2zhixuanduo", ":2:2");
        typeNameAlts.put("newstar2zuxuandan", ":10:1");
        typeNameAlts.put("newstar2zuxuanduo", ":10:3");
        typeNameAlts.put("newstar2zuxuanhezhi", ":10:4");
        typeNameAlts.put("newstar1zhixuandan", ":1:1");
        typeNameAlts.put("newstar1zhixuanduo", ":1:2");
        typeNameAlts.put("newdaxiaodanshuang", ":11:1");
        // The star keys without the new prefix carry the suffixes used by 04. star5zhixuan's :1:1
        // gives 04:1:1, while for 20 the same play uses :5:1, so one play name can need a
        // different suffix in each lottery.
        typeNameAlts.put("star5tongxuan", ":12:1");
        typeNameAlts.put("star5zhixuan", ":1:1");
        typeNameAlts.put("star3zhixuandan", ":3:1");
        typeNameAlts.put("star3zhixuanduo", ":3:2");
        typeNameAlts.put("star3zu3dan", ":8:1");
        typeNameAlts.put("star3zu3duo", ":8:3");
        typeNameAlts.put("star3zu6dan", ":9:1");
        typeNameAlts.put("star3zu6duo", ":9:3");
        typeNameAlts.put("star2zhixuan", ":4:1");
        typeNameAlts.put("star2zuxuan", ":7:3");
        typeNameAlts.put("star2zuxuanhezhi", ":7:4");
        typeNameAlts.put("star1zhixuan", ":5:1");
        typeNameAlts.put("daxiaodanshuang", ":6:1");
        // hezhi through erbutonghaodantuo serve 06, 08 and 09. Their playKeys entries use
        // identical suffixes, so one key here works for all three lotteries.
        typeNameAlts.put("hezhi", ":1:4");
        typeNameAlts.put("santonghaodanxuan", ":3:1");
        typeNameAlts.put("santonghaotongxuan", ":2:1");
        typeNameAlts.put("sanbutonghao", ":4:1");
        typeNameAlts.put("sanlianhaotongxuan", ":5:1");
        typeNameAlts.put("ertonghaodanxuan", ":7:1");
        typeNameAlts.put("ertonghaofuxuan", ":6:1");
        typeNameAlts.put("erbutonghao", ":8:1");
        typeNameAlts.put("sanbutonghaodantuo", ":4:5");
        typeNameAlts.put("erbutonghaodantuo", ":8:5");
        // playDisplayNames and playKeys key 52, 51 and 07 by the bare code with no suffix, so the
        // suffixes for pailie5, qixingcai and qilecai are not needed to read those two maps.
        typeNameAlts.put("pailie5", ":23:1");
        typeNameAlts.put("qixingcai", ":1:1");
        typeNameAlts.put("qilecai", ":1:1");
        // zhixuan through zu6duozhu carry the suffixes used by 03 and 53. zu6danzhu (:3:1) and
        // zu6duozhu (:3:3) both lead through playKeys to zu6.
        typeNameAlts.put("zhixuan", ":1:1");
        typeNameAlts.put("zhixuanhezhi", ":1:4");
        typeNameAlts.put("zu3danshi", ":2:1");
        typeNameAlts.put("zu3fushi", ":2:3");
        typeNameAlts.put("zu6danzhu", ":3:1");
        typeNameAlts.put("zu6duozhu", ":3:3");
        // 初始化玩法显示名称
        playDisplayNames.put("01:1:1", "[普通]"); // 双色球普通投注
        // Keys follow code:wantype:playtype exactly as in playKeys, and the two maps hold the same
        // set of keys, so any key that has a label also resolves to a play key. The stored values
        // include the square brackets.
        playDisplayNames.put("01:135:5", "[胆拖]"); // 双色球胆拖投注
        playDisplayNames.put("50:1:1", "[普通]"); // 大乐透普通投注
        // The 追加 variants get their own label here, while playKeys maps both 50:2:1 and 50:1:1 to
        // putong, so this map is the one that keeps them apart.
        playDisplayNames.put("50:2:1", "[普通追加]"); // 大乐透普通追加投注
        playDisplayNames.put("50:1:5", "[胆拖]"); // 大乐透胆拖投注
        playDisplayNames.put("50:2:5", "[胆拖追加]"); // 大乐透胆拖追加投注

        // 11选5 (54) - 普通、胆拖、任选等
        playDisplayNames.put("54:01:01", "[前一直选]"); // 前一直选
        // The middle segment does not follow the count in the Chinese name: 09 is 前二直选 and 10 is
        // 前三直选, while 02 to 08 are 任选二 to 任选八. Segment values therefore have to be looked up
        // rather than derived from the play name.
        playDisplayNames.put("54:09:01", "[前二直选]"); // 前二直选
        playDisplayNames.put("54:11:01", "[前二组选]"); // 前二组选
        playDisplayNames.put("54:10:01", "[前三直选]"); // 前三直选
        playDisplayNames.put("54:12:01", "[前三组选]"); // 前三组选
        playDisplayNames.put("54:02:01", "[任选二]"); // 任选二
        playDisplayNames.put("54:03:01", "[任选三]"); // 任选三
        playDisplayNames.put("54:04:01", "[任选四]"); // 任选四
        playDisplayNames.put("54:05:01", "[任选五]"); // 任选五
        playDisplayNames.put("54:06:01", "[任选六]"); // 任选六
        playDisplayNames.put("54:07:01", "[任选七]"); // 任选七
        playDisplayNames.put("54:08:01", "[任选八]"); // 任选八
        playDisplayNames.put("54:06:05", "[任选六胆拖]"); // 任选六胆拖
        playDisplayNames.put("54:05:05", "[任选五胆拖]"); // 任选五胆拖
        playDisplayNames.put("54:04:05", "[任选四胆拖]"); // 任选四胆拖
        playDisplayNames.put("54:03:05", "[任选三胆拖]"); // 任选三胆拖
        playDisplayNames.put("54:02:05", "[任选二胆拖]"); // 任选二胆拖
        playDisplayNames.put("54:07:05", "[任选七胆拖]"); // 任选七胆拖
        playDisplayNames.put("54:08:05", "[任选八胆拖]"); // 任选八胆拖
        playDisplayNames.put("54:11:05", "[前二组选胆拖]"); // 前二组选胆拖
        playDisplayNames.put("54:12:05", "[前三组选胆拖]"); // 前三组选胆拖

        // 沪11选5 (57) - 与11选5类似
        playDisplayNames.put("57:01:01", "[前一直选]"); // 沪11选5-前一直选
        // This block uses the same segment scheme as 54 and changes only the leading code. Each
        // lottery still needs its own full set, because every key includes the code.
        playDisplayNames.put("57:09:01", "[前二直选]"); // 沪11选5-前二直选
        playDisplayNames.put("57:11:01", "[前二组选]"); // 沪11选5-前二组选
        playDisplayNames.put("57:10:01", "[前三直选]"); // 沪11选5-前三直选
        playDisplayNames.put("57:12:01", "[前三组选]"); // 沪11选5-前三组选
        playDisplayNames.put("57:02:01", "[任选二]"); // 沪11选5-任选二
        playDisplayNames.put("57:03:01", "[任选三]"); // 沪11选5-任选三
        playDisplayNames.put("57:04:01", "[任选四]"); // 沪11选5-任选四
        playDisplayNames.put("57:05:01", "[任选五]"); // 沪11选5-任选五
        playDisplayNames.put("57:06:01", "[任选六]"); // 沪11选5-任选六
        playDisplayNames.put("57:07:01", "[任选七]"); // 沪11选5-任选七
        playDisplayNames.put("57:08:01", "[任选八]"); // 沪11选5-任选八
        playDisplayNames.put("57:06:05", "[任选六胆拖]"); // 沪11选5-任选六胆拖
        playDisplayNames.put("57:05:05", "[任选五胆拖]"); // 沪11选5-任选五胆拖
        playDisplayNames.put("57:04:05", "[任选四胆拖]"); // 沪11选5-任选四胆拖
        playDisplayNames.put("57:03:05", "[任选三胆拖]"); // 沪11选5-任选三胆拖
        playDisplayNames.put("57:02:05", "[任选二胆拖]"); // 沪11选5-任选二胆拖
        playDisplayNames.put("57:07:05", "[任选七胆拖]"); // 沪11选5-任选七胆拖
        playDisplayNames.put("57:08:05", "[任选八胆拖]"); // 沪11选5-任选八胆拖
        playDisplayNames.put("57:11:05", "[前二组选胆拖]"); // 沪11选5-前二组选胆拖
        playDisplayNames.put("57:12:05", "[前三组选胆拖]"); // 沪11选5-前三组选胆拖

        // 11运夺金 (56) - 与11选5类似
        playDisplayNames.put("56:01:01", "[前一直选]"); // 11运夺金-前一直选
        // 56 carries a full copy of the set. Leaving out a line here makes getPlayDisplayName
        // return null for that 56 play, even though 54 and 57 still have it.
        playDisplayNames.put("56:09:01", "[前二直选]"); // 11运夺金-前二直选
        playDisplayNames.put("56:11:01", "[前二组选]"); // 11运夺金-前二组选
        playDisplayNames.put("56:10:01", "[前三直选]"); // 11运夺金-前三直选
        playDisplayNames.put("56:12:01", "[前三组选]"); // 11运夺金-前三组选
        playDisplayNames.put("56:02:01", "[任选二]"); // 11运夺金-任选二
        playDisplayNames.put("56:03:01", "[任选三]"); // 11运夺金-任选三
        playDisplayNames.put("56:04:01", "[任选四]"); // 11运夺金-任选四
        playDisplayNames.put("56:05:01", "[任选五]"); // 11运夺金-任选五
        playDisplayNames.put("56:06:01", "[任选六]"); // 11运夺金-任选六
        playDisplayNames.put("56:07:01", "[任选七]"); // 11运夺金-任选七
        playDisplayNames.put("56:08:01", "[任选八]"); // 11运夺金-任选八
        playDisplayNames.put("56:06:05", "[任选六胆拖]"); // 11运夺金-任选六胆拖
        playDisplayNames.put("56:05:05", "[任选五胆拖]"); // 11运夺金-任选五胆拖
        playDisplayNames.put("56:04:05", "[任选四胆拖]"); // 11运夺金-任选四胆拖
        playDisplayNames.put("56:03:05", "[任选三胆拖]"); // 11运夺金-任选三胆拖
        playDisplayNames.put("56:02:05", "[任选二胆拖]"); // 11运夺金-任选二胆拖
        playDisplayNames.put("56:07:05", "[任选七胆拖]"); // 11运夺金-任选七胆拖
        playDisplayNames.put("56:08:05", "[任选八胆拖]"); // 11运夺金-任选八胆拖
        playDisplayNames.put("56:11:05", "[前二组选胆拖]"); // 11运夺金-前二组选胆拖
        playDisplayNames.put("56:12:05", "[前三组选胆拖]"); // 11运夺金-前三组选胆拖

        // 新时时彩 (20)
        playDisplayNames.put("20:12:1", "[五星通选]"); // 五星通选
        // Single and multiple forms, where the last segment is 1 versus 2 or 3, share one label.
        // The label does not reveal which form was chosen; only the key does.
        playDisplayNames.put("20:5:1", "[五星直选]"); // 五星直选
        playDisplayNames.put("20:5:2", "[五星直选]"); // 五星直选
        playDisplayNames.put("20:3:1", "[三星直选]"); // 三星直选
        playDisplayNames.put("20:3:2", "[三星直选]"); // 三星直选
        playDisplayNames.put("20:15:3", "[三星组三]"); // 三星组三
        playDisplayNames.put("20:15:1", "[三星组三]"); // 三星组三
        playDisplayNames.put("20:16:1", "[三星组六]"); // 三星组六
        playDisplayNames.put("20:16:3", "[三星组六]"); // 三星组六
        playDisplayNames.put("20:2:1", "[二星直选]"); // 二星直选
        playDisplayNames.put("20:2:2", "[二星直选]"); // 二星直选
        playDisplayNames.put("20:10:1", "[二星组选]"); // 二星组选
        playDisplayNames.put("20:10:3", "[二星组选]"); // 二星组选
        playDisplayNames.put("20:10:4", "[二星组选和值]"); // 二星组选和值
        playDisplayNames.put("20:1:1", "[一星直选]"); // 一星直选
        playDisplayNames.put("20:1:2", "[一星直选]"); // 一星直选
        playDisplayNames.put("20:11:1", "[大小单双]"); // 大小单双

        // 时时彩 (04)
        playDisplayNames.put("04:12:1", "[五星通选]"); // 五星通选
        // The same key segments mean different plays in 04 and 20: :5:1 is 一星直选 for 04 but 五星直选
        // for 20, so the code prefix decides the label.
        playDisplayNames.put("04:1:1", "[五星直选]"); // 五星直选
        playDisplayNames.put("04:3:1", "[三星直选]"); // 三星直选
        playDisplayNames.put("04:3:2", "[三星直选]"); // 三星直选
        playDisplayNames.put("04:8:3", "[三星组三]"); // 三星组三
        playDisplayNames.put("04:8:1", "[三星组三]"); // 三星组三
        playDisplayNames.put("04:9:1", "[三星组六]"); // 三星组六
        playDisplayNames.put("04:9:3", "[三星组六]"); // 三星组六
        playDisplayNames.put("04:4:1", "[二星直选]"); // 二星直选
        playDisplayNames.put("04:7:3", "[二星组选]"); // 二星组选
        playDisplayNames.put("04:7:4", "[二星组选和值]"); // 二星组选和值
        playDisplayNames.put("04:5:1", "[一星直选]"); // 一星直选
        playDisplayNames.put("04:6:1", "[大小单双]"); // 大小单双

        // 快三 (06)
        playDisplayNames.put("06:1:4", "[和值]"); // 和值
        // The quick-three lotteries 06, 08 and 09 repeat one identical set of ten keys and labels,
        // so a change to one block has to be repeated in the other two to keep them identical.
        playDisplayNames.put("06:3:1", "[三同号单选]"); // 三同号单选
        playDisplayNames.put("06:2:1", "[三同号通选]"); // 三同号通选
        playDisplayNames.put("06:4:1", "[三不同号单选]"); // 三不同号单选
        playDisplayNames.put("06:5:1", "[三连号通选]"); // 三连号通选
        playDisplayNames.put("06:7:1", "[二同号单选]"); // 二同号单选
        playDisplayNames.put("06:6:1", "[二同号复选]"); // 二同号复选
        playDisplayNames.put("06:8:1", "[二不同号]"); // 二不同号
        playDisplayNames.put("06:4:5", "[三不同号胆拖]"); // 三不同号胆拖
        playDisplayNames.put("06:8:5", "[二不同号胆拖]"); // 二不同号胆拖

        // 福彩快三 (08)
        playDisplayNames.put("08:1:4", "[和值]"); // 和值
        playDisplayNames.put("08:3:1", "[三同号单选]"); // 三同号单选
        playDisplayNames.put("08:2:1", "[三同号通选]"); // 三同号通选
        playDisplayNames.put("08:4:1", "[三不同号单选]"); // 三不同号单选
        playDisplayNames.put("08:5:1", "[三连号通选]"); // 三连号通选
        playDisplayNames.put("08:7:1", "[二同号单选]"); // 二同号单选
        playDisplayNames.put("08:6:1", "[二同号复选]"); // 二同号复选
        playDisplayNames.put("08:8:1", "[二不同号]"); // 二不同号
        playDisplayNames.put("08:4:5", "[三不同号胆拖]"); // 三不同号胆拖
        playDisplayNames.put("08:8:5", "[二不同号胆拖]"); // 二不同号胆拖

        // 江苏快三 (09)
        playDisplayNames.put("09:1:4", "[和值]"); // 和值
        playDisplayNames.put("09:3:1", "[三同号单选]"); // 三同号单选
        playDisplayNames.put("09:2:1", "[三同号通选]"); // 三同号通选
        playDisplayNames.put("09:4:1", "[三不同号单选]"); // 三不同号单选
        playDisplayNames.put("09:5:1", "[三连号通选]"); // 三连号通选
        playDisplayNames.put("09:7:1", "[二同号单选]"); // 二同号单选
        playDisplayNames.put("09:6:1", "[二同号复选]"); // 二同号复选
        playDisplayNames.put("09:8:1", "[二不同号]"); // 二不同号
        playDisplayNames.put("09:4:5", "[三不同号胆拖]"); // 三不同号胆拖
        playDisplayNames.put("09:8:5", "[二不同号胆拖]"); // 二不同号胆拖

        // 排列五 (52)
        playDisplayNames.put("52", "[普通]"); // 排列五普通投注

        // 七星彩 (51)
        playDisplayNames.put("51", "[普通]"); // 七星彩普通投注

        // 七乐彩 (07)
        playDisplayNames.put("07", "[普通]"); // 七乐彩普通投注

        // 福彩3D (03)
        playDisplayNames.put("03:1:1", "[直选]"); // 直选
        // 03:3:1 and 03:3:3 both show [组六], the only pair in this lottery that shares a label. The
        // 和值 forms use playtype 4 in each wantype: 1:4, 2:4 and 3:4.
        playDisplayNames.put("03:1:4", "[直选和值]"); // 直选和值
        playDisplayNames.put("03:2:1", "[组三单式]"); // 组三单式
        playDisplayNames.put("03:2:3", "[组三复式]"); // 组三复式
        playDisplayNames.put("03:3:1", "[组六]"); // 组六
        playDisplayNames.put("03:3:3", "[组六]"); // 组六
        playDisplayNames.put("03:3:4", "[组六和值]"); // 组六和值
        playDisplayNames.put("03:2:4", "[组三和值]"); // 组三和值

        // 排列三 (53)
        playDisplayNames.put("53:1:1", "[直选]"); // 直选
        // 53 repeats the 03 entries one for one, with only the leading code changed.
        playDisplayNames.put("53:1:4", "[直选和值]"); // 直选和值
        playDisplayNames.put("53:2:1", "[组三单式]"); // 组三单式
        playDisplayNames.put("53:2:3", "[组三复式]"); // 组三复式
        playDisplayNames.put("53:3:1", "[组六]"); // 组六
        playDisplayNames.put("53:3:3", "[组六]"); // 组六
        playDisplayNames.put("53:3:4", "[组六和值]"); // 组六和值
        playDisplayNames.put("53:2:4", "[组三和值]"); // 组三和值

        // 快乐扑克3 (58)
        playDisplayNames.put("58:01:01", "[任选一]"); // 任选一
        // In 58 the 任选 plays take middle segments 01 to 06 and the card-pattern plays take 07 to
        // 11, all with last segment 01.
        playDisplayNames.put("58:02:01", "[任选二]"); // 任选二
        playDisplayNames.put("58:03:01", "[任选三]"); // 任选三
        playDisplayNames.put("58:04:01", "[任选四]"); // 任选四
        playDisplayNames.put("58:05:01", "[任选五]"); // 任选五
        playDisplayNames.put("58:06:01", "[任选六]"); // 任选六
        playDisplayNames.put("58:11:01", "[对子]"); // 对子
        playDisplayNames.put("58:10:01", "[豹子]"); // 豹子
        playDisplayNames.put("58:09:01", "[顺子]"); // 顺子
        playDisplayNames.put("58:08:01", "[同花顺]"); // 同花顺
        playDisplayNames.put("58:07:01", "[同花]"); // 同花
        // 快乐扑克3包选
        playDisplayNames.put("5811:16:01", "[对子包选]"); // 对子包选
        // 包选 keys widen the first segment to four characters: 58 followed by the middle segment of
        // the matching plain play. They also use middle segments 12 to 16, so 对子 is 58:11:01 but
        // 对子包选 is 5811:16:01. Splitting one of these keys on colons gives 5811, not 58, as the
        // first part.
        playDisplayNames.put("5810:15:01", "[豹子包选]"); // 豹子包选
        playDisplayNames.put("5809:14:01", "[顺子包选]"); // 顺子包选
        playDisplayNames.put("5808:13:01", "[同花顺包选]"); // 同花顺包选
        playDisplayNames.put("5807:12:01", "[同花包选]"); // 同花包选

        // 初始化玩法数值映射；缺失时为 0
        // 11选5 (54)
        betCounts.put("54qian1", 13); // 前一直选
        // Keys are the lottery code joined to a playKeys value with no separator. Tracing
        // 54:01:01: playKeys gives qian1, so the key here is 54qian1 and getBetCount returns 13.
        // Lotteries with no entries, such as 01, 03, 50 and 53, always read 0.
        betCounts.put("54qian2", 130); // 前二直选
        betCounts.put("54qian2zuxuan", 65); // 前二组选
        betCounts.put("54qian3", 1170); // 前三直选
        betCounts.put("54qian3zuxuan", 195); // 前三组选
        betCounts.put("54renxuan2", 6); // 任选二
        betCounts.put("54renxuan3", 19); // 任选三
        betCounts.put("54renxuan4", 78); // 任选四
        betCounts.put("54renxuan5", 540); // 任选五
        betCounts.put("54renxuan6", 90); // 任选六
        betCounts.put("54renxuan7", 26); // 任选七
        betCounts.put("54renxuan8", 9); // 任选八
        // 沪11选5 (57)（与11选5相同）
        betCounts.put("57qian1", 13); // 前一直选
        betCounts.put("57qian2", 130); // 前二直选
        betCounts.put("57qian2zuxuan", 65); // 前二组选
        betCounts.put("57qian3", 1170); // 前三直选
        betCounts.put("57qian3zuxuan", 195); // 前三组选
        betCounts.put("57renxuan2", 6); // 任选二
        betCounts.put("57renxuan3", 19); // 任选三
        betCounts.put("57renxuan4", 78); // 任选四
        betCounts.put("57renxuan5", 540); // 任选五
        betCounts.put("57renxuan6", 90); // 任选六
        betCounts.put("57renxuan7", 26); // 任选七
        betCounts.put("57renxuan8", 9); // 任选八
        // 11运夺金 (56)（与11选5相同）
        betCounts.put("56qian1", 13); // 前一直选
        betCounts.put("56qian2", 130); // 前二直选
        betCounts.put("56qian2zuxuan", 65); // 前二组选
        betCounts.put("56qian3", 1170); // 前三直选
        betCounts.put("56qian3zuxuan", 195); // 前三组选
        betCounts.put("56renxuan2", 6); // 任选二
        betCounts.put("56renxuan3", 19); // 任选三
        betCounts.put("56renxuan4", 78); // 任选四
        betCounts.put("56renxuan5", 540); // 任选五
        betCounts.put("56renxuan6", 90); // 任选六
        betCounts.put("56renxuan7", 26); // 任选七
        betCounts.put("56renxuan8", 9); // 任选八

        // 时时彩 (04)
        betCounts.put("04star2zuxuan", 50); // 二星组选
        // There are no separate dan or duo entries, because 04:3:1 and 04:3:2 both map through
        // playKeys to star3zhixuan, so the one value for 04star3zhixuan covers both.
        betCounts.put("04star3zu3", 320); // 三星组三
        betCounts.put("04star3zu6", 160); // 三星组六
        betCounts.put("04star1zhixuan", 10); // 一星直选
        betCounts.put("04star2zhixuan", 100); // 二星直选
        betCounts.put("04star3zhixuan", 1000); // 三星直选
        betCounts.put("04star5zhixuan", 100000); // 五星直选
        betCounts.put("04star5tongxuan", 20440); // 五星通选
        betCounts.put("04star2zuxuanhezhi", 50); // 二星组选和值
        betCounts.put("04daxiaodanshuang", 4); // 大小单双

        // 新时时彩 (20)
        betCounts.put("20star2zuxuan", 58); // 二星组选
        // The 20 values differ from the 04 values for the same play names. For example,
        // star3zhixuan is 1160 here against 1000 for 04, so the code prefix in the key cannot be
        // dropped.
        betCounts.put("20star3zu3", 385); // 三星组三
        betCounts.put("20star3zu6", 190); // 三星组六
        betCounts.put("20star1zhixuan", 11); // 一星直选
        betCounts.put("20star2zhixuan", 116); // 二星直选
        betCounts.put("20star3zhixuan", 1160); // 三星直选
        betCounts.put("20star5zhixuan", 116000); // 五星直选
        betCounts.put("20star5tongxuan", 20460); // 五星通选
        betCounts.put("20star2zuxuanhezhi", 58); // 二星组选和值
        betCounts.put("20daxiaodanshuang", 4); // 大小单双

        // 快三 (06)
        betCounts.put("06santonghaodanxuan", 240); // 三同号单选
        // hezhi, sanbutonghaodantuo and erbutonghaodantuo have no entry for any of 06, 08 and 09,
        // so getBetCount returns 0 for them.
        betCounts.put("06santonghaotongxuan", 40); // 三同号通选
        betCounts.put("06ertonghaodanxuan", 80); // 二同号单选
        betCounts.put("06ertonghaofuxuan", 15); // 二同号复选
        betCounts.put("06sanbutonghao", 40); // 三不同号
        betCounts.put("06sanlianhaotongxuan", 10); // 三连号通选
        betCounts.put("06erbutonghao", 8); // 二不同号

        // 福彩快3 (08)
        betCounts.put("08santonghaodanxuan", 240); // 三同号单选
        betCounts.put("08santonghaotongxuan", 40); // 三同号通选
        betCounts.put("08ertonghaodanxuan", 80); // 二同号单选
        betCounts.put("08ertonghaofuxuan", 15); // 二同号复选
        betCounts.put("08sanbutonghao", 40); // 三不同号
        betCounts.put("08sanlianhaotongxuan", 10); // 三连号通选
        betCounts.put("08erbutonghao", 8); // 二不同号

        // 江苏快三 (09)
        betCounts.put("09santonghaodanxuan", 240); // 三同号单选
        betCounts.put("09santonghaotongxuan", 40); // 三同号通选
        betCounts.put("09ertonghaodanxuan", 80); // 二同号单选
        betCounts.put("09ertonghaofuxuan", 15); // 二同号复选
        betCounts.put("09sanbutonghao", 40); // 三不同号
        betCounts.put("09sanlianhaotongxuan", 10); // 三连号通选
        betCounts.put("09erbutonghao", 8); // 二不同号

        // 初始化上限映射；缺失则走默认值 999
        // 11选5 (54)
        maxBets.put("54qian1", 3000);
        // Keys use the same code-plus-play-key format as betCounts. getMaxBets returns 999 for any
        // missing key, so an explicit 999, as in the 04 and quick-three blocks, reads the same as
        // no entry. For example, 54:04:01 gives renxuan4, key 54renxuan4 and limit 2000, while
        // 54renxuan3 gives 3000.
        maxBets.put("54qian2", 2000);
        maxBets.put("54qian2zuxuan", 2000);
        maxBets.put("54qian3", 2000);
        maxBets.put("54qian3zuxuan", 2000);
        maxBets.put("54renxuan2", 3000);
        maxBets.put("54renxuan3", 3000);
        maxBets.put("54renxuan4", 2000);
        maxBets.put("54renxuan5", 3000);
        maxBets.put("54renxuan6", 3000);
        maxBets.put("54renxuan7", 3000);
        maxBets.put("54renxuan8", 3000);
        // 沪11选5 (57)（与11选5相同）
        maxBets.put("57qian1", 3000);
        maxBets.put("57qian2", 2000);
        maxBets.put("57qian2zuxuan", 2000);
        maxBets.put("57qian3", 2000);
        maxBets.put("57qian3zuxuan", 2000);
        maxBets.put("57renxuan2", 3000);
        maxBets.put("57renxuan3", 3000);
        maxBets.put("57renxuan4", 2000);
        maxBets.put("57renxuan5", 3000);
        maxBets.put("57renxuan6", 3000);
        maxBets.put("57renxuan7", 3000);
        maxBets.put("57renxuan8", 3000);
        // 11运夺金 (56)（与11选5相同）
        maxBets.put("56qian1", 3000);
        maxBets.put("56qian2", 2000);
        maxBets.put("56qian2zuxuan", 2000);
        maxBets.put("56qian3", 2000);
        maxBets.put("56qian3zuxuan", 2000);
        maxBets.put("56renxuan2", 3000);
        maxBets.put("56renxuan3", 3000);
        maxBets.put("56renxuan4", 2000);
        maxBets.put("56renxuan5", 3000);
        maxBets.put("56renxuan6", 3000);
        maxBets.put("56renxuan7", 3000);
        maxBets.put("56renxuan8", 3000);
        // 时时彩 (04)
        maxBets.put("04star2zuxuan", 999); // 二星组选
        // The 04 limits are 3000 for 一星直选 and 大小单双, 500 for 三星直选, 50 for both 五星 plays, and 999
        // for the rest.
        maxBets.put("04star3zu3", 999); // 三星组三
        maxBets.put("04star3zu6", 999); // 三星组六
        maxBets.put("04star1zhixuan", 3000); // 一星直选
        maxBets.put("04star2zhixuan", 999); // 二星直选
        maxBets.put("04star3zhixuan", 500); // 三星直选
        maxBets.put("04star5zhixuan", 50); // 五星直选
        maxBets.put("04star5tongxuan", 50); // 五星通选
        maxBets.put("04star2zuxuanhezhi", 999); // 二星组选和值
        maxBets.put("04daxiaodanshuang", 3000); // 大小单双

        // 新时时彩 (20)
        maxBets.put("20star2zuxuan", 999); // 二星组选
        maxBets.put("20star3zu3", 999); // 三星组三
        maxBets.put("20star3zu6", 999); // 三星组六
        maxBets.put("20star1zhixuan", 3000); // 一星直选
        maxBets.put("20star2zhixuan", 999); // 二星直选
        maxBets.put("20star3zhixuan", 500); // 三星直选
        maxBets.put("20star5zhixuan", 50); // 五星直选
        maxBets.put("20star5tongxuan", 50); // 五星通选
        maxBets.put("20star2zuxuanhezhi", 999); // 二星组选和值
        maxBets.put("20daxiaodanshuang", 3000); // 大小单双

        // 快三 (06)
        maxBets.put("06hezhi", 999); // 和值
        // Unlike betCounts, the quick-three limits include hezhi. The two dantuo plays have no
        // entry and fall to the default, which is also 999, so every quick-three play reads 999.
        maxBets.put("06santonghaodanxuan", 999); // 三同号单选
        maxBets.put("06santonghaotongxuan", 999); // 三同号通选
        maxBets.put("06ertonghaodanxuan", 999); // 二同号单选
        maxBets.put("06ertonghaofuxuan", 999); // 二同号复选
        maxBets.put("06sanbutonghao", 999); // 三不同号
        maxBets.put("06sanlianhaotongxuan", 999); // 三连号通选
        maxBets.put("06erbutonghao", 999); // 二不同号

        // 福彩快三 (08)
        maxBets.put("08hezhi", 999); // 和值
        maxBets.put("08santonghaodanxuan", 999); // 三同号单选
        maxBets.put("08santonghaotongxuan", 999); // 三同号通选
        maxBets.put("08ertonghaodanxuan", 999); // 二同号单选
        maxBets.put("08ertonghaofuxuan", 999); // 二同号复选
        maxBets.put("08sanbutonghao", 999); // 三不同号
        maxBets.put("08sanlianhaotongxuan", 999); // 三连号通选
        maxBets.put("08erbutonghao", 999); // 二不同号

        // 江苏快三 (09)
        maxBets.put("09hezhi", 999); // 和值
        maxBets.put("09santonghaodanxuan", 999); // 三同号单选
        maxBets.put("09santonghaotongxuan", 999); // 三同号通选
        maxBets.put("09ertonghaodanxuan", 999); // 二同号单选
        maxBets.put("09ertonghaofuxuan", 999); // 二同号复选
        maxBets.put("09sanbutonghao", 999); // 三不同号
        maxBets.put("09sanlianhaotongxuan", 999); // 三连号通选
        maxBets.put("09erbutonghao", 999); // 二不同号

        // 排列五 (52)
        maxBets.put("52pailie5", 99);
        // 福彩3D (03)
        maxBets.put("03zhixuan", 99);
        // Every 03 and 53 key is limited to 99, as is 52pailie5 above. 51qixingcai and 07qilecai
        // have no entry and read 999.
        maxBets.put("03zhixuanhezhi", 99);
        maxBets.put("03zu3danshi", 99);
        maxBets.put("03zu3fushi", 99);
        maxBets.put("03zu6", 99);
        maxBets.put("03zu6", 99);
        maxBets.put("03zu6hezhi", 99);
        maxBets.put("03zu3hezhi", 99);
        // 排列三 (53)
        maxBets.put("53zhixuan", 99);
        // The 53 keys repeat the 03 keys one for one, since both lotteries share the same playKeys
        // values.
        maxBets.put("53zhixuanhezhi", 99);
        maxBets.put("53zu3danshi", 99);
        maxBets.put("53zu3fushi", 99);
        maxBets.put("53zu6", 99);
        maxBets.put("53zu6", 99);
        maxBets.put("53zu6hezhi", 99);
        maxBets.put("53zu3hezhi", 99);

        // 初始化玩法键名
        // 键名格式：彩种代码:wantype:playtype（冒号分隔），与 playDisplayNames 的键名一致

        // 01-双色球
        playKeys.put("01:1:1", "putong"); // 双色球-普通投注
        // playKeys is where the other tables meet. A suffix from typeNameAlts with the code in
        // front is a key here; the value is in turn a key into typeNames, and with the code in
        // front again it becomes a key into betCounts and maxBets. In 01:135:5, the 135 middle
        // segment is matched exactly, like any other.
        playKeys.put("01:135:5", "dantuo"); // 双色球-胆拖投注

        // 50-大乐透
        playKeys.put("50:1:1", "putong"); // 大乐透-普通投注
        // The normal and 追加 forms collapse to putong and dantuo, so anything keyed by the play
        // key, such as typeNames, cannot tell them apart.
        playKeys.put("50:2:1", "putong"); // 大乐透-普通追加投注
        playKeys.put("50:1:5", "dantuo"); // 大乐透-胆拖投注
        playKeys.put("50:2:5", "dantuo"); // 大乐透-胆拖追加投注

        // 54-11选5
        playKeys.put("54:01:01", "qian1"); // 前一直选
        // 54, 57 and 56 share the same 21 keys and values, apart from the code prefix.
        playKeys.put("54:09:01", "qian2"); // 前二直选
        playKeys.put("54:11:01", "qian2zuxuan"); // 前二组选
        playKeys.put("54:10:01", "qian3"); // 前三直选
        playKeys.put("54:12:01", "qian3zuxuan"); // 前三组选
        playKeys.put("54:02:01", "renxuan2"); // 任选二
        playKeys.put("54:03:01", "renxuan3"); // 任选三
        playKeys.put("54:04:01", "renxuan4"); // 任选四
        playKeys.put("54:05:01", "renxuan5"); // 任选五
        playKeys.put("54:06:01", "renxuan6"); // 任选六
        playKeys.put("54:07:01", "renxuan7"); // 任选七
        playKeys.put("54:08:01", "renxuan8"); // 任选八
        playKeys.put("54:06:05", "renxuan6dantuo"); // 任选六-胆拖投注
        playKeys.put("54:05:05", "renxuan5dantuo"); // 任选五-胆拖投注
        playKeys.put("54:04:05", "renxuan4dantuo"); // 任选四-胆拖投注
        playKeys.put("54:03:05", "renxuan3dantuo"); // 任选三-胆拖投注
        playKeys.put("54:02:05", "renxuan2dantuo"); // 任选二-胆拖投注
        playKeys.put("54:07:05", "renxuan7dantuo"); // 任选七-胆拖投注
        playKeys.put("54:08:05", "renxuan8dantuo"); // 任选八-胆拖投注
        playKeys.put("54:11:05", "qian2zuxuandantuo"); // 前二组选-胆拖投注
        playKeys.put("54:12:05", "qian3zuxuandantuo"); // 前三组选-胆拖投注

        // 57-沪11选5
        playKeys.put("57:01:01", "qian1"); // 前一直选
        playKeys.put("57:09:01", "qian2"); // 前二直选
        playKeys.put("57:11:01", "qian2zuxuan"); // 前二组选
        playKeys.put("57:10:01", "qian3"); // 前三直选
        playKeys.put("57:12:01", "qian3zuxuan"); // 前三组选
        playKeys.put("57:02:01", "renxuan2"); // 任选二
        playKeys.put("57:03:01", "renxuan3"); // 任选三
        playKeys.put("57:04:01", "renxuan4"); // 任选四
        playKeys.put("57:05:01", "renxuan5"); // 任选五
        playKeys.put("57:06:01", "renxuan6"); // 任选六
        playKeys.put("57:07:01", "renxuan7"); // 任选七
        playKeys.put("57:08:01", "renxuan8"); // 任选八
        playKeys.put("57:06:05", "renxuan6dantuo"); // 任选六-胆拖投注
        playKeys.put("57:05:05", "renxuan5dantuo"); // 任选五-胆拖投注
        playKeys.put("57:04:05", "renxuan4dantuo"); // 任选四-胆拖投注
        playKeys.put("57:03:05", "renxuan3dantuo"); // 任选三-胆拖投注
        playKeys.put("57:02:05", "renxuan2dantuo"); // 任选二-胆拖投注
        playKeys.put("57:07:05", "renxuan7dantuo"); // 任选七-胆拖投注
        playKeys.put("57:08:05", "renxuan8dantuo"); // 任选八-胆拖投注
        playKeys.put("57:11:05", "qian2zuxuandantuo"); // 前二组选-胆拖投注
        playKeys.put("57:12:05", "qian3zuxuandantuo"); // 前三组选-胆拖投注

        // 56-11运夺金
        playKeys.put("56:01:01", "qian1"); // 前一直选
        // As with 54 and 57, a 56 play not listed here makes getPlayKey return null, and nothing
        // further can then be looked up for it.
        playKeys.put("56:09:01", "qian2"); // 前二直选
        playKeys.put("56:11:01", "qian2zuxuan"); // 前二组选
        playKeys.put("56:10:01", "qian3"); // 前三直选
        playKeys.put("56:12:01", "qian3zuxuan"); // 前三组选
        playKeys.put("56:02:01", "renxuan2"); // 任选二
        playKeys.put("56:03:01", "renxuan3"); // 任选三
        playKeys.put("56:04:01", "renxuan4"); // 任选四
        playKeys.put("56:05:01", "renxuan5"); // 任选五
        playKeys.put("56:06:01", "renxuan6"); // 任选六
        playKeys.put("56:07:01", "renxuan7"); // 任选七
        playKeys.put("56:08:01", "renxuan8"); // 任选八
        playKeys.put("56:06:05", "renxuan6dantuo"); // 任选六-胆拖投注
        playKeys.put("56:05:05", "renxuan5dantuo"); // 任选五-胆拖投注
        playKeys.put("56:04:05", "renxuan4dantuo"); // 任选四-胆拖投注
        playKeys.put("56:03:05", "renxuan3dantuo"); // 任选三-胆拖投注
        playKeys.put("56:02:05", "renxuan2dantuo"); // 任选二-胆拖投注
        playKeys.put("56:07:05", "renxuan7dantuo"); // 任选七-胆拖投注
        playKeys.put("56:08:05", "renxuan8dantuo"); // 任选八-胆拖投注
        playKeys.put("56:11:05", "qian2zuxuandantuo"); // 前二组选-胆拖投注
        playKeys.put("56:12:05", "qian3zuxuandantuo"); // 前三组选-胆拖投注

        // 20-新时时彩
        playKeys.put("20:12:1", "star5tongxuan"); // 五星通选
        // Dan and duo keys such as 20:5:1 and 20:5:2 share star5zhixuan, which is how a single
        // betCounts and maxBets entry covers both forms.
        playKeys.put("20:5:1", "star5zhixuan"); // 五星直选
        playKeys.put("20:5:2", "star5zhixuan"); // 五星直选
        playKeys.put("20:3:1", "star3zhixuan"); // 三星直选
        playKeys.put("20:3:2", "star3zhixuan"); // 三星直选
        playKeys.put("20:15:3", "star3zu3"); // 三星组三
        playKeys.put("20:15:1", "star3zu3"); // 三星组三
        playKeys.put("20:16:1", "star3zu6"); // 三星组六
        playKeys.put("20:16:3", "star3zu6"); // 三星组六
        playKeys.put("20:2:1", "star2zhixuan"); // 二星直选
        playKeys.put("20:2:2", "star2zhixuan"); // 二星直选
        playKeys.put("20:10:1", "star2zuxuan"); // 二星组选
        playKeys.put("20:10:3", "star2zuxuan"); // 二星组选
        playKeys.put("20:10:4", "star2zuxuanhezhi"); // 二星组选和值
        playKeys.put("20:1:1", "star1zhixuan"); // 一星直选
        playKeys.put("20:1:2", "star1zhixuan"); // 一星直选
        playKeys.put("20:11:1", "daxiaodanshuang"); // 大小单双

        // 04-时时彩
        playKeys.put("04:12:1", "star5tongxuan"); // 五星通选
        // 04 lists fewer keys than 20. There are no duo forms for 五星直选, 二星直选 or 一星直选, and 二星组选 has
        // only 04:7:3.
        playKeys.put("04:1:1", "star5zhixuan"); // 五星直选
        playKeys.put("04:3:1", "star3zhixuan"); // 三星直选
        playKeys.put("04:3:2", "star3zhixuan"); // 三星直选
        playKeys.put("04:8:3", "star3zu3"); // 三星组三
        playKeys.put("04:8:1", "star3zu3"); // 三星组三
        playKeys.put("04:9:1", "star3zu6"); // 三星组六
        playKeys.put("04:9:3", "star3zu6"); // 三星组六
        playKeys.put("04:4:1", "star2zhixuan"); // 二星直选
        playKeys.put("04:7:3", "star2zuxuan"); // 二星组选
        playKeys.put("04:7:4", "star2zuxuanhezhi"); // 二星组选和值
        playKeys.put("04:5:1", "star1zhixuan"); // 一星直选
        playKeys.put("04:6:1", "daxiaodanshuang"); // 大小单双

        // 06-快3
        playKeys.put("06:1:4", "hezhi"); // 和值
        // 06, 08 and 09 map the same ten suffixes to the same play keys. None of these ten play
        // keys has an entry in typeNames, so getTypeName returns null for them, and their names
        // come only from playDisplayNames.
        playKeys.put("06:3:1", "santonghaodanxuan"); // 三同号单选
        playKeys.put("06:2:1", "santonghaotongxuan"); // 三同号通选
        playKeys.put("06:4:1", "sanbutonghao"); // 三不同号
        playKeys.put("06:5:1", "sanlianhaotongxuan"); // 三连号通选
        playKeys.put("06:7:1", "ertonghaodanxuan"); // 二同号单选
        playKeys.put("06:6:1", "ertonghaofuxuan"); // 二同号复选
        playKeys.put("06:8:1", "erbutonghao"); // 二不同号
        playKeys.put("06:4:5", "sanbutonghaodantuo"); // 三不同号胆拖
        playKeys.put("06:8:5", "erbutonghaodantuo"); // 二不同号胆拖

        // 08-福彩快3
        playKeys.put("08:1:4", "hezhi"); // 和值
        playKeys.put("08:3:1", "santonghaodanxuan"); // 三同号单选
        playKeys.put("08:2:1", "santonghaotongxuan"); // 三同号通选
        playKeys.put("08:4:1", "sanbutonghao"); // 三不同号
        playKeys.put("08:5:1", "sanlianhaotongxuan"); // 三连号通选
        playKeys.put("08:7:1", "ertonghaodanxuan"); // 二同号单选
        playKeys.put("08:6:1", "ertonghaofuxuan"); // 二同号复选
        playKeys.put("08:8:1", "erbutonghao"); // 二不同号
        playKeys.put("08:4:5", "sanbutonghaodantuo"); // 三不同号胆拖
        playKeys.put("08:8:5", "erbutonghaodantuo"); // 二不同号胆拖

        // 09-江苏快3
        playKeys.put("09:1:4", "hezhi"); // 和值
        playKeys.put("09:3:1", "santonghaodanxuan"); // 三同号单选
        playKeys.put("09:2:1", "santonghaotongxuan"); // 三同号通选
        playKeys.put("09:4:1", "sanbutonghao"); // 三不同号
        playKeys.put("09:5:1", "sanlianhaotongxuan"); // 三连号通选
        playKeys.put("09:7:1", "ertonghaodanxuan"); // 二同号单选
        playKeys.put("09:6:1", "ertonghaofuxuan"); // 二同号复选
        playKeys.put("09:8:1", "erbutonghao"); // 二不同号
        playKeys.put("09:4:5", "sanbutonghaodantuo"); // 三不同号胆拖
        playKeys.put("09:8:5", "erbutonghaodantuo"); // 二不同号胆拖

        // 52-排列五
        playKeys.put("52", "pailie5"); // 排列五

        // 51-七星彩
        playKeys.put("51", "qixingcai"); // 七星彩

        // 07-七乐彩
        playKeys.put("07", "qilecai"); // 七乐彩

        // 03-福彩3D
        playKeys.put("03:1:1", "zhixuan"); // 直选
        // 03:3:1 and 03:3:3 both give zu6, and maxBets uses 03zu6. typeNameAlts splits the same
        // play into zu6danzhu and zu6duozhu, names that exist only in that map.
        playKeys.put("03:1:4", "zhixuanhezhi"); // 直选和值
        playKeys.put("03:2:1", "zu3danshi"); // 组三单式
        playKeys.put("03:2:3", "zu3fushi"); // 组三复式
        playKeys.put("03:3:1", "zu6"); // 组六
        playKeys.put("03:3:3", "zu6"); // 组六
        playKeys.put("03:3:4", "zu6hezhi"); // 组六和值
        playKeys.put("03:2:4", "zu3hezhi"); // 组三和值

        // 53-排列三
        playKeys.put("53:1:1", "zhixuan"); // 直选
        // The 53 keys repeat the 03 keys exactly, so both lotteries share the zhixuan-family
        // entries in typeNames and the limit pattern in maxBets.
        playKeys.put("53:1:4", "zhixuanhezhi"); // 直选和值
        playKeys.put("53:2:1", "zu3danshi"); // 组三单式
        playKeys.put("53:2:3", "zu3fushi"); // 组三复式
        playKeys.put("53:3:1", "zu6"); // 组六
        playKeys.put("53:3:3", "zu6"); // 组六
        playKeys.put("53:3:4", "zu6hezhi"); // 组六和值
        playKeys.put("53:2:4", "zu3hezhi"); // 组三和值

        // 58-快乐扑克3
        playKeys.put("58:01:01", "renxuan1"); // 任选一
        // renxuan1 to renxuan6 reuse the 11选5 play keys, so typeNames gives the same names.
        // betCounts and maxBets have no 58 entries, so these plays read 0 and 999.
        playKeys.put("58:02:01", "renxuan2"); // 任选二
        playKeys.put("58:03:01", "renxuan3"); // 任选三
        playKeys.put("58:04:01", "renxuan4"); // 任选四
        playKeys.put("58:05:01", "renxuan5"); // 任选五
        playKeys.put("58:06:01", "renxuan6"); // 任选六
        playKeys.put("58:11:01", "duizi"); // 对子
        playKeys.put("58:10:01", "baozi"); // 豹子
        playKeys.put("58:09:01", "shunzi"); // 顺子
        playKeys.put("58:08:01", "tonghuashun"); // 同花顺
        playKeys.put("58:07:01", "tonghua"); // 同花
        // Each 包选 key points to the same play key as its plain counterpart, so everything keyed by
        // the play key treats the two alike.
        playKeys.put("5811:16:01", "duizi"); // 对子包选
        playKeys.put("5810:15:01", "baozi"); // 豹子包选
        playKeys.put("5809:14:01", "shunzi"); // 顺子包选
        playKeys.put("5808:13:01", "tonghuashun"); // 同花顺包选
        playKeys.put("5807:12:01", "tonghua"); // 同花包选

        // 串关组合说明
        combinationFormulas.put("2串3", "2串3=2个1串1+1个2串1");
        // Keys are exact labels of the form N串M. Each value breaks M into a sum of k串1 counts
        // drawn from N, for example 2串3 = 2 + 1. Labels not listed, including every N串1, return
        // null from getCombinationFormula.
        combinationFormulas.put("3串3", "3串3=3个2串1");
        combinationFormulas.put("3串4", "3串4=3个2串1+1个3串1");
        combinationFormulas.put("3串7", "3串7=3个1串1+3个2串1+1个3串1");
        combinationFormulas.put("4串4", "4串4=4个3串1");
        combinationFormulas.put("4串5", "4串5=4个3串1+1个4串1");
        combinationFormulas.put("4串6", "4串6=6个2串1");
        // Worked example: 4串11 = 6 + 4 + 1, where 6, 4 and 1 are the numbers of ways to pick 2, 3
        // and 4 of the 4 items, that is C(4,2), C(4,3) and C(4,4).
        combinationFormulas.put("4串11", "4串11=6个2串1+4个3串1+1个4串1");
        combinationFormulas.put("4串15", "4串15=4个1串1+6个2串1+4个3串1+1个4串1");
        combinationFormulas.put("5串5", "5串5=5个4串1");
        combinationFormulas.put("5串6", "5串6=5个4串1+1个5串1");
        combinationFormulas.put("5串10", "5串10=10个2串1");
        combinationFormulas.put("5串16", "5串16=10个3串1+5个4串1+1个5串1");
        combinationFormulas.put("5串20", "5串20=10个2串1+10个3串1");
        combinationFormulas.put("5串26", "5串26=10个2串1+10个3串1+5个4串1+1个5串1");
        // 5串31 takes every size from 1 to 5: 5 + 10 + 10 + 5 + 1 = 31, which is 2^5 - 1.
        combinationFormulas.put("5串31", "5串31=5个1串1+10个2串1+10个3串1+5个4串1+1个5串1");
        combinationFormulas.put("6串6", "6串6=6个5串1");
        combinationFormulas.put("6串7", "6串7=6个5串1+1个6串1");
        combinationFormulas.put("6串15", "6串15=15个2串1");
        combinationFormulas.put("6串20", "6串20=20个3串1");
        combinationFormulas.put("6串22", "6串22=15个4串1+6个5串1+1个6串1");
        combinationFormulas.put("6串35", "6串35=15个2串1+20个3串1");
        combinationFormulas.put("6串42", "6串42=20个3串1+15个4串1+6个5串1+1个6串1");
        combinationFormulas.put("6串50", "6串50=15个2串1+20个3串1+15个4串1");
        // 6串57 leaves out only the 1串1 terms of 6串63 below: 63 - 6 = 57, and 63 itself is 2^6 - 1.
        combinationFormulas.put("6串57", "6串57=15个2串1+20个3串1+15个4串1+6个5串1+1个6串1");
        combinationFormulas.put("6串63",
                "6串63=6个1串1+15个2串1+20个3串1+15个4串1+6个5串1+1个6串1");
        // 7串120 below sums sizes 2 to 7: 21 + 35 + 35 + 21 + 7 + 1 = 120, which is 2^7 - 1 minus
        // the seven 1串1 terms.
        combinationFormulas.put("7串7", "7串7=7个6串1");
        combinationFormulas.put("7串8", "7串8=7个6串1+1个7串1");
        combinationFormulas.put("7串21", "7串21=21个5串1");
        combinationFormulas.put("7串35", "7串35=35个4串1");
        combinationFormulas.put("7串120",
                "7串120=21个2串1+35个3串1+35个4串1+21个5串1+7个6串1+1个7串1");
        // 8串247 below follows the same rule: 28 + 56 + 70 + 56 + 28 + 8 + 1 = 247, which is 2^8 -
        // 1 - 8.
        combinationFormulas.put("8串8", "8串8=8个7串1");
        combinationFormulas.put("8串9", "8串9=8个7串1+1个8串1");
        combinationFormulas.put("8串28", "8串28=28个6串1");
        combinationFormulas.put("8串56", "8串56=56个5串1");
        combinationFormulas.put("8串70", "8串70=70个4串1");
        combinationFormulas.put("8串247",
                "8串247=28个2串1+56个3串1+70个4串1+56个5串1+28个6串1+8个7串1+1个8串1");

        // 彩种代码 -> Activity 类名
        activityClassNames.put("01", "DoubleChromosphereActivity");
        // Values are simple class names stored as strings, with no package. Nothing in this class
        // checks that a class of that name exists, so a misspelt name is not caught here.
        activityClassNames.put("50", "BigLotteryActivity");
        // The six codes mapped to LotteryFootballActivity are exactly the set getBallGameType
        // reports as 1. The five codes mapped to BasketBallActivity below are its set 2.
        activityClassNames.put("90", "LotteryFootballActivity");
        activityClassNames.put("91", "LotteryFootballActivity");
        activityClassNames.put("92", "LotteryFootballActivity");
        activityClassNames.put("93", "LotteryFootballActivity");
        activityClassNames.put("70", "LotteryFootballActivity");
        activityClassNames.put("72", "LotteryFootballActivity");
        activityClassNames.put("94", "BasketBallActivity");
        activityClassNames.put("96", "BasketBallActivity");
        activityClassNames.put("97", "BasketBallActivity");
        activityClassNames.put("71", "BasketBallActivity");
        activityClassNames.put("95", "BasketBallActivity");
        activityClassNames.put("54", "ElevenFiveActivity");
        // Several lotteries share one class name: 54, 57 and 56 here, 06, 08 and 09 below, 20 with
        // 04, and 03 with 53. The class name alone therefore does not identify the lottery, and
        // the code has to be kept alongside it.
        activityClassNames.put("57", "ElevenFiveActivity");
        activityClassNames.put("56", "ElevenFiveActivity");
        activityClassNames.put("08", "KuaiThreeActivity");
        activityClassNames.put("06", "KuaiThreeActivity");
        activityClassNames.put("09", "KuaiThreeActivity");
        activityClassNames.put("20", "ConstantlyActivity");
        activityClassNames.put("04", "ConstantlyActivity");
        activityClassNames.put("03", "ThreeDActivity");
        activityClassNames.put("53", "ThreeDActivity");
        activityClassNames.put("52", "Arrange5Activity");
        activityClassNames.put("07", "QiLeCaiLotteryActivity");
        activityClassNames.put("51", "SevenStarActivity");
        activityClassNames.put("58", "HappyPoker3Activity");
        activityClassNames.put("84", "LotteryShengfuGuoguanActivity");
        // 单场 codes 85 to 89 share one class name, while 84 has its own, even though shortTypeNames
        // files it under 单场.
        activityClassNames.put("85", "LotteryBeiDanActivity");
        activityClassNames.put("86", "LotteryBeiDanActivity");
        activityClassNames.put("87", "LotteryBeiDanActivity");
        activityClassNames.put("88", "LotteryBeiDanActivity");
        activityClassNames.put("89", "LotteryBeiDanActivity");
        activityClassNames.put("80", "LotteryZCActivity");
        activityClassNames.put("81", "LotteryZCActivity");
        activityClassNames.put("82", "LotteryZCActivity");
        activityClassNames.put("83", "LotteryZCActivity");
        // 10000 is the only five-digit code here. The 活动 codes such as 80001 are absent and fall
        // back to the default in getActivityName.
        activityClassNames.put("10000", "LotteryYCZSActivity");

        // 跳转代码 -> Activity 类名
        newsActivityNames.put("10", "NewsMsgActivity");
        // Jump codes run from 10 to 18 as strings, and 11 and 12 share ForecastActivity. Any other
        // string, including a padded form such as 010, returns null, because matching is exact.
        newsActivityNames.put("11", "ForecastActivity");
        newsActivityNames.put("12", "ForecastActivity");
        newsActivityNames.put("13", "AllotMoneyActivity");
        newsActivityNames.put("14", "LotteryRecommendActivity");
        newsActivityNames.put("15", "ShendanChartActivity");
        newsActivityNames.put("16", "ScoreRecordActivity");
        newsActivityNames.put("17", "HuodongActivity");
        newsActivityNames.put("18", "LotteryResultActivity");
    }

    /** 串关组合说明，如 "2串3" */
    public static String getCombinationFormula(String qihao) {
        // The argument must be a label such as 4串11; any other string, or null, yields null.
        return combinationFormulas.get(qihao);
    }

    /** 彩种或玩法名称 */
    public static String getTypeName(String typeCode) {
        // One method serves three key families: getTypeName("50") gives 大乐透, getTypeName("54001")
        // gives 活动, and getTypeName("qian2") gives 前二直选.
        return typeNames.get(typeCode);
    }

    /** 彩种代码对照 */
    public static String getParentCode(String typecode) {
        // Returns null for codes not in parentCodes, such as 04, 20, 58, 98 and 99, and for any
        // five-digit code.
        return parentCodes.get(typecode);
    }

    /** 彩种短类别名称 */
    public static String getShortTypeName(String wantypeLeixing) {
        // For 92 this returns 竞彩, while getTypeName returns 竞彩-半全场. Unknown codes, including the
        // five-digit ones, return null.
        return shortTypeNames.get(wantypeLeixing);
    }

    /** 与 getTypeName 查同一张表 */
    public static String getTypeNameAlt(String shortname) {
        // getTypeNameAlt("putong") and getTypeName("putong") both return 普通投注. This method is not
        // backed by typeNameAlts despite the similar name; getPlayCode is the one that reads that
        // map.
        return typeNames.get(shortname);
    }

    /** 玩法键 -> 玩法代码后缀 */
    public static String getPlayCode(String playName) {
        // Returns only the suffix, for example :02:01 for renxuan2. The lottery code has to be put
        // in front before the result can be looked up in playDisplayNames or playKeys.
        return typeNameAlts.get(playName);
    }

    /** 是否为 shortTypeAliases 中的彩种代码 */
    public static boolean hasShortTypeAlias(String name) {
        // Only key membership is tested, so hasShortTypeAlias("98") is true and
        // hasShortTypeAlias("99") is false. Null also gives false, because no null key is stored.
        return shortTypeAliases.containsKey(name);
    }

    /** 是否为竞彩/单场/足彩代码 */
    public static boolean hasJcTypeAlias(String key) {
        // Returns true only for the nineteen stored codes: 85 gives true, while 82 and null give
        // false.
        return jcTypeAliases.containsKey(key);
    }

    /** 玩法显示名 */
    public static String getPlayDisplayName(String key) {
        // The key must include the code and both segments exactly as stored. 54:02:01 gives [任选二],
        // while the unpadded 54:2:1 or the bare suffix :02:01 gives null; 52, 51 and 07 are the
        // bare-code exceptions.
        return playDisplayNames.get(key);
    }

    /** 玩法数值，缺失时为 0 */
    public static int getBetCount(String key) {
        // The null check comes first because the map holds Integer values, and unboxing a missing
        // value straight to int would throw NullPointerException. With the check, 54qian1 yields
        // 13, and 06hezhi, which has no entry, yields 0.
        return betCounts.get(key) == null ? 0 : betCounts.get(key);
    }

    /** 上限，缺失时为 999 */
    public static int getMaxBets(String key) {
        // Uses the same null-then-unbox pattern as getBetCount, with 999 as the fallback:
        // 04star5zhixuan yields 50, 52pailie5 yields 99, and 51qixingcai, absent from the map,
        // yields 999.
        return maxBets.get(key) == null ? 999 : maxBets.get(key);
    }

    /** 玩法键名 */
    public static String getPlayKey(String key) {
        // Keys are matched exactly, so a 包选 key must start with its four-character prefix:
        // 5811:16:01 gives duizi, and unlisted keys give null.
        return playKeys.get(key);
    }

    /** 彩种图标，缺失时为双色球图标 */
    public static int getIconResId(String typeCode) {
        // Falls back to the drawable stored for 01 whenever a code has no icon, so 58, 54 and null
        // all get that image rather than an error. The map is read twice: once to test for null
        // and once to unbox.
        return iconResIds.get(typeCode) == null ? R.drawable.lottery_shuangseqiu
                : iconResIds.get(typeCode);
    }

    /** 彩种对应的 Activity 类名，缺失时为 DoubleChromosphereActivity */
    public static String getActivityName(String type) {
        // Falls back to the class name that 01 maps to. An unknown code, including 98, 99 or an 活动
        // code such as 80001, therefore yields that name instead of null.
        return activityClassNames.get(type) == null ? "DoubleChromosphereActivity"
                : activityClassNames.get(type);
    }

    /** 跳转代码对应的 Activity 类名 */
    public static String getNewsActivityName(String jumpPositon) {
        // Unlike getActivityName, there is no fallback: any code other than 10 to 18 returns null,
        // so callers have to check the result.
        return newsActivityNames.get(jumpPositon);
    }

    /**
     * 竞彩类别：1=竞彩足球 2=竞彩篮球 0=其他。
     */
    public static int getBallGameType(String leixing) {
        // Wrapping the argument in commas turns a substring test into an exact-token test. For 70
        // the key ,70, is found, but for 7 the key ,7, is not, even though 7 occurs inside ,70,. A
        // null argument becomes ,null, and an empty one becomes ,,, so both fall through to 0.
        String key = "," + leixing + ",";
        // The football codes 70, 72 and 90 to 93 are tested first. The two lists share no token,
        // so the order of the tests does not change any result.
        if (",70,72,90,91,92,93,".contains(key)) {
            return 1;
        } else if (",71,94,95,96,97,".contains(key)) {
            return 2;
        }
        // Everything else gives 0, including 80 to 89, the number lotteries and 10000.
        return 0;
    }

    /** 是否为竞彩足球代码或一场制胜（10000） */
    public static boolean isSpecialMatchCode(String lotteryCode) {
        // Calling equals on the constant means a null argument returns false instead of throwing.
        // The six football codes here match set 1 of getBallGameType, with 10000 added; basketball
        // codes such as 71 return false.
        return "90".equals(lotteryCode)
                || "91".equals(lotteryCode)
                || "92".equals(lotteryCode)
                || "93".equals(lotteryCode)
                || "70".equals(lotteryCode)
                || "72".equals(lotteryCode)
                || "10000".equals(lotteryCode);
    }
}
