/*
 * Drives the payment and recharge screens against a test server, after a sign-in that runs before
 * every test. orderOf puts one 双色球 ticket in the basket, confirms it and opens the order screen it
 * starts; recharge opens that same screen with the 充值 title and an amount typed. Each test clicks
 * through one path, waits for the texts a screen or dialog shows, and then checks with sent or
 * requested which paths and parameters reached the server. Amounts follow from 2 yuan per bet: 1
 * bet is 2 yuan, 10 bets are 20 and 700 bets are 1400.
 */
package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormevio.data.LotteryRecord;
import com.lormevio.database.LotteryRecordControl;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * Paying an order (with a red packet, then opening its detail; a saved order) and each recharge way against the stand-in,
 * up to the payment stand-ins' not-paid answer; a withdrawal that the precheck refuses.
 */
public class ServedMoneyDataTest extends ServedScreenTest {

    @Before
    public void signIn() {
        // Runs before each test, so every order, balance, packet and card screen below is opened
        // by a signed-in user.
        login();
    }

    /** 我的彩票's 充值 entry: the order screen in recharge mode, with the amount typed. */
    private static DingDanActivity recharge(String amount) {
        // The title extra alone sets recharge mode; the amount is typed before any recharge button
        // is clicked, because each way sends it as addmoney.
        DingDanActivity a = open(DingDanActivity.class, to(DingDanActivity.class)
                .putExtra(DingDanActivity.DINGDAN_TITLE, "充值"));
        type(a, R.id.chongzhi_input, amount);
        return a;
    }

    /** The order screen as the 双色球 basket opens it for a ticket of that many bets. */
    private static Activity orderOf(int bets) {
        // Six red balls and one blue ball make a single 普通 bet, and the bet count sets the order
        // total at 2 yuan per bet.
        LotteryRecord ticket = new LotteryRecord();
        ticket.setLotteryType("01");
        ticket.setRed("01 05 09 13 17 21");
        ticket.setBlue("08");
        ticket.setBetCount(bets);
        ticket.setPlayType("putong");
        LotteryRecordControl records = LotteryRecordControl.getInstance(RuntimeEnvironment.getApplication());
        // Without this delete, tickets left by earlier tests would join the basket and change the
        // checked totals, such as trade_imoney=2.
        records.deleteByType("01"); // the basket's store outlives a test
        records.insertRecord(ticket);
        TouzhuActivity basket = open(TouzhuActivity.class, to(TouzhuActivity.class)
                .putExtra("from_home_page", true).putExtra("key_type", "01").putExtra("key_getall", 0));
        // Confirming the basket starts the order screen, and that started intent is then opened to
        // get the screen.
        basket.findViewById(R.id.touzhu_confirm).performClick();
        return open(DingDanActivity.class, next(DingDanActivity.class));
    }

    @Test
    public void payingAnOrderGetsTheBalanceThenBuys() {
        Activity order = orderOf(1);
        // The balance and the issue arrive with the prepare4Pay answer, so the wait also makes
        // sure that request was sent before it is checked.
        waitFor(() -> textsOf(order.getWindow().getDecorView()).containsAll(Arrays.asList("账户余额", "1288.5", "第2015089期")));
        assertTrue(sent("/user/prepare4Pay.go", "trade_gameid=01", "trade_imoney=2"));

        order.findViewById(R.id.dingdan_confirm).performClick();
        Activity done = open(PurchaseSuccessActivity.class, next(PurchaseSuccessActivity.class));
        // Buying leads to the success page, whose version check and pcast requests are checked
        // here; the 红包 offer text then comes in.
        assertTrue(requested("/trade/ckversion.go") && requested("/trade/pcast.go?gid=01"));
        waitFor(() -> textsOf(done.getWindow().getDecorView()).contains("购彩满100元送5元红包"));
    }

