/*
 * Walks the feedback screen, opened from the finder tab, as a logged-in user. It finds posts by
 * their text, taps the like view of one and the reply view of another, and checks the toast, the
 * request sent and the updated row.
 */
package com.lormevio.lottery;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedback (意见反馈), opened from the finder tab: praising a post and agreeing with another, against the stand-in. */
public class FeedbackTest extends ServerTestBase {

    /** The row of a list under the view that shows the text, or null. */
    private static View row(View v, String text) {
        // A ListView answers with its first child whose texts contain the text; only the rows the
        // list has created are searched.
        if (v instanceof ListView) {
            ListView list = (ListView) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (textsOf(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        View found = null;
        // Otherwise searches the children depth-first and stops at the first match. A ListView
        // without a matching row is searched this way too.
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = row(((ViewGroup) v).getChildAt(i), text);
        }
        return found;
    }

    private static View shownRow(Activity a, String text) {
        View decor = a.getWindow().getDecorView();
        textsOf(decor);
        return row(decor, text);
    }

    @Test
    public void finderFeedbackPraisesAPostAndAgreesWithAnother() {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View finder = main.findViewById(R.id.fragment_lotteryresult);
        textsOf(finder);
        row(finder, "产品建议").performClick();
        // Builds the feedback screen from the intent the 产品建议 tap started.
        Activity feedback = Robolectric.buildActivity(DebunkActivity.class, started()).setup().get();
        waitFor(() -> shownRow(feedback, "开奖推送能否再快一点") != null);

        // The like must show its toast, send type 3 for post 301 and leave 13 in that post's row.
        shownRow(feedback, "开奖推送能否再快一点").findViewById(R.id.likeview).performClick();
        waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sent("/user/feedback.go", "type=3&id=301"));
        assertTrue(textsOf(shownRow(feedback, "开奖推送能否再快一点")).contains("13"));

        // The reply on post 298 must send type 2, and its dialog must be closed afterwards.
        shownRow(feedback, "提款到账很快，点赞").findViewById(R.id.reply).performClick();
        waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sent("/user/feedback.go", "type=2&id=298"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
