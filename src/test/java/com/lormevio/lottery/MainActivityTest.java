/*
 * Builds MainActivity with the RealTabHost shadows so that tab clicks switch tabs in Robolectric.
 * It checks the four tab labels and which fragment container is visible, the back-key sequence,
 * the upgrade dialog built from stored "AppStartInfo" values, and a bet delivered to the running
 * activity through newIntent. back() calls onKeyUp directly with a key-up event, so no key-down is
 * dispatched.
 */
package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lormevio.database.LotteryRecordControl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen: its four tabs, the daily upgrade prompt, a bet sent by another app and leaving with back twice. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class MainActivityTest extends ServerTestBase {

    private static void back(MainActivity a) {
        a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void fourTabsSwitchAndBackTwiceExits() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabs = a.findViewById(android.R.id.tabhost);
        TabWidget bar = tabs.getTabWidget();
        String[] labels = {"购彩大厅", "比赛实况", "发现", "我的彩票"};
        for (int i = 0; i < labels.length; i++) {
            // Each tab view holds a tab_label TextView, read in tab order 0 to 3.
            assertEquals(labels[i], ((TextView) bar.getChildTabViewAt(i).findViewById(R.id.tab_label)).getText());
        }
        // The first tab's container is the one shown right after setup.
        assertEquals(View.VISIBLE, a.findViewById(R.id.fragment_buycenter).getVisibility());

        bar.getChildTabViewAt(1).performClick();
        assertEquals(1, tabs.getCurrentTab());
        assertEquals(View.VISIBLE, a.findViewById(R.id.fragment_score).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.fragment_buycenter).getVisibility());

        back(a); // back on another tab returns to the first one
        assertEquals(0, tabs.getCurrentTab());
        // On tab 0, the first back only shows the toast and does not finish; the second back
        // within the same test finishes.
        back(a);
        assertEquals("再按一次离开彩票!", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void upgradeDialogFromStoredPrefsOncePerDay() {
        RuntimeEnvironment.getApplication().getSharedPreferences("AppStartInfo", Context.MODE_PRIVATE).edit()
                .putInt("APP_UPGRADE_VERSION", 99).putString("APP_UPGRADE_TYPE", "0")
                .putString("APP_UPGRADE_URL", DOMAIN + "/lottery.apk")
                .putString("APP_UPGRADE_CONTENT", "新增大乐透追加投注;修复开奖推送延迟").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("版本更新", ((TextView) dialog.findViewById(R.id.two_btn_title)).getText());
        assertEquals("新增大乐透追加投注\n修复开奖推送延迟", ((TextView) dialog.findViewById(R.id.two_btn_desc)).getText().toString());
        // Cancelling dismisses the prompt. The second build on the same day then shows none.
        dialog.findViewById(R.id.cancle_btn).performClick();

        Robolectric.buildActivity(MainActivity.class).setup(); // same day: no second prompt
        // getShownDialogs counts every dialog shown during this test, so a count of 1 means the
        // second build added nothing.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aBetSentByAnotherAppWhileRunningOpensTheBasket() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The extras carry gid "06", play "hezhi" and content "4,10". onNewIntent of the running
        // activity handles them, not a fresh launch.
        main.newIntent(new Intent().putExtra("com.lormevio.lottery.gid", "06")
                .putExtra("com.lormevio.lottery.play", "hezhi").putExtra("com.lormevio.lottery.content", "4,10"));
        assertEquals(TouzhuActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        // The stored record's red field reads "4 10", so the comma-separated content is saved with
        // spaces.
        assertEquals("4 10", LotteryRecordControl.getInstance(main.get()).getRecordsByType("06").get(0).getRed());
    }
}