    @Test
    public void thePaidOrdersDetailOpensFromTheSuccessPage() {
        Activity order = orderOf(1);
        waitFor(() -> textsOf(order.getWindow().getDecorView()).contains("1288.5"));
        order.findViewById(R.id.dingdan_confirm).performClick();
        Activity done = open(PurchaseSuccessActivity.class, next(PurchaseSuccessActivity.class));
        // The success page links to the detail of the order just paid; the detail then asks
        // pinfo.go for that order number.
        done.findViewById(R.id.gotoDetail).performClick(); // 查看方案详情
        Activity detail = open(DingdanDetailActivity.class, next(DingdanDetailActivity.class));
        waitFor(() -> textsOf(detail.getWindow().getDecorView()).contains("SSQ2026121500077"));
        assertTrue(sent("/trade/pinfo.go", "gid=01", "hid=SSQ2026121500077"));
    }

    @Test
    public void theChosenRedPacketIsTakenOffTheOrderAndSent() {
        // Ten bets give a 20 yuan order, large enough for the 16 yuan packet offered in the popup.
        Activity order = orderOf(10); // 20 yuan
        View use = order.findViewById(R.id.dingdan_hongbao_usebtn);
        waitFor(use::isShown);
        use.performClick(); // 使用红包: the first packet is chosen
        PopupWindow packets = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(textsOf(packets.getContentView()).contains("充值送红包  16元"));
        packets.getContentView().findViewById(R.id.close_btn).performClick();
        // The packet value comes off the order and the account pays the rest: 20 − 16 = 4.
        assertEquals("16", ((TextView) order.findViewById(R.id.dingdan_hongbao_value)).getText().toString());
        assertEquals("4", ((TextView) order.findViewById(R.id.dingdan_hongbao_zhanghu)).getText().toString());
        order.findViewById(R.id.dingdan_confirm).performClick();
        next(PurchaseSuccessActivity.class);
        // The buy request names the chosen packet by its id and its money.
        assertTrue(requested("cupacketid=HB2026120100017&redpacket_money=16"));
    }

