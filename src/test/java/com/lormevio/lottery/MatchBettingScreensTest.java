/*
 * Opens the match betting screens the way their callers do: through Utility.openPageUrl jumps,
 * LotteryDescControl.openLottery, a results-list row, or an order's dingdan_continue button. It
 * then picks odds, checks the bet page's counts, prices and pass checks, and reads the extras of
 * the intent that leads on to login, group buy or payment. texts() joins textsOf into one
 * "|"-separated string, so an assertion can match a run of neighbouring texts. open() first checks
 * that the started intent names the expected class, which ties each screen to the caller that
 * started it. The last test calls MatchTouzhuActivity's static bet count and prize bounds directly
 * with hand-made odds.
 */
package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The 北京单场 and 胜负过关 screens with their bet pages, bonus optimisation, the football order's
 * result list, the 胜负彩 chart, 一场制胜 and the recommendations, started as their callers start
 * them, against the stand-in server.
 */
public class MatchBettingScreensTest extends ServerTestBase {

    private static String texts(View v) {
        // The trailing "|" puts a separator after every text, the last included, so a check like
        // contains("2串1|") needs a text that ends there.
        return String.join("|", textsOf(v)) + "|";
    }

    /** Clicks the n-th (from 0) shown text under v that starts with the given one. */
    private static void click(View v, String text, int n) {
        // textsOf is called and its result dropped before the shown TextViews are gathered.
        textsOf(v);
        ArrayList<TextView> shown = new ArrayList<>();
        collect(v, shown);
        // Line breaks become spaces before the prefix test, so a two-line button "负\n4.77" matches
        // "负 4.77". n then indexes the remaining matches in tree order across all of v, and is out
        // of range if fewer are shown.
        shown.removeIf(t -> !t.getText().toString().replace('\n', ' ').startsWith(text));
        shown.get(n).performClick();
    }

