/*
 * Stand-in for the Umeng analytics SDK, which no registry serves in a form that loads on this
 * JVM: page sessions and click events are meant for Umeng's statistics service, which is not
 * reachable here, so nothing is recorded or sent.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private MobclickAgent() {
    }

    /** Records a click event for the analytics service; there is none here. */
    public static void onEvent(Context context, String eventId) {
    }

    /** Starts a page session for the analytics service; there is none here. */
    public static void onResume(Context context) {
    }

    /** Ends a page session for the analytics service; there is none here. */
    public static void onPause(Context context) {
    }
}
