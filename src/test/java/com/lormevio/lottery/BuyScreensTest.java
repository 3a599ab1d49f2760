/*
 * Runs the sports buy screens, 11选5, the 双色球 basket, the results list and the 双色球 trend with
 * Robolectric against served data, each started with the intent its caller sends. Views are read
 * through texts, which lays a view out at 1080 x 4000 before collecting its shown TextViews, so
 * click and longPress act only on texts a user could see. Picks go in as taps on those texts. A
 * test then follows the intent the app started, or reads the static selections the buy fragments
 * leave for the next screen, e.g. BdBuycenterFragment.mSelectedMatches.
 */
package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.data.LotteryRecord;
import com.lormevio.database.LotteryRecordControl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Buy screens of 竞彩足球, 北单, 胜负过关 and 11选5 with the bet screens they open, the 双色球 bet
 * basket, draw results and the 双色球 trend, each started as its caller starts it.
 */
public class BuyScreensTest extends ServerTestBase {

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** The shown texts under v, laid out first, each line break made a blank. */
    private static String texts(View v) {
        // Measuring and laying out with exact sizes makes lists build their rows before they are
        // read.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
        ArrayList<TextView> shown = new ArrayList<>();
        collect(v, shown);
        StringBuilder out = new StringBuilder();
        for (TextView t : shown) {
            // Each text ends with '|', so a check can match a run of neighbouring texts exactly.
            out.append(t.getText().toString().replace('\n', ' ')).append('|');
        }
        return out.toString();
    }

