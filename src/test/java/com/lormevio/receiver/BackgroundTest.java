/*
 * Exercises parts of the app that open without a visible start: the debug screen's domain button,
 * the push-click receiver and the draw-alarm receiver, each reached as the manifest declares it.
 * The class does not extend ServerTestBase, so no server runs and no AppConfig or store is reset.
 * The debug test first stores a different domain so the button's change can be seen. Each push
 * click returns the single intent it started, or null.
 */
package com.lormevio.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lormevio.lottery.BigLotteryActivity;
import com.lormevio.lottery.DebugActivity;
import com.lormevio.lottery.LotteryResultActivity;
import com.lormevio.lottery.MainActivity;
import com.lormevio.lottery.R;
import com.lormevio.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Job 7, the background: DebugActivity's domain choice and the two receivers, reached as the manifest declares them. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void debugDomainButtonPointsTheAppAtTheTestServer() {
        // Storing another domain first lets the next assertion show that the button, not the
        // starting value, set the test server.
        app.getSharedPreferences("Userinfo", 0).edit().putString("PREFS_DOMAIN", "http://mobile.lottery.example").commit();
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        debug.findViewById(R.id.debug_zhiqiang).performClick();
        // The domain has already changed before the dialog is confirmed.
        assertEquals("http://gs.lottery.example:18080", AppConfig.getInstance(app).getDomain());
        // Confirming the dialog starts MainActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(debug).getNextStartedActivity().getComponent().getClassName());
    }

    private Intent clickPush(String mtype, String mdata) {
        // The custom content is JSON built from the arguments, e.g. mtype 7 and mdata 50 give
        // {"mtype":"7","mdata":"50"}.
        app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.notification.CLICK")
                .putExtra("notification_title", "双色球开奖")
                .putExtra("extra_extra_custom_content", "{\"mtype\":\"" + mtype + "\",\"mdata\":\"" + mdata + "\"}"));
        // One second of looper time lets the receiver run and start its screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pushClickOpensTheScreenItsTypeNames() {
        // Each click consumes its own started intent, so later calls see only theirs.
        assertEquals(LotteryResultActivity.class.getName(), clickPush("1", "").getComponent().getClassName());
        Intent bet = clickPush("7", "50");
        assertEquals(BigLotteryActivity.class.getName(), bet.getComponent().getClassName());
        assertEquals("50", bet.getStringExtra("key_type"));
        // Type 12 starts no screen, so nothing is queued.
        assertNull(clickPush("12", ""));
    }

    @Test
    public void drawAlarmPostsANotificationThatOpensTheOrder() {
        // setPackage limits the broadcast to this app, so it reaches the app's own receiver.
        app.sendBroadcast(new Intent("com.lormevio.receiver.KUAIPINALARM").setPackage(app.getPackageName())
                .putExtra("alarm_title", "快3开奖通知").putExtra("alarm_info", "您购买的快3第20150730082期即将开奖")
                .putExtra("alarm_gid", "06").putExtra("alarm_hid", "HM2015073000123").putExtra("alarm_id", 5));
        shadowOf(Looper.getMainLooper()).idle();
        // The notification is looked up by the id passed as alarm_id, here 5.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(5);
        assertEquals("快3开奖通知", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The notification's pending intent opens MainActivity and carries the order's hid on to
        // it.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("HM2015073000123", open.getStringExtra("alarm_hid"));
    }
}
