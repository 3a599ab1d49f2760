package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.lormevio.data.LotteryRecord;
import com.lormevio.database.LotteryRecordControl;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The 时时彩 and 快3 screens with their results, rankings and trend pages, the tickets of the
 * current issue, the 3D trend and the start issue of a chase, against the stand-in's data.
 */
public class ServedBuyingDataTest extends ServedDataTestBase {

    private static KuaiThreeActivity kuaiThree() {
        KuaiThreeActivity a = open(KuaiThreeActivity.class, new Intent().putExtra("key_type", "06"));
        waitShown(a, "042期");
        return a;
    }

    @Test
    public void kuaiThreeShowsCurrentIssueDrawsAndMisses() {
        String shown = shown(kuaiThree());
        // 和值 3 has missed 36 draws; the last draws under the picks, newest last
        assertTrue(shown, shown.contains("|3|奖金240元|36|4|奖金80元|5|"));
        assertTrue(shown.contains("|150801040期|2 3 6|和值11|150801041期|1 1 5|和值7|042期|"));
        assertTrue(sent("/trade/info.go", "gid=06"));
    }

    @Test
    public void constantlyResultsTabListsDraws() {
        // as the draw results list opens it: on the results tab
        ConstantlyActivity a = open(ConstantlyActivity.class, new Intent().putExtra("key_type", "04")
                .putExtra("key_play_type", "star1zhixuan").putExtra("FOCUS_KAIJIANG", true));
        String shown = waitShown(a, "第150801060期");
        assertTrue(shown, shown.startsWith("时时彩|开奖|选号|开奖|走势|玩法|"));
        assertTrue(shown.contains("|第150801060期|2015-08-01 15:50:00|4 4 3 6 7|第150801059期|"));
        assertTrue(sent("/trade/list.go?gid=04&ps=10&pn=1"));
    }

    @Test
    public void rankingsTabShowsEachPeriod() {
        KuaiThreeActivity a = kuaiThree();
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(2);
        String shown = waitShown(a, "好运连连");
        assertTrue(shown, shown.contains("|今日排行|本周排行|总排行|1|好运连连|1280元|2|快三达人|960元|3|小试牛刀|244元"));
        a.findViewById(R.id.kuaipin_chart_week).performClick();
        shown = waitShown(a, "8640元");
        assertTrue(shown, shown.contains("|1|快三达人|8640元|2|好运连连|5120元|3|周周中|2300元|4|追号王|1180元"));
        assertTrue(sent("/trade/ranking.go?find=06&name=week"));
    }

    @Test
    public void ticketsOfCurrentIssueOpenFromBuyPage() {
        KuaiThreeActivity a = kuaiThree();
        View tickets = a.findViewById(R.id.ef_outer_rightbtn);
        waitFor(() -> tickets.getVisibility() == View.VISIBLE); // touzhustate 6: bought, not drawn
        tickets.performClick();
        Intent next = started();
        assertEquals(ZhongjiangInfoActivity.class.getName(), next.getComponent().getClassName());
        ZhongjiangInfoActivity b = open(ZhongjiangInfoActivity.class, next);
        String shown = waitShown(b, "[和值]");
        assertTrue(shown, shown.contains("042期投注列表|关闭|[和值]|4 10 11|金额6元|等待开奖|[三不同号单选]|1 2 3|金额2元|等待开奖"));
        assertTrue(sent("/trade/tquery.go", "gid=06", "tid=150801042"));
    }

    @Test
    public void kuaiThreeTrendDrawsServedIssues() {
        KuaiThreeActivity a = kuaiThree();
        a.findViewById(R.id.commen_header_zoushitu).performClick();
        KuaiThreeTrendActivity b = open(KuaiThreeTrendActivity.class, started());
        View chart = b.findViewById(R.id.ltv_trendView);
        waitFor(() -> drawn(chart).contains("150731018"));
        String drawn = drawn(chart);
        // 基本走势: the issue, its dice and sum, then its misses of 1-6 (the hits as balls)
        assertTrue(drawn, drawn.contains("|150731018|1,3,5|9|1|3|3|2|5|1|"));
        assertTrue(drawn.contains("|出现次数|") && drawn.contains("|最大连出|"));
        assertTrue(requested("/data/app/zst/06/JBZS_30.xml"));
    }

