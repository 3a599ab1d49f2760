/*
 * Drives the number-lottery screens under Robolectric the way a user does. Each flow opens an
 * activity, waits for the served issue to show, and clicks the cells that carry the R.id.ball id.
 * It then confirms and opens the activity that click started, and checks the basket text and the
 * order code built from the stored bets. Bets persist in LotteryRecordControl between screens, so
 * the basket and order() read what the picking page stored, and the @Before step empties the
 * baskets of four gids. The later tests call the static rule helpers of the buy-center fragments
 * and the trend screen directly, with pick sets built by picks().
 */
package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.data.LotteryRecord;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.utils.OrderRequestBuilder;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/**
 * The number lotteries' screens (七星彩, 3D, 排列五, 快乐扑克3, 11选5), each started the way a user
 * starts it, through its picks to the basket and the order code; paying 快乐扑克3, the 时时彩 trend
 * and the smart chase; then the bet rules of the digit and card pages.
 */
public class DigitLotteryScreensTest extends ServerTestBase {

    /**
     * Runs before every test and clears the stored bets of 七星彩 (51), 排列五 (52), 3D (03) and 快乐扑克3
     * (58). Counts such as 共2注 then come only from the test's own picks. The 04 basket is not
     * touched here; the test that needs it clears it itself.
     */
    @Before
    public void emptyBaskets() {
        for (String gid : new String[] { "51", "52", "03", "58" }) {
            LotteryRecordControl.getInstance(RuntimeEnvironment.getApplication()).deleteByType(gid);
        }
    }

    /**
     * Joins every text that textsOf returns with |, so one assertion can match neighbouring labels
     * together, e.g. 共2注|合计 4 元.
     */
    private static String shown(View v) {
        return String.join("|", textsOf(v));
    }

    /** The cells (number balls) of the picking page, row after row. */
    private static List<TextView> balls(View v) {
        // Pre-order depth-first walk: a matching view comes before its children, and children are
        // taken in layout order. The tests rely on this order, e.g. index row*10+digit on 七星彩.
        List<TextView> balls = new ArrayList<>();
        if (v.getId() == R.id.ball) {
            balls.add((TextView) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            balls.addAll(balls(((ViewGroup) v).getChildAt(i)));
        }
        return balls;
    }

    /**
     * Fails with both class names when the last click started a different screen. Only then does
     * it build and set up that screen from the same intent, so the extras reach it.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The basket of the lottery, as the buy pages and an order's bet list open it. */
    private static TouzhuActivity basket(String gid) {
        // Opens the basket directly with from_home_page and key_getall 0 rather than through a
        // picking page, so tests can reach its add and confirm buttons with an empty or pre-filled
        // basket.
        return Robolectric.buildActivity(TouzhuActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                TouzhuActivity.class).putExtra("from_home_page", true).putExtra("key_type", gid)
                .putExtra("key_getall", 0)).setup().get();
    }

    /**
     * Builds the order request from whatever bets the basket already holds for gid, so bets must
     * be stored first. price is the total in yuan, e.g. 8 for four 2-yuan bets. Gid 58 uses its
     * own builder with issue 15080215; every other gid goes through buildCode03Or53.
     */
    private static String order(String gid, int price) {
        LotteryRecordControl control = LotteryRecordControl.getInstance(RuntimeEnvironment.getApplication());
        return "58".equals(gid)
                ? OrderRequestBuilder.buildCode58(null, gid, control, "15080215", 1, false, "1", price, null)
                : OrderRequestBuilder.buildCode03Or53(null, control, gid, "P", 1, false, "1", price, false, "", "", 0,
                        0, 0, 0, 0, null);
    }

