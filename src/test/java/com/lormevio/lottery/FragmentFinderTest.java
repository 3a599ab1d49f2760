/*
 * Tests the finder tab and the activity centre against served data. Texts are read after the view
 * tree is laid out at 1080×2400, and the first finder entry must open HuodongActivity. An
 * activity-centre entry must carry a web address whose page is fetched over HTTP and checked for
 * its heading.
 */
package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class FragmentFinderTest extends ServerTestBase {

    @Test
    public void listsTheServedEntriesAndATapOpensItsScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.findViewById(R.id.fragment_lotteryresult);
        // Waits for the last served entry's text before reading the whole list.
        waitFor(() -> texts(root).contains("英超、西甲积分榜与赛程实时更新"));
        List<String> texts = texts(root);
        assertTrue(texts.contains("03 08 15 21 27 32 + 11"));
        assertTrue(texts.contains("充值送红包，最高送88元"));

        ((ListView) root.findViewById(R.id.list)).getChildAt(0).performClick();
        assertEquals(HuodongActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anActivityCentreEntryOpensItsServedPage() throws IOException {
        HuodongActivity a = Robolectric.buildActivity(HuodongActivity.class).setup().get();
        View list = a.findViewById(R.id.list);
        waitFor(() -> texts(list).contains("充100送10，充值多送多"));
        HemaiAndMatchCentreTest.tap(list, "充100送10，充值多送多");
        String url = started().getStringExtra("key_dingdan_chongzhi_wap_url");
        assertEquals(DOMAIN + "/app/huodong/chongzhi.html", url);
        // A real HTTP GET of the address: status 200, and a body read as UTF-8 that holds the
        // entry's heading. The stream is closed by the try block.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        try (InputStream in = page.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>充100送10，充值多送多</h1>"));
        }
    }

    /** The texts of the view's tree once laid out on a phone-sized screen (its tab may be hidden). */
    static List<String> texts(View root) {
        // Exact 1080×2400 measure and layout give the tree sizes even when its tab is not shown,
        // before the texts are collected.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2400);
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not VISIBLE, whether GONE or INVISIBLE, is skipped with its whole
        // subtree. Texts come out in pre-order.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
