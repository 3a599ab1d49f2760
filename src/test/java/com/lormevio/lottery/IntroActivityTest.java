/*
 * Drives IntroActivity in Robolectric against the test server and checks four launches: the
 * requests sent on a normal start, the three-page guide on a first run, a tap on the splash image,
 * and a start with no network. Each launch builds the activity with setup(), then advances the
 * main looper's clock by 2800 ms so that delayed work can run. assertOpensMain then checks that
 * MainActivity is the next started screen and that the intro is finishing. notFirstRun writes the
 * first-run flag before a build so the guide is skipped; the first-run test leaves it unset.
 */
package com.lormevio.lottery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Job 1, the start: the launcher IntroActivity, its requests and the way on to MainActivity. */
public class IntroActivityTest extends ServerTestBase {

    /** A launch starts with no screen in the task (the stack is static: earlier tests leave theirs). */
    @Before
    public void emptyTask() {
        // Relies on each removeFromTask call lowering getTaskActivities; otherwise this loop would
        // never end.
        while (BaseActivity.getTaskActivities() > 0) {
            BaseActivity.removeFromTask(BaseActivity.getTopActivity());
        }
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void notFirstRun() {
        // Mode 0 is MODE_PRIVATE. commit() writes synchronously, so the flag is stored before
        // setup() lets the activity read it.
        app().getSharedPreferences("Userinfo", 0).edit().putBoolean("first_in36", false).commit();
    }

    private static void assertOpensMain(IntroActivity intro) {
        // getNextStartedActivity takes the intent off the shadow's queue and returns null when
        // nothing was started, so the next line would then throw.
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void launcherSendsItsRequestsAndOpensMainAfterTheSplash() {
        notFirstRun();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // app info, activation once (stored when the server accepts it), account snapshot
        waitFor(() -> app().getSharedPreferences("AppStartInfo", 0).getInt("BANNER_VERSION", 0) == 73
                && app().getSharedPreferences("Userinfo", 0).getBoolean("ACTIVIATE", false)
                && requested("POST /user/queryAccount.go"));
        // Checked after the wait, since the ACTIVIATE flag is only stored once the server accepts
        // the activation.
        assertTrue(requested("POST /trade/activate.go"));
        // Nothing is started while the replies arrive, so the move to MainActivity depends on the
        // delay and not on the requests.
        assertNull(shadowOf(intro).getNextStartedActivity());
        // Runs every task posted with a delay of up to 2800 ms on the paused main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2800));
        assertOpensMain(intro);
    }

    @Test
    public void firstRunShowsTheGuideWhoseLastPageOpensMain() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2800));
        // Without notFirstRun, the same delay that opens MainActivity elsewhere leaves the intro
        // in place.
        assertNull(shadowOf(intro).getNextStartedActivity());
        ViewPager pager = intro.findViewById(R.id.intro_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Jumps to the last of the three pages without animation; idle() then lets the pager lay
        // that page out.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        View begin = null;
        // The pager may hold several page views as children. Only the last page's intro_begin is
        // expected to be visible, and if more than one were visible the later child would win.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View b = pager.getChildAt(i).findViewById(R.id.intro_begin);
            if (b.getVisibility() == View.VISIBLE) {
                begin = b;
            }
        }
        assertEquals("立即体验", ((TextView) begin).getText().toString());
        begin.performClick();
        assertOpensMain(intro);
    }

    @Test
    public void aTapOnTheSplashWithoutALinkStillOpensMain() {
        notFirstRun();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Waits for the launcher's requests first, so that the tap is measured on its own.
        requestsDone();
        intro.findViewById(R.id.intro_img).performClick();
        assertNull(shadowOf(intro).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2800));
        assertOpensMain(intro);
    }

    @Test
    public void withoutNetworkNothingIsSentAndMainStillOpens() {
        notFirstRun();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection at launch.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The request count is taken before the build, so only lines logged after it are checked
        // below.
        int before = server.requests().size();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2800));
        assertOpensMain(intro);
        // other tests' screens may still poll: none of the launcher's requests went out
        for (String line : server.requests().subList(before, server.requests().size())) {
            // The line itself is the failure message. The regex matches any logged line that
            // contains one of the three launcher paths.
            assertFalse(line, line.matches(".*(/trade/start.go|/trade/activate.go|/user/queryAccount.go).*"));
        }
    }
}