    @Test
    public void sevenStarFromBasketPicksSevenPositions() {
        // Adding from an empty basket is the path into the picking page.
        TouzhuActivity empty = basket("51");
        empty.findViewById(R.id.touzhu_add_one).performClick();
        SevenStarActivity a = open(SevenStarActivity.class, started());
        View page = a.findViewById(R.id.pager);
        // Waits until the served issue and deadline show, so the picking cells are built before
        // they are counted.
        waitFor(() -> shown(page).contains("第15089期|截止 2015-08-02 19:30:00"));
        List<TextView> balls = balls(page);
        // Seven positions of ten digits each.
        assertEquals(70, balls.size());
        // Digits 1 and 2 of the first position alone leave six positions empty, so the count stays
        // 0 and confirm only raises the toast.
        balls.get(1).performClick();
        balls.get(2).performClick();
        a.findViewById(R.id.digit_confirm).performClick();
        assertEquals("请至少选择1注", ShadowToast.getTextOfLatestToast());
        // row*10 + row + 2 is digit row+2 of each later position: row 1 gives index 13 (digit 3)
        // and row 6 gives index 68 (digit 8). With 1 and 2 in the first position that is
        // 2×1×1×1×1×1×1 = 2 bets at 2 yuan.
        for (int row = 1; row < 7; row++) {
            balls.get(row * 10 + row + 2).performClick();
        }
        assertTrue(shown(page), shown(page).contains("共2注4元"));
        a.findViewById(R.id.digit_confirm).performClick();

        TouzhuActivity b = open(TouzhuActivity.class, started());
        String bet = shown(b.getWindow().getDecorView());
        assertTrue(bet, bet.contains("七星彩投注单") && bet.contains("12 3 4 5 6 7 8") && bet.contains("共2注|合计 4 元"));
        // The price 4 matches the page's 共2注4元, and codes lists each position's digits with the
        // first position written as 12.
        String code = OrderRequestBuilder.buildCode51(null, LotteryRecordControl.getInstance(b), "15089", 1, false,
                "1", 4, false, "", "", 0, 0, 0, 0, 0, null);
        assertTrue(code, code.contains("gid=51&pid=15089&codes=12,3,4,5,6,7,8:1:1&muli=1&money=4&zhushu=2"));
    }

    @Test
    public void threeDTakesTrendChartPicks() {
        // as LotteryTrendThreeDActivity's confirm opens it: play and numbers, the gid (福彩3D)
        ThreeDActivity a = Robolectric.buildActivity(ThreeDActivity.class, new Intent(RuntimeEnvironment
                .getApplication(), ThreeDActivity.class).putExtra("key_type", "03").putExtra("key_play_type", "zhixuan")
                .putExtra("key_redball", "15 3 09 ")).setup().get();
        // The numbers and play from the intent are already picked when the buy page shows, so
        // 共4注8元 is asserted without a click.
        View page = a.mBuyPage.getView();
        waitFor(() -> shown(page).contains("第2015209期"));
        assertTrue(shown(page).contains("共4注8元"));
        a.mPager.setCurrentItem(1); // its 合买 page lists the served schemes of 03
        waitFor(() -> shown(a.mPager).contains("彩民甲"));
    }

    @Test
    public void pailie3TrendPickReturnsToPailie3() {
        ThreeDActivity pailie3 = Robolectric.buildActivity(ThreeDActivity.class, new Intent(RuntimeEnvironment
                .getApplication(), ThreeDActivity.class).putExtra("key_type", "53")).setup().get();
        // The header trend link opens the trend screen, and its confirm must lead back to the 排列三
        // screen (gid 53), as the header title shows.
        pailie3.findViewById(R.id.commen_header_zoushitu).performClick();
        LotteryTrendThreeDActivity trend = open(LotteryTrendThreeDActivity.class, started());
        trend.findViewById(R.id.dc_confirm_btn).performClick();
        ThreeDActivity a = open(ThreeDActivity.class, started());
        assertEquals("排列三", ((TextView) a.findViewById(R.id.commen_header_back)).getText().toString());
    }

