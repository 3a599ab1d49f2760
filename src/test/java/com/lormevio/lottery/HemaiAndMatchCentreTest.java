/*
 * Walks the group-buy and match screens, starting each one from the screen that opens it in the
 * app. The entry points are MainActivity's lists, the group-buy centre, a lottery screen's search,
 * a news jump URL and an order's detail. centre, detail and matchCentre chain these steps and wait
 * for served text, while tap clicks a row by its text and menu picks an entry from the title-bar
 * popup. Tests assert on the visible texts, toasts, the extras of the next started activity or
 * service, stored focus state and request parameters. The match-centre tests run with RealTabHost
 * shadows.
 */
package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.VideoView;

import com.lormevio.data.HemaiCenterData;
import com.lormevio.data.PBPTopData;
import com.lormevio.database.UserFocusControl;
import com.lormevio.service.ScoreService;
import com.lormevio.utils.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The group-buy centre and a group buy's detail, the group-buy search, the match centre and its text live and video, an order's scores and the 晒单 screens, each started as its caller starts it. */
public class HemaiAndMatchCentreTest extends ServerTestBase {

    /** Starts the activity that the app started last, as Android would. */
    @SuppressWarnings("unchecked")
    private static List<String> texts(Activity a) {
        // Every visible text under the content view, so assertions match whole TextView strings,
        // not substrings.
        return textsOf(a.findViewById(android.R.id.content));
    }

    private static void waitForText(Activity a, String text) {
        waitFor(() -> texts(a).contains(text));
    }

    /** Taps the first child of the list (or group) that shows the text. */
    static void tap(View list, String text) {
        textsOf(list);
        // Only the current child views are searched, so the row must be laid out. A row scrolled
        // away is not found, and the AssertionError then lists what was visible.
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            View v = ((ViewGroup) list).getChildAt(i);
            if (textsOf(v).contains(text)) {
                // Rows with their own listener are clicked directly. Plain adapter rows go through
                // performItemClick so the list's item listener fires. The child index is turned
                // into an adapter position by adding getFirstVisiblePosition; for example, with
                // first visible 2, child 1 is position 3.
                if (list instanceof AdapterView && !v.hasOnClickListeners()) {
                    AdapterView<?> items = (AdapterView<?>) list;
                    items.performItemClick(v, items.getFirstVisiblePosition() + i, i);
                } else {
                    v.performClick();
                }
                // Only the first matching child is tapped, even if later children show the same
                // text.
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + textsOf(list));
    }

    /** Opens the title bar's menu and taps the entry. */
    private static void menu(Activity a, String entry) {
        // The right-hand title button must be visible, which shows the menu is offered on this
        // screen before it is opened.
        assertTrue(a.findViewById(R.id.label_right).isShown());
        a.findViewById(R.id.label_right).performClick();
        // The popup just opened is the latest one recorded by the application shadow, and its
        // entries are found by text.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), entry);
    }