    private static void collect(View v, List<TextView> shown) {
        // isShown is true only when the view and all of its ancestors are visible, so hidden pages
        // and rows are skipped.
        if (v instanceof TextView && v.isShown()) {
            shown.add((TextView) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), shown);
        }
    }

    private static <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        // Fails on the intent's class before any activity is built from it.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts a screen as LotteryDescControl.openLottery does for a buy centre row. */
    private static Intent buyCentreRow(String gid) {
        // Every descriptor with the given gid is passed to openLottery, the same call a buy-centre
        // row makes.
        for (com.lormevio.data.LotteryDescItem item : com.lormevio.database.LotteryDescControl
                .getInstance(RuntimeEnvironment.getApplication()).getAllDescs()) {
            if (gid.equals(item.getGid())) {
                com.lormevio.database.LotteryDescControl.openLottery(RuntimeEnvironment.getApplication(), item);
            }
        }
        return started();
    }

    @Test
    public void newsJumpOpensBeidanOnTheNamedPage() {
        // pageid 85 with pagetab kj is expected to open the 北京单场 screen on its results page,
        // POS_RESULT.
        com.lormevio.utils.Utility.openPageUrl(RuntimeEnvironment.getApplication(),
                "http://m.lottery.example/go?pagetype=Lottery&pageid=85&pagetab=kj&pageextend=", "");
        Intent jump = started();
        assertEquals(LotteryBeiDanActivity.class.getName(), jump.getComponent().getClassName());
        LotteryBeiDanActivity a = open(LotteryBeiDanActivity.class, jump);
        assertEquals(MatchLotteryActivity.POS_RESULT,
                ((android.support.v4.view.ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void beidanPicksAreCountedAndOrderAsksLogin() {
        LotteryBeiDanActivity a = open(LotteryBeiDanActivity.class, buyCentreRow("85"));
        View content = a.findViewById(R.id.list);
        waitFor(() -> texts(content).contains("阿森纳"));
        assertEquals("让球胜平负", ((TextView) a.findViewById(R.id.commen_header_label)).getText().toString());
        waitFor(() -> texts(a.findViewById(R.id.pager)).contains("单场高手")); // its group buys
        // The 负 4.77 pick is on the first match; the 胜 3.58 and 平 5.10 picks that follow are on
        // the second.
        click(content, "负 4.77", 0);
        click(content, "胜 3.58", 0);
        click(content, "平 5.10", 0);
        a.findViewById(R.id.fb_touzhu).performClick();

        TouzhuBeiDanActivity b = open(TouzhuBeiDanActivity.class, started());
        View bet = b.getWindow().getDecorView();
        // 2串1 of 负 x (胜, 平): 2 bets; prizes 2 x 0.65 x 4.77 x 3.58 and x 5.10
        assertTrue(texts(bet), texts(bet).contains("2串1|"));
        // The two bets pay 1.3 × 4.77 × 3.58 = 22.19958 and 1.3 × 4.77 × 5.10 = 31.6251, shown
        // rounded to 22.20 and 31.63.
        assertTrue(texts(bet), texts(bet).contains("理论奖金：22.20~31.63|"));
        assertTrue(texts(bet).contains("共2注|合计 4 元|"));
        ((TextView) b.findViewById(R.id.touzhu_edit_bei)).setText("3");
        assertTrue(texts(bet).contains("共2注|合计 12 元|"));

        // Confirming while signed out starts LoginActivity and carries the bet in its extras.
        b.findViewById(R.id.touzhu_confirm).performClick();
        Intent login = started();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The code lists the picks in order: the first match's 负 as 0, the second's 胜 and 平 as
        // 3/1, and the 2*1 pass.
        assertEquals("SPF|1=0,2=3/1|2*1", login.getStringExtra("jingcai_touzhu_info"));
        assertEquals("85", login.getStringExtra("key_type"));
        assertEquals("150801", login.getStringExtra("key_current_pid"));
        assertEquals(12, login.getIntExtra("touzhu_total_price", 0));
        // After signing in, the group-buy button goes to CreateHemaiActivity instead of login.
        login();
        b.findViewById(R.id.touzhu_hemai_btn).performClick();
        Intent hemai = started();
        assertEquals(CreateHemaiActivity.class.getName(), hemai.getComponent().getClassName());
        assertEquals(22, hemai.getIntExtra("key_dingdan_source", 0));
    }

    @Test
    public void shengfuGuoguanPassNeedsEnoughMatches() {
        LotteryResultActivity r = open(LotteryResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LotteryResultActivity.class));
        ListView rows = r.findViewById(R.id.lottery_list);
        waitFor(() -> texts(rows).contains("胜负过关"));
        // Row 0 is skipped and the rows after it are searched until one shows 胜负过关; that index
        // serves as both position and id.
        int at = 1;
        while (!texts(rows.getChildAt(at)).contains("胜负过关")) {
            at++;
        }
        rows.performItemClick(rows.getChildAt(at), at, at);
        Intent intent = started();
        // The results-list row asks the screen to open on its results page, which is why the buy
        // page is chosen by hand below.
        assertTrue(intent.getBooleanExtra("FOCUS_KAIJIANG", false));
        LotteryShengfuGuoguanActivity a = open(LotteryShengfuGuoguanActivity.class, intent);
        View pager = a.findViewById(R.id.pager);
        // the results page opens first; the buy page lists the served matches
        waitFor(() -> texts(pager).contains("英超|18:30|切尔西|(-0.5)|1:0|胜|斯旺西|") && texts(pager).contains("过关王"));
        ((ViewGroup) a.findViewById(R.id.topswitch)).getChildAt(0).performClick();
        View content = pager.findViewById(R.id.list);
        waitFor(() -> texts(content).contains("切尔西(-0.5) VS 斯旺西"));
        // The index counts matching texts across the whole list, not within one row.
        click(content, "胜", 0);
        click(content, "负", 1);
        click(content, "胜", 2);
        a.findViewById(R.id.fb_touzhu).performClick();

        TouzhuShengfuGuoguanActivity b = open(TouzhuShengfuGuoguanActivity.class, started());
        View bet = b.getWindow().getDecorView();
        assertTrue(texts(bet), texts(bet).contains("3串1|"));
        // Three matches with one pick each under 3串1 make 1 bet at 2 yuan.
        assertTrue(texts(bet).contains("共1注|合计 2 元|"));
        b.findViewById(R.id.touzhu_edit_qi).performClick();
        // touzhu_edit_qi opens a list dialog of passes. Item 1 is refused with a toast while only
        // 3 matches are picked.
        AlertDialog passes = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView choices = passes.getListView();
        choices.performItemClick(choices.getChildAt(1), 1, 1); // 4串1 with 3 matches
        assertEquals("4串1至少需要选择4场比赛", ShadowToast.getTextOfLatestToast());
        passes.dismiss();

        // a match taken off leaves too few for any pass
        ListView list = b.findViewById(R.id.match_list);
        // Removing one of the three matches leaves two, so confirming is refused with the
        // minimum-match toast.
        list.getChildAt(0).findViewById(R.id.touzhu_item_delete).performClick();
        b.findViewById(R.id.touzhu_confirm).performClick();
        assertEquals("亲，最少选择3场比赛", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bonusOptimisationListsSplitOfPickedBetAndPaysIt() {
        login();
        LotteryFootballActivity a = Robolectric.buildActivity(LotteryFootballActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LotteryFootballActivity.class)).setup().get();
        View list = a.findViewById(R.id.list);
        waitFor(() -> texts(list).contains("马尔默 VS 哥德堡"));
        // 胜 1.85 and 负 3.90 fall on the first match and 平 3.20 on the second, which makes 2 bets
        // of 2串1.
        click(list, "胜 1.85", 0);
        click(list, "负 3.90", 0);
        click(list, "平 3.20", 0);
        a.findViewById(R.id.fb_touzhu).performClick();
        TouzhuBallActivity b = open(TouzhuBallActivity.class, started());
        waitFor(() -> texts(b.getWindow().getDecorView()).contains("共2注"));
        b.findViewById(R.id.touzhu_jiangjinyouhua_btn).performClick();

        BonusOptimizeActivity c = open(BonusOptimizeActivity.class, started());
        // The codes value is URL-encoded: %7C is "|", %3D is "=", %2F is "/" and %2C is ",",
        // giving SPF|250611001=3/0,250611002=1|2*1. 2 bets × 2 yuan × 5 = 20.
        waitFor(() -> sent("/trade/filtercode.go", "beishu=5", "totalmoney=20",
                "codes=SPF%7C250611001%3D3%2F0%2C250611002%3D1%7C2*1"));
        View shown = c.getWindow().getDecorView();
        // The split pays 2 × 7 × 1.85 × 3.20 = 82.88 and 2 × 3 × 3.90 × 3.20 = 74.88. Its 7 + 3 =
        // 10 bets cost the same 20 yuan.
        waitFor(() -> texts(shown).contains("7倍"));
        // the split of the picked bet: 胜 or 负 of the first match, each with 平 of the second
        assertTrue(texts(shown), texts(shown).contains("|SPF|250611001=3,250611002=1|2*1|7倍|82.88元|"
                + "SPF|250611001=0,250611002=1|2*1|3倍|74.88元|共10注  合计 20 元|"));
        c.findViewById(R.id.bonus_optimize_confirm).performClick();
        Intent pay = started();
        assertEquals(DingDanActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getBooleanExtra("isJiangjinyouhua", false));
        // Each split bet is written with "_" and its multiple, and the bets are joined by ";".
        assertEquals("SPF|250611001=3,250611002=1|2*1_7;SPF|250611001=0,250611002=1|2*1_3",
                pay.getStringExtra("jingcai_touzhu_info"));
        assertEquals(20, pay.getIntExtra("touzhu_total_price", 0));
    }

    @Test
    public void orderDetailListsMatchesAndBetsAgain() {
        login();
        DingDanFBDetailActivity a = Robolectric.buildActivity(DingDanFBDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DingDanFBDetailActivity.class)
                        .putExtra(DingDanFBDetailActivity.DINGDAN_DETAIL_GID, "85")
                        .putExtra(DingDanFBDetailActivity.DINGDAN_DETAIL_HID, "BD0000001")).setup().get();
        // The list is looked up first because the result fragment's views only exist once the
        // order has loaded.
        waitFor(() -> a.findViewById(R.id.jc_result_list) != null
                && texts(a.findViewById(R.id.fragment_jc_result)).contains("阿森纳"));
        String shown = texts(a.findViewById(R.id.fragment_jc_result));
        assertTrue(shown, shown.contains("过关方式：2串1  1倍|查看比分|场次|对阵|投注|赛果|1|阿森纳 VS 西汉姆联|负|2:0|"
                + "2|皇家马德里 VS 希洪竞技|胜,平|未开赛|"));
        // The order's gid 85 leads back to the 北京单场 screen.
        a.findViewById(R.id.dingdan_continue).performClick();
        assertEquals(LotteryBeiDanActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void renjiuBetPageShowsEachMatchsNumber() {
        // pot is static and read when the screens are built, so every test that needs a play sets
        // it before building.
        LotteryZCActivity.pot = 1; // 任九
        // Both selection holders are static and outlive each test, so they are emptied before this
        // test's picks are added.
        ZcBuycenterFragment.SELECTED_MATCHES.clear(); // as the 足彩 list's 投注 leaves its picks
        ZcBuycenterFragment.SELECTED_MATCH_IDS.clear();
        String[][] picks = { { "1", "切尔西", "斯旺西" }, { "2", "摩纳哥", "里尔" } };
        for (String[] pick : picks) {
            com.lormevio.data.LotteryFootBall match = new com.lormevio.data.LotteryFootBall();
            match.setItemid(pick[0]);
            match.setHn(pick[1]);
            match.setGn(pick[2]);
            ZcBuycenterFragment.SELECTED_MATCHES.add(match);
            // Each pick is stored both as a match object and by its item id, as the 足彩 list leaves
            // them.
            ZcBuycenterFragment.SELECTED_MATCH_IDS.put(pick[0], "3");
        }
        TouzhuZuCaiActivity a = Robolectric.buildActivity(TouzhuZuCaiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TouzhuZuCaiActivity.class)
                        .putExtra("money", 2).putExtra("code", "3,3:1:1")).setup().get();
        String shown = texts(a.findViewById(R.id.match_list));
        // Each row shows its item id, two spaces, then the teams.
        assertTrue(shown, shown.contains("1  切尔西 VS 斯旺西|") && shown.contains("2  摩纳哥 VS 里尔|"));
    }

    @Test
    public void shengfuChartListsServedWinners() {
        // pot 0 is set before the build, since an earlier test may have left it at 1.
        LotteryZCActivity.pot = 0;
        LotteryZCActivity a = Robolectric.buildActivity(LotteryZCActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LotteryZCActivity.class)).setup().get();
        ((ViewGroup) a.findViewById(R.id.topswitch)).getChildAt(3).performClick();
        // After the fourth top switch (index 3) is clicked, the pager shows the chart page.
        View pager = a.findViewById(R.id.pager);
        waitFor(() -> texts(pager).contains("足彩老王"));
        // The chart is requested with gid 80, an empty pid and the first page.
        assertTrue(sent("/trade/qguoguan.go?gid=80&pid=&pn=1"));
        String shown = texts(pager);
        assertTrue(shown, shown.contains("第15107期  开奖号码：3,1,0,3,3,1,0,0,3,1,3,0,1,3|")
                && shown.contains("一等奖 12注  每注125000元\n二等奖 286注  每注3820元|")
                && shown.contains("任九达人|一等奖1注\n二等奖10注|38200元|"));
    }

    @Test
    public void yczsOrderShowsPairsAndBetsAgain() {
        login();
        DingDanFBDetailActivity a = Robolectric.buildActivity(DingDanFBDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DingDanFBDetailActivity.class)
                        .putExtra(DingDanFBDetailActivity.DINGDAN_DETAIL_GID, "70")
                        .putExtra(DingDanFBDetailActivity.DINGDAN_DETAIL_HID, "YC0000001")).setup().get();
        waitFor(() -> texts(a.findViewById(R.id.fragment_jc_result)).contains("鹿岛鹿角"));
        // Calls the option handler directly with item 0 instead of opening the menu.
        a.onOptionMenuSelected(0); // 配对详情
        LotteryYCZSDetailActivity pairs = open(LotteryYCZSDetailActivity.class, started());
        assertTrue(texts(pairs.getWindow().getDecorView()).contains(
                "周三002|马尔默 VS 哥德堡|胜,平||周三003|柏太阳神 VS 大阪樱花|平,负|"));

        a.findViewById(R.id.dingdan_continue).performClick();
        LotteryYCZSActivity b = open(LotteryYCZSActivity.class, started());
        View list = b.findViewById(R.id.yczs_list);
        waitFor(() -> texts(list).contains("马尔默"));
        // The served recommendation marks 负 with (荐); each option shows its odds on a second line.
        assertTrue(texts(list), texts(list).contains("周三002  马尔默 VS 哥德堡|客队客场不败|胜\n2.10|平\n3.20|负(荐)\n3.15|"));
        // 胜 and 平 on the single match make 2 bets, 4 yuan, sent as one 1*1 code with 3/1.
        click(list, "胜", 0);
        click(list, "平", 0);
        assertTrue(texts(b.findViewById(R.id.yczs_total)).contains("共2注 合计 4 元"));
        b.findViewById(R.id.btn_yczs_touzhu).performClick();
        Intent pay = started();
        assertEquals(DingDanActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getBooleanExtra(DingDanActivity.LOTTERY_YCZS_FLAG, false));
        assertEquals("SPF|周三002=3/1|1*1", pay.getStringExtra("jingcai_touzhu_info"));
        assertEquals(4, pay.getIntExtra("touzhu_total_price", 0));
    }

    @Test
    public void recommendationJumpOpensItsTab() {
        com.lormevio.utils.Utility.openPageUrl(RuntimeEnvironment.getApplication(),
                "http://www.lottery.example/news?pagetype=Common&pageid=14&pagetab=1&pageextend=", "资讯");
        LotteryRecommendActivity a = open(LotteryRecommendActivity.class, started());
        View list = a.findViewById(R.id.recommend_list);
        waitFor(() -> texts(list).contains("鹿岛鹿角"));
        assertTrue(requested("/trade/bestteam.go"));
        // Only the recommended teams served by bestteam.go appear, not teams from other lists.
        assertTrue(!texts(list).contains("马尔默"));
        ((ViewGroup) a.findViewById(R.id.topswitch)).getChildAt(3).performClick();
        // The fourth top tab has no entries, so its empty view is shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.recommend_empty).getVisibility());
    }

    @Test
    public void betsAndPrizesOfPassesWithAndWithoutDan() {
        List<float[]> none = new ArrayList<>();
        // three matches with 2, 1 and 3 picks
        List<float[]> all = Arrays.asList(new float[]{2f, 3f}, new float[]{1.5f}, new float[]{2f, 4f, 5f});
        // Pass 1 counts single picks: 2 + 1 + 3 = 6. Pass 2 gives 2·1 + 2·3 + 1·3 = 11, pass 3
        // gives 2·1·3 = 6, and pass 4 needs more matches than the 3 given, so it gives 0.
        assertEquals(6, MatchTouzhuActivity.countBets(none, all, 1));
        assertEquals(2 * 1 + 2 * 3 + 1 * 3, MatchTouzhuActivity.countBets(none, all, 2));
        assertEquals(6, MatchTouzhuActivity.countBets(none, all, 3));
        assertEquals(0, MatchTouzhuActivity.countBets(none, all, 4));
        // the first as 胆: every bet holds it
        List<float[]> dan = all.subList(0, 1);
        List<float[]> others = all.subList(1, 3);
        // With the first match as 胆, pass 2 only pairs it with the others, 2·1 + 2·3 = 8, while
        // pass 3 still holds all three, 6.
        assertEquals(2 * 1 + 2 * 3, MatchTouzhuActivity.countBets(dan, others, 2));
        assertEquals(6, MatchTouzhuActivity.countBets(dan, others, 3));

        // highest: each match at its highest odds, every bet of every pass; 65% of the stakes back
        double max = 2 * 0.65 * (3 * 1.5 + 3 * 5 + 1.5 * 5 + 3 * 1.5 * 5);
        // The highest odds are 3, 1.5 and 5. Pass 2 sums to 4.5 + 15 + 7.5 = 27 and pass 3 gives
        // 22.5, so the maximum is 1.3 × 49.5 = 64.35.
        assertEquals(max, MatchTouzhuActivity.maxPrize(none, all, Arrays.asList(2, 3)), 1e-4);
        // lowest: the smallest pass of the lowest odds, the 胆 always in
        assertEquals(2 * 0.65 * 1.5 * 2, MatchTouzhuActivity.minPrize(none, all, Arrays.asList(2, 3)), 1e-4);
        // With 胆 odds 2 and the lowest other 1.5 under pass 2, the minimum is 1.3 × 3 = 3.9. An
        // empty pass list gives 0.
        assertEquals(2 * 0.65 * 2 * 1.5, MatchTouzhuActivity.minPrize(dan, others, Arrays.asList(2)), 1e-4);
        assertEquals(0, MatchTouzhuActivity.minPrize(dan, others, Arrays.asList()), 0);
    }
}