    @Test
    public void threeDFromDrawResultsShowsDrawsThenPicksZu6() {
        LotteryResultActivity results = Robolectric.buildActivity(LotteryResultActivity.class).setup().get();
        ListView list = results.findViewById(R.id.lottery_list);
        waitFor(() -> shown(list).contains("福彩3D"));
        int row = 0;
        // Looks for the 福彩3D row by its text, because its position in the list follows the served
        // order.
        while (!shown(list.getChildAt(row)).contains("福彩3D")) {
            row++;
        }
        list.performItemClick(list.getChildAt(row), row, row);
        ThreeDActivity a = open(ThreeDActivity.class, started());
        // opened on its draw results, from the served list of 03
        assertEquals(2, a.mPager.getCurrentItem());
        waitFor(() -> shown(a.mPager).contains("2015208"));

        // Returns to the buy page before switching the play to 组六, which leaves one row of ten
        // digit cells.
        a.mPager.setCurrentItem(0);
        a.onMenuSelected(ThreeDActivity.TDPlayType.zu6.getPos(), null);
        View page = a.mBuyPage.getView();
        waitFor(() -> shown(page).contains("第2015209期"));
        assertEquals("组六", ((TextView) a.findViewById(R.id.commen_header_label)).getText().toString());
        List<TextView> balls = balls(page);
        assertEquals(10, balls.size());
        // Four distinct digits give C(4,3) = 4 组六 bets, which is 8 yuan.
        for (int digit : new int[] { 1, 4, 6, 9 }) {
            balls.get(digit).performClick();
        }
        assertTrue(shown(page).contains("共4注8元"));
        a.findViewById(R.id.digit_confirm).performClick();
        Intent next = started();
        // The basket reads the play from key_play_type, so the zu6 bet is totalled by its own
        // rule.
        assertEquals("zu6", next.getStringExtra("key_play_type"));
        TouzhuActivity b = open(TouzhuActivity.class, next);
        assertTrue(shown(b.getWindow().getDecorView()).contains("共4注|合计 8 元"));
        // The 组六 order code lists the picked digits comma-separated.
        assertTrue(order("03", 8), order("03", 8).contains("codes=1,4,6,9"));

        // the trend link opens the 3D trend of the play
        a.findViewById(R.id.commen_header_zoushitu).performClick();
        Intent trend = started();
        assertEquals(LotteryTrendThreeDActivity.class.getName(), trend.getComponent().getClassName());
        assertEquals(3, trend.getIntExtra(LotteryTrendThreeDActivity.TREND_PLAY_TYPE, 0));
    }

