/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves under this package:
 * the app's link to the WeChat client.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    /** Hands a WeChat callback intent to the handler; false if the intent is not one. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
