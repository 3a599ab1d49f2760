package com.lormevio.lottery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the tests of screens whose requests the stand-in server answers (issue 8): starts a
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

    /** The joined texts as a list, for the tests that count shown items. */
    protected static List<String> list(String joined) {
        return new ArrayList<>(List.of(joined.split("\\|")));
    }
}
