/*
 * Stand-in for the Alipay sign-in SDK, which no registry serves in a usable form. No Alipay
 * client is on this device, so sign-in is never granted: auth answers the user-cancelled status
 * 6001.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class AuthTask {

    private static final String NOT_GRANTED =
            "resultStatus={6001};memo={Alipay is not available on this device};result={}";

    public AuthTask(Activity activity) {
    }

    /** Asks Alipay to grant the sign-in described by authInfo; blocks and returns the result string. */
    public String auth(String authInfo) {
        return NOT_GRANTED;
    }
}
