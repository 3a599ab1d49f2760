/*
 * Stand-in for the Baidu push SDK, which no registry serves. There is no push server here: the
 * stand-in keeps the subscribed tags of this process, and no confirmation or message is ever
 * broadcast to the app's push receiver.
 */
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PushManager {

    private static final Set<String> sTags = new LinkedHashSet<String>();
    private static String sApiKey;

    private PushManager() {
    }

    /** Starts the push service with an API key (loginType 0). */
    public static synchronized void startWork(Context context, int loginType, String apiKey) {
        sApiKey = apiKey;
    }

    /** Stops the push service. */
    public static synchronized void stopWork(Context context) {
        sApiKey = null;
    }

    /** Subscribes to the tags. */
    public static synchronized void setTags(Context context, List<String> tags) {
        sTags.addAll(tags);
    }

    /** Unsubscribes from the tags. */
    public static synchronized void delTags(Context context, List<String> tags) {
        sTags.removeAll(tags);
    }
}
