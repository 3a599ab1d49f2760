/*
 * Static helpers for the served-data tests, built on ServerTestBase: building intents, starting
 * screens through Robolectric, typing into fields, and waiting on toasts, dialogs and started
 * screens. Every wait goes through waitFor, which idles the main looper between polls, so answers
 * that request threads post are delivered.
 */
package com.lormevio.lottery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/** What the served-data tests share: opening a screen, typing, and reading toasts and dialogs. */
abstract class ServedScreenTest extends ServerTestBase {

    static Intent to(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume and makes it visible.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next started screen, once it is the one named. */
    static Intent next(Class<?> screen) {
        // A one-element array lets the lambda keep the match it finds.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // started() removes each intent it returns from the queue, so intents for other
            // screens are dropped while waiting.
            Intent i = started();
            if (i != null && screen.getName().equals(i.getComponent().getClassName())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Submits the refused value typed into the field, then the good one: each shows its toast. */
    static void refusedThenAccepted(Activity a, int field, int submit, String refused, String refusal,
            String good, String acceptance) {
        type(a, field, refused);
        a.findViewById(submit).performClick();
        waitToast(refusal);
        // The screen ignores a tap while the first request still runs, so the second submit waits
        // for the request threads to go idle.
        requestsDone();
        type(a, field, good);
        a.findViewById(submit).performClick();
        waitToast(acceptance);
    }

    static void waitToast(String text) {
        // Only the latest toast counts, and it must match exactly.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static List<String> dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        // With no dialog shown yet the result is an empty list rather than null.
        return d == null ? Collections.emptyList() : textsOf(d.getWindow().getDecorView());
    }

    static boolean loggedIn() {
        return com.lormevio.utils.AppConfig.getInstance(RuntimeEnvironment.getApplication()).isAtlLoggedIn();
    }
}
