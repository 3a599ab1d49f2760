/*
 * Opens order, chase, announcement, news and web-page screens and checks both what they show and
 * which requests reach the test server. Each test is logged in by the @Before hook, opens a screen
 * with the extras its list screen would pass, and waits for a known text. It then compares a
 * '|'-joined run of neighbouring shown texts and looks up the request with sent(). Dialog checks
 * go through waitDialog, which polls the latest Robolectric dialog. Page checks fetch the served
 * URL over plain HTTP.
 */
package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Order and chase details, stopping a chase, printed tickets and the finder's announcements,
 * news and new-user red packet, against the stand-in's data.
 */
public class ServedOrderDataTest extends ServedDataTestBase {

    @Before
    public void loggedIn() {
        // The stored token and app id go out with the order and chase requests; the red packet
        // test checks that token-1 is sent as accesstoken.
        login();
    }

    /** A number-lottery order as the order list opens it. */
    private static DingdanDetailActivity order(String gid, String hid) {
        // The gid and hid extras are the keys the detail screen reads; waiting on the hid keeps
        // the screen from being returned before its answer is drawn.
        DingdanDetailActivity a = open(DingdanDetailActivity.class, new Intent()
                .putExtra("key_detail_gid", gid).putExtra("key_detail_hid", hid));
        waitShown(a, hid);
        return a;
    }

    @Test
    public void orderDetailShowsIssueMoneyAndCodes() {
        // The expected run is made of neighbouring shown texts, so it holds only while the screen
        // keeps that layout order.
        String shown = shown(order("01", "SSQ2026121500031"));
        assertTrue(shown, shown.contains("|双色球|第2026145期|1倍|方案金额|10元 ||奖金|--|方案编号|SSQ2026121500031|"));
        assertTrue(shown.contains("|投注号码|[普通]|03 09 14 21 27 32 | 07|[普通]|01 05 09 13 17 21 | 08|"));
        // sent matches the request by its path, then requires each part somewhere in its query or
        // body.
        assertTrue(sent("/trade/pinfo.go", "gid=01", "hid=SSQ2026121500031"));
    }

    @Test
    public void drawnOrderShowsPrizeAndDraw() {
        // state 3 (drawn) at 100%: the prize shows; the draw replaces the ? balls
        String shown = shown(order("54", "EX2026121400210"));
        assertTrue(shown, shown.contains("|11选5|第26121431期|1倍|方案金额|4元 ||奖金|14元|"));
        // The drawn numbers are laid out before the bet codes, and each bet row keeps its play
        // type in brackets.
        assertTrue(shown.contains("|开奖号码|07|11|05|03|02|投注号码|[任选二]|07 11|[任选二]|03 05|"));
    }

    @Test
    public void matchOrderAndItsTickets() {
        // The match order screen reads the same gid and hid extras as the number-lottery one, with
        // gid 70.
        DingDanFBDetailActivity a = open(DingDanFBDetailActivity.class, new Intent()
                .putExtra("key_detail_gid", "70").putExtra("key_detail_hid", "JC2025061100012"));
        String shown = waitShown(a, "JC2025061100012");
        assertTrue(shown, shown.contains("|方案金额|20元 ||奖金|--|方案编号|JC2025061100012|"));
        assertTrue(shown, shown.contains("马尔默 VS 哥德堡"));
        // The ticket list is opened directly with the same order keys rather than by a tap;
        // waiting on "5倍" ensures its rows have been drawn.
        ChupiaoMingxiActivity b = open(ChupiaoMingxiActivity.class, new Intent()
                .putExtra("key_detail_gid", "70").putExtra("key_detail_hid", "JC2025061100012"));
        shown = waitShown(b, "5倍");
        // Each printed ticket shows its picks joined by ×, then its multiple, cost and prize, e.g.
        // 周三001 胜(1.85) × 周三002 负(3.15), 5倍, 10元.
        assertTrue(shown, shown.contains("出票明细|周三001 胜(1.85) × 周三002 负(3.15)|5倍|10元|奖金0元|周三001 平(3.40) × 周三002 负(3.15)|"));
        assertTrue(sent("/user/querycastdetail.go", "gid=70", "hid=JC2025061100012"));
    }

    /** A chase's issues, as the chase list opens them. */
    private static ZhuihaoItemDetailActivity chase(String hid) {
        // The gid is fixed at 01 and did is built as "D" plus the hid; the state 进行中 is what
        // leaves the stop entry in the menu.
        ZhuihaoItemDetailActivity a = open(ZhuihaoItemDetailActivity.class, new Intent().putExtra("key_gid", "01")
                .putExtra("key_hid", hid).putExtra("key_did", "D" + hid).putExtra("key_state", "进行中")
                .putExtra("key_total_money", "30").putExtra("key_total_qi", "3"));
        // 第2026145期 is the last issue shown, so waiting on it ensures the whole list has arrived.
        waitShown(a, "第2026145期");
        return a;
    }

