/*
 * Drives the account screens under Robolectric, each started with a real intent after credentials
 * are saved in AppConfig, and checks both the texts drawn on screen and the requests the screen
 * made to the server that ServerTestBase runs. Visible texts are collected from a window's decor
 * view through FragmentFinderTest.texts, and dialog texts from the latest shown dialog. Server
 * answers come in asynchronously, so checks on loaded content go through waitFor instead of
 * asserting right after setup. The forgotten-password tests build PhoneValidateActivity directly
 * through resetScreen, which skips the open helper's credential step.
 */
package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;

import com.lormevio.utils.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** 我的彩票's account screens, each opened as its caller does, against the stand-in's data. */
public class AccountScreensTest extends ServerTestBase {

    /** Logs in as the login request does, then starts the screen with the intent. */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // The credentials are saved before buildActivity(...).setup() so they are already in
        // AppConfig when the activity is created; checks such as accesstoken=token-1 rely on this
        // exact token.
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).saveAtlCredentials("token-1", "app-1");
        // setup() runs the activity through create, start, resume and visible in one call, so its
        // views exist when the test reads them.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent to(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static List<String> shown(Activity a) {
        return FragmentFinderTest.texts(a.getWindow().getDecorView());
    }

    private static void waitShown(Activity a, String... texts) {
        waitFor(() -> shown(a).containsAll(Arrays.asList(texts)));
    }

    private static List<String> dialogTexts() {
        // getLatestDialog is null until a dialog has been shown; the empty list returned then lets
        // waitFor keep polling instead of failing with a NullPointerException.
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? Collections.emptyList() : FragmentFinderTest.texts(d.getWindow().getDecorView());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void betRecordsListTheServedBets() {
        Activity a = open(LotteryRecordActivity.class, to(LotteryRecordActivity.class));
        // waitShown passes only once every text is on screen at the same time, so the rows must
        // already be drawn from the server's answer; the request check comes after, when the
        // request has surely gone out.
        waitShown(a, "投注记录", "双色球", "10元", "中奖14元", "未中奖", "2026-12-12 18:47:33");
        // The expected query is the first page (pn=1) of ten rows (ps=10) with an empty gid,
        // meaning no lottery filter, and qtype=0.
        assertTrue(sent("/user/querytouzhu.go", "accesstoken=token-1", "gid=&qtype=0&pn=1&ps=10"));
    }

    @Test
    public void aLotteryPickedOnAnotherTabAlsoReloadsTheAllTab() {
        LotteryRecordActivity a = open(LotteryRecordActivity.class, to(LotteryRecordActivity.class));
        requestsDone();
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(2); // 待开奖
        a.onMenuSelected(1, null); // 双色球
        // The awaited request has gid=01 for 双色球 and qtype=0, the same type the first tab's load
        // sends, so picking a lottery on another tab must also reload the all-records tab.
        waitFor(() -> sent("/user/querytouzhu.go", "gid=01&qtype=0&pn=1"));
    }

    @Test
    public void aBeidanBetRecordOpensItsMatchOrder() {
        LotteryRecordActivity a = open(LotteryRecordActivity.class, to(LotteryRecordActivity.class));
        a.onMenuSelected(19, null); // 北京单场
        android.view.View list = a.findViewById(R.id.touzhu_list);
        // The date is searched inside the record list only, not the whole window, so the row found
        // is one that tap can then hit.
        waitFor(() -> FragmentFinderTest.texts(list).contains("2015-08-01 12:00:00"));
        HemaiAndMatchCentreTest.tap(list, "2015-08-01 12:00:00");
        // openNext builds the activity that tapping the row started, which must be the football
        // order detail.
        DingDanFBDetailActivity order = openNext(DingDanFBDetailActivity.class);
        waitShown(order, "BD0000001", "阿森纳 VS 西汉姆联", "皇家马德里 VS 希洪竞技");
    }

    @Test
    public void chaseRecordsListTheServedChases() {
        Activity a = open(ZhuihaoDetailActivity.class,
                to(ZhuihaoDetailActivity.class).putExtra(ZhuihaoDetailActivity.ZH_TC, "43"));
        waitShown(a, "追号记录", "2026-11-28 21:30:12 起", "大乐透", "60元", "10/10", "中奖15元");
        assertTrue(sent("/user/query.go", "pn=1&flag=43&ps=10"));
    }

    @Test
    public void withdrawConfirmsTheFeeThenShowsItsProgress() {
        Activity a = open(TikuanActivity.class, to(TikuanActivity.class));
        EditText money = a.findViewById(R.id.tikuan_money);
        // The limit arrives with the server's answer, so the test waits for the hint; 1200.00 is
        // the served withdrawable amount that the dialog figures below depend on.
        waitFor(() -> "最多可提款1200.00元".equals(String.valueOf(money.getHint())));
        assertTrue(shown(a).contains("工商银行(尾号4567)"));
        type(a, R.id.tikuan_name, "王小明");
        money.setText("100");
        a.findViewById(R.id.confirm).performClick();
        // The confirmation must list the amount 100元, a fee of 2.00元 and 1100.00元, which is
        // 1200.00 minus the 100 taken out; the fee is not deducted in that remaining figure.
        waitFor(() -> dialogTexts().containsAll(Arrays.asList("100元", "2.00元", "1100.00元")));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // The screen finishing is taken as the sign that the withdrawal was accepted, so the
        // request check follows it.
        waitFor(a::isFinishing);
        assertTrue(sent("/user/drawmoney.go", "tkMoney=100"));

        // The progress screen is built from the intent the withdraw screen started, and its texts
        // are asserted at once, without waitFor.
        Activity progress = Robolectric.buildActivity(TikuanJingduActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        assertTrue(shown(progress).containsAll(Arrays.asList("提款金额：100.00", "预计2026-12-17 18:00")));
    }

    @Test
    public void pointsListPackagesAndBuyOne() {
        Activity a = open(JifenActivity.class, to(JifenActivity.class));
        waitShown(a, "积分:520", "账户余额:1288.50", "(100积分/元)", "500积分", "1000积分", "5000积分");
        GridView grid = a.findViewById(R.id.jifengrid);
        // Position 1 is the second package, 1000积分; at 100积分/元 that costs 10元, which is both the
        // price shown and the purchase=10 value sent.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertTrue(shown(a).contains("售价:10元"));
        a.findViewById(R.id.jifen_buy).performClick();
        // Buying is confirmed by a dialog text, awaited because the purchase answer comes back
        // asynchronously.
        waitFor(() -> dialogTexts().contains("积分购买成功"));
        assertTrue(sent("/user/buypoints.go", "&purchase=10"));
    }

    @Test
    public void pointsDetailListsTheServedEntries() {
        Activity a = open(JifenDetailActivity.class, to(JifenDetailActivity.class));
        waitShown(a, "积分明细", "购彩赠送积分", "+20", "积分兑换红包", "-100", "2026-11-20 20:45:31");
    }

    @Test
    public void redPacketsListTheUsableOnes() {
        Activity a = open(RedActivity.class, to(RedActivity.class));
        waitShown(a, "充值送红包", "20.00元", "余额16.00元", "满20元可用", "有效期至2027-01-31", "新用户红包");
        // As elsewhere the first page holds ten entries; flag=1 and istate=1 are the filter values
        // this list must send.
        assertTrue(sent("/user/queryRedPacketList.go", "flag=1&istate=1&pn=1&ps=10"));
    }

    @Test
    public void redPacketDetailListsItsUses() {
        Activity a = open(RedPacketDetailActivity.class, to(RedPacketDetailActivity.class)
                .putExtra(RedPacketDetailActivity.HB_ID, "HB2026120100017"));
        waitShown(a, "红包使用明细", "双色球", "-2.00元", "余额8.00元", "2026-12-13 20:11:05");
        // The full path with its query string is matched, so the packet id given in HB_ID must
        // reach the server unchanged as cupacketid, with page 1 of size 10.
        assertTrue(requested("/user/queryRedPacketDetail.go?cupacketid=HB2026120100017&pn=1&ps=10"));
    }

    @Test
    public void bankCardHistoryShowsEachChange() {
        Activity a = open(ModifyBankCardHistoryActivity.class, to(ModifyBankCardHistoryActivity.class));
        waitShown(a, "已通过", "新卡 6217****4567", "已驳回", "备注:银行卡照片不清晰", "2026-10-18 09:41:27");
    }

    @Test
    public void passwordChangeLogsOut() {
        Activity a = open(PwdModifyActivity.class, to(PwdModifyActivity.class));
        type(a, R.id.pwd_old, "lucky888");
        type(a, R.id.pwd_new, "new456");
        type(a, R.id.pwd_new_repeat, "new456");
        a.findViewById(R.id.confirm).performClick();
        // Finishing the screen is awaited before the toast is read, as both follow the server's
        // answer.
        waitFor(a::isFinishing);
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        // A successful password change must also clear the saved login.
        assertFalse(AppConfig.getInstance(a).isAtlLoggedIn());
        // Only the parameter names upwd and newpwd are matched, not the values sent for them.
        assertTrue(sent("/user/modify.go", "&upwd=", "&newpwd="));
    }

    /** The SMS-code screen of 忘记密码 (check type 20) for user xiaowang. */
    private static Activity resetScreen() {
        // Check type 20 makes the shared code screen work as the reset step of 忘记密码; user name and
        // number come as extras, as the forgot screen passes them.
        return Robolectric.buildActivity(PhoneValidateActivity.class, to(PhoneValidateActivity.class)
                .putExtra(PhoneValidateActivity.CHECKTYPE, 20)
                .putExtra(PhoneValidateActivity.USER_NAME, "xiaowang")
                .putExtra(PhoneValidateActivity.PHONE_NEW_NUMBER, "13800005678")).setup().get();
    }

    @Test
    public void forgotPasswordResendsCodeThenShowsTheNewPassword() {
        Activity a = resetScreen();
        // The resend button first shows a 60-second countdown.
        assertTrue(shown(a).contains("重新发送(60秒)"));
        // Advancing the main looper by 61 seconds runs the countdown past zero so the resend tap
        // is accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        a.findViewById(R.id.send_again).performClick();
        waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sent("/user/usergetpwd.go", "uid=xiaowang", "imNo=13800005678"));

        type(a, R.id.mobile_num, "123456");
        a.findViewById(R.id.submit).performClick();
        // k7m2p9 is the new password in the server's answer; the dialog must show it in full.
        waitFor(() -> dialogTexts().contains("密码已重置为:k7m2p9 请牢记，登录后尽快修改密码!"));
        assertTrue(sent("/user/usergetpwdyz.go", "uid=xiaowang&yzm=123456"));
    }

    @Test
    public void forgotPasswordWithWrongCodeSaysSo() {
        Activity a = resetScreen();
        type(a, R.id.mobile_num, "000000");
        a.findViewById(R.id.submit).performClick();
        // With the code 000000 the screen must show this message in a dialog instead of a new
        // password.
        waitFor(() -> dialogTexts().contains("请确认您的验证码是否正确"));
    }
}
