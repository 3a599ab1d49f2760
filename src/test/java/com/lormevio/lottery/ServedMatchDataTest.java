package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The plays of the football list, the basketball and 足彩 lists and the group buys, charts and
 * forecasts tabs of the match screens, against the stand-in's data.
 */
public class ServedMatchDataTest extends ServedDataTestBase {

    /** The football screen on a play, as a page jump opens it (danguan: the single-match list). */
    private static LotteryFootballActivity football(String play, boolean danguan) {
        LotteryFootballActivity a = open(LotteryFootballActivity.class, new Intent()
                .putExtra("PAGEJUMP_LOTTERY_PLAY_POS", play).putExtra("PAGEJUMP_LOTTERY_PLAY_ISDANGUAN", danguan));
        waitShown(a, "鹿岛鹿角 VS 浦和红钻");
        return a;
    }

    @Test
    public void scorePlayShowsEachScoreOdds() {
        LotteryFootballActivity a = football("bf", false);
        clickText(a, "点击投注", 0);
        Dialog d = ShadowDialog.getLatestDialog();
        String shown = String.join("|", textsOf(d.getWindow().getDecorView()));
        assertTrue(shown, shown.contains("1:0") && shown.contains("7.00") && shown.contains("负其它") && shown.contains("200.0"));
    }

    @Test
    public void goalsAndHalfFullPlaysShowTheirOdds() {
        String goals = shown(football("zjq", false));
        assertTrue(goals, goals.contains("鹿岛鹿角 VS 浦和红钻|0球\n9.50|1球\n4.30|2球\n3.20|3球\n3.50|4球\n5.50|5球\n10.00|6球\n19.00|7+球\n30.00|"));
        assertTrue(goals.contains("马尔默 VS 哥德堡|0球\n11.00|"));
        String halfFull = shown(football("bqc", false));
        assertTrue(halfFull, halfFull.contains("鹿岛鹿角 VS 浦和红钻|胜胜\n3.05|胜平\n14.00|胜负\n28.00|"));
    }

    @Test
    public void twoInOneFollowsHandicap() {
        String shown = shown(football("txo", false));
        // the home side gives a goal (close -1): 主胜 / 客不败; it takes one (+1): 主不败 / 客胜
        assertTrue(shown, shown.contains("鹿岛鹿角 VS 浦和红钻|主胜\n1.32|客不败\n2.85|"));
        assertTrue(shown, shown.contains("马尔默 VS 哥德堡|主不败\n1.45|客胜\n2.40|"));
    }

    @Test
    public void singleMatchListsOnlyMatchesOnSaleAlone() {
        // 周三002 sells 胜平负 and 比分 alone (isale bits 5 and 7) but not 总进球 (bit 8): its
        // 总进球 odds show in the parlay list only
        String goals = shown(football("danzjq", true));
        assertTrue(goals, goals.contains("鹿岛鹿角 VS 浦和红钻|0球\n9.50|"));
        assertTrue(goals, goals.contains("马尔默 VS 哥德堡|0球\n--|1球\n--|"));
        String results = shown(football("danspf", true));
        assertTrue(results, results.contains("马尔默 VS 哥德堡|胜\n2.10|平\n3.20|负\n3.15|"));
    }

    @Test
    public void basketballListShowsServedMatches() {
        BasketBallActivity a = open(BasketBallActivity.class, new Intent());
        String shown = waitShown(a, "菲尼克斯水星");
        // the mixed list: 让分 with the home handicap (close) and 大小分 around the total (zclose)
        assertTrue(shown, shown.contains("|周三301|WNBA|09:30截止|(客)明尼苏达山猫|(主)菲尼克斯水星|让分|客胜|1.75|主胜|(-4.5) 1.75|"
                + "大小分|总分>165.5|1.72|总分<165.5|1.78|"));
        assertTrue(shown.contains("|(客)圣安东尼奥银星|(主)西雅图风暴|让分|客胜|1.80|主胜|(+2.5) 1.70|"));
        assertTrue(requested("/data/app/jclq/full_jclq_hh.xml"));
    }

    @Test
    public void zucaiListComesFromItsOwnHost() throws Exception {
        // AppConfig names the list's host itself; the hosts file points it here, on port 80
        StubServer zucaiHost = StubServer.start(80, null);
        try {
            LotteryZCActivity a = open(LotteryZCActivity.class, new Intent());
            String shown = waitShown(a, "切尔西");
            assertTrue(shown, shown.contains("复式截止 :08-01 21:00\t单式截止: 08-01 22:00"));
            assertTrue(shown.contains("切尔西 VS 斯旺西") && shown.contains("摩纳哥 VS 里尔"));
            assertTrue(zucaiHost.requests().get(0).startsWith("GET /trade/queryZucai.go|"));
        } finally {
            zucaiHost.stop();
        }
    }

    @Test
    public void groupBuysTabListsServedBuys() {
        LotteryFootballActivity a = open(LotteryFootballActivity.class, new Intent().putExtra("PAGEJUMP_TAB_POS", "hm"));
        String shown = waitShown(a, "绿茵老炮");
        assertTrue(shown, shown.contains("竞彩-混投|绿茵老炮|参与|1200元|剩余340份|18人参与|71%|竞彩-让球胜平负|看球不睡觉|"));
        assertTrue(sent("/trade/hemai_list.go", "gid=70%2C72%2C90%2C91%2C92%2C93"));
    }

    @Test
    public void chartsTabRanksWinners() {
        BasketBallActivity a = open(BasketBallActivity.class, new Intent().putExtra("PAGEJUMP_TAB_POS", "ph"));
        String shown = waitShown(a, "篮下强攻");
        assertTrue(shown, shown.contains("篮下强攻") && shown.contains("12400"));
        assertTrue(sent("/trade/qguoguan.go", "gid=940"));
    }

    @Test
    public void forecastTabOpensServedArticle() {
        LotteryFootballActivity a = open(LotteryFootballActivity.class, new Intent().putExtra("PAGEJUMP_TAB_POS", "yc"));
        String shown = waitShown(a, "鹿岛鹿角主场强势");
        assertTrue(shown, shown.contains("鹿岛鹿角主场强势|鹿岛鹿角主场近5战4胜，本场看好主胜|2025-06-11|36|"));
        clickText(a, "鹿岛鹿角主场强势", 0);
        Intent web = started();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(DOMAIN + "/news/yuce/jczq-250611001.html", web.getStringExtra("key_dingdan_chongzhi_wap_url"));
    }
}
