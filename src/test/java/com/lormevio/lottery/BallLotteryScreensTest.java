/*
 * Drives the 双色球, 大乐透 and 七乐彩 buy pages through Robolectric against served data: a test starts a
 * screen, waits for the served issue, taps balls in the grids and reads the price line, then
 * follows the intent the app started to the basket, the order, the trend or the results. A path
 * usually goes start or opened, then pick, then the confirm button, with started() read after a
 * click that opens a screen. Tickets confirmed here land in the LotteryRecordControl store, which
 * outlives a test, so emptyBasket clears types 01, 50 and 07 after each one.
 * betCountsFollowEachLotteryRules calls DcBuyFragment's counting directly, with no screen.
 */
package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormevio.data.LotteryRecord;
import com.lormevio.database.LotteryRecordControl;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The red/blue ball lottery screens (双色球, 大乐透, 七乐彩), each started the way a user starts it,
 * their bets in the basket and on to the order; the rules of their buy page.
 */
@Config(qualifiers = "h1600dp", shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class BallLotteryScreensTest extends ServerTestBase {

    // Builds the screen and runs it through create to resume. setClass points the caller's intent
    // at the screen, keeping its extras; it changes that intent in place.
    private static <T extends BaseActivity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
    }

    /** Starts the screen that the app started last and waits for the issue (and pool) served. */
    private static <T extends BaseActivity> T opened(Class<T> screen, String served) {
        // The class of the last started intent is checked before anything is built, so a wrong
        // screen fails here rather than being built from that intent.
        Intent intent = started();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T a = start(screen, intent);
        // The buy page's root holds the issue line, so waiting on its texts waits for the served
        // issue, e.g. 第2015089期 with its pool.
        View page = a.findViewById(R.id.dc_pid).getRootView();
        waitFor(() -> shown(page).contains(served));
        return a;
    }

    /** Confirms a pick that makes no bet: the screen says what is missing. */
    private static void confirmTooFew(BaseActivity a, String message) {
        // No screen is expected to open; only the latest toast is checked.
        a.findViewById(R.id.dc_confirm_btn).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    // Joins the texts under v with '|', so one contains check can match neighbouring texts such as
    // an issue and its pool.
    private static String shown(View v) {
        return String.join("|", textsOf(v));
    }

    /** Taps the balls with these numbers in the ball area. */
    private static void pick(BaseActivity a, int area, String... balls) {
        GridView grid = a.findViewById(area);
        shown(grid);
        // Each number is looked up in every cell of the grid, so balls are tapped in the order
        // given; a number not in the grid taps nothing.
        for (String ball : balls) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                TextView t = grid.getChildAt(i).findViewById(R.id.ball);
                if (t.getText().toString().equals(ball)) {
                    t.performClick();
                }
            }
        }
    }

    // The price line reads 共N注M元, where M is twice N for the 2-yuan bets in these tests.
    private static String price(BaseActivity a) {
        return ((TextView) a.findViewById(R.id.dc_total_price)).getText().toString();
    }

    // Reads the stored tickets of one lottery type, e.g. "50" for 大乐透. get(0) in the tests relies
    // on emptyBasket having left the store empty.
    private static List<LotteryRecord> basket(String type) {
        return LotteryRecordControl.getInstance(RuntimeEnvironment.getApplication()).getRecordsByType(type);
    }

    /** The basket store outlives a test: leave it empty for the next one. */
    @After
    public void emptyBasket() {
        // These are the three types this class stores: 01 双色球, 50 大乐透 and 07 七乐彩.
        for (String type : new String[]{"01", "50", "07"}) {
            LotteryRecordControl.getInstance(RuntimeEnvironment.getApplication()).deleteByType(type);
        }
    }

    @Test
    public void doubleChromosphereFromBuyCentreToBasket() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View list = main.findViewById(R.id.buycenter_hotlist);
        waitFor(() -> textsOf(list).contains("双色球"));
        View cell = findText(list, "双色球");
        // The 双色球 label has no click listener itself, so the walk climbs to the first parent that
        // has one, the cell the user taps.
        while (!cell.hasOnClickListeners()) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        DoubleChromosphereActivity a = opened(DoubleChromosphereActivity.class, "第2015089期 2015-08-02 19:30:00截止|奖池：9.36亿");
        // Five reds and one blue are one red short of a bet, so confirm shows the rule instead of
        // opening the basket.
        pick(a, R.id.dc_ball_area1, "01", "05", "09", "13", "17");
        pick(a, R.id.dc_ball_area3, "08");
        confirmTooFew(a, "请至少选择6个红球和1个蓝球");
        pick(a, R.id.dc_ball_area1, "21");
        // The sixth red gives C(6, 6) x 1 blue = 1 bet, at 2 yuan.
        assertEquals("共1注2元", price(a));
        pick(a, R.id.dc_ball_area1, "25");
        // The seventh red gives C(7, 6) = 7 bets, 14 yuan.
        assertEquals("共7注14元", price(a));
        a.findViewById(R.id.dc_confirm_btn).performClick();

        Intent next = started();
        assertEquals(TouzhuActivity.class.getName(), next.getComponent().getClassName());
        // A confirmed pick starts the basket and finishes the buy page.
        assertTrue(a.isFinishing());
        TouzhuActivity b = Robolectric.buildActivity(TouzhuActivity.class, next).setup().get();
        String basket = shown(b.getWindow().getDecorView());
        // The basket row lists the reds, then the blue after ' | ', then the play and its bet
        // count.
        assertTrue(basket, basket.contains("01 05 09 13 17 21 25 | 08|普通投注|7注"));
        assertTrue(basket, basket.contains("共7注|合计 14 元"));
    }

    @Test
    public void bigLotteryFromBasketWithZhuijiaToOrder() {
        // Logs in, because this path goes on from the basket to the order page.
        login();
        // Opens the 大乐透 basket as its caller does, with key_type 50 and key_getall 0.
        TouzhuActivity basket = Robolectric.buildActivity(TouzhuActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), TouzhuActivity.class).putExtra("key_type", "50")
                .putExtra("key_getall", 0)).setup().get();
        basket.findViewById(R.id.touzhu_add_one).performClick(); // 添加更多: 自选
        BigLotteryActivity a = opened(BigLotteryActivity.class, "第15089期 2015-08-01 19:30:00截止|奖池：12.08亿");
        // Five front numbers and one back number are one back short, so confirm shows the rule.
        pick(a, R.id.dc_ball_area1, "03", "11", "19", "27", "35");
        pick(a, R.id.dc_ball_area3, "06");
        confirmTooFew(a, "请至少选择5个前区号码和2个后区号码");
        pick(a, R.id.dc_ball_area3, "12");
        // The second back gives C(5, 5) x C(2, 2) = 1 bet, 2 yuan.
        assertEquals("共1注2元", price(a));
        a.findViewById(R.id.dc_confirm_btn).performClick();
        // Confirm stores the ticket, with the front numbers kept as its red.
        assertEquals("03 11 19 27 35", basket("50").get(0).getRed());

        TouzhuActivity b = Robolectric.buildActivity(TouzhuActivity.class, started()).setup().get();
        b.findViewById(R.id.footer_zhuijia).performClick(); // 追加投注: 3 yuan a bet
        // 1 bet at the 3 yuan of 追加 makes 3 yuan.
        assertTrue(shown(b.getWindow().getDecorView()).contains("共1注|合计 3 元"));
        b.findViewById(R.id.touzhu_confirm).performClick();
        // Runs the main looper's posted work, so what the confirm posts has started before
        // started() is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent order = started();
        // Confirm may start other screens first, so started() is read again until the
        // DingDanActivity intent turns up.
        while (order != null && !order.getComponent().getClassName().equals(DingDanActivity.class.getName())) {
            order = started();
        }
        // The 追加 choice reaches the order page as a boolean extra.
        assertTrue(order.getBooleanExtra(TouzhuActivity.TOUZHU_ZHUIJIA, false));

        DingDanActivity d = Robolectric.buildActivity(DingDanActivity.class, order).setup().get();
        // The order page must have asked for prepare4Pay before confirm is tapped.
        waitFor(() -> requested("/user/prepare4Pay.go"));
        requestsDone();
        d.findViewById(R.id.dingdan_confirm).performClick();
        // the order: the 追加 play code of 大乐透 普通, 3 yuan
        waitFor(() -> sent("/trade/pcast.go?gid=50", "codes=03%2C11%2C19%2C27%2C35%7C06%2C12%3A2%3A1", "money=3"));
    }

    @Test
    public void qiLeCaiFromResultsRowOpensResultsThenBets() {
        LotteryResultActivity results = Robolectric.buildActivity(LotteryResultActivity.class).setup().get();
        android.widget.ListView list = results.findViewById(R.id.lottery_list);
        waitFor(() -> textsOf(list).contains("七乐彩"));
        // The search begins at row 1 and stops at the first row that shows 七乐彩.
        int row = 1;
        while (!textsOf(list.getChildAt(row)).contains("七乐彩")) {
            row++;
        }
        list.performItemClick(list.getChildAt(row), row, row);
        Intent opened = started();
        assertEquals(QiLeCaiLotteryActivity.class.getName(), opened.getComponent().getClassName());

        QiLeCaiLotteryActivity a = start(QiLeCaiLotteryActivity.class, opened);
        ViewPager pager = a.findViewById(R.id.pager);
        // Opened from a results row, the screen starts on its results page, not on buying.
        assertEquals(BallLotteryActivity.PAGE_RESULT, pager.getCurrentItem());
        View decor = a.getWindow().getDecorView();
        waitFor(() -> shown(decor).contains("第2015089期|2015-07-31 21:15:00|02 08 11 17 22 26 29 | 14"));
        pager.setCurrentItem(BallLotteryActivity.PAGE_BUY);
        View page = a.findViewById(R.id.dc_pid).getRootView();
        waitFor(() -> shown(page).contains("第2015090期 2015-08-03 19:30:00截止"));
        // 七乐彩 has no blue balls, so the area that holds blues on 双色球 is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.dc_ball_area3).getVisibility());
        pick(a, R.id.dc_ball_area1, "02", "04", "06", "08", "10", "12", "14", "30");
        // Eight numbers give C(8, 7) = 8 bets, 16 yuan.
        assertEquals("共8注16元", price(a));
        a.findViewById(R.id.dc_confirm_btn).performClick();
        LotteryRecord record = basket("07").get(0);
        // The ticket keeps the play name and all 8 numbers as its red, with its bet count.
        assertEquals("qilecai", record.getPlayType());
        assertEquals("02 04 06 08 10 12 14 30", record.getRed());
        assertEquals(8, record.getBetCount());
        assertEquals(TouzhuActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void orderBetAgainShowsDantuoAndMenuSwitchesPlay() {
        // the extras DingdanDetailActivity's 再次投注 puts for a 双色球 胆拖 bet
        DoubleChromosphereActivity a = start(DoubleChromosphereActivity.class, new Intent()
                .putExtra("key_redball", "03 09").putExtra("key_redballtuo", "14 21 27 32 33")
                .putExtra("key_blueball", "07").putExtra("from_touzhu", true)
                .putExtra("from_touzhu_play", "dantuo").putExtra("from_touzhu_ids", -1));
        // 胆 2 + 拖 5: C(5, 4) = 5 bets
        assertEquals("共5注10元", price(a));
        pick(a, R.id.dc_ball_area2, "03"); // a 胆 picked as 拖 leaves the 胆
        // 09 stays as the only 胆 with 6 拖: C(6, 5) = 6 bets, 12 yuan.
        assertEquals("共6注12元", price(a));
        pick(a, R.id.dc_ball_area1, "01", "02", "04", "05", "06"); // at most 5 胆
        // 09 and four new 胆 make five, so 06, the sixth, is refused with this toast.
        assertEquals("最多只能选择5个号码", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.dc_clear_btn).performClick();
        pick(a, R.id.dc_ball_area1, "01");
        pick(a, R.id.dc_ball_area2, "02", "03", "04", "05", "06");
        // 1 胆 and 5 拖 make 6 numbers, one short of the 7 that 胆拖 needs, so confirm shows the rule.
        confirmTooFew(a, "请选择1~5个胆码，胆码与拖码合计至少7个，至少1个蓝球");

        // Tapping the header title opens the play menu as a popup whose content is a grid of
        // plays.
        a.findViewById(R.id.commen_header_label).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView plays = (GridView) menu.getContentView();
        shown(plays);
        plays.performItemClick(plays.getChildAt(0), 0, 0); // 普通投注
        assertEquals("普通投注", ((TextView) a.findViewById(R.id.commen_header_label)).getText().toString());
        // The 普通 play has no 拖 area.
        assertEquals(View.GONE, a.findViewById(R.id.dc_ball_area2).getVisibility());
        a.findViewById(R.id.dc_confirm_btn).performClick(); // nothing picked: 机选 one bet
        assertEquals("共1注2元", price(a));

        // The header's trend button opens the trend, passing lottery id 01.
        a.findViewById(R.id.commen_header_zoushitu).performClick();
        Intent trend = started();
        assertEquals(LottoTrendActivity.class.getName(), trend.getComponent().getClassName());
        assertEquals("01", trend.getStringExtra(LottoTrendActivity.TREND_LOTTERY_PID));
    }

    @Test
    public void bigLotteryDantuoBetAgainKeepsItsBackTuo() {
        // a 大乐透 胆拖 bet brought back: red 胆 2 + 拖 4, no back 胆, back 拖 3
        BigLotteryActivity a = start(BigLotteryActivity.class, new Intent()
                .putExtra("key_redball", "03 09").putExtra("key_redballtuo", "14 21 27 32")
                .putExtra("key_blueball", "").putExtra("key_blueball2", "05 08 11").putExtra("from_touzhu", true)
                .putExtra("from_touzhu_play", "dantuo").putExtra("from_touzhu_ids", -1));
        assertEquals("共12注24元", price(a)); // C(4, 3) x C(3, 2)
        a.findViewById(R.id.dc_confirm_btn).performClick();
        // The back 拖 numbers are stored in the ticket's extra.
        assertEquals("05 08 11", basket("50").get(0).getExtra());
    }

    @Test
    public void rulesPageShowsRulesOfTheLottery() {
        DoubleChromosphereActivity a = start(DoubleChromosphereActivity.class, new Intent());
        ViewPager pager = a.findViewById(R.id.pager);
        pager.setCurrentItem(BallLotteryActivity.PAGE_RULES);
        // Idling the main looper lets the rules page load before the WebView is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        WebView web = a.findViewById(R.id.play_webview);
        // Each lottery has its own rules page; 双色球 loads ssq.html.
        assertEquals("http://www.lottery.example/mbhtml/lotteryrules/ssq.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("玩法", ((TextView) a.findViewById(R.id.commen_header_label)).getText().toString());
    }

    @Test
    public void betCountsFollowEachLotteryRules() {
        // As these cases use them, the counts after the play are 胆 (or front) numbers, 拖 numbers,
        // blue (or back, or back 胆) numbers, and back 拖 numbers.
        DcBuyFragment.DCPLAYTYPE putong = DcBuyFragment.DCPLAYTYPE.putong;
        DcBuyFragment.DCPLAYTYPE dantuo = DcBuyFragment.DCPLAYTYPE.dantuo;
        // 双色球: C(r, 6) x blue; 胆拖 C(tuo, 6 - dan) x blue, 胆 1 to 5 and 胆 + 拖 at least 7
        assertEquals(28 * 2, DcBuyFragment.countBets("01", putong, 8, 0, 2, 0));
        // Six reds with no blue make no bet.
        assertEquals(0, DcBuyFragment.countBets("01", putong, 6, 0, 0, 0));
        // 胆 3, 拖 5 and 3 blues give C(5, 3) = 10, times 3.
        assertEquals(10 * 3, DcBuyFragment.countBets("01", dantuo, 3, 5, 3, 0));
        // 3 + 3 = 6 numbers is under 7, so the count is 0.
        assertEquals(0, DcBuyFragment.countBets("01", dantuo, 3, 3, 1, 0));
        // 6 胆 is over 5, so the count is 0.
        assertEquals(0, DcBuyFragment.countBets("01", dantuo, 6, 3, 1, 0));
        // 大乐透: C(front, 5) x C(back, 2); 胆拖 with no back 胆 C(back 拖, 2), with one back 胆 x back 拖
        assertEquals(6 * 3, DcBuyFragment.countBets("50", putong, 6, 0, 3, 0));
        // One back number can't make two backs, so the count is 0.
        assertEquals(0, DcBuyFragment.countBets("50", putong, 5, 0, 1, 0));
        // C(4, 3) = 4 for the front; with no back 胆, C(4, 2) = 6 for the back: 24.
        assertEquals(4 * 6, DcBuyFragment.countBets("50", dantuo, 2, 4, 0, 4));
        // With one back 胆, the back gives C(4, 1) = 4: 16 bets.
        assertEquals(4 * 4, DcBuyFragment.countBets("50", dantuo, 2, 4, 1, 4));
        // 5 front 胆 with 4 拖 gives 0.
        assertEquals(0, DcBuyFragment.countBets("50", dantuo, 5, 4, 0, 2));
        // 七乐彩: C(n, 7), 7 to 15 numbers
        assertEquals(36, DcBuyFragment.countBets("07", putong, 9, 0, 0, 0));
        // Six numbers are under 7, so the count is 0.
        assertEquals(0, DcBuyFragment.countBets("07", putong, 6, 0, 0, 0));
        // bets brought back: numbers in range only, a play code is no ball
        assertEquals("[1, 7, 33]", DcBuyFragment.numbers("01,07 33 34 S6E5", 33).toString());
        // A play name that isn't known falls back to putong.
        assertEquals(DcBuyFragment.DCPLAYTYPE.putong, DcBuyFragment.DCPLAYTYPE.of("spinmatrix"));
    }

    // Searches depth first: returns the first shown TextView whose text equals text, or null when
    // none under root does.
    private static View findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // The instanceof check in the condition means a leaf view has no children to walk.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
