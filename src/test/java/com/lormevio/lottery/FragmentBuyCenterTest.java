/*
 * Checks the buy-hall tab of MainActivity on a 1600dp-tall screen. The hot list must show a served
 * buyer count inside its own lottery's cell, and a tap on that cell must open the lottery's
 * screen. Without an active network, the error bar must show and open the system settings.
 */
package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Tab 购彩大厅: the lotteries with the live figures the stand-in served, opening a lottery, no network. */
@Config(qualifiers = "h1600dp", shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class FragmentBuyCenterTest extends ServerTestBase {

    /** The shown TextView under root whose text is the given one, or null. */
    private static TextView find(View root, String text) {
        // Matches only shown views (the view and its ancestors visible) whose characters equal the
        // text, and returns the first match depth-first.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listsServedFiguresAndOpensLottery() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        View list = a.findViewById(R.id.buycenter_hotlist);
        // Waits for two served texts, so the list is filled before a cell is searched.
        waitFor(() -> find(list, "6230人已购") != null && find(list, "天天分钱") != null);
        // the cell of 任选九场 (gid 81) shows the buyers index_desc.xml gave it
        View cell = find(list, "任选九场");
        // Climbs from the label up to its cell, id first or second, so the buyer count is checked
        // in that same cell and not elsewhere in the list.
        while (cell.getId() != R.id.first && cell.getId() != R.id.second) {
            cell = (View) cell.getParent();
        }
        assertNotNull(find(cell, "6230人已购"));
        cell.performClick();
        // The tap must start LotteryZCActivity and leave its static pot at 1.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LotteryZCActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, LotteryZCActivity.pot);
    }

    @Test
    public void noNetworkShowsBarThatOpensSettings() {
        // The active network is cleared before MainActivity is built, so the bar is visible from
        // the first layout.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        View bar = a.findViewById(R.id.net_error_layout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Tapping the bar must start the system settings action.
        bar.performClick();
        assertEquals(Settings.ACTION_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }
}