    @Test
    public void kuaiThreeSumTrendPicksGoToBuyPage() {
        KuaiThreeTrendActivity a = open(KuaiThreeTrendActivity.class, new Intent()
                .putExtra(KuaiThreeTrendActivity.TREND_LOTTERY_PID, "06").putExtra(KuaiThreeTrendActivity.TREND_PLAY_TYPE, 0));
        View chart = a.findViewById(R.id.ltv_trendView);
        waitFor(() -> drawn(chart).contains("150731018"));
        a.findViewById(R.id.tv_trend_title2).performClick(); // 和值走势
        waitFor(() -> requested("/data/app/zst/06/HZZS_30.xml") && drawn(chart).contains("|选号|"));
        // the sums 3-18 with their misses; the pick row shows the sums to bet on
        assertTrue(drawn(chart), drawn(chart).startsWith("期号|开奖号|3|4|5|6|7|8|9|10|11|12|13|14|15|16|17|18|"));
        float dp = chart.getResources().getDisplayMetrics().density;
        tap(chart, (72 + 64 + 1.5f * 28) * dp, chart.getHeight() - 14 * dp); // the sum 4
        a.findViewById(R.id.dc_confirm_btn).performClick();
        Intent next = started();
        assertEquals(KuaiThreeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("hezhi", next.getStringExtra("key_play_type"));
        assertEquals("4  ", next.getStringExtra("key_redball")); // the picks, then a space
    }

    @Test
    public void kuaiThreeSanbutongDistributionDrawsItsOwnMisses() {
        KuaiThreeTrendActivity a = open(KuaiThreeTrendActivity.class, new Intent()
                .putExtra(KuaiThreeTrendActivity.TREND_LOTTERY_PID, "06").putExtra(KuaiThreeTrendActivity.TREND_PLAY_TYPE, 3));
        View chart = a.findViewById(R.id.ltv_trendView);
        waitFor(() -> drawn(chart).contains("150731018"));
        a.findViewById(R.id.tv_trend_title2).performClick(); // 三不同分布
        waitFor(() -> requested("/data/app/zst/06/SBTH_30.xml") && drawn(chart).contains("|选号|"));
        // the misses of 1-6 in 三不同号 draws, the hits as balls
        assertTrue(drawn(chart), drawn(chart).contains("|150731018|1,3,5|1|3|3|3|5|5|"));
    }

    private static void tap(View v, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void threeDTrendDrawsServedIssues() {
        LotteryTrendThreeDActivity a = open(LotteryTrendThreeDActivity.class,
                new Intent().putExtra(LotteryTrendThreeDActivity.TREND_LOTTERY_PID, "03"));
        View chart = a.findViewById(R.id.ltv_trendView);
        waitFor(() -> drawn(chart).contains("2015209"));
        // 直选 opens on the 百位 misses: the draw 1,3,2 has its hundreds digit 1 (a ball showing "1"), drawn as a ball
        assertTrue(drawn(chart), drawn(chart).contains("|2015209|1,3,2|1|1|3|2|7|18|5|4|9|15|"));
        assertTrue(requested("/data/app/zst/03/zhixuan_30.xml"));
    }

    @Test
    public void chaseFromBasketStartsAtServedIssue() {
        LotteryRecord ticket = new LotteryRecord(); // a 时时彩 一星直选 ticket, as its buy page stores it
        ticket.setLotteryType("04");
        ticket.setRed("5");
        ticket.setBetCount(1);
        ticket.setPlayType("star1zhixuan");
        LotteryRecordControl.getInstance(RuntimeEnvironment.getApplication()).insertRecord(ticket);
        login();
        TouzhuActivity a = open(TouzhuActivity.class, new Intent().putExtra("key_type", "04")
                .putExtra("key_getall", 0));
        a.findViewById(R.id.general_zhuihao_btn).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = started()) != null); // once the server allows chasing 时时彩
        assertTrue(sent("/trade/hmzhremind.go", "gid=04"));
        assertEquals(GeneralZhuihaoActivity.class.getName(), next[0].getComponent().getClassName());
        GeneralZhuihaoActivity b = open(GeneralZhuihaoActivity.class, next[0]);
        String shown = waitShown(b, "150801061");
        // the first of the ten issues is the one on sale now
        assertTrue(shown, shown.contains("常规追号|连续买|10|期|每期投|1|倍|中奖后停止追号|1期 150801061|-|1|+|2元|"));
        assertTrue(requested("/trade/qsale5.go?gid=04"));
    }
}
