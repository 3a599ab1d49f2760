package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lormevio.data.LotteryRecord;
import com.lormevio.database.LotteryRecordControl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The first-commit screens that the program now opens, each reached the way a user reaches it,
 * against the stand-in's data.
 */
public class JoinedScreensTest extends ServerTestBase {

    private static Intent to(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static List<String> shown(Activity a) {
        return textsOf(a.getWindow().getDecorView());
    }

    private static void waitShown(Activity a, String... texts) {
        waitFor(() -> shown(a).containsAll(Arrays.asList(texts)));
    }

    /** Clicks the view with the id, then starts the screen that the click asked for. */
    private static Activity follow(Activity from, int id, Class<? extends Activity> expected) {
        from.findViewById(id).performClick();
        return open(expected);
    }

    /** Starts the screen that the app asked for last, which must be the expected one. */
    private static Activity open(Class<? extends Activity> expected) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = started();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Taps the row (from 0) of the screen's first list that holds rows. */
    private static void tapRow(Activity a, int row) {
        ListView list = listWithRows(a.getWindow().getDecorView());
        list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list).performClick();
    }

    private static ListView listWithRows(View v) {
        if (v instanceof ListView && ((ListView) v).getCount() > ((ListView) v).getHeaderViewsCount()
                + ((ListView) v).getFooterViewsCount()) {
            return (ListView) v;
        }
        ListView found = null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = listWithRows(((ViewGroup) v).getChildAt(i));
        }
        return found;
    }

    @Test
    public void userCentreOpensTheChaseRecordsAndAChase() {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity chases = follow(main, R.id.usercenter_zhuihao, ZhuihaoDetailActivity.class);
        waitShown(chases, "追号记录", "大乐透", "60元", "10/10");
        assertTrue(sent("/user/query.go", "flag=43"));

        tapRow(chases, 1); // the 大乐透 chase
        Activity chase = open(ZhuihaoItemDetailActivity.class);
        waitShown(chase, "追号详情", "第26138期", "中奖15元", "第26139期", "未中奖");
        assertTrue(sent("/user/query.go", "tid=ZH2026112800007&gid=50&flag=39"));
    }

    @Test
    public void redPacketOpensItsUses() {
        login();
        Activity red = Robolectric.buildActivity(RedActivity.class, to(RedActivity.class)).setup().get();
        waitShown(red, "充值送红包");
        tapRow(red, 0);
        Activity uses = open(RedPacketDetailActivity.class);
        waitShown(uses, "红包使用明细", "双色球", "-2.00元", "余额8.00元");
        assertTrue(requested("/user/queryRedPacketDetail.go?cupacketid=HB2026120100017&"));
    }

    @Test
    public void pointsPageOpensThePointsHistory() {
        login();
        Activity points = Robolectric.buildActivity(JifenActivity.class, to(JifenActivity.class)).setup().get();
        waitShown(points, "积分:520");
        Activity history = follow(points, R.id.jifen_detail, JifenDetailActivity.class);
        waitShown(history, "积分明细", "购彩赠送积分", "+20");
    }

    @Test
    public void settingsOpenTheBankCardChanges() {
        login();
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, to(SettingsActivity.class))
                .setup().get();
        Activity changes = follow(settings, R.id.settings_bankcard_history, ModifyBankCardHistoryActivity.class);
        waitShown(changes, "银行卡修改记录", "已通过", "新卡 6217****4567", "备注:银行卡照片不清晰");
    }

    @Test
    public void purchaseSuccessShowsTheOfferAndItsButtonsLeadOn() {
        login();
        // as DingDanActivity starts it after a paid 双色球 order
        Intent paid = to(PurchaseSuccessActivity.class).putExtra("jingcai", false)
                .putExtra(DingDanActivity.DINGDAN_SOURCE, 20).putExtra("key_detail_gid", "01")
                .putExtra("key_detail_hid", "HM20261213001").putExtra("qicount", 1);
        Activity success = Robolectric.buildActivity(PurchaseSuccessActivity.class, paid).setup().get();
        waitShown(success, "付款成功", "购彩满100元送5元红包");

        success.findViewById(R.id.gotoDetail).performClick();
        Intent detail = started();
        assertEquals(DingdanDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("HM20261213001", detail.getStringExtra("key_detail_hid"));

        success.findViewById(R.id.gotoTouzhu).performClick();
        assertEquals(DoubleChromosphereActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(success.isFinishing());
    }

    @Test
    public void anotherAppsLoginCallGetsTheToken() {
        login();
        Intent call = new Intent("com.lormevio.lottery.action.THIRDPART_LOGIN");
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(call, 0);
        assertEquals(ThirdPartLoginActivity.class.getName(), target.activityInfo.name);
        assertTrue(target.activityInfo.exported);

        call.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        Activity login = Robolectric.buildActivity(ThirdPartLoginActivity.class, call).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("token-1", shadowOf(login).getResultIntent().getStringExtra("token"));
        assertEquals("app-1", shadowOf(login).getResultIntent().getStringExtra("appid"));
    }

    @Test
    public void weixinRegistrationSendsTheInstallsSource() {
        // as WXEntryActivity opens it for a new WeChat user
        Intent newUser = to(ZfbSetNameActivity.class).putExtra("source", ZfbSetNameActivity.WEIXIN_LOGIN)
                .putExtra("nickname", "幸运星小李").putExtra("openid", "o-1").putExtra("unionid", "u-1");
        Activity name = Robolectric.buildActivity(ZfbSetNameActivity.class, newUser).setup().get();
        name.findViewById(R.id.submit).performClick();
        // the manifest's SOURCE, as login and AppConfig read it
        waitFor(() -> sent("/wechat/registerUser.go", "openid=o-1", "source=1141"));
    }

    @Test
    public void basketShowsEachTicketsBestPastResult() {
        LotteryRecord ticket = new LotteryRecord(); // one bet on the numbers of draw 2015063
        ticket.setLotteryType("01");
        ticket.setRed("01 05 06 18 22 29");
        ticket.setBlue("02");
        ticket.setBetCount(1);
        LotteryRecordControl store = LotteryRecordControl.getInstance(RuntimeEnvironment.getApplication());
        store.insertRecord(ticket);
        try {
            Activity basket = Robolectric.buildActivity(TouzhuActivity.class, to(TouzhuActivity.class)
                    .putExtra("from_home_page", true).putExtra("key_type", "01").putExtra("key_getall", 0))
                    .setup().get();
            // 30 draws served, 2015063 the fifth: 25 draws since
            waitShown(basket, "曾中一等奖1次，最近2015063 相隔25期");
        } finally {
            store.deleteByType("01"); // the store outlives the test
        }
    }
}