    private static HemaiCenterActivity centre() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View finder = main.findViewById(R.id.fragment_lotteryresult);
        // The finder list fills from a reply, so 合买中心 must be present before it can be tapped.
        waitFor(() -> textsOf(finder).contains("合买中心"));
        tap(finder.findViewById(R.id.list), "合买中心");
        return openNext(HemaiCenterActivity.class);
    }

    private static HemaiDetailActivity detail() {
        HemaiCenterActivity centre = centre();
        centre.findViewById(R.id.hm_renqiwang).performClick();
        HemaiListLabelActivity label = openNext(HemaiListLabelActivity.class);
        waitForText(label, "双色球达人");
        tap(label.findViewById(R.id.together_buy_money), "双色球达人");
        HemaiDetailActivity detail = openNext(HemaiDetailActivity.class);
        waitForText(detail, "发起人：双色球达人");
        return detail;
    }

    private static void join(HemaiDetailActivity detail, String shares) {
        ((EditText) detail.findViewById(R.id.hemai_detail_canyunum)).setText(shares);
        // What a click on confirm leads to depends on login state and the count typed: the login
        // screen, a toast, or the payment screen.
        detail.findViewById(R.id.hemai_detail_confirm).performClick();
    }

    @Test
    public void centreShowsTheServedCountsAndOpensItsScreens() {
        HemaiCenterActivity centre = centre();
        waitForText(centre, "326个合买");
        assertTrue(texts(centre).containsAll(List.of("58个合买", "104个合买", "人气王", "我的定制")));
        assertTrue(requested("POST /trade/tohmcenter.go|"));

        centre.findViewById(R.id.hm_all).performClick();
        Intent all = started();
        assertEquals(HemaiActivity.class.getName(), all.getComponent().getClassName());
        // The default is true, so a false result can only come from the extra itself.
        assertEquals(false, all.getBooleanExtra(HemaiActivity.HEMAI_DEF_DATA, true));
        // Index 3 is the fourth tile's count, 215, the same count the group-buy screen shows as
        // 215个合买.
        assertEquals("215", ((ArrayList<HemaiCenterData>) all.getSerializableExtra(HemaiActivity.HEMAI_COUNT_INFO)).get(3).getCount());
        centre.findViewById(R.id.hm_dadanwang).performClick();
        Intent label = started();
        // The label screen receives its key and its display name as two separate extras.
        assertEquals("7", label.getStringExtra(HemaiListLabelActivity.LABEL_KEY));
        assertEquals("大单王", label.getStringExtra(HemaiListLabelActivity.LABEL_KEY_NAME));
        centre.findViewById(R.id.hm_mingren).performClick();
        assertEquals(MingrenChartActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void aGroupBuyShowsItsDetailAndJoinsWithShares() {
        HemaiDetailActivity detail = detail();
        List<String> texts = texts(detail);
        assertTrue(texts.toString(), texts.containsAll(List.of("方案金额2000元，共1000份，每份2元",
                "进度84%  剩余320份  保底100份", "宣言：守号三期，稳中求胜", "86人参与，查看认购记录")));
        assertTrue(requested("POST /trade/detail.go?gid=01|") && requested("gid=01&hid=HM20241215001"));

        login();
        join(detail, "10");
        Intent pay = started();
        assertEquals(DingDanActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(23, pay.getIntExtra(DingDanActivity.DINGDAN_SOURCE, 0));
        // 10 shares at 2 元 each (方案金额2000元，共1000份，每份2元) give the 20 元 subscribed amount passed on.
        assertEquals(20, pay.getIntExtra("key_hemai_join_rengou", 0));
        assertEquals("HM20241215001", pay.getStringExtra("key_hemai_join_hid"));
    }

    @Test
    public void joiningNeedsALoginAndNoMoreSharesThanLeft() {
        HemaiDetailActivity detail = detail();
        join(detail, "10");
        // Logged out, confirm starts the login screen before the count is checked.
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

        login();
        join(detail, "321");
        // 321 is one more than the 320 remaining shares, the smallest count that is refused.
        assertEquals("认购份数不能超过剩余份数320份", ShadowToast.getTextOfLatestToast());
        join(detail, "");
        assertEquals("请输入认购份数", ShadowToast.getTextOfLatestToast());
        // A null here means neither refused count started another screen.
        assertEquals(null, started());
    }

    @Test
    public void aGroupBuysInitiatorBetsBuyersAndMenu() {
        HemaiDetailActivity detail = detail();
        detail.findViewById(R.id.hemai_detail_open).performClick();
        Intent bets = started();
        // Two entries separated by a semicolon, passed on exactly as served.
        assertEquals("03,08,12,19,26,31|07:1:1;05,11,16,22,27,33|12:1:1",
                bets.getStringExtra(HemaiCodeDetailActivity.HEMAI_CODE_CONTENT));
        detail.findViewById(R.id.hemai_detail_fadanren).performClick();
        assertEquals("双色球达人", openNext(FaqirenNowHemaiActivity.class).getIntent().getStringExtra("intent_user"));
        detail.findViewById(R.id.hemai_detail_canyu).performClick();
        waitForText(openNext(HMMyrengouActivity.class), "足彩老王");

        menu(detail, "撤销方案"); // offered to the initiator
        waitFor(() -> "撤单成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sent("/trade/pcancel.go", "hid=HM20241215001&gid=01"));
        menu(detail, "删除订单");
        // Deleting the order closes the detail, so the wait is on isFinishing rather than on a
        // toast.
        waitFor(detail::isFinishing);
        assertTrue(sent("/trade/hidebuyrecord.go", "hid=HM20241215001&gid=01&bid=B1001"));
    }

    @Test
    public void aLotteryScreensSearchFindsInitiatorsWithinItsLotteries() {
        LotteryFootballActivity football = Robolectric.buildActivity(LotteryFootballActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LotteryFootballActivity.class)).setup().get();
        // The search is opened from the football screen, so the query carries that screen's six
        // lottery ids in gid rather than a single one.
        football.findViewById(R.id.commen_header_search).performClick();
        HemaiSearchActivity search = openNext(HemaiSearchActivity.class);
        ((EditText) search.findViewById(R.id.input)).setText("绿茵");
        search.findViewById(R.id.send).performClick();
        waitForText(search, "绿茵老炮");
        assertTrue(texts(search).contains("中奖386520.00元"));
        assertTrue(sent("/trade/qtuser.go", "find=%E7%BB%BF%E8%8C%B5&pn=1&gid=70%2C72%2C90%2C91%2C92%2C93"));
        tap(search.findViewById(R.id.hemai_hotuser_list), "绿茵神算");
        assertEquals("绿茵神算", openNext(FaqirenNowHemaiActivity.class).getIntent().getStringExtra("intent_user"));
    }

    /** 比赛实况 → the match 马尔默 - 哥德堡 of the live list. */
    private static PlayByPlayActivity matchCentre() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        ViewGroup pager = main.findViewById(R.id.pager);
        waitFor(() -> textsOf(pager).contains("哥德堡"));
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Only an ExpandableListView that shows 哥德堡 is tapped, since other pager children may
            // not be lists or may hold other matches.
            if (pager.getChildAt(i) instanceof android.widget.ExpandableListView
                    && textsOf(pager.getChildAt(i)).contains("哥德堡")) {
                tap(pager.getChildAt(i), "哥德堡");
            }
        }
        return openNext(PlayByPlayActivity.class);
    }

    @Test
    @Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
    public void aMatchsCentreShowsItsHeaderAndEachPage() {
        PlayByPlayActivity a = matchCentre();
        waitForText(a, "23'");
        List<String> texts = texts(a);
        assertTrue(texts.toString(), texts.containsAll(List.of("马尔默", "2:0", "哥德堡", "2025-06-11 19:00:00  下半场")));
        assertTrue(((ViewGroup) a.findViewById(R.id.pbp_tabs)).getChildAt(1).isSelected()); // from_touzhu 1: 赛况
        assertTrue(requested("/zlk/jsbf/jc/oneroundjstjdata/3003.xml"));

        ((ViewGroup) a.findViewById(R.id.pbp_tabs)).getChildAt(2).performClick(); // 指数
        waitForText(a, "威廉希尔");
        // On the 指数 page the title's right button opens the odds-change screen. It passes company
        // names and ids in the same order, so 威廉希尔 pairs with 1.
        a.findViewById(R.id.label_right).performClick();
        Intent odds = started();
        assertEquals(SpChangeActivity.class.getName(), odds.getComponent().getClassName());
        assertEquals("威廉希尔,立博,澳门", odds.getStringExtra(SpChangeActivity.COMPANY_LIST));
        assertEquals("1,2,3", odds.getStringExtra(SpChangeActivity.COMPANYID_LIST));
        ((ViewGroup) a.findViewById(R.id.pbp_tabs)).getChildAt(0).performClick(); // 评论
        waitForText(a, "北欧观察");

        a.findViewById(R.id.pbp_home).performClick();
        // The home team's button opens its team screen with the team id taken from the match data.
        assertEquals("2301", openNext(FightActivity.class).getIntent().getStringExtra(FightActivity.MATCH_TID));
    }

    @Test
    @Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
    public void theMatchCentreFollowsWhatScoreServiceBroadcasts() {
        PlayByPlayActivity a = matchCentre();
        waitForText(a, "2:0");
        PBPTopData top = new PBPTopData();
        top.setHn("马尔默");
        top.setGn("哥德堡");
        top.setHsc("3");
        top.setAsc("0");
        top.setType("4");
        top.setTime("2025-06-11 19:00:00");
        // The intent is limited to the app's package with setPackage, the way ScoreService's
        // broadcast would arrive, and carries the new top data under the same action key.
        a.sendBroadcast(new Intent(ScoreService.ACTION_SINGLE_MATCH_TOP_SCORE)
                .putExtra(ScoreService.ACTION_SINGLE_MATCH_TOP_SCORE, top).setPackage(a.getPackageName()));
        waitForText(a, "3:0");
        assertTrue(texts(a).contains("2025-06-11 19:00:00  已完赛"));
        // Besides redrawing, the screen has started ScoreService for this match, with 3003 under
        // ACTION_MATCH_ID.
        Intent polls = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("3003", polls.getStringExtra(ScoreService.ACTION_MATCH_ID));
    }

    @Test
    @Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
    public void aMatchsTextLiveAndVideo() {
        PlayByPlayActivity a = matchCentre();
        waitForText(a, "高清回放");
        tap(a.findViewById(R.id.action_live_list), "文字直播");
        LiveBroadcastActivity live = openNext(LiveBroadcastActivity.class);
        waitForText(live, "罗森贝里头球破门，马尔默2:0领先");
        assertTrue(texts(live).contains("64'") && requested("/zlk/jsbf/jc/zjdata/3003.xml|id=61103"));

        tap(a.findViewById(R.id.action_live_list), "高清回放");
        VideoView video = openNext(BaiduVideoViewActivity.class).findViewById(R.id.video_view);
        // The video URI comes from the match's served data, not from anything the test passes.
        assertEquals("http://live.lottery.example/3003.mp4", shadowOf(video).getVideoURIString());
    }

    @Test
    public void anOrdersMatchesScores() {
        // pageid 16 opens the score record for the match in pageextend (3003), which the ids=3003
        // request then confirms.
        Utility.openPageUrl(RuntimeEnvironment.getApplication(),
                "http://m.lottery.example/jump?pagetype=Common&pageid=16&pagetab=0&pageextend=3003", "资讯");
        ScoreRecordActivity a = openNext(ScoreRecordActivity.class);
        waitForText(a, "哥德堡");
        assertTrue(sent("/trade/roundInfo.go", "ids=3003"));
        tap(a.findViewById(R.id.row_list), "哥德堡");
        assertEquals(PlayByPlayActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void aMatchFollowedAfterAnotherWasOpenedIsStoredUnderTheOrdersLottery() {
        // The activity is built from an Intent with extras only, giving two match ids and lottery
        // 90 as an order's scores screen passes them.
        ScoreRecordActivity a = Robolectric.buildActivity(ScoreRecordActivity.class, new Intent() // as a 90 order's scores open
                .putExtra("SOURCE_FROM_RECORD", true).putExtra("SOURCE_FROM_RECORD_PIDS", "250611001,250611002")
                .putExtra("SOURCE_GID", "90")).setup().get();
        waitForText(a, "哥德堡");
        requestsDone();
        ViewGroup list = a.findViewById(R.id.row_list);
        // Opening one match's centre first is the point of this test, because the focus set
        // afterwards on another row must still be stored under lottery 90.
        tap(list, "哥德堡"); // its match centre
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textsOf(list.getChildAt(i)).contains("鹿岛鹿角")) {
                list.getChildAt(i).findViewById(R.id.focus).performClick();
            }
        }
        assertTrue(UserFocusControl.getInstance(RuntimeEnvironment.getApplication()).isFocused("1001", "90"));
    }

    @Test
    public void anOrdersSharedUserTheirOrdersAndOneOrder() {
        DingDanFBDetailActivity order = Robolectric.buildActivity(DingDanFBDetailActivity.class, new Intent()
                .putExtra("key_detail_gid", "70").putExtra("key_detail_hid", "FB20250611009")).setup().get();
        // The detail shows the sharer's masked name; the full name only shows up in the request
        // that follows.
        waitForText(order, "绿茵**");
        order.findViewById(R.id.dingdan_detail_shendanUser).performClick();
        ShendanListActivity list = openNext(ShendanListActivity.class);
        waitForText(list, "奖金624.00元  回报率312%  2025-06-11 18:20");
        assertTrue(texts(list).contains("绿茵**的晒单"));
        assertTrue(sent("/trade/sharedproj.go", "nickid=%E7%BB%BF%E8%8C%B5%E7%A5%9E%E7%AE%97&pn=1"));
        tap(list.findViewById(R.id.row_list), "奖金624.00元  回报率312%  2025-06-11 18:20");
        ShendanDetailActivity detail = openNext(ShendanDetailActivity.class);
        waitForText(detail, "周三003 马尔默 VS 哥德堡");
        assertTrue(texts(detail).containsAll(List.of("绿茵**的晒单详情", "投注：胜  赛果：2:0 胜")));
    }

    @Test
    public void followingASharedOrderPaysItAgain() {
        login();
        ShendanDetailActivity detail = Robolectric.buildActivity(ShendanDetailActivity.class, new Intent() // as the 晒单 list opens it
                .putExtra("key_detail_gid", "70").putExtra("key_detail_hid", "SD20250611001")
                .putExtra("FLAG_NICK_NAME", "绿茵神算").putExtra("FLAG_HIDE_NICK_NAME", "绿茵**")).setup().get();
        waitForText(detail, "跟单");
        detail.findViewById(R.id.label_right).performClick();
        DingDanActivity pay = openNext(DingDanActivity.class);
        waitFor(() -> texts(pay).containsAll(List.of("神单", "200", "1288.5")));
        pay.findViewById(R.id.dingdan_confirm).performClick();
        waitFor(() -> "跟单成功".equals(ShadowToast.getTextOfLatestToast()));
        // sent is given several fragments, each of which must appear in the follow-bet request:
        // the lottery, the shared hid, the amount 200 and the multiple 2.
        assertTrue(sent("/trade/fcast.go", "gid=70", "hid=SD20250611001", "money=200", "muli=2"));
        // After the follow bet, the detail of the new order opens, carrying the hid from the reply
        // rather than the shared one.
        assertEquals("FB2026121500031", openNext(DingDanFBDetailActivity.class).getIntent().getStringExtra("key_detail_hid"));
    }

    @Test
    public void sharedOrdersRankingFromANewsJump() {
        Utility.openPageUrl(RuntimeEnvironment.getApplication(),
                "http://m.lottery.example/jump?pagetype=Common&pageid=15&pagetab=0&pageextend=", "资讯");
        ShendanChartActivity chart = openNext(ShendanChartActivity.class);
        waitForText(chart, "绿茵**");
        assertTrue(texts(chart).containsAll(List.of("01", "近10单中7单", "足彩**")));
        tap(chart.findViewById(R.id.row_list), "足彩**");
        // The rows show masked names, while the opened screen receives the full nickname in
        // FLAG_NICK_NAME.
        assertEquals("足彩老王", started().getStringExtra("FLAG_NICK_NAME"));
    }
}