    @Test
    public void withdrawingMoreThanIsWithdrawableIsRefused() {
        Activity a = open(TikuanActivity.class, to(TikuanActivity.class));
        EditText money = a.findViewById(R.id.tikuan_money);
        // Waiting for the hint makes sure the withdrawable limit of 1200.00 has come in before
        // 5000 is typed.
        waitFor(() -> "最多可提款1200.00元".equals(String.valueOf(money.getHint())));
        type(a, R.id.tikuan_name, "王小明");
        money.setText("5000");
        a.findViewById(R.id.confirm).performClick();
        // The refusal follows the poundage check on the typed amount, and the screen stays open
        // after it.
        waitToast("提款金额不在可提范围内");
        assertTrue(sent("/user/ckdrawmoneypoundage.go", "tkMoney=5000"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void aSavedOrderIsPaidFromItsDetail() {
        LotteryRecordActivity records = open(LotteryRecordActivity.class, to(LotteryRecordActivity.class));
        ViewGroup pages = records.findViewById(R.id.pager);
        // The pager keeps several pages built at once, so each child's list is checked and the row
        // is tapped only in a list that shows it.
        waitFor(() -> textsOf(pages).contains("2025-06-11 10:15:20")); // the saved order, 待支付, on the 全部 page
        for (int i = 0; i < pages.getChildCount(); i++) {
            View list = pages.getChildAt(i).findViewById(R.id.touzhu_list);
            if (textsOf(list).contains("2025-06-11 10:15:20")) {
                HemaiAndMatchCentreTest.tap(list, "2025-06-11 10:15:20");
            }
        }
        Activity saved = open(DingDanFBDetailActivity.class, next(DingDanFBDetailActivity.class));
        waitFor(() -> textsOf(saved.getWindow().getDecorView()).contains("立即支付"));
        saved.findViewById(R.id.dingdan_share).performClick();
        // Paying the saved order first shows the SP-change dialog, and its confirm opens the order
        // screen.
        waitFor(() -> dialogTexts().contains("赛事SP值已变化"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick(); // 立即支付
        Intent pay = next(DingDanActivity.class);
        assertEquals(25, pay.getIntExtra("key_dingdan_source", 0));
        Activity order = open(DingDanActivity.class, pay);
        // The order screen shows the balance and the saved order's 20 yuan before it can be paid.
        waitFor(() -> textsOf(order.getWindow().getDecorView()).containsAll(Arrays.asList("1288.5", "20")));
        order.findViewById(R.id.dingdan_confirm).performClick();
        Intent done = next(PurchaseSuccessActivity.class);
        // The saved order's number goes on to the success page and to ppay.go.
        assertEquals("JC2025061100015", done.getStringExtra("key_detail_hid"));
        assertTrue(sent("/trade/ppay.go", "gid=70", "hid=JC2025061100015"));
    }

    @Test
    public void anOrderAboveTheBalanceShowsTheShortfallAndOffersARecharge() {
        // 700 bets cost 1400 yuan, so the shortfall against the balance is 1400 − 1288.50 =
        // 111.50, which the screen shows as 112.
        Activity order = orderOf(700); // 1400 yuan, the balance is 1288.50
        TextView shortfall = order.findViewById(R.id.dingdan_user_chae);
        waitFor(() -> "112".equals(shortfall.getText().toString()));
        // With too little balance the recharge entry shows and the confirm button is gone, so this
        // order cannot be paid directly.
        assertEquals(View.VISIBLE, order.findViewById(R.id.dingdan_goto_chongzhi).getVisibility());
        assertEquals(View.GONE, order.findViewById(R.id.dingdan_confirm).getVisibility());
    }

    @Test
    public void alipayRechargeEndsNotPaid() {
        DingDanActivity a = recharge("50");
        a.findViewById(R.id.chongzhi_zhifubao_app).performClick();
        // The Alipay app way sends addmoney with its bankid, then ends in a 充值结果 dialog that says
        // the user cancelled.
        waitFor(() -> dialogTexts().contains("用户中途取消"));
        assertTrue(dialogTexts().contains("充值结果"));
        assertTrue(sent("/user/addmoney.go", "addmoney=50&bankid=9000"));
    }

    @Test
    public void alipayWebRechargeOpensThePaymentPageOfTheAmount() {
        DingDanActivity a = recharge("30");
        a.findViewById(R.id.chongzhi_zhifubao_wap).performClick();
        Intent web = next(WebActivity.class);
        // The web way opens a payment page whose address carries the typed amount 30.
        assertEquals("http://gs.lottery.example:18080/user/wappay.go?addmoney=30",
                web.getStringExtra(DingDanActivity.DINGDAN_CHONGZHI_WAP_URL));
        assertTrue(sent("/user/addmoney.go", "addmoney=30&bankid=9005&tkType=0"));
    }

    @Test
    public void alipayWebReturnAddressEndsThePaymentPage() {
        WebActivity a = open(WebActivity.class, new Intent()
                .putExtra(DingDanActivity.DINGDAN_CHONGZHI_WAP_URL, DOMAIN + "/user/wappay.go?addmoney=30"));
        android.webkit.WebView web = a.findViewById(R.id.alipay_web_view);
        // the addresses that the payment page returns to, each with its last parameter read
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, DOMAIN + "/user/wapreturn.go?result=success&trade_no=2026121800001");
        // A success return keeps the page and shows the trade number in a dialog, while a fail
        // return finishes the page with result code 12.
        waitFor(() -> dialogTexts().contains("支付宝订单号码：2026121800001\n回到个人中心"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, DOMAIN + "/user/wapreturn.go?result=fail");
        assertTrue(a.isFinishing());
        assertEquals(12, shadowOf(a).getResultCode());
    }

    @Test
    public void creditCardRechargeEndsNotPaid() {
        DingDanActivity a = recharge("20");
        a.findViewById(R.id.chongzhi_xinyongka_liandong).performClick();
        waitFor(() -> dialogTexts().contains("确定"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Credit card payment starts UmpayActivity with the trade number from the server.
        Intent pay = next(com.umpay.quickpay.UmpayActivity.class);
        assertEquals("UMP20261215000001", pay.getStringExtra("tradeNo"));
        Activity umpay = open(com.umpay.quickpay.UmpayActivity.class, pay);
        // The test hands UmpayActivity's result back to the order screen by hand, so the order
        // screen gets to show its not-paid dialog.
        shadowOf(a).receiveResult(pay, shadowOf(umpay).getResultCode(), shadowOf(umpay).getResultIntent());
        waitFor(() -> dialogTexts().contains("联动优势支付不可用,未付款"));
        assertTrue(sent("/user/addmoney.go", "addmoney=20&bankid=9004&tkType=1"));
    }

    @Test
    public void phoneRechargeNeedsTheCardsPhoneNumber() {
        DingDanActivity a = recharge("100");
        a.findViewById(R.id.chongzhi_dianhua_chuxuka).performClick();
        Activity phone = open(DianhuaChongzhiActivity.class, next(DianhuaChongzhiActivity.class));
        // The phone recharge screen shows the card holder's name once its data has come in, and
        // the check below waits for that.
        waitFor(() -> textsOf(phone.getWindow().getDecorView()).contains("王小明"));
        type(phone, R.id.user_phonenum, "13900001111");
        phone.findViewById(R.id.chongzhi_next).performClick();
        // A phone number that differs from the card's stored one is refused with a toast, and the
        // screen stays on for a second try.
        waitToast("手机号码与银行预留手机号不一致");

        type(phone, R.id.user_phonenum, "13800005678");
        phone.findViewById(R.id.chongzhi_next).performClick();
        next(DianhuaChongzhiSuccessActivity.class);
        // The accepted phone number is sent as cardpass along with the amount.
        assertTrue(sent("/user/addmoney.go", "addmoney=100&bankid=9007&cardpass=13800005678"));
    }

    @Test
    public void phoneRechargesDoneClosesTheRechargeScreen() {
        recharge("100").findViewById(R.id.chongzhi_dianhua_chuxuka).performClick();
        Activity phone = open(DianhuaChongzhiActivity.class, next(DianhuaChongzhiActivity.class));
        waitFor(() -> textsOf(phone.getWindow().getDecorView()).contains("王小明"));
        type(phone, R.id.user_phonenum, "13800005678");
        phone.findViewById(R.id.chongzhi_next).performClick();
        Activity done = open(DianhuaChongzhiSuccessActivity.class, next(DianhuaChongzhiSuccessActivity.class));
        requestsDone();
        done.findViewById(R.id.label_right).performClick();
        // The right label on the done screen also finishes the phone recharge screen behind it.
        assertTrue(phone.isFinishing());
    }

    @Test
    public void lianlianRechargeChecksTheCardThenEndsNotPaid() {
        DingDanActivity a = recharge("100");
        type(a, R.id.lianlian_bankcard, "6222000011112222");
        a.findViewById(R.id.lianlian_btn).performClick();
        // The first card number is refused by a dialog; the second one goes on to the fee dialog.
        waitFor(() -> dialogTexts().contains("您输入的银行卡号无效"));
        requestsDone();

        type(a, R.id.lianlian_bankcard, "6217000012344567");
        a.findViewById(R.id.lianlian_btn).performClick();
        // The fee is 0.6 yuan on 100, so 99.4 arrives; on 50 the later test shows 0.3 and 49.7.
        waitFor(() -> dialogTexts().contains("充值实际到账99.4元,手续费0.6元"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> dialogTexts().contains("支付未完成：本机没有连连支付组件"));
        // Paying with a typed number on the recharge screen sends a bindno too, which the
        // other-card screen in the last test does not send.
        assertTrue(sent("/user/addmoney.go", "addmoney=100&card_no=6217000012344567&bindno=LLB0002"));
    }

    /** 手机充值卡: a 50 yuan China Mobile card with the password typed, confirmed on the next screen. */
    private static Activity phoneCard(String password) {
        Activity a = open(MobileChongZhiKaActivity.class, to(MobileChongZhiKaActivity.class));
        a.findViewById(R.id.chongzhi_type_yidong).performClick();
        GridView amounts = a.findViewById(R.id.chongzhika_jine);
        // The second cell of the amount grid is picked, the 50 yuan card.
        amounts.performItemClick(amounts.getChildAt(1), 1, 1);
        type(a, R.id.kahao, "12345678901234567");
        type(a, R.id.mima, password);
        a.findViewById(R.id.queding).performClick();
        Activity sure = open(ChongzhiBeSureActivity.class, next(ChongzhiBeSureActivity.class));
        // Confirming on the second screen sends the card, so callers wait for its toast or dialog.
        sure.findViewById(R.id.queding).performClick();
        return sure;
    }

    @Test
    public void phoneCardRechargeChecksTheCardPassword() {
        phoneCard("1111222233334444");
        waitToast("充值卡密码错误");

        phoneCard("1234567890123456");
        waitFor(() -> dialogTexts().contains("收单成功"));
        // Only the good password gets 收单成功, and the request carries the card password and the card
        // type.
        assertTrue(sent("/user/cardChongzhi.go", "bankid=9009", "cardpass=1234567890123456", "dealid=CMJFK"));
    }

    @Test
    public void redPacketCardCodeActivatesOnlyWithTheGoodPassword() {
        Activity a = open(RedActivity.class, to(RedActivity.class));
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(3); // 卡密兑换
        // Both checks must be shown before a code is typed on the 卡密兑换 page.
        waitFor(() -> textsOf(a.getWindow().getDecorView()).containsAll(Arrays.asList("已绑定手机号码", "已实名认证")));
        type(a, R.id.kami_cardid, "KM2026120001" + "11112222");
        a.findViewById(R.id.kami_confirm).performClick();
        waitFor(() -> dialogTexts().contains("失败原因:卡密错误"));

        type(a, R.id.kami_cardid, "KM2026120001" + "66668888");
        a.findViewById(R.id.kami_confirm).performClick();
        waitToast("激活成功!");
        // The typed code is split into its first twelve characters as ccardid and its last eight
        // as ccardpwd.
        assertTrue(sent("/user/activateRp.go", "ccardid=KM2026120001&ccardpwd=66668888"));

        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(3); // back to 卡密兑换
        // Running the main looper's pending tasks lets the page settle before its history button
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.kami_history).performClick();
        Activity history = open(KamiHistoryActivity.class, next(KamiHistoryActivity.class));
        waitFor(() -> textsOf(history.getWindow().getDecorView()).containsAll(
                Arrays.asList("卡密红包", "2026-12-02 19:30:00")));
    }

    @Test
    public void redPacketTabsListTheServedPackets() {
        Activity a = open(RedActivity.class, to(RedActivity.class));
        ViewPager pager = a.findViewById(R.id.pager);
        pager.setCurrentItem(1); // 待激活
        waitFor(() -> textsOf(a.getWindow().getDecorView()).containsAll(Arrays.asList("充值赠送红包", "下月1日派发")));
        pager.setCurrentItem(2); // 不可用
        waitFor(() -> textsOf(a.getWindow().getDecorView()).contains("中秋红包"));
        // Each tab asks for its own list, and both requests are checked after the two tabs have
        // loaded.
        assertTrue(sent("/user/queryUnactivatedRp.go", "flag=2&istate=2") && sent("/user/queryExpireRedPacket.go", "flag=3&istate=1"));
    }

    @Test
    public void aBoundLianlianCardIsDeletedByALongPress() {
        DingDanActivity a = recharge("10");
        ListView cards = a.findViewById(R.id.lianlian_list);
        waitFor(() -> textsOf(cards).contains("工商银行储蓄卡"));
        // A long press on the first bound card asks for confirmation before it is unbound.
        cards.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitToast("删除成功！");
        assertTrue(sent("/user/unagreebank.go", "no_agree=LLA0001"));
        // After the delete the list is empty, so the card deleted was its only row.
        assertEquals(0, cards.getAdapter().getCount());
    }

    @Test
    public void anotherLianlianCardRechargesOnItsOwnScreenAndEndsNotPaid() {
        DingDanActivity a = recharge("50");
        waitFor(() -> textsOf(a.findViewById(R.id.lianlian_list)).contains("工商银行储蓄卡"));
        a.findViewById(R.id.lianlian_new).performClick();
        // Adding another card opens its own screen, which sends the card number without a bindno.
        Activity card = open(LianLianChargeActivity.class, next(LianLianChargeActivity.class));
        type(card, R.id.lianlian_bankcard, "6217000012344567");
        card.findViewById(R.id.lianlian_btn).performClick();
        waitFor(() -> dialogTexts().contains("充值实际到账49.7元,手续费0.3元"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> dialogTexts().contains("支付未完成：本机没有连连支付组件"));
        assertTrue(sent("/user/addmoney.go", "addmoney=50&card_no=6217000012344567"));
    }
}