    @Test
    public void arrange5BetAgainShowsOrderNumbersToEdit() {
        // an order's "bet again" opens the screen with the bet's numbers
        DingdanDetailActivity order = Robolectric.buildActivity(DingdanDetailActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), DingdanDetailActivity.class).putExtra("key_detail_gid", "52")
                .putExtra("key_detail_hid", "PL52001")).setup().get();
        // Waits until one of the order's bet numbers shows before tapping the bet-again button.
        waitFor(() -> shown(order.getWindow().getDecorView()).contains("34"));
        assertEquals(View.VISIBLE, order.findViewById(R.id.dingdan_detail_btn).getVisibility());
        order.findViewById(R.id.dingdan_detail_btn).performClick();
        Arrange5Activity a = open(Arrange5Activity.class, started());
        View pager = a.findViewById(R.id.pager);
        waitFor(() -> shown(pager).contains("第15209期"));
        // The order's numbers 12 0 5 34 9 give 2×1×1×2×1 = 4 bets, which is 8 yuan.
        assertTrue(shown(pager).contains("共4注8元"));
        balls(pager).get(10).performClick(); // 千位 0 off
        // With its only digit removed, the 千位 position is empty and the whole count drops to 0.
        assertTrue(shown(pager).contains("共0注0元"));
        // Index 17 is digit 7 of the second row, so the bet becomes 12 7 5 34 9, again 4 bets.
        balls(pager).get(17).performClick();
        a.findViewById(R.id.digit_confirm).performClick();
        open(TouzhuActivity.class, started());
        // Price 8 fits the 4 bets, and the code must carry the edited 千位 digit 7.
        String code = OrderRequestBuilder.buildCode52(null, LotteryRecordControl.getInstance(a), "15209", 1, false,
                "1", 8, false, "", "", 0, 0, 0, 0, 0, null);
        assertTrue(code, code.contains("codes=12,7,5,34,9:23:1"));
    }

    @Test
    public void happyPoker3FromBasketPicksCardsOfThePlay() {
        // Tapping add in the empty 快乐扑克3 basket opens the card page.
        basket("58").findViewById(R.id.touzhu_add_one).performClick();
        HappyPoker3Activity a = open(HappyPoker3Activity.class, started());
        View page = a.mBuyPage.getView();
        waitFor(() -> shown(page).contains("第15080215期"));
        // 任选二 shows 13 cards, A to K, so card index = rank − 1.
        a.onMenuSelected(HappyPoker3Activity.PK3PlayType.renxuan2.ordinal(), null);
        List<TextView> cards = balls(page);
        assertEquals(13, cards.size());
        cards.get(0).performClick(); // A
        a.findViewById(R.id.digit_confirm).performClick();
        // A single card cannot make a 任选二 pair, so confirm only raises the toast.
        assertEquals("请至少选择1注", ShadowToast.getTextOfLatestToast());
        cards.get(9).performClick(); // 10
        cards.get(12).performClick(); // K
        // Three cards give C(3,2) = 3 bets, which is 6 yuan.
        assertTrue(shown(page).contains("共3注6元"));
        a.findViewById(R.id.digit_confirm).performClick();
        TouzhuActivity b = open(TouzhuActivity.class, started());
        String bet = shown(b.getWindow().getDecorView());
        assertTrue(bet, bet.contains("共3注|合计 6 元"));
        // The cards are written as two-digit ranks: A is 01, 10 is 10 and K is 13.
        assertTrue(order("58", 6), order("58", 6).contains("codes=01,10,13:02:01"));
    }

    /** A 快乐扑克3 任选一 bet in the basket, as the card page stores it. */
    private static void pokerBet() {
        // Stored straight into the basket without opening the card page; a bet count of 1 is what
        // the basket totals.
        LotteryRecord bet = new LotteryRecord();
        bet.setLotteryType("58");
        bet.setPlayType("renxuan1");
        bet.setRed("K");
        bet.setBlue("5");
        bet.setBetCount(1);
        LotteryRecordControl.getInstance(RuntimeEnvironment.getApplication()).insertRecord(bet);
    }

    @Test
    public void happyPoker3BasketPaysTheIssueOnSale() {
        // the program's start stores the lotteries and those off sale (trade/start.go)
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for at least two buy-center refresh broadcasts after MainActivity starts, before
        // logging in and paying.
        waitFor(() -> shadowOfApp().getBroadcastIntents().stream().filter(i ->
                FragmentBuyCenter.ACTION_NEED_REFRESH_BUYCENTER_DATA.equals(i.getAction())).count() >= 2);
        login();
        pokerBet();
        basket("58").findViewById(R.id.touzhu_confirm).performClick();
        // Confirm does not start the order screen at once, so the test waits until a start is
        // queued.
        waitFor(() -> shadowOfApp().peekNextStartedActivity() != null);
        DingDanActivity order = open(DingDanActivity.class, started());
        waitFor(() -> shown(order.getWindow().getDecorView()).contains("快乐扑克3|第15080215期"));
        order.findViewById(R.id.dingdan_confirm).performClick();
        // Paying must send issue 15080215 to the pcast request of gid 58.
        waitFor(() -> sent("/trade/pcast.go?gid=58", "pid=15080215"));
    }

    @Test
    public void smartChaseBuildsPlanFromBasketBetAndPays() {
        login();
        pokerBet();
        TouzhuActivity b = basket("58");
        b.findViewById(R.id.highlev_zhuihao_btn).performClick();
        waitFor(() -> shadowOfApp().peekNextStartedActivity() != null);
        HighLevZhuihaoActivity a = open(HighLevZhuihaoActivity.class, started());
        waitFor(() -> shown(a.getWindow().getDecorView()).contains("起始期号：第15080215期"));
        ((TextView) a.findViewById(R.id.highlev_qi)).setText("0");
        a.findViewById(R.id.highlev_confirm).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("追号期数为1至30期"));
        assertNull(started());
        ((TextView) a.findViewById(R.id.highlev_qi)).setText("3");
        a.findViewById(R.id.highlev_confirm).performClick();

        GeneralZhuihaoActivity plan = open(GeneralZhuihaoActivity.class, started());
        View shownPlan = plan.getWindow().getDecorView();
        // prize 5 for 2 yuan a multiple, 30% over the whole plan: 1, 2 and 4 times
        waitFor(() -> shown(shownPlan).contains("共3期 14元"));
        // Worked example: multiples 1, 2 and 4 cost 2, 4 and 8 yuan, 14 in all. After the third
        // issue the prize of 4×5 = 20 returns 43% on 14. Multiple 3 there would cost 12 in all for
        // a prize of 15, only 25%.
        plan.findViewById(R.id.general_zhuihao_confirm).performClick();
        Intent pay = started();
        assertEquals(DingDanActivity.class.getName(), pay.getComponent().getClassName());
        // The payment screen receives the plan's 14 yuan and the chase's start issue.
        assertEquals(14, pay.getIntExtra("touzhu_total_price", 0));
        assertEquals("15080215", pay.getStringExtra("key_zhuihao_startqi"));
    }

    @Test
    public void constantlyTrendShowsMissesOfPosition() {
        ConstantlyActivity a = Robolectric.buildActivity(ConstantlyActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), ConstantlyActivity.class).putExtra("key_type", "04")).setup().get();
        a.findViewById(R.id.commen_header_zoushitu).performClick();
        LotteryTrendConstantlyActivity t = open(LotteryTrendConstantlyActivity.class, started());
        ListView list = t.findViewById(R.id.trend_list);
        waitFor(() -> list.getAdapter().getCount() == 31);
        // 个位 of the first two draws (7, then 6): 7 marked, then 6 marked and 7 missed once
        assertTrue(shown(list), shown(list).startsWith("期号|0|1|2|3|4|5|6|7|8|9|001|1|1|1|1|1|1|1|7|1|1|002|2|2|2|2|2|2|6|1|2|2|"));
    }

    @Test
    public void constantlyBigSmallTakesTwoPicksOfAPosition() {
        // Cleared here because the @Before step leaves gid 04 untouched.
        LotteryRecordControl.getInstance(RuntimeEnvironment.getApplication()).deleteByType("04");
        ConstantlyActivity a = Robolectric.buildActivity(ConstantlyActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), ConstantlyActivity.class).putExtra("key_type", "04")
                .putExtra("key_play_type", "daxiaodanshuang")).setup().get();
        View page = a.getWindow().getDecorView();
        // Two positions, tens then units, of four options each.
        waitFor(() -> balls(page).size() == 8);
        requestsDone();
        // 单 and 大 of the tens, 双 of the units (each row: 单 双 大 小)
        balls(page).get(0).performClick();
        balls(page).get(2).performClick();
        balls(page).get(5).performClick();
        // Tens {单, 大} times units {双} gives 2×1 = 2 bets. The basket joins each position's options
        // and separates positions with a space.
        a.findViewById(R.id.cs_confirm_btn).performClick();
        TouzhuActivity b = openNext(TouzhuActivity.class);
        String bet = shown(b.getWindow().getDecorView());
        assertTrue(bet, bet.contains("单大 双") && bet.contains("共2注"));
    }

    private static org.robolectric.shadows.ShadowApplication shadowOfApp() {
        return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication());
    }

    // ------------------------------------------------------------------------------- the rules

    private static List<TreeSet<Integer>> picks(int[]... rows) {
        // One sorted set per row: duplicates collapse, and an empty array gives an empty position,
        // which the rules count as no bet.
        List<TreeSet<Integer>> picks = new ArrayList<>();
        for (int[] row : rows) {
            TreeSet<Integer> pick = new TreeSet<>();
            for (int n : row) {
                pick.add(n);
            }
            picks.add(pick);
        }
        return picks;
    }

    @Test
    public void digitPlaysCountBetsByTheirRules() {
        // 直选 multiplies the positions: 2×3×2 = 12.
        assertEquals(12, P5_BuyCenterFragment.betCount("zhixuan", picks(new int[] { 1, 2 }, new int[] { 0, 5, 7 },
                new int[] { 3, 4 })));
        // One empty position out of five makes 排列五 count 0.
        assertEquals(0, P5_BuyCenterFragment.betCount("pailie5", picks(new int[] { 1 }, new int[] {}, new int[] { 2 },
                new int[] { 3 }, new int[] { 4 })));
        // 组三复式 takes every choice of a doubled digit and a different single digit: 5×4 = 20. One
        // digit allows none.
        assertEquals(20, P5_BuyCenterFragment.betCount("zu3fushi", picks(new int[] { 1, 2, 3, 4, 5 })));
        assertEquals(0, P5_BuyCenterFragment.betCount("zu3fushi", picks(new int[] { 1 })));
        // 组六 takes every three distinct digits: C(5,3) = 10. Two digits allow none.
        assertEquals(10, P5_BuyCenterFragment.betCount("zu6", picks(new int[] { 0, 1, 2, 3, 4 })));
        assertEquals(0, P5_BuyCenterFragment.betCount("zu6", picks(new int[] { 0, 1 })));
        // sums 0 and 10: 1 + 63 ways to draw them
        assertEquals(64, P5_BuyCenterFragment.betCount("zhixuanhezhi", picks(new int[] { 0, 10 })));
        // 组三单式 needs the two positions to hold different digits: 3 and 7 make 1 bet, while 7 and 7
        // make 0.
        assertEquals(1, P5_BuyCenterFragment.betCount("zu3danshi", picks(new int[] { 3 }, new int[] { 7 })));
        assertEquals(0, P5_BuyCenterFragment.betCount("zu3danshi", picks(new int[] { 7 }, new int[] { 7 })));
    }

    @Test
    public void digitCodesReadBackAsPicked() {
        List<TreeSet<Integer>> p5 = picks(new int[] { 1, 2 }, new int[] { 0 }, new int[] { 5 }, new int[] { 3, 4 },
                new int[] { 9 });
        // betCode writes each position's digits together and separates positions with spaces.
        // parseCode reads the comma form back into the same sets.
        assertEquals("12 0 5 34 9", P5_BuyCenterFragment.betCode("pailie5", p5));
        List<TreeSet<Integer>> read = picks(new int[0], new int[0], new int[0], new int[0], new int[0]);
        P5_BuyCenterFragment.parseCode("pailie5", "12,0,5,34,9", read);
        assertEquals(p5, read);
        // In the 组三单式 code the second position's digit is written twice.
        assertEquals("3 7 7", P5_BuyCenterFragment.betCode("zu3danshi", picks(new int[] { 3 }, new int[] { 7 })));
        List<TreeSet<Integer>> zu3 = picks(new int[0], new int[0]);
        P5_BuyCenterFragment.parseCode("zu3danshi", "3 7 7", zu3);
        assertEquals(picks(new int[] { 3 }, new int[] { 7 }), zu3);
        List<TreeSet<Integer>> sums = picks(new int[0]);
        // Sums stay whole numbers, 10 and 27, and are not split into digits in either direction.
        P5_BuyCenterFragment.parseCode("zhixuanhezhi", "10 27", sums);
        assertEquals("10 27", P5_BuyCenterFragment.betCode("zhixuanhezhi", sums));
    }

    @Test
    public void pokerPlaysCountAndNameCards() {
        // 任选三 from 5 cards is C(5,3) = 10, 任选四 from 3 cards is 0, and 对子 counts one bet per picked
        // option.
        assertEquals(10, PK3BuyCenterFragment.betCount("renxuan3", 5));
        assertEquals(0, PK3BuyCenterFragment.betCount("renxuan4", 3));
        assertEquals(2, PK3BuyCenterFragment.betCount("duizi", 2));
        // The 同花顺 labels come in the suit order asserted here.
        assertEquals(Arrays.asList("黑桃顺子", "红桃顺子", "梅花顺子", "方块顺子"),
                Arrays.asList(PK3BuyCenterFragment.labels("tonghuashun")));
        // The twelfth 顺子 label, index 11, is QKA.
        assertEquals("QKA", PK3BuyCenterFragment.labels("shunzi")[11]);
    }

    @Test
    public void trendMissesCountIssuesSinceDrawn() {
        List<int[]> draws = Arrays.asList(new int[] { 1, 2, 3, 4, 5 }, new int[] { 1, 2, 3, 4, 6 },
                new int[] { 0, 0, 0, 0, 5 });
        // Position 4 is the last digit: 5, then 6, then 5. Each row gives, per digit, the issues
        // since it was last drawn. Digit 5 is 0 after draw 1, 1 after draw 2 and 0 again after
        // draw 3. Digit 6 is 1 after draw 3, and 9, never drawn, counts all 3.
        int[][] misses = LotteryTrendConstantlyActivity.misses(draws, 4);
        assertEquals(0, misses[0][5]);
        assertEquals(1, misses[1][5]);
        assertEquals(0, misses[2][5]);
        assertEquals(1, misses[2][6]);
        assertEquals(3, misses[2][9]);
        assertNull(LotteryTrendConstantlyActivity.digitsOf("1,2,3"));
    }
}