    @Test
    public void chaseIssuesShownAndChaseStopped() {
        ZhuihaoItemDetailActivity a = chase("ZH2026121000012");
        String shown = shown(a);
        assertTrue(shown, shown.contains("|第2026143期|10元|05 11 19 24 28 31 | 07|中奖5元|第2026144期|10元|"));
        assertTrue(shown.contains("|第2026145期|10元||等待开奖|"));
        // The issues come from query.go with the chase id as tid.
        assertTrue(sent("/user/query.go", "tid=ZH2026121000012", "flag=39"));
        a.onOptionMenuSelected(0); // the menu's only entry while it runs: 停止追号
        // Stopping runs in the background: waitFor idles the main looper until the cancel request
        // carrying the chase id as zid is logged.
        waitFor(() -> sent("/trade/zcancel.go", "zid=ZH2026121000012"));
        String dialog = waitDialog("此追号方案已停止");
        assertTrue(dialog, dialog.contains("操作成功"));
    }

    @Test
    public void chaseWithNothingLeftIsNotStopped() {
        // A chase whose served answer refuses the stop; the same menu entry then leads to a
        // failure dialog.
        chase("ZH2026121400021").onOptionMenuSelected(0);
        String dialog = waitDialog("没有可停止的期次");
        assertTrue(dialog, dialog.contains("取消追号失败"));
    }

    @Test
    public void announcementOpensServedPage() throws IOException {
        AnnouncementActivity a = open(AnnouncementActivity.class, new Intent());
        String shown = waitShown(a, "竞彩足球新增单关玩法");
        assertTrue(shown, shown.contains("公告|关于春节期间暂停销售的公告|12-15|竞彩足球新增单关玩法|12-08"));
        ListView list = a.findViewById(R.id.announcement_list);
        // Tapping row 0, the newest announcement, starts a web screen whose url extra is DOMAIN
        // plus the page path.
        list.performItemClick(list.getChildAt(0), 0, 0);
        String url = started().getStringExtra("key_dingdan_chongzhi_wap_url");
        assertEquals(DOMAIN + "/news/appgonggao/20251215.html", url);
        // Fetching the same url proves the server really serves the page the screen would load.
        assertTrue(page(url).contains("<h1>关于春节期间暂停销售的公告</h1>"));
    }

    @Test
    public void hotNewsOpensServedArticle() throws IOException {
        ForecastActivity a = open(ForecastActivity.class, new Intent());
        String shown = waitShown(a, "大乐透开出2注1000万一等奖");
        assertTrue(shown, shown.contains("大乐透开出2注1000万一等奖|本期奖池滚存至8.6亿元|2024-12-15|128|"));
        clickText(a, "大乐透开出2注1000万一等奖", 0);
        // started() takes the intent that the tap on the headline queued.
        String url = started().getStringExtra("key_dingdan_chongzhi_wap_url");
        assertEquals(DOMAIN + "/news/hot/dlt-2024146.html", url);
        assertTrue(page(url).contains("本期奖池滚存至8.6亿元"));
    }

    @Test
    public void newUserRedPacketClaimedFromPage() {
        // Any served page can host the bridge; the test calls the bridge method on the activity
        // directly.
        WebActivity a = open(WebActivity.class, new Intent().putExtra("key_dingdan_chongzhi_wap_url",
                DOMAIN + "/news/hot/dlt-2024146.html"));
        a.clickAndroid(1000, ""); // the page's 领取 button calls the app's JavaScript bridge
        waitDialog("新人红包已发放到您的账户");
        // token-1 is the token that login() stored, so the claim goes out for the logged-in user.
        assertTrue(sent("/activity/getRegisterCoupon.go", "accesstoken=token-1"));
    }

    @Test
    public void repeatedLikeFromPageShowsNotice() throws InterruptedException {
        WebActivity a = open(WebActivity.class, new Intent().putExtra("key_dingdan_chongzhi_wap_url",
                DOMAIN + "/news/hot/dlt-2024146.html"));
        Thread bridge = new Thread(() -> a.clickAndroid(1, null)); // the bridge calls off the main thread
        bridge.start();
        // join makes sure the bridge call has returned before waitDialog idles the main looper to
        // show what it posted.
        bridge.join();
        waitDialog("一小时内无法重复点赞!");
    }

    /** Waits until the latest dialog shows the text, then returns all that it shows. */
    private static String waitDialog(String text) {
        // Requires isShowing too, so a dialog already dismissed does not satisfy the wait.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing()
                    && String.join("|", textsOf(d.getWindow().getDecorView())).contains(text);
        });
        // Reads the latest dialog again after the wait and returns every text it shows, not just
        // the matched one.
        return String.join("|", textsOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    /** The page that the stand-in serves at the url. */
    private static String page(String url) throws IOException {
        // A status other than 200 fails the test before the body is read; the body is decoded as
        // UTF-8 so Chinese headings compare.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
