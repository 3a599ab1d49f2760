/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves under this package:
 * the app's link to the WeChat client.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    /** True when the WeChat client is installed on the device. */
    boolean isWXAppInstalled();

    /** Registers the app's WeChat app id with the client; false if the client did not take it. */
    boolean registerApp(String appId);

    /** Hands a request (e.g. a sign-in) to the WeChat client; false if it could not be sent. */
    boolean sendReq(BaseReq req);

    /** Hands a WeChat callback intent to the handler; false if the intent is not one. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
