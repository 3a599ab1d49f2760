/*
 * Follows user paths through MainActivity's score tab, the group-buy screens and two pages opened
 * by Utility.openPageUrl, and checks that each tapped row opens a screen showing that row's own
 * data. openScoreTab builds MainActivity, keeps its controller in a field so that the @After
 * method can pause it, switches to tab 1, and can choose 北京单场 from the header's popup. page and
 * pageShowing find the score pager's child whose list uses a given adapter class. listShowing
 * searches any view tree for an AdapterView that shows a text. The tapped row's next screen is
 * then taken with openNext and polled with waitFor until the served data appears.
 */
package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TabHost;

import com.lormevio.adapters.ScoreDoneAdapter;
import com.lormevio.adapters.ScoreExpandAdapter;
import com.lormevio.ui.XListView;
import com.lormevio.utils.Utility;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

/** A row of 比赛实况's lists or of the group-buy, 天天分钱 and 晒单 screens opens what is its own, each reached through the user's path. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class MatchAndGroupBuyListsTest extends ServerTestBase {

    // Stays null in tests that never open the score tab, which is why leaveTab checks it before
    // pausing.
    private ActivityController<MainActivity> controller;
    private View scoreTab;

    @After
    public void leaveTab() { // stops the score tab's periodic requests
        if (controller != null) {
            controller.pause();
        }
    }

    private static List<String> texts(Activity a) {
        return textsOf(a.findViewById(android.R.id.content));
    }

    private static void tap(View list, String text) {
        // Delegates to HemaiAndMatchCentreTest's static tap, so both test classes pick a row by
        // its text the same way.
        HemaiAndMatchCentreTest.tap(list, text);
    }

    /** 比赛实况, on 北京单场 when asked. */
    private void openScoreTab(boolean beidan) {
        // Stored in the field before anything can fail, so the pause in leaveTab still runs if the
        // test stops early.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        scoreTab = main.findViewById(R.id.fragment_score);
        if (beidan) {
            // Tapping the header label opens a popup. The shadow application's latest popup window
            // is the one searched for the 北京单场 list.
            scoreTab.findViewById(R.id.commen_header_label).performClick();
            tap(listShowing(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "北京单场"),
                    "北京单场");
        }
    }

    /** The score pager's page whose list is of the adapter's class (null: the 关注 list). */
    private View page(Class<?> adapter) {
        ViewGroup pager = scoreTab.findViewById(R.id.pager);
        // textsOf is called first and its result dropped, so it acts on the pager before its
        // children are scanned.
        textsOf(pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i);
            // Because the ternary binds loosest, a null adapter selects the first XListView child.
            // Otherwise it selects the first ExpandableListView whose adapter is an instance of
            // the given class.
            if (adapter == null ? v instanceof XListView : v instanceof ExpandableListView
                    && adapter.isInstance(((ExpandableListView) v).getExpandableListAdapter())) {
                textsOf(v);
                return v;
            }
        }
        // Reached when no child matches, e.g. before the pager has built the wanted page.
        throw new AssertionError("no page");
    }

    /** The page once it shows the text; a day's group that a late reply left folded is opened, as its header's tap does. */
    private View pageShowing(Class<?> adapter, String text) {
        waitFor(() -> {
            View page = page(adapter);
            // Each poll expands every group of an expandable page, then looks the page up again
            // before reading its texts.
            for (int i = 0; page instanceof ExpandableListView
                    && i < ((ExpandableListView) page).getExpandableListAdapter().getGroupCount(); i++) {
                ((ExpandableListView) page).expandGroup(i);
            }
            return textsOf(page(adapter)).contains(text);
        });
        // Looked up once more after the wait, so the caller gets the pager's current child.
        return page(adapter);
    }

    @Test
    public void aFinishedMatchOfAnEarlierDayOpensItsCentre() {
        openScoreTab(false);
        // The ScoreDoneAdapter page lists finished matches; tapping the team's row opens
        // PlayByPlayActivity for that match.
        tap(pageShowing(ScoreDoneAdapter.class, "印度尼西亚"), "印度尼西亚");
        PlayByPlayActivity centre = openNext(PlayByPlayActivity.class);
        waitFor(() -> texts(centre).contains("4:0"));
        assertTrue(texts(centre).toString(), texts(centre).containsAll(List.of("日本", "印度尼西亚", "2025-06-10 18:35:00  已完赛")));
        // The centre's data is requested by the match's own id, 2901 here.
        assertTrue(requested("/zlk/jsbf/jc/onerounddata/2901.xml"));
    }

    @Test
    public void beidanListsItsOwnIssuesAndAMatchOpensItsCentre() {
        openScoreTab(true);
        View done = pageShowing(ScoreDoneAdapter.class, "国际图尔库");
        // The 北京单场 finished list shows its own issues only, so a team from the 竞彩 days must be
        // absent.
        assertFalse(textsOf(done).contains("印度尼西亚")); // not the 竞彩 days
        tap(pageShowing(ScoreExpandAdapter.class, "沙姆罗克"), "沙姆罗克");
        PlayByPlayActivity centre = openNext(PlayByPlayActivity.class);
        assertEquals("25061_3", centre.getIntent().getStringExtra("KEY_MATCH_ID"));
        waitFor(() -> texts(centre).contains("麦克唐纳"));
        assertTrue(texts(centre).toString(), texts(centre).containsAll(List.of("沙姆罗克", "0:1", "德利城", "伯克")));
        assertTrue(requested("/zlk/jsbf/bd/roundPlayerdata/25061_3.xml"));

        centre.findViewById(R.id.pbp_home).performClick(); // the home team's recent matches
        FightActivity team = openNext(FightActivity.class);
        waitFor(() -> texts(team).contains("波希米亚"));
        // The team page shows that team's matches only, so a team from another match must not
        // appear.
        assertFalse(texts(team).contains("马尔默"));
    }

    @Test
    public void aFollowedBeidanMatchOpensItsOwnCentre() {
        openScoreTab(true);
        View live = pageShowing(ScoreExpandAdapter.class, "沙姆罗克");
        // Scans the live list's current child rows for the one showing the team and clicks its
        // focus star; the loop stops at the first such row.
        for (int i = 0; i < ((ViewGroup) live).getChildCount(); i++) {
            View row = ((ViewGroup) live).getChildAt(i);
            if (textsOf(row).contains("沙姆罗克")) {
                row.findViewById(R.id.focus).performClick(); // the row's star
                break;
            }
        }
        // A null adapter selects the 关注 XListView, which should now hold the followed match. The
        // started intent must carry that match's id.
        tap(pageShowing(null, "沙姆罗克"), "沙姆罗克");
        assertEquals("25061_3", started().getStringExtra("KEY_MATCH_ID"));
    }

    @Test
    public void anInitiatorsOpenGroupBuysAreTheirs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
        View finder = main.findViewById(R.id.fragment_lotteryresult);
        waitFor(() -> textsOf(finder).contains("合买中心"));
        tap(finder.findViewById(R.id.list), "合买中心");
        openNext(HemaiCenterActivity.class).findViewById(R.id.hm_order_hot).performClick();
        HemaiHotUserActivity hot = openNext(HemaiHotUserActivity.class);
        waitFor(() -> texts(hot).contains("足彩老王"));
        tap(hot.findViewById(R.id.hemai_hotuser_list), "足彩老王");
        FaqirenNowHemaiActivity open = openNext(FaqirenNowHemaiActivity.class);
        waitFor(() -> texts(open).contains("剩余960份"));
        // The initiator's page must list only that initiator's open group buys, not another
        // user's.
        assertTrue(texts(open).contains("足彩老王") && !texts(open).contains("绿茵神算"));
    }

    /** The list under the root that shows the text. */
    private static View listShowing(View root, String text) {
        // Depth-first in child order. The first AdapterView whose texts contain the text is
        // returned. An AdapterView without the text is still searched inside, and null means none
        // was found.
        if (root instanceof AdapterView && textsOf(root).contains(text)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View list = listShowing(((ViewGroup) root).getChildAt(i), text);
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void aSportsGroupBuyShowsItsOwnDetail() {
        HemaiCenterActivity centre = Robolectric.buildActivity(HemaiCenterActivity.class).setup().get();
        centre.findViewById(R.id.v_hm_item_1).performClick(); // the 竞彩足球 tile
        LotteryFootballActivity football = openNext(LotteryFootballActivity.class);
        View content = football.findViewById(android.R.id.content);
        // Polled for non-null because the football screen's list only shows the row once its data
        // has arrived.
        waitFor(() -> listShowing(content, "绿茵老炮") != null);
        tap(listShowing(content, "绿茵老炮"), "绿茵老炮");
        HemaiDetailActivity detail = openNext(HemaiDetailActivity.class);
        waitFor(() -> texts(detail).contains("发起人：绿茵老炮"));
        // The amount line must be consistent: 600 shares at 2 yuan each make the 1200 yuan total.
        assertTrue(texts(detail).toString(), texts(detail).containsAll(List.of("方案金额1200元，共600份，每份2元",
                "进度71%  剩余340份  保底30份", "截止后公开")));
    }

    @Test
    public void dailyShareKnowsASignedInUser() {
        // Signing in first makes the page show the user's totals instead of a 登录 prompt.
        login();
        // pageid 13 of pagetype Common opens AllotMoneyActivity through the shared URL router.
        Utility.openPageUrl(RuntimeEnvironment.getApplication(),
                "http://m.lottery.example/jump?pagetype=Common&pageid=13&pagetab=0&pageextend=", "资讯");
        AllotMoneyActivity a = openNext(AllotMoneyActivity.class);
        waitFor(() -> texts(a).contains("点击分享"));
        assertTrue(texts(a).containsAll(List.of("累计领取奖金（元）", "5.00")) && !texts(a).contains("登录"));
    }

    @Test
    public void eachSharedOrderShowsItsOwnBets() {
        // pageid 15 opens the chart of shared orders, with no sign-in.
        Utility.openPageUrl(RuntimeEnvironment.getApplication(),
                "http://m.lottery.example/jump?pagetype=Common&pageid=15&pagetab=0&pageextend=", "资讯");
        ShendanChartActivity chart = openNext(ShendanChartActivity.class);
        waitFor(() -> texts(chart).contains("绿茵**"));
        tap(chart.findViewById(R.id.row_list), "绿茵**");
        ShendanListActivity list = openNext(ShendanListActivity.class);
        waitFor(() -> texts(list).contains("奖金0.00元  回报率0%  2025-06-08 12:05"));
        tap(list.findViewById(R.id.row_list), "奖金0.00元  回报率0%  2025-06-08 12:05");
        ShendanDetailActivity detail = openNext(ShendanDetailActivity.class);
        waitFor(() -> texts(detail).contains("周日001 哈马比 VS 北雪平"));
        // The detail shows the bets of the tapped order only, so a match from another order must
        // be absent.
        assertTrue(texts(detail).contains("投注：胜  赛果：2:2 平") && !texts(detail).contains("周三003 马尔默 VS 哥德堡"));
    }
}
