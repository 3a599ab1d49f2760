package com.lormevio.lottery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Base of the tests of screens whose requests the stand-in server answers: starts a
 * screen as its caller does and reads what it shows.
 */
public abstract class ServedDataTestBase extends ServerTestBase {

    protected static <T extends Activity> T open(Class<T> screen, Intent extras) {
        return Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
    }

    /** The shown texts of the screen, joined by "|". */
    protected static String shown(Activity a) {
        return String.join("|", textsOf(a.getWindow().getDecorView()));
    }

    /** Waits until the screen shows the text, then returns all that it shows. */
    protected static String waitShown(Activity a, String text) {
        waitFor(() -> shown(a).contains(text));
        return shown(a);
    }

    /** The texts that a view draws on its canvas (a chart), joined by "|". */
    protected static String drawn(View v) {
        StringBuilder out = new StringBuilder();
        Canvas canvas = new Canvas(Bitmap.createBitmap(2000, 4000, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                out.append(text).append('|');
            }
        };
        v.draw(canvas);
        return out.toString();
    }

    /** Clicks the n-th shown text view that shows the text, or its nearest clickable parent. */
    protected static void clickText(Activity a, String text, int n) {
        ArrayList<TextView> found = new ArrayList<>();
        shown(a);
        collect(a.getWindow().getDecorView(), text, found);
        android.view.View v = found.get(n);
        while (!v.isClickable() && v.getParent() instanceof android.view.View) {
            v = (android.view.View) v.getParent();
        }
        v.performClick();
    }

    private static void collect(android.view.View v, String text, ArrayList<TextView> found) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            found.add((TextView) v);
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            collect(((android.view.ViewGroup) v).getChildAt(i), text, found);
        }
    }
}
