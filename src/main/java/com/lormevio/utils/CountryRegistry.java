/*
 * Builds, once at class load, a fixed lookup from the string ids "1" through "32" to team records
 * that hold that id and a display name, plus a parallel map from the same ids to a lowercase code.
 * Both maps are filled only by the static initializer, which the JVM finishes before findMatchData
 * can run, so callers need no setup call. Lookups hand back the stored record itself, so one
 * caller's changes to it are seen by every later lookup of that id.
 */
package com.lormevio.utils;

import com.lormevio.data.MatchData;

import java.util.HashMap;

/**
 * 世界杯球队注册表：存储世界杯32支队伍的国家ID、国家名称和代码
 */
public final class CountryRegistry {

    /**
     * Keyed by the same string that is stored as the record's country id, so each record's id
     * field equals the key it is filed under. Keys are plain decimal strings without padding, so
     * "01" finds nothing.
     */
    private static final HashMap<String, MatchData> matchesById = new HashMap<>();
    /**
     * Shares its key set with matchesById: each initializer line writes both maps with the same
     * id, so an id present in one map is present in the other.
     */
    private static final HashMap<String, String> codesById = new HashMap<>();

    static {
        // 世界杯32支队伍：ID 1-32
        MatchData m1 = new MatchData();
        // Each line follows one pattern: create a record, set its id and name, file it under that
        // id, then file the code under the same id. Adding a team means repeating all four steps
        // with a new id, or the two maps drift apart; reusing an existing id would replace the
        // earlier entry in both maps rather than add one.
        m1.setCountryId("1"); m1.setCountryName("巴西"); matchesById.put("1", m1); codesById.put("1","brazil");
        MatchData m2 = new MatchData();
        m2.setCountryId("2"); m2.setCountryName("德国"); matchesById.put("2", m2); codesById.put("2","germany");
        MatchData m3 = new MatchData();
        m3.setCountryId("3"); m3.setCountryName("阿根廷"); matchesById.put("3", m3); codesById.put("3","argentina");
        MatchData m4 = new MatchData();
        m4.setCountryId("4"); m4.setCountryName("西班牙"); matchesById.put("4", m4); codesById.put("4","spain");
        MatchData m5 = new MatchData();
        m5.setCountryId("5"); m5.setCountryName("比利时"); matchesById.put("5", m5); codesById.put("5","belgium");
        MatchData m6 = new MatchData();
        m6.setCountryId("6"); m6.setCountryName("荷兰"); matchesById.put("6", m6); codesById.put("6","holland");
        MatchData m7 = new MatchData();
        m7.setCountryId("7"); m7.setCountryName("意大利"); matchesById.put("7", m7); codesById.put("7","italy");
        MatchData m8 = new MatchData();
        m8.setCountryId("8"); m8.setCountryName("法国"); matchesById.put("8", m8); codesById.put("8","france");
        MatchData m9 = new MatchData();
        m9.setCountryId("9"); m9.setCountryName("葡萄牙"); matchesById.put("9", m9); codesById.put("9","portugal");
        MatchData m10 = new MatchData();
        m10.setCountryId("10"); m10.setCountryName("哥伦比亚"); matchesById.put("10", m10); codesById.put("10","columbia");
        MatchData m11 = new MatchData();
        m11.setCountryId("11"); m11.setCountryName("乌拉圭"); matchesById.put("11", m11); codesById.put("11","uruguay");
        MatchData m12 = new MatchData();
        m12.setCountryId("12"); m12.setCountryName("英格兰"); matchesById.put("12", m12); codesById.put("12","england");
        MatchData m13 = new MatchData();
        m13.setCountryId("13"); m13.setCountryName("智利"); matchesById.put("13", m13); codesById.put("13","chile");
        MatchData m14 = new MatchData();
        m14.setCountryId("14"); m14.setCountryName("俄罗斯"); matchesById.put("14", m14); codesById.put("14","russia");
        MatchData m15 = new MatchData();
        m15.setCountryId("15"); m15.setCountryName("科特迪瓦"); matchesById.put("15", m15); codesById.put("15","cotedivoire");
        MatchData m16 = new MatchData();
        m16.setCountryId("16"); m16.setCountryName("瑞士"); matchesById.put("16", m16); codesById.put("16","switzerland");
        MatchData m17 = new MatchData();
        m17.setCountryId("17"); m17.setCountryName("日本"); matchesById.put("17", m17); codesById.put("17","japan");
        MatchData m18 = new MatchData();
        m18.setCountryId("18"); m18.setCountryName("波黑"); matchesById.put("18", m18); codesById.put("18","bosniaherzegovina");
        MatchData m19 = new MatchData();
        m19.setCountryId("19"); m19.setCountryName("克罗地亚"); matchesById.put("19", m19); codesById.put("19","croatia");
        MatchData m20 = new MatchData();
        m20.setCountryId("20"); m20.setCountryName("厄瓜多尔"); matchesById.put("20", m20); codesById.put("20","ecuador");
        MatchData m21 = new MatchData();
        m21.setCountryId("21"); m21.setCountryName("墨西哥"); matchesById.put("21", m21); codesById.put("21","mexico");
        MatchData m22 = new MatchData();
        m22.setCountryId("22"); m22.setCountryName("美国"); matchesById.put("22", m22); codesById.put("22","usa");
        MatchData m23 = new MatchData();
        m23.setCountryId("23"); m23.setCountryName("加纳"); matchesById.put("23", m23); codesById.put("23","garner");
        MatchData m24 = new MatchData();
        m24.setCountryId("24"); m24.setCountryName("尼日利亚"); matchesById.put("24", m24); codesById.put("24","nigeria");
        MatchData m25 = new MatchData();
        m25.setCountryId("25"); m25.setCountryName("希腊"); matchesById.put("25", m25); codesById.put("25","greece");
        MatchData m26 = new MatchData();
        m26.setCountryId("26"); m26.setCountryName("韩国"); matchesById.put("26", m26); codesById.put("26","korea");
        MatchData m27 = new MatchData();
        m27.setCountryId("27"); m27.setCountryName("喀麦隆"); matchesById.put("27", m27); codesById.put("27","cameroon");
        MatchData m28 = new MatchData();
        m28.setCountryId("28"); m28.setCountryName("澳大利亚"); matchesById.put("28", m28); codesById.put("28","australia");
        MatchData m29 = new MatchData();
        m29.setCountryId("29"); m29.setCountryName("哥斯达黎加"); matchesById.put("29", m29); codesById.put("29","costarica");
        MatchData m30 = new MatchData();
        m30.setCountryId("30"); m30.setCountryName("洪都拉斯"); matchesById.put("30", m30); codesById.put("30","honduras");
        MatchData m31 = new MatchData();
        m31.setCountryId("31"); m31.setCountryName("伊朗"); matchesById.put("31", m31); codesById.put("31","iran");
        MatchData m32 = new MatchData();
        // After this last entry both maps hold 32 entries, with ids running unbroken from "1" to
        // "32".
        m32.setCountryId("32"); m32.setCountryName("阿尔及利亚"); matchesById.put("32", m32); codesById.put("32","algeria");
    }

    /** 按国家ID查找球队数据，第二个参数不参与查找 */
    public static MatchData findMatchData(String countryId, String countryName) {
        // A plain HashMap lookup: "5" returns the record filed under "5", while an unknown id such
        // as "33", or a null id, returns null. The countryName argument is never consulted, so a
        // mismatched name still returns the record for that id.
        return matchesById.get(countryId);
    }
}
