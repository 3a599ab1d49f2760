/*
 * Keeps one shared set of app settings, backed by the "Userinfo" SharedPreferences, and turns them
 * into server endpoint URLs. The first getInstance call builds the object, opens the preferences,
 * creates the single shared editor and fills the cached domain fields; every other method relies
 * on that having happened. Most URL getters append a fixed path to getDomain(), which re-reads the
 * stored domain on each call, while a few use the cached domain or domain_ fields, which change
 * only when refreshDomainCache runs. The same preferences also hold the install source code, the
 * ATL token and app id, and the user level, which decides between two agreement and rules pages.
 */
package com.lormevio.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lormevio.lottery.ElevenFiveActivity;
import com.lormevio.lottery.FragmentUserCenter;
import com.lormevio.lottery.KuaiThreeTrendActivity;
import com.lormevio.lottery.ThreeDActivity;

/**
 * 取应用的一些配置
 */
public class AppConfig {

    /**
     * Static, but assigned only in the private constructor, so reading them before getInstance has
     * run throws a NullPointerException; one editor is shared by every write, and each write ends
     * with a synchronous commit.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static AppConfig instance;
    /**
     * Application context taken from the caller's context, so the long-lived singleton holds no
     * reference to the passed Activity.
     */
    private static Context appContext;
    /**
     * Lazily filled by getAppVersion; an empty value counts as unset and is looked up again on the
     * next call.
     */
    private static String app_version_name;
    private static String os_version;
    private static String device_name;
    /**
     * Both domain and domain_ are set to the same getDomain() value by refreshDomainCache and stay
     * fixed until it runs again, unlike getDomain(), which reflects a saved change at once.
     */
    private static String domain;// 应用的域名
    private static String domain_;
    /**
     * Last value given to setDomain or saveDomain; even an empty value is kept here, although
     * saveDomain does not persist it.
     */
    private static String newDomain = "";
    /**
     * Caches only a positive login check; it goes back to false only through clearAtlCredentials.
     */
    private boolean mIsAtlUserLogin = false;

    public void setDomain(String domain) {
        AppConfig.newDomain = domain;
        String temp = getDomain();
        if (!temp.equals(newDomain) && !"http://gs.lottery.example:18080".equals(temp) && !"http://test-mobile.lottery.example".equals(temp) && !"http://apps.android.lottery.example".equals(temp) && !"http://192.168.2.13:8080".equals(temp) && !"2g.android.lottery.example".equals(temp)) {
            saveDomain(newDomain);
        }
    }

    /**
     * Order matters: prefs must exist before refreshDomainCache, because getDomain reads from them
     * to fill the cached domain fields.
     */
    private AppConfig(Context context) {
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences("Userinfo",
                Context.MODE_PRIVATE);
        editor = prefs.edit();
        refreshDomainCache();
    }

    /**
     * Builds the chat page address by appending the version name, then the login name if one is
     * set, then the source code, each after "_". Example: version "3.2", user "abc", source "1141"
     * gives "...pagetitle=android_3.2_abc_1141"; with no user it is "...android_3.2_1141".
     * getSourceCode may write to preferences on first use.
     */
    public String getChatUrl() {
        String url = "http://chat8.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&configID=YOUR_CONFIG_ID&jid=YOUR_JID&pagetitle=android_" + Utility.getVersionName(appContext);
        if (!TextUtils.isEmpty(FragmentUserCenter.mLoginUserName)) url += "_" + FragmentUserCenter.mLoginUserName;
        url += "_" + getSourceCode();
        return url;
    }

    /**
     * Reads versionName from the package manager once; on NameNotFoundException it stores "",
     * which is treated as unset, so the lookup is retried on the next call.
     */
    public String getAppVersion() {
        if (TextUtils.isEmpty(app_version_name)) {
            try {
                PackageInfo pi = appContext.getPackageManager().getPackageInfo(
                        appContext.getPackageName(), 0);
                app_version_name = pi.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                app_version_name = "";
            }
        }
        return app_version_name;
    }

    /**
     * Cached from the platform release string after the first non-empty read.
     */
    public String getOsVersion() {
        if (TextUtils.isEmpty(os_version)) {
            os_version = Build.VERSION.RELEASE;
        }
        return os_version;
    }

    /**
     * Falls back from the device name to the brand; if both are empty the result is empty and the
     * lookup repeats on the next call.
     */
    public String getDeviceName() {
        if (TextUtils.isEmpty(device_name)) device_name = Build.DEVICE;
        if (TextUtils.isEmpty(device_name)) device_name = Build.BRAND;
        return device_name;
    }

