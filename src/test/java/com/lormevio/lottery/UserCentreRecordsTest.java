/*
 * Walks the user centre's record screens the way taps reach them. Each test logs in, builds the
 * first screen, clicks a button or a list row, then builds the next screen from the intent the app
 * started. Screens are read as lists of shown texts, and a wait succeeds once every expected text
 * is among them. sent() checks the parts of a request, and requested() checks a fixed piece of the
 * raw request line.
 */
package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * 我的彩票's records: the chases and a chase, a red packet's uses, the points history and the bank
 * card changes, each reached the way a user reaches it, against the stand-in's data.
 */
public class UserCentreRecordsTest extends ServerTestBase {

    private static Intent to(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static List<String> shown(Activity a) {
        return textsOf(a.getWindow().getDecorView());
    }

    private static void waitShown(Activity a, String... texts) {
        // containsAll means each expected text must equal a whole shown text, not just a part of
        // one.
        waitFor(() -> shown(a).containsAll(Arrays.asList(texts)));
    }

    /** Clicks the view with the id, then starts the screen that the click asked for. */
    private static Activity follow(Activity from, int id, Class<? extends Activity> expected) {
        from.findViewById(id).performClick();
        return open(expected);
    }

    /** Starts the screen that the app asked for last, which must be the expected one. */
    private static Activity open(Class<? extends Activity> expected) {
        // Idles the looper first so a start posted by the click is queued; started() consumes that
        // intent, and any other screen fails the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = started();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Taps the row (from 0) of the screen's first list that holds rows. */
    private static void tapRow(Activity a, int row) {
        ListView list = listWithRows(a.getWindow().getDecorView());
        // Builds the row from the adapter at the position after the headers and clicks it, which
        // reaches a click listener set on the row view itself.
        list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list).performClick();
    }

    private static ListView listWithRows(View v) {
        // A list counts only if it has more items than headers plus footers, so a list holding
        // only a header is passed over.
        if (v instanceof ListView && ((ListView) v).getCount() > ((ListView) v).getHeaderViewsCount()
                + ((ListView) v).getFooterViewsCount()) {
            return (ListView) v;
        }
        ListView found = null;
        // Depth-first in child order, stopping at the first match; a view that is not a ViewGroup
        // yields null.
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
        // The wait covers the title and a row's game, amount and progress, so the list has been
        // served and drawn.
        waitShown(chases, "追号记录", "大乐透", "60元", "10/10");
        assertTrue(sent("/user/query.go", "flag=43"));

        tapRow(chases, 1); // the 大乐透 chase
        Activity chase = open(ZhuihaoItemDetailActivity.class);
        waitShown(chase, "追号详情", "第26138期", "中奖15元", "第26139期", "未中奖");
        // Matching one substring with & pins the parameter order as well as the values.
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
        // The trailing & ends the packet id, so a longer id that starts the same way would not
        // match.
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
        // The settings screen needs no wait before the click; the change list loads on the screen
        // it opens.
        Activity changes = follow(settings, R.id.settings_bankcard_history, ModifyBankCardHistoryActivity.class);
        waitShown(changes, "银行卡修改记录", "已通过", "新卡 6217****4567", "备注:银行卡照片不清晰");
    }
}
