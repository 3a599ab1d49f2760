/*
 * Walks the buy centre from MainActivity into province lotteries, their trends, the sports
 * lotteries and the results list, using the served data of ServedDataTestBase. fromSeries taps a
 * series row and then one lottery in it, checks which screen the app started, and opens it. The
 * other tests tap through with clickText and follow each started intent with open. The checks rest
 * on the texts shown and on the requests sent, e.g. the gid a screen asks for or the codes of a
 * paid order.
 */
package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The buy centre's lotteries, opened from the main screen as a user opens them: each province's
 * lottery shows its own served issue, and its trend's pick goes back to its buy page.
 */
@Config(qualifiers = "h1600dp", shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class BuyCentreLotteriesTest extends ServedDataTestBase {

    /** Opens the series row of the buy centre, then the lottery in it, and starts the screen it opens. */
    private static <T extends BaseActivity> T fromSeries(String series, String lottery, Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The buy centre fills from served data, so the series name has to show before it can be
        // tapped.
        waitFor(() -> shown(main).contains(series));
        clickText(main, series, 0);
        clickText(main, lottery, 0);
        Intent next = started();
        // The lottery tapped must have started the expected screen before that screen is opened.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    @Test
    public void elevenFiveOfAProvinceShowsItsIssueAndDraws() {
        ElevenFiveActivity a = fromSeries("11选5系列", "11运夺金", ElevenFiveActivity.class);
        String shown = waitShown(a, "42期");
        // The issue request carries gid 56, the id the 11运夺金 cell sends.
        assertTrue(sent("/trade/info.go", "gid=56"));
        // The last draw shows with its issue, time and numbers, joined by '|'.
        assertTrue(shown, shown.contains("第15080141期|2015-08-01 20:30:00|07 11 05 03 02"));
    }

    @Test
    public void kuaiThreeOfAProvinceTrendPickReturnsToItsBuyPage() {
        KuaiThreeActivity a = fromSeries("快3系列", "江苏快3", KuaiThreeActivity.class);
        waitShown(a, "第150801041期");
        // The header's trend button opens this province's 快3 trend.
        a.findViewById(R.id.commen_header_zoushitu).performClick();
        KuaiThreeTrendActivity trend = open(KuaiThreeTrendActivity.class, started());
        View chart = trend.findViewById(R.id.ltv_trendView);
        waitFor(() -> drawn(chart).contains("150731018"));
        // The trend data is asked for under 09, the same id the pick later carries back.
        assertTrue(requested("/data/app/zst/09/"));
        trend.findViewById(R.id.dc_confirm_btn).performClick();
        Intent back = started();
        // The pick goes back with key_type 09, so the buy page reopens on 江苏快3.
        assertEquals("09", back.getStringExtra("key_type"));
        KuaiThreeActivity again = open(KuaiThreeActivity.class, back);
        waitShown(again, "第150801041期");
    }

    @Test
    public void basketballPicksShowEachHandicapOnceInTheBasket() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A served buyer count showing means the buy centre list is filled.
        waitFor(() -> shown(main).contains("5127人已购"));
        clickText(main, "竞彩篮球", 0);
        BasketBallActivity a = open(BasketBallActivity.class, started());
        waitShown(a, "(+2.5) 1.70");
        clickText(a, "主胜", 0); // 周三301 让分主胜 (-4.5)
        clickText(a, "主胜", 1); // 周三302 让分主胜 (+2.5)
        clickText(a, "确定", 0);
        // Each handicap shows once, after its own match.
        TouzhuBallActivity basket = open(TouzhuBallActivity.class, started());
        String shown = shown(basket);
        assertTrue(shown, shown.contains("周三301  (客)明尼苏达山猫 VS (主)菲尼克斯水星(-4.5)|"));
        assertTrue(shown, shown.contains("周三302  (客)圣安东尼奥银星 VS (主)西雅图风暴(+2.5)|"));
    }

    @Test
    public void bigLotteryTrendLoadsEachIssueCountOffered() {
        LottoTrendActivity a = open(LottoTrendActivity.class, new Intent() // as 大乐透's trend button opens it
                .putExtra(LottoTrendActivity.TREND_LOTTERY_PID, "50"));
        // The 30-issue data loads first, and the closed dialog marks that load as done.
        waitFor(() -> requested("/data/app/zst/50/30.xml") && !ShadowDialog.getLatestDialog().isShowing());
        // Each pass picks 50, then 100 issues in the 设置 popup and waits for the load dialog to
        // close.
        for (int count : new int[]{R.id.trend_pid_50, R.id.trend_pid_100}) {
            a.findViewById(R.id.label_right).performClick(); // 设置
            View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            ((RadioButton) menu.findViewById(count)).setChecked(true);
            menu.findViewById(R.id.trend_confirm).performClick();
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        assertTrue(requested("/data/app/zst/50/50.xml") && requested("/data/app/zst/50/100.xml"));
        assertEquals(0, ShadowToast.shownToastCount()); // no load failed
    }

    @Test
    public void beidanOrderIsPaidForTheIssueItsMatchesBelongTo() {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A served buyer count showing means the 北京单场 entry is there to tap.
        waitFor(() -> shown(main).contains("7304人已购"));
        clickText(main, "北京单场", 0);
        LotteryBeiDanActivity a = open(LotteryBeiDanActivity.class, started());
        waitShown(a, "阿森纳(-1) VS 西汉姆联");
        // Picks one 胜 in each of two matches.
        clickText(a, "胜\n4.80", 0);
        clickText(a, "胜\n3.58", 0);
        clickText(a, "确定", 0);
        TouzhuBeiDanActivity basket = open(TouzhuBeiDanActivity.class, started());
        basket.findViewById(R.id.touzhu_confirm).performClick();
        DingDanActivity order = open(DingDanActivity.class, started());
        // The order page's request with trade_gameid 85 must be done and its dialog closed before
        // the issue is read.
        waitFor(() -> requested("trade_gameid=85") && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown(order), shown(order).contains("|第150801期|"));
        order.findViewById(R.id.dingdan_confirm).performClick();
        // The paid order carries pid 150801, the issue its matches belong to.
        waitFor(() -> sent("/trade/jcast.go?gid=85", "pid=150801", "codes=SPF%7C1_3%2C2_3%7C2*1"));
    }

    @Test
    public void eachServedDrawRowOpensItsLotteryOnItsResults() {
        LotteryResultActivity results = Robolectric.buildActivity(LotteryResultActivity.class).setup().get();
        ListView list = results.findViewById(R.id.lottery_list);
        // Waits for more than 12 rows, so the rows sought below are loaded.
        waitFor(() -> list.getAdapter().getCount() > 12);
        String[][] rows = {{"七星彩", SevenStarActivity.class.getName()}, {"排列五", Arrange5Activity.class.getName()},
                {"时时彩", ConstantlyActivity.class.getName()}, {"快乐扑克3", HappyPoker3Activity.class.getName()},
                {"竞彩篮球", BasketBallActivity.class.getName()}};
        Intent opened = null;
        for (String[] row : rows) {
            // The scan starts at the last row and moves the selection up one row at a time until
            // the name is among the shown texts.
            int at = list.getAdapter().getCount() - 1;
            list.setSelection(at);
            while (!textsOf(list).contains(row[0])) {
                list.setSelection(--at);
            }
            int child = 0;
            // child counts from the first visible row, so the adapter position is
            // getFirstVisiblePosition() + child.
            while (!textsOf(list.getChildAt(child)).contains(row[0])) {
                child++;
            }
            list.performItemClick(list.getChildAt(child), list.getFirstVisiblePosition() + child, 0);
            opened = started();
            assertEquals(row[1], opened.getComponent().getClassName());
            // Only 七星彩 is started, to check that its draw numbers show.
            if (opened.getComponent().getClassName().equals(SevenStarActivity.class.getName())) {
                waitShown(open(SevenStarActivity.class, opened), "2 7 0 5 9 1 3");
            }
        }
        // The basketball row shows the score between the two teams.
        assertTrue(textsOf(list).contains("明尼苏达山猫 78:85 菲尼克斯水星"));
    }
}