    /**
     * Returns the source code stored under SOURCE_KEY; only when none is stored does it take the
     * SOURCE meta-data value, save it and return it. The first value saved therefore keeps being
     * returned afterwards, even if the package's SOURCE meta-data later changes.
     */
    public String getSourceCode() {
        // 取安装包的SOURCE号
        String source = "" + Utility.getMetaInt(appContext, "SOURCE");
        if (TextUtils.isEmpty("source")) source = "1141";
        // A stored non-empty value always wins over the package meta-data.
        String oldsource = prefs.getString("SOURCE_KEY", "");
        if (TextUtils.isEmpty(oldsource)) {
            // 首次运行时存储取到的值
            editor.putString("SOURCE_KEY", source);
            editor.commit();
            return source;
        }
        return oldsource;
    }

    /**
     * The context is used only when the instance is first created; later calls return the existing
     * object and ignore the argument.
     */
    public static AppConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (AppConfig.class) {
                instance = new AppConfig(context.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * Reads preferences on every call, so a domain just saved by saveDomain is used immediately;
     * an unset or empty entry yields the built-in default host.
     */
    public String getDomain() {
        String dom = prefs.getString("PREFS_DOMAIN", "");
        if (TextUtils.isEmpty(dom)) {
            return "http://mobile.lottery.example";
        }
        return dom;
    }

    /**
     *  刷新缓存的域名
     * */
    public void refreshDomainCache() {
        // Both cache fields receive the same value; URL getters built on either one keep using it
        // until the next refresh.
        domain = getDomain();
        domain_ = getDomain();
    }

    /**
     *  仅每次刷新缓存时会设定新domain
     * */
    public String getCachedDomain() {
        return domain;
    }

    /**
     * A null or empty domain is not written, but newDomain is still replaced and the caches are
     * refreshed from whatever is already stored.
     */
    public void saveDomain(String dom) {
        newDomain = dom;
        if (!TextUtils.isEmpty(dom)) {
            editor.putString("PREFS_DOMAIN", dom);
            editor.commit();
        }
        refreshDomainCache();
    }

    /**
     * URL getters from here on append a fixed path to the current domain; those ending in "=" or
     * "?" expect the caller to append the value or query string.
     */
    public String getTradeInfoUrl() {
        return getDomain() + "/trade/info.go";
    }

    public String getTradeInfoGidUrl() {
        return getDomain() + "/trade/info.go?gid=";
    }

    public String getLotteryResultsUrl() {
        // The random number gives each request a distinct query string, so an HTTP cache keyed on
        // the full URL will not serve an earlier response.
        return getDomain() + "/data/app/lottery_results2.xml?rn=" + Math.random();
    }

    public String getTradeListUrl() {
        return getDomain() + "/trade/list.go?gid=";
    }

    public String getTradeDetailUrl() {
        return getDomain() + "/trade/detail.go?gid=";
    }

    /**
     * Uses the cached domain_, so the result reflects the domain at the last refresh rather than
     * the current stored value.
     */
    public String getPcastUrl() {
        return domain_ + "/trade/pcast.go?gid=";
    }

    public String getJcastUrl() {
        return domain_ + "/trade/jcast.go?gid=";
    }

    /**
     * Produces the same string as getPcastUrl.
     */
    public String getPcastAltUrl() {
        return domain_ + "/trade/pcast.go?gid=";
    }

    public String getJczqProjectDgpUrl() {
        return domain_ + "/trade/jczq/project_dgp.go?";
    }

    public String getJclqProjectDgpUrl() {
        return domain_ + "/trade/jclq/project_dgp.go?";
    }

    public String getJcastQueryUrl() {
        return domain_ + "/trade/jcast.go?";
    }

    public String getZcastUrl() {
        return domain_ + "/trade/zcast.go?gid=";
    }

    public String getQuerysUrl() {
        return getDomain() + "/trade/querys.go?gid=";
    }

    public String getMlotteryUrl() {
        return getDomain() + "/user/mlottery.go";
    }

    /**
     * The gid argument is concatenated unchanged into the tid parameter, so the caller must pass
     * URL-safe text; a random rn value follows.
     */
    public String getQueryTeamUrl(String gid) {
        return getDomain() + "/trade/queryteam.go?tid=" + gid + "&rn=" + Math.random();
    }

    public String getZfbTokenPayUrl() {
        return domain_ + "/user/zfbwap_android_token_pay.go";
    }

    public String getAddMoneyUrl() {
        return getDomain() + "/user/addmoney.go";
    }

    /**
     * Same path as getAddMoneyUrl but built on the cached domain_, so the two differ only while
     * the cache is stale.
     */
    public String getAddMoneyAltUrl() {
        return domain_ + "/user/addmoney.go";
    }

    public String getQueryRecordUrl() {
        return getDomain() + "/user/queryrecord.go";
    }

    public String getQueryTouzhuPrefixUrl() {
        return getDomain() + "/user/querytouzhu.go?";
    }

    public String getQueryTouzhuUrl() {
        return getDomain() + "/user/querytouzhu.go";
    }

    public String getQueryAccountUrl() {
        return getDomain() + "/user/queryAccount.go?";
    }

    public String getLoginUrl() {
        return getDomain() + "/user/mlogin.go";
    }

    public String getRegisterUrl() {
        return getDomain() + "/user/mregister.go";
    }

    public String getRegisterCheckUrl() {
        return getDomain() + "/user/mobregisterchk.go";
    }

    public String getSmsCheckUrl() {
        return getDomain() + "/user/mobyzmchk.go";
    }

    public String getMobRegisterUrl() {
        return getDomain() + "/user/mobregister.go";
    }

    public String getOpenMobLoginUrl() {
        return getDomain() + "/user/openmoblogin.go";
    }

    public String getCloseMobLoginUrl() {
        return getDomain() + "/user/closemoblogin.go";
    }

    public String getPinfoUrl() {
        return getDomain() + "/trade/pinfo.go";
    }

    public String getNewPinfoUrl() {
        return getDomain() + "/trade/newpinfo.go";
    }

    public String getQviewUrl() {
        return getDomain() + "/trade/qview.go";
    }

    public String getQueryZviewUrl() {
        return getDomain() + "/trade/queryZview.go";
    }

    public String getUserBindUrl() {
        return getDomain() + "/user/userbind.go";
    }

    public String getUserBindCheckUrl() {
        return getDomain() + "/user/userbindyz.go";
    }

    public String getQueryUrl() {
        return getDomain() + "/user/query.go";
    }

    public String getZcancelUrl() {
        return getDomain() + "/trade/zcancel.go";
    }

    public String getPcancelUrl() {
        return getDomain() + "/trade/pcancel.go";
    }

    public String getTransferUrl() {
        return getDomain() + "/user/transfer.go";
    }

    public String getQueryIdBankBindingUrl() {
        return getDomain() + "/user/queryIdBankBinding.go";
    }

    public String getModifyUrl() {
        return getDomain() + "/user/modify.go";
    }

    public String getModifyAltUrl() {
        return getDomain() + "/user/modify.go";
    }

    public String getForgetPwdUrl() {
        return getDomain() + "/user/forgetpwd.go";
    }

    public String getIdBankBindUrl() {
        return getDomain() + "/user/idbankbind.go";
    }

    public String getConfirmBankCardUrl() {
        return getDomain() + "/user/confirmBankCard.go";
    }

    public String getCheckApplyEligibleUrl() {
        return getDomain() + "/user/checkApplyEligible.go";
    }

    public String getQueryBankCardHisUrl() {
        return getDomain() + "/user/querybcardhis.go";
    }

    public String getDrawMoneyUrl() {
        return getDomain() + "/user/drawmoney.go";
    }

    public String getCkVersionUrl() {
        // Embeds the install source code as "come" and ends with "rn=", leaving the caller to
        // append a value; calling it may save the source code on first use.
        return getDomain() + "/trade/ckversion.go?qtype=1&come=" + getSourceCode() + "&rn=";
    }

    public String getUserGetPwdUrl() {
        return getDomain() + "/user/usergetpwd.go";
    }

    public String getUserGetPwdYzUrl() {
        return getDomain() + "/user/usergetpwdyz.go";
    }

    public String getStartUrl() {
        return getDomain() + "/trade/start.go";
    }

    public String getActivateUrl() {
        return getDomain() + "/trade/activate.go";
    }

    public String getHemaiListUrl() {
        return getDomain() + "/trade/hemai_list.go";
    }

    public String getJlistUrl() {
        return getDomain() + "/trade/jlist.go";
    }

    public String getPjoinWithBnumUrl() {
        return getDomain() + "/trade/pjoin.go?bnum=";
    }

    public String getPjoinUrl() {
        return getDomain() + "/trade/pjoin.go";
    }

    public String getPb2gWithBnumUrl() {
        return getDomain() + "/trade/pb2g.go?bnum=";
    }

    public String getPb2gUrl() {
        return getDomain() + "/trade/pb2g.go";
    }

    public String getPshbdWithBnumUrl() {
        return getDomain() + "/trade/pshbd.go?bnum=";
    }

    public String getPshbdUrl() {
        return getDomain() + "/trade/pshbd.go";
    }

    /**
     * Built on the cached domain field, which always holds the same value as domain_ after a
     * refresh.
     */
    public String getZfbAuthInfoUrl() {
        return domain + "/user/appzfbauthinfo.go";
    }

    public String getQueryCastDetailUrl() {
        return getDomain() + "/user/querycastdetail.go";
    }

    public String getZfbFirstBindUrl() {
        return domain + "/user/appzfbfirstbind.go";
    }

    public String getZfbBindCheckUrl() {
        return domain + "/user/appzfbbindcheck.go";
    }

    public String getCheckExistUrl() {
        return getDomain() + "/user/checkexist.go";
    }

    public String getUpdatePwdUrl(String user, String newpwd) {
        return getDomain() + "/user/upatepwd.go";
    }

    public String getQueryFlagUrl() {
        return getDomain() + "/user/query.go?flag=23&rnd="
                + Math.random();
    }

    public String getJczqHhUrl() {
        return getDomain() + "/data/app/jczq/new_jczq_hh.xml"
                + "?rn=" + Math.random();
    }

    public String getQsale5Url() {
        return getDomain() + "/trade/qsale5.go?gid=";
    }

    /**
     * Example: flag 1, istate 0, pn 1, ps 20 gives domain +
     * "/user/queryRedPacketList.go?flag=1&istate=0&pn=1&ps=20".
     */
    public String getRedPacketListUrl(int flag, int istate, int pn, int ps) {
        return getDomain() + "/user/queryRedPacketList.go" + "?flag=" + flag + "&istate=" + istate + "&pn=" + pn + "&ps=" + ps;
    }

    public String getRedPacketListBaseUrl() {
        return getDomain() + "/user/queryRedPacketList.go";
    }

    public String getUnactivatedRpUrl() {
        return getDomain() + "/user/queryUnactivatedRp.go";
    }

    public String getExpireRedPacketUrl() {
        return getDomain() + "/user/queryExpireRedPacket.go";
    }

    public String getActivateRpUrl() {
        return getDomain() + "/user/activateRp.go";
    }

    /**
     * cupacketid is inserted unescaped; flag is fixed at 31 and a random rnd value ends the query.
     */
    public String getRedPacketDetailUrl(String cupacketid, int pn, int ps) {
        return getDomain() + "/user/queryRedPacketDetail.go" + "?cupacketid=" + cupacketid + "&pn=" + pn + "&ps=" + ps + "&flag=31&rnd=" + Math.random();
    }

    public String getRedPacketDetailBaseUrl() {
        return getDomain() + "/user/queryRedPacketDetail.go";
    }

    public String getFullJclqHhUrl() {
        return getDomain() + "/data/app/jclq/full_jclq_hh.xml";
    }

    public String getBdNewUrl() {
        return getDomain() + "/data/app/bd/new_bd.xml?rn=" + Math.random();
    }

    public String getQueryZucaiUrl() {
        // Fixed host, unaffected by setDomain or saveDomain.
        return "http://iphone.lottery.example/trade/queryZucai.go";
    }

    public String getGonggaoUrl() {
        return getDomain() + "/news/appgonggao/appgonggaolist.xml";
    }

    public String getIndexDescUrl() {
        return getDomain() + "/data/app/index_desc.xml";
    }

    /**
     * The argument is inserted unescaped as find, and the trailing "name=" is left for the caller
     * to fill.
     */
    public String getRankingUrl(String s) {
        return getDomain() + "/trade/ranking.go?find=" + s + "&name=";
    }

    public String getQguoguanPrefixUrl() {
        return getDomain() + "/trade/qguoguan.go?";
    }

    public String getQguoguanUrl() {
        return getDomain() + "/trade/qguoguan.go";
    }

    /**
     * Example: id "01", gameNo 5 gives domain + "/data/app/zst/01/5.xml".
     */
    public String getZstUrl(String id, int gameNo) {
        return getDomain() + "/data/app/zst/" + id + "/" + gameNo + ".xml";
    }

    /**
     * 取十一选五的xml走势文件地址
     * @param id 期号
     * @param playType 玩法
     * @param partNum 几位球
     * @return 走势URL
     */
    public String getElevenFiveZstUrl(String id, ElevenFiveActivity.PlayType playType, int partNum) {
        // Directory is the id, then a file prefix chosen by play type, then partNum and ".xml".
        // Example: qian2 with partNum 2 gives ".../ZHIXUAN_2.xml", while qian2zuxuan with partNum
        // 0 gives ".../ZX_TWO0.xml" with no separator; every play type not listed uses ZX_ALL.
        String url = getDomain() + "/data/app/zst/" + id + "/";

        switch (playType) {
            case qian2zuxuan:
                url += "ZX_TWO";
                break;
            case qian3zuxuan:
                url += "ZX_THREE";
                break;
            case qian1:
            case qian2:
            case qian3:
                url += "ZHIXUAN_";
                break;
            default:
                url += "ZX_ALL";
                break;
        }
        url += partNum + ".xml";
        return url;
    }

    public String getThreeDZstUrl(String id, ThreeDActivity.TDPlayType playType, int serialNum) {
        String url = getDomain() + "/data/app/zst/" + id + "/";

        // A play type not listed in the switch adds no prefix, leaving just the number and ".xml";
        // a null playType throws a NullPointerException from the enum switch.
        switch (playType) {
            case zu6:
            case zu3danshi:
            case zu3fushi:
                url += "zuxuan_";
                break;
            case zhixuan:
                url += "zhixuan_";
                break;
            case zhixuanhezhi:
                url += "hezhi_";
                break;
        }

        url += serialNum + ".xml";
        return url;
    }

    public String getKuaiThreeZstUrl(String id, KuaiThreeTrendActivity.AnalyseType analyseType, int serialNum) {
        String url = getDomain() + "/data/app/zst/" + id + "/";

        // Example: hezhi with serialNum 3 gives ".../HZZS_3.xml"; an unlisted type adds no prefix
        // and a null type throws.
        switch (analyseType) {
            case hezhi:
                url += "HZZS_";
                break;
            case erbutong:
                url += "EBTHZS_";
                break;
            case ertonghao:
                url += "ETHZS_";
                break;
            case santonghao:
                url += "STH_";
                break;
            case sanbutong:
                url += "SBTH_";
                break;
            case lottery:
                url += "JBZS_";
                break;
        }

        url += serialNum + ".xml";
        return url;
    }

    public String getHotUserUrl() {
        return getDomain() + "/data/guoguan/paihang/hm_hotuser_00_all.xml";
    }

    public String getPuploadUrl() {
        return getDomain() + "/data/pupload/";
    }

    public String getHlistUrl() {
        return getDomain() + "/trade/hlist.go";
    }

    public String getHuserUrl() {
        return getDomain() + "/trade/huser.go";
    }

    public String getQtuserUrl() {
        return getDomain() + "/trade/qtuser.go";
    }

    public String getQlabelUrl() {
        return getDomain() + "/trade/qlabel.go";
    }

    public String getQueryUrlAlt() {
        return getDomain() + "/user/query.go";
    }

    public String getQautouUrl() {
        return getDomain() + "/user/qautou.go";
    }

    public String getAautoUrl() {
        return getDomain() + "/user/aauto.go";
    }

    public String getModifyUrlAlt() {
        return getDomain() + "/user/modify.go";
    }

    public String getQhmuserUrl() {
        return getDomain() + "/trade/qhmuser.go";
    }

    public String getTqueryUrl() {
        return getDomain() + "/trade/tquery.go";
    }

    public String getQhotuserUrl() {
        return getDomain() + "/trade/qhotuser.go";
    }

    public String getTohmcenterUrl() {
        return getDomain() + "/trade/tohmcenter.go";
    }

    public String getFateUrl() {
        return getDomain() + "/trade/fate.go";
    }

    /**
     * A missing or non-numeric type leaves mt at -1 after logging the parse error. Empty or null
     * input, or types 70, 72 and 90 through 93, use the jc directory, and everything else uses bd.
     * Examples: "91" picks jc, "80" picks bd, "abc" becomes -1 and picks bd, null fails to parse
     * but is empty and picks jc.
     */
    public String getOneRoundDataUrl(String matchType) {
        Integer mt = -1;
        try {
            mt = Integer.valueOf(matchType);
        } catch (NumberFormatException e) {
            Log.e("Config", e.toString());
        }
        if (TextUtils.isEmpty(matchType) || mt == 70 || mt == 72 || (mt >= 90 && mt <= 93)) {
            // 这些赛事类型取jc目录，其余取bd目录
            return getDomain() + "/zlk/jsbf/jc/onerounddata/";
        }
        return getDomain() + "/zlk/jsbf/bd/onerounddata/";
    }

    /**
     * Applies the same type-to-directory rule as getOneRoundDataUrl to the event data folder.
     */
    public String getOneRoundEventDataUrl(String matchType) {
        Integer mt = -1;
        try {
            mt = Integer.valueOf(matchType);
        } catch (NumberFormatException e) {
            Log.e("Config", e.toString());
        }
        if (TextUtils.isEmpty(matchType) || mt == 70 || mt == 72 || (mt >= 90 && mt <= 93))
            return getDomain() + "/zlk/jsbf/jc/oneroundeventdata/";
        return getDomain() + "/zlk/jsbf/bd/oneroundeventdata/";
    }

    /**
     * Same jc/bd rule as getOneRoundDataUrl, for the oneroundjstjdata folder.
     */
    public String getOneRoundJstjDataUrl(String matchType) {
        Integer mt = -1;
        try {
            mt = Integer.valueOf(matchType);
        } catch (NumberFormatException e) {
            Log.e("Config", e.toString());
        }
        if (TextUtils.isEmpty(matchType) || mt == 70 || mt == 72 || (mt >= 90 && mt <= 93))
            return getDomain() + "/zlk/jsbf/jc/oneroundjstjdata/";
        return getDomain() + "/zlk/jsbf/bd/oneroundjstjdata/";
    }

    /**
     * Same jc/bd rule as getOneRoundDataUrl, for the roundPlayerdata folder.
     */
    public String getRoundPlayerDataUrl(String matchType) {
        Integer mt = -1;
        try {
            mt = Integer.valueOf(matchType);
        } catch (NumberFormatException e) {
            Log.e("Config", e.toString());
        }
        if (TextUtils.isEmpty(matchType) || mt == 70 || mt == 72 || (mt >= 90 && mt <= 93))
            return getDomain() + "/zlk/jsbf/jc/roundPlayerdata/";
        return getDomain() + "/zlk/jsbf/bd/roundPlayerdata/";
    }

    /**
     * Same jc/bd rule as getOneRoundDataUrl, for the zjdata folder.
     */
    public String getZjDataUrl(String matchType) {
        Integer mt = -1;
        try {
            mt = Integer.valueOf(matchType);
        } catch (NumberFormatException e) {
            Log.e("Config", e.toString());
        }
        if (TextUtils.isEmpty(matchType) || mt == 70 || mt == 72 || (mt >= 90 && mt <= 93))
            return getDomain() + "/zlk/jsbf/jc/zjdata/";
        return getDomain() + "/zlk/jsbf/bd/zjdata/";
    }

    /**
     * Same jc/bd rule as getOneRoundDataUrl, for the oudata folder.
     */
    public String getOuDataUrl(String matchType) {
        Integer mt = -1;
        try {
            mt = Integer.valueOf(matchType);
        } catch (NumberFormatException e) {
            Log.e("Config", e.toString());
        }
        if (TextUtils.isEmpty(matchType) || mt == 70 || mt == 72 || (mt >= 90 && mt <= 93))
            return getDomain() + "/zlk/jsbf/jc/oudata/";
        return getDomain() + "/zlk/jsbf/bd/oudata/";
    }

    /**
     * Same jc/bd rule as getOneRoundDataUrl, for the yadata folder.
     */
    public String getYaDataUrl(String matchType) {
        Integer mt = -1;
        try {
            mt = Integer.valueOf(matchType);
        } catch (NumberFormatException e) {
            Log.e("Config", e.toString());
        }
        if (TextUtils.isEmpty(matchType) || mt == 70 || mt == 72 || (mt >= 90 && mt <= 93))
            return getDomain() + "/zlk/jsbf/jc/yadata/";
        return getDomain() + "/zlk/jsbf/bd/yadata/";
    }

    public String getSptrendUrl(String did) {
        return getDomain() + "/trade/sptrend.go?did=";
    }

    public String getTcoSptrendUrl(String did) {
        return getDomain() + "/trade/tcosptrend.go?did=";
    }

    /**
     * Same jc/bd rule as getOneRoundDataUrl, for the newodds folder.
     */
    public String getNewOddsUrl(String matchType) {
        Integer mt = -1;
        try {
            mt = Integer.valueOf(matchType);
        } catch (NumberFormatException e) {
            Log.e("Config", e.toString());
        }
        if (TextUtils.isEmpty(matchType) || mt == 70 || mt == 72 || (mt >= 90 && mt <= 93))
            return getDomain() + "/zlk/jsbf/jc/newodds/";
        return getDomain() + "/zlk/jsbf/bd/newodds/";
    }

    public String getCardChongzhiUrl() {
        return getDomain() + "/user/cardChongzhi.go";
    }

    public String getHideZhDetailUrl() {
        return getDomain() + "/trade/hidezhdetail.go";
    }

    public String getQueryRedPacketUrl() {
        return getDomain() + "/user/queryRedPacket.go";
    }

    public String getAiUrl() {
        return getDomain() + "/trade/ai.go";
    }

    public String getYuceUrl() {
        return getDomain() + "/trade/forecast.go?name=yuce";
    }

    public String getAppHotNewsUrl() {
        return getDomain() + "/trade/apphotnews.go";
    }

    public String getForecastUrl() {
        return getDomain() + "/trade/forecast.go";
    }

    public String getWorldcupNewsUrl() {
        return getDomain() + "/trade/worldcupnews.go";
    }

    public String getAgreeBankListUrl() {
        return getDomain() + "/user/getuseragreebanklist.go";
    }

    public String getBankInfoUrl() {
        return getDomain() + "/user/getbankinfo.go";
    }

    /**
     * Builds the same string as getAddMoneyUrl.
     */
    public String getAddMoneyUrl2() {
        return getDomain() + "/user/addmoney.go";
    }

    public String getUnagreeBankUrl() {
        return getDomain() + "/user/unagreebank.go";
    }

    public String getSiteXmlUrl() {
        // Fixed host, unaffected by the stored domain.
        return "http://in.lottery-site.example/data/app/site.xml";
    }

    public String getHideBuyRecordUrl() {
        return getDomain() + "/trade/hidebuyrecord.go";
    }

    /**
     * The game name is inserted unescaped as the file name, so it must be URL-safe.
     */
    public String getAppStoreUrl(String gameName) {
        return getDomain() + "/data/app/appstore/" + gameName + ".xml";
    }

    public String getFeedbackIndexUrl() {
        return getDomain() + "/user/feedbackindex.go";
    }

    public String getQueryFeedbackListUrl() {
        return getDomain() + "/user/queryfeedbacklist.go";
    }

    public String getFeedbackUrl() {
        return getDomain() + "/user/feedback.go";
    }

    public String getQueryUrlThird() {
        return getDomain() + "/user/query.go";
    }

    public String getDiscoverUrl() {
        return getDomain() + "/user/discover.go";
    }

    public String getSfggUrl() {
        return getDomain() + "/data/app/bd/sfgg.xml?rn=" + Math.random();
    }

    public String getJcancelUrl() {
        return getDomain() + "/trade/jcancel.go";
    }

    public String getJczqWinmatchUrl() {
        return getDomain() + "/trade/jczq/jczq_winmatch.go";
    }

    public String getJczqWinbettingUrl() {
        return getDomain() + "/trade/jczq/jczq_winbetting.go?";
    }

    public String getWinmatchXmlUrl() {
        return getDomain() + "/data/app/jczq/winmatch.xml";
    }

    public String getTtfqDetailUrl() {
        return getDomain() + "/activity/ttfqdetail.go";
    }

    public String getTtfqUrl() {
        return getDomain() + "/activity/ttfq.go";
    }

    public String getTtfqJoinUrl() {
        return getDomain() + "/activity/ttfqjoin.go";
    }

    public String getBonusUrl() {
        return getDomain() + "/activity/getBonus.go";
    }

    public String getKbUrl() {
        return getDomain() + "/app/android/kb/kb.html#";
    }

    public String getGzUrl() {
        return getDomain() + "/app/android/kb/gz.html";
    }

    public String getOnewinUrl() {
        return getDomain() + "/data/app/jczq/onewin.xml?rn=" + Math.random();
    }

    public String getShareGodProjUrl() {
        return getDomain() + "/trade/sharegodproj.go";
    }

    public String getActivityListUrl() {
        return getDomain() + "/trade/activitylist.go";
    }

    /**
     * Both values are committed before the account request starts, so they are already stored when
     * it runs. The cached login flag is not set here; isAtlLoggedIn detects the new values because
     * it re-reads preferences while the flag is false.
     */
    public void saveAtlCredentials(String token, String appId) {
        editor.putString("ATL_TOKEN", token);
        editor.putString("ATL_APPID", appId);
        editor.commit();
        OrderRequests.requestAccountInfo(appContext);
    }

    /**
     * While the flag is false each call re-reads token and app id, and a missing key reads as
     * null, which counts as empty. Once both are non-empty the flag stays true without further
     * reads until clearAtlCredentials runs.
     */
    public boolean isAtlLoggedIn() {
        if (!mIsAtlUserLogin) {
            String token = prefs.getString("ATL_TOKEN", null);
            String appID = prefs.getString("ATL_APPID", null);
            mIsAtlUserLogin = !TextUtils.isEmpty(token) && !TextUtils.isEmpty(appID);
        }

        return mIsAtlUserLogin;
    }

    /**
     * Also removes the stored user level, so getUserLevel reads 0 afterwards and the level-based
     * pages switch to their level-0 addresses.
     */
    public void clearAtlCredentials() {
        mIsAtlUserLogin = false;
        editor.remove("ATL_TOKEN");
        editor.remove("ATL_APPID");
        editor.remove("PREF_USER_LEVEL");
        editor.commit();
    }

    public String getAtlToken() {
        return prefs.getString("ATL_TOKEN", "");
    }

    public String getAtlAppId() {
        return prefs.getString("ATL_APPID", "");
    }

    /**
     * Returns 0 when no level has been stored or after credentials were cleared.
     */
    public int getUserLevel() {
        return prefs.getInt("PREF_USER_LEVEL", 0);
    }

    /**
     * Commits before broadcasting, so a receiver that reads getUserLevel sees the new value; the
     * level is also carried in the KEY_USER_LEVEL extra.
     */
    public void setUserLevel(int level) {
        editor.putInt("PREF_USER_LEVEL", level);
        editor.commit();
        Intent intent = new Intent("com.lormevio.lottery.ACTION_USER_LEVEL_CHANGED");
        intent.putExtra("KEY_USER_LEVEL", level);
        appContext.sendBroadcast(intent);
    }

    /**
     * Built on the cached domain_, like the other payment-related getters.
     */
    public String getPrepare4PayUrl() {
        return domain_ + "/user/prepare4Pay.go";
    }

    public String getRegisterCouponUrl() {
        return getDomain() + "/activity/getRegisterCoupon.go";
    }

    public String getRechargeCouponUrl() {
        return getDomain() + "/activity/getRechargeCoupon.go";
    }

    public String getGodRankListUrl() {
        return getDomain() + "/trade/godranklist.go";
    }

    public String getFcastUrl() {
        return getDomain() + "/trade/fcast.go";
    }

    public String getShareduserUrl() {
        return getDomain() + "/trade/shareduser.go";
    }

    public String getSharedProjUrl() {
        return getDomain() + "/trade/sharedproj.go";
    }

    public String getFollowedUserUrl() {
        return getDomain() + "/trade/followeduser.go";
    }

    public String getSdbzUrl() {
        return getDomain() + "/mbhtml/sdbz.html";
    }

    /**
     * gid is fixed at 01 and the argument is appended unescaped as codes.
     */
    public String getMatrixInfosUrl(String ggtype) {
        return getDomain() + "/trade/matrixinfos.go?gid=01&codes=" + ggtype;
    }

    public String getFilterCodeUrl() {
        return getDomain() + "/trade/filtercode.go";
    }

    public String getQueryPointsRuleUrl() {
        return getDomain() + "/user/querypointsrule.go";
    }

    public String getBuyPointsUrl() {
        return getDomain() + "/user/buypoints.go";
    }

    public String getQueryMyPointsUrl() {
        return getDomain() + "/user/querymypoints.go";
    }

    public String getImgUrl() {
        return getDomain() + "/img.jo";
    }

    public String getOnlineMatchListUrl() {
        return getDomain() + "/trade/onlinematchlist.go";
    }

    public String getChangeRoundUrl() {
        return getDomain() + "/trade/changeRound.go";
    }

    public String getRoundInfoUrl() {
        return getDomain() + "/trade/roundInfo.go";
    }

    public String getApplyModifyBankCardUrl() {
        return getDomain() + "/user/applyModifyBankCard.go";
    }

    public String getZuiqiuduiUrl() {
        return getDomain() + "/trade/zuiqiudui.go";
    }

    public String getDescXmlUrl() {
        return getDomain() + "/data/app/desc.xml";
    }

    public String getWechatRegisterUrl() {
        return getDomain() + "/wechat/registerUser.go";
    }

    public String getWechatUpdatePwdUrl() {
        return getDomain() + "/wechat/upatepwd.go";
    }

    public String getWechatLoginUrl() {
        return getDomain() + "/wechat/login.go";
    }

    public String getTribeInfoUrl() {
        return getDomain() + "/trade/tribeinfo.go";
    }

    public String getChatFilterUrl() {
        return getDomain() + "/trade/chatfilter.go";
    }

    public String getHmzhRemindUrl() {
        return getDomain() + "/trade/hmzhremind.go";
    }

    public String getYourGradeUrl() {
        return getDomain() + "/trade/getyourgrade.go";
    }

    /**
     *  根据用户等级区分协议地址
     */
    public String getUserAgreementUrl() {
        String url;

        // Any level of 1 or more selects the first page; level 0, the default when none is stored,
        // selects the second.
        if (getUserLevel() >= 1) {
            url = "http://5.lottery.example/app/lotery/yhxy.html";
        } else {
            url = "http://www.lottery.example/mbhtml/lotteryrules/yhxy.html";
        }
        return url;
    }

    /**
     *  根据用户等级区分规则地址
     */
    public String getTkdzUrl() {
        String url;

        // Same threshold as getUserAgreementUrl: level 1 or more picks the first page, 0 picks the
        // second.
        if (getUserLevel() >= 1) {
            url = "http://5.lottery.example/app/lotery/tkdzsjb.html";
        } else {
            url = "http://www.lottery.example/mbhtml/lotteryrules/tkdzsjb.html";
        }
        return url;
    }

    /**
     * Built on getDomain(), so it follows a newly saved domain at once.
     */
    public String getCkDrawMoneyPoundageUrl() {
        return getDomain() + "/user/ckdrawmoneypoundage.go";
    }
}
