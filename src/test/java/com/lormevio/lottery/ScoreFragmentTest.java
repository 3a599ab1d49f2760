/*
 * Drives the second tab of MainActivity with the platform's own TabHost code, through the
 * RealTabHost shadows, and finds the pages of its ViewPager by list type and adapter class. It
 * reads each page as one string of shown texts after a forced layout. openScoreTab sets controller
 * and pager, which page() and leaveTab need. The last two tests use ScoreService alone, starting
 * commands directly and reading the broadcasts it sends.
 */
package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lormevio.adapters.ScoreDoneAdapter;
import com.lormevio.adapters.ScoreExpandAdapter;
import com.lormevio.data.PBPEvent;
import com.lormevio.data.ScoreData;
import com.lormevio.database.UserFocusControl;
import com.lormevio.service.ScoreService;
import com.lormevio.ui.XListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Tab 比赛实况: matches of the stand-in under 即时 and 完场, following one under 关注. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class ScoreFragmentTest extends ServerTestBase {

    // Kept so the @After method can pause the activity; it stays null in tests that never open the
    // tab.
    private ActivityController<MainActivity> controller;
    private ViewPager pager;

    @After
    public void leaveTab() { // stops the tab's periodic requests
        // The service-only tests never call openScoreTab, so there is nothing to pause.
        if (controller != null) {
            controller.pause();
        }
    }

    private void openScoreTab() {
        // Robolectric's setup() takes the activity through create, start and resume, so the tab
        // host exists before a tab is clicked.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();
        ((TabHost) a.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        pager = a.findViewById(R.id.pager);
    }

    /** The pager's page for 关注 (no adapter class), 即时 or 完场, laid out so that its rows exist. */
    private View page(Class<?> adapter) {
        // The pager is laid out first so its child pages are positioned; pages are matched by
        // type, not by index, so their order in the pager does not matter.
        layout(pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i);
            // A null adapter class picks the focus page by its XListView type; otherwise an
            // ExpandableListView whose adapter is an instance of the given class.
            if (adapter == null ? v instanceof XListView
                    : v instanceof ExpandableListView && adapter.isInstance(((ExpandableListView) v).getExpandableListAdapter())) {
                // Laying out the found list is what makes it create row views, which the text
                // search and the row clicks need.
                layout(v);
                return v;
            }
        }
        throw new AssertionError("no page");
    }

    private static void layout(View v) {
        // An exact 1080 by 4000 size is tall enough for many rows to be created at once; rows
        // below 4000 px would have no view.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    // Walks the tree depth first, appending each shown TextView's text followed by '|'. Text whose
    // view or any ancestor is not shown is skipped, so a row reads, for example, "name|1 - 0|".
    private static String texts(View v) {
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView && v.isShown()) {
            out.append(((TextView) v).getText()).append('|');
        }
        // The instanceof check in the loop condition makes the loop run zero times for a view that
        // is not a group.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    private String waitForText(Class<?> adapter, String text) {
        // The page is looked up again on every poll and once more after the wait, rather than held
        // from an earlier lookup.
        waitFor(() -> texts(page(adapter)).contains(text));
        return texts(page(adapter));
    }

    @Test
    public void liveMatchesListed() {
        openScoreTab();
        String live = waitForText(ScoreExpandAdapter.class, "马尔默");
        // One ordered run: the date header, then the match's number, league, broadcast label,
        // attendance, home side and score.
        assertTrue(live, live.contains("06月11日 周三|3003|瑞典超|咪咕视频|5120人|马尔默|1 - 0|"));
        assertTrue(live, live.contains("博德闪耀|0 - 0|") && live.contains("弗拉门戈|") && live.contains("07:00|"));
        // A finished match must not appear under 即时; finishedMatchesUnderDone checks the reverse.
        assertFalse(live, live.contains("鹿岛鹿角"));
        assertTrue(requested("bnum=1") && requested("gid=70"));
    }

    @Test
    public void finishedMatchesUnderDone() {
        openScoreTab();
        String done = waitForText(ScoreDoneAdapter.class, "鹿岛鹿角");
        // Both finished matches must appear in this order, each as number, league, attendance,
        // home side, score and away side.
        assertTrue(done, done.contains("3001|日职联|3862人|鹿岛鹿角|2 - 1|浦和红钻|3002|韩K联|2157人|蔚山现代|1 - 1|全北现代|"));
        assertFalse(done, done.contains("马尔默") || done.contains("弗拉门戈"));
    }

    @Test
    public void followedMatchListedUnderFocusAndStored() {
        openScoreTab();
        waitForText(ScoreExpandAdapter.class, "马尔默");
        View live = page(ScoreExpandAdapter.class);
        // Every live row containing the name has its star clicked; the loop does not stop at the
        // first one.
        for (int i = 0; i < ((ViewGroup) live).getChildCount(); i++) {
            View row = ((ViewGroup) live).getChildAt(i);
            if (texts(row).contains("马尔默")) {
                row.findViewById(R.id.focus).performClick(); // the star of the row
            }
        }
        assertTrue(texts(page(null)).contains("马尔默|1 - 0|"));
        assertEquals("1003", UserFocusControl.getInstance(RuntimeEnvironment.getApplication())
                .getFocusedScores("70").get(0).getSid());

        ((XListView) page(null)).HandleRefresh(); // pull to refresh: the followed scores are asked again
        waitForText(null, "马尔默|2 - 0|");
        assertTrue(requested("/trade/roundInfo.go|") && requested("ids=3003"));
    }

    @Test
    public void aFollowedMatchStoredBeforeKickOffTakesTheLiveScore() {
        // Stored with empty scores; once the tab opens, the focus page must show 1 - 1 and a
        // status label for this match.
        ScoreData match = new ScoreData(); // a 北京单场 match followed while its scores were still empty
        match.setSid("8504");
        match.setGid("85");
        match.setQihao("25061");
        match.setMatchNo("4");
        match.setHostName("利勒斯特罗姆");
        match.setGuestName("斯达");
        match.setMatchTime("2025-06-12 02:00:00");
        match.setStatus("17");
        match.setHostScore("");
        match.setGuestScore("");
        UserFocusControl.getInstance(RuntimeEnvironment.getApplication()).addFocus(match);
        RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
                .edit().putInt("SCORE_LAST_CHOICE", 1).commit(); // 北京单场 chosen last time
        openScoreTab();
        waitForText(null, "1 - 1|中场|斯达|"); // the live score polled after kick-off
    }

    @Test
    public void noNetworkSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the no-connection case; it is set before the tab opens so the
        // start-up check sees it.
        shadowOf(cm).setActiveNetworkInfo(null);
        openScoreTab();
        assertTrue(ShadowToast.showedToast("无网络连接"));
    }

    // Returns the first broadcast with the action, or null while none has been sent; the waits
    // below poll it.
    private static Intent broadcast(String action) {
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void scoreServiceBroadcastsPolledScoresAndEvents() {
        ScoreService service = Robolectric.buildService(ScoreService.class).create().get();
        // The ids go in as one comma-joined string; the request carries them encoded, so
        // "3001,3003" becomes ids=3001%2C3003.
        service.onStartCommand(new Intent(ScoreService.ACTION_TOP_SCORE) // an order's matches
                .putExtra(ScoreService.ACTION_MENU_POS, ScoreService.POS_FROM_RECOD)
                .putExtra(ScoreService.ACTION_PID, "3001,3003"), 0, 1);
        service.onStartCommand(new Intent(ScoreService.ACTION_EVENT)
                .putExtra(ScoreService.ACTION_MATCH_ID, "3003").putExtra(ScoreService.ACTION_MATCH_GID, "70"), 0, 2);
        waitFor(() -> broadcast(ScoreService.ACTION_TOP_SCORE) != null && broadcast(ScoreService.ACTION_EVENT) != null);
        service.onDestroy();
        ArrayList<ScoreData> scores = broadcast(ScoreService.ACTION_TOP_SCORE)
                .getParcelableArrayListExtra(ScoreService.ACTION_TOP_SCORE);
        // Index 1 holds match 3003, the second id asked for.
        assertEquals("马尔默", scores.get(1).getHostName());
        ArrayList<PBPEvent> events = broadcast(ScoreService.ACTION_EVENT)
                .getParcelableArrayListExtra(ScoreService.ACTION_EVENT);
        // One event's name can hold two names joined by a comma.
        assertEquals("拉尔森,奥尔松", events.get(2).getName());
        assertTrue(requested("ids=3001%2C3003") && requested("/zlk/jsbf/jc/oneroundeventdata/3003.xml"));
    }

    @Test
    public void scoreServiceTurnsFromAnOrdersMatchesToOneOfThem() {
        ScoreService service = Robolectric.buildService(ScoreService.class).create().get();
        service.onStartCommand(new Intent(ScoreService.ACTION_TOP_SCORE)
                .putExtra(ScoreService.ACTION_MENU_POS, ScoreService.POS_FROM_RECOD)
                .putExtra(ScoreService.ACTION_PID, "3001,3003"), 0, 1);
        // A single-match command follows the order command on the same service instance, with
        // startId 2; the test passes once the single-match broadcast has been sent.
        service.onStartCommand(new Intent(ScoreService.ACTION_SINGLE_MATCH_TOP_SCORE)
                .putExtra(ScoreService.ACTION_MATCH_ID, "3003").putExtra(ScoreService.ACTION_MATCH_GID, "70"), 0, 2);
        waitFor(() -> broadcast(ScoreService.ACTION_SINGLE_MATCH_TOP_SCORE) != null);
        service.onDestroy();
    }
}