    /**
     * Collects depth first, a parent before its children, so the order follows the view tree.
     */
    private static void collect(View v, ArrayList<TextView> shown) {
        if (v instanceof TextView && v.isShown()) {
            shown.add((TextView) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), shown);
        }
    }

    /** Clicks the n-th (from 0) shown text under v that starts with the given one. */
    private static void click(View v, String text, int n) {
        // Lays out first, so the rows to search exist.
        texts(v);
        ArrayList<TextView> shown = new ArrayList<>();
        collect(v, shown);
        // Matches by prefix with line breaks made blanks, so "胜 1.85" finds a two-line 胜 with its
        // odds; n counts among the matches only.
        shown.removeIf(t -> !t.getText().toString().replace('\n', ' ').startsWith(text));
        shown.get(n).performClick();
    }

    /** Starts the screen with the fragment as its content and waits until the text shows. */
    private static View start(Class<? extends BaseActivity> screen, Intent extras, Fragment fragment, String text) {
        BaseActivity a = Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        View content = a.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains(text));
        return content;
    }

    /** Starts the real screen and waits until the text shows in the pager page with the id. */
    private static View host(Class<? extends BaseActivity> screen, Intent extras, int page, String text) {
        // Builds the screen with its extras pointed at it, then waits on the view with the given
        // id.
        BaseActivity a = Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
        View content = a.findViewById(page);
        waitFor(() -> texts(content).contains(text));
        return content;
    }

    @Test
    public void footballPicksGoToBetScreenCountedByParser() {
        LotteryFootballActivity a = Robolectric.buildActivity(LotteryFootballActivity.class,
                intent(LotteryFootballActivity.class)).setup().get();
        View list = a.findViewById(R.id.list);
        waitFor(() -> texts(list).contains("马尔默 VS 哥德堡"));
        assertTrue(texts(list).contains("周三001|日职联|18:00截止|鹿岛鹿角 VS 浦和红钻|胜 1.85|平 3.40|负 3.90|"));
        click(list, "胜 1.85", 0);
        click(list, "平 3.40", 0);
        // 负 3.15 belongs to another match, so two matches are picked.
        click(list, "负 3.15", 0);
        assertTrue(texts(a.findViewById(R.id.fb_price)).equals("已选2场比赛|"));
        a.findViewById(R.id.fb_touzhu).performClick();
        Intent next = started();
        assertEquals(TouzhuBallActivity.class.getName(), next.getComponent().getClassName());

        TouzhuBallActivity b = Robolectric.buildActivity(TouzhuBallActivity.class, next).setup().get();
        View bet = b.getWindow().getDecorView();
        // Waits for the count line before reading; 2 bets x 5 times x 2 yuan makes the 20 yuan
        // shown.
        waitFor(() -> texts(bet).contains("注|"));
        // 2串1 of (胜, 平) x 负: 2 bets, at the 5 times shown
        assertTrue(texts(bet), texts(bet).contains("2串1|投|5|倍|理论奖金：58.28~107.10|奖金优化|共2注|合计 20 元|"));
    }

    @Test
    public void beidanPickedMatchOpensBetScreen() {
        // The screen opens on its buy list, and host waits for a served match there.
        View content = host(LotteryBeiDanActivity.class, new Intent(), R.id.list, "阿森纳");
        assertTrue(texts(content).contains("1|英超|19:00截止|阿森纳(-1) VS 西汉姆联|胜 4.80|平 2.43|负 4.77|"));
        click(content, "负 4.77", 0);
        content.getRootView().findViewById(R.id.fb_touzhu).performClick();
        assertEquals(TouzhuBeiDanActivity.class.getName(), started().getComponent().getClassName());
        // The selection and issue are handed over in static fields, read here right after the bet
        // screen starts.
        assertEquals("阿森纳", BdBuycenterFragment.mSelectedMatches.iterator().next().getHn());
        assertEquals("150801", TouzhuBeiDanActivity.mPid);
    }

    @Test
    public void shengfuGuoguanNeedsThreeMatches() {
        View content = host(LotteryShengfuGuoguanActivity.class, new Intent(), R.id.list, "切尔西");
        assertTrue(texts(content).contains("1|英超|18:30截止|切尔西(-0.5) VS 斯旺西|胜 2.00|负 2.06|"));
        click(content, "胜", 0);
        // 胜 in the first match and 负 in the second make only two matches.
        click(content, "负", 1);
        content.getRootView().findViewById(R.id.fb_touzhu).performClick();
        assertEquals("亲，最少选择3场比赛", ShadowToast.getTextOfLatestToast());
        // No screen starts while fewer than three matches are picked.
        assertNull(started());
        click(content, "胜", 2);
        content.getRootView().findViewById(R.id.fb_touzhu).performClick();
        assertEquals(TouzhuShengfuGuoguanActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(3, BdSFGGBuycenterFragment.mSelectedMatches.size());
    }

    @Test
    public void elevenFivePicksGiveBetsAndPrice() {
        // key_type 54 with renxuan2 opens 11选5 on the 任选二 play.
        ElevenFiveActivity a = Robolectric.buildActivity(ElevenFiveActivity.class, intent(ElevenFiveActivity.class)
                .putExtra("key_type", "54").putExtra("key_play_type", "renxuan2")).setup().get();
        View content = a.findViewById(R.id.pager);
        waitFor(() -> texts(content).contains("15080141期"));
        assertEquals("任选二", ((TextView) a.findViewById(R.id.commen_header_label)).getText().toString());
        View balls = content.findViewById(R.id.ef_redball_area1);
        click(balls, "01", 0);
        click(balls, "05", 0);
        // Two picks give C(2, 2) = 1 bet, 2 yuan.
        assertTrue(texts(content).contains("共1注2元"));
        click(balls, "09", 0);
        // Three picks give C(3, 2) = 3 bets, 6 yuan.
        assertTrue(texts(content).contains("共3注6元"));
    }

    @Test
    public void elevenFiveDanDroppedIsNotBackAfterAPlayChange() {
        ElevenFiveActivity a = Robolectric.buildActivity(ElevenFiveActivity.class, intent(ElevenFiveActivity.class)
                .putExtra("key_type", "54").putExtra("key_play_type", "renxuan3")).setup().get();
        View content = a.findViewById(R.id.pager);
        waitFor(() -> texts(content).contains("15080141期"));
        // Lets the page's requests finish before the play is switched.
        requestsDone();
        View balls = content.findViewById(R.id.ef_redball_area1);
        // These are the menu positions of 任选二 and 任选三, passed to onMenuSelected as the menu would
        // pass them.
        int other = ElevenFiveActivity.PlayType.renxuan2.getPos(), back = ElevenFiveActivity.PlayType.renxuan3.getPos();
        longPress(balls, "01"); // 01 made a 胆
        // Switching away and back is where a dropped 胆 could return.
        a.onMenuSelected(other, null);
        a.onMenuSelected(back, null);
        longPress(balls, "01"); // and dropped again
        click(balls, "05", 0);
        click(balls, "09", 0);
        click(balls, "07", 0);
        a.onMenuSelected(other, null);
        a.onMenuSelected(back, null);
        // Three picks under 任选三 give C(3, 3) = 1 bet, so only 05, 09 and 07 count after the
        // switch.
        assertTrue(texts(content).contains("共1注2元"));
    }

    /**
     * Long-presses the first shown text under v that starts with text; unlike click, line breaks
     * are kept.
     */
    private static void longPress(View v, String text) {
        texts(v);
        ArrayList<TextView> shown = new ArrayList<>();
        collect(v, shown);
        shown.removeIf(t -> !t.getText().toString().startsWith(text));
        shown.get(0).performLongClick();
    }

    @Test
    public void basketShowsTicketAndAsksLoginToPay() {
        LotteryRecord ticket = new LotteryRecord(); // a 双色球 复式 ticket, as a buy page stores it
        ticket.setLotteryType("01");
        ticket.setRed("01 05 09 13 17 21 25");
        ticket.setBlue("08");
        ticket.setBetCount(7);
        ticket.setPlayType("putong");
        LotteryRecordControl.getInstance(RuntimeEnvironment.getApplication()).insertRecord(ticket);
        // from_home_page with key_type 01 opens the basket on the stored 双色球 tickets.
        TouzhuActivity a = Robolectric.buildActivity(TouzhuActivity.class, intent(TouzhuActivity.class)
                .putExtra("from_home_page", true).putExtra("key_type", "01").putExtra("key_getall", 0)).setup().get();
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("双色球投注单|") && shown.contains("01 05 09 13 17 21 25 | 08|普通投注|7注|"));
        assertTrue(shown.contains("共7注|合计 14 元|"));

        a.findViewById(R.id.touzhu_confirm).performClick(); // not logged in
        // Runs posted work, so the login screen has started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = started();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The total price goes on to login: 7 bets x 2 yuan = 14.
        assertEquals(14, next.getIntExtra(TouzhuActivity.TOUZHU_TOTAL_PRICE, 0));
    }

    @Test
    public void drawResultsListedAndOpenLottery() {
        LotteryResultActivity a = Robolectric.buildActivity(LotteryResultActivity.class,
                intent(LotteryResultActivity.class)).setup().get();
        ListView list = a.findViewById(R.id.lottery_list);
        waitFor(() -> texts(list).contains("双色球"));
        // the 胜负彩 draw is listed a second time as 任选9 (gid 81)
        assertTrue(texts(list).contains("|双色球|第2015088期|2015-07-30|03|09|14|21|27|32|07|大乐透|第15088期|"
                + "2015-07-29|05|11|19|28|34|02|10|"));
        assertTrue(texts(list).contains("|川崎前锋 2:1 横滨水手|任选9|第15107期|"));
        // Tapping row 11 starts LotteryZCActivity and sets its static pot to 1.
        list.performItemClick(list.getChildAt(11), 11, 11);
        assertEquals(LotteryZCActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(1, LotteryZCActivity.pot);
    }

    @Test
    public void beidanAwardResultsListed() {
        // FOCUS_KAIJIANG opens the screen on its award results, and the whole pager is searched.
        View content = host(LotteryBeiDanActivity.class, new Intent().putExtra("FOCUS_KAIJIANG", true), R.id.pager,
                "川崎前锋");
        assertTrue(texts(content).contains("|日职|001 19:30|川崎前锋|2:1|胜|横滨水手|瑞超|002 19:30|马尔默|1:1|平|"));
        // The award results were asked for with gid 85.
        assertTrue(requested("gid=85"));
    }

    @Test
    public void trendPicksGoToBuyScreen() {
        LottoTrendActivity a = Robolectric.buildActivity(LottoTrendActivity.class, intent(LottoTrendActivity.class)
                .putExtra(LottoTrendActivity.TREND_LOTTERY_PID, "01")).setup().get();
        // The chart's 30-issue data must be loaded and its dialog gone before any tap.
        waitFor(() -> requested("/data/app/zst/01/30.xml") && !ShadowDialog.getLatestDialog().isShowing());
        View chart = a.findViewById(R.id.ltv_trendView);
        // Cells are 28 dp and the number columns begin 72 dp from the left, both scaled by screen
        // density.
        float cell = 28 * chart.getResources().getDisplayMetrics().density;
        float left = 72 * chart.getResources().getDisplayMetrics().density;
        // the chart shows its bottom: the rows to pick red (then blue) numbers from are its last two
        tap(chart, left + 4.5f * cell, chart.getHeight() - 1.5f * cell);
        // 4.5 cells in is the middle of the fifth column, 05, on the red row; 7.5 cells in is the
        // eighth column, 08, on the blue row.
        tap(chart, left + 7.5f * cell, chart.getHeight() - 0.5f * cell);
        // Each picked number is followed by a blank.
        assertEquals("05 08 ", ((TextView) a.findViewById(R.id.trend_content)).getText().toString());
        a.findViewById(R.id.dc_confirm_btn).performClick();
        Intent next = started();
        assertEquals(DoubleChromosphereActivity.class.getName(), next.getComponent().getClassName());
        // The picks reach the buy page split into red and blue.
        assertEquals("05", next.getStringExtra("key_redball"));
        assertEquals("08", next.getStringExtra("key_blueball"));
    }

    /**
     * A down at time 0 and an up 10 ms later at the same point make one tap.
     */
    private static void tap(View v, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
