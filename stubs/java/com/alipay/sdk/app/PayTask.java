/*
 * Stand-in for the Alipay payment SDK, which no registry serves in a usable form. No Alipay
 * client or account is on this device, so a payment is never made: pay answers the
 * user-cancelled status 6001, and checkAccountIfExist answers false.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String NOT_PAID =
            "resultStatus={6001};memo={Alipay is not available on this device};result={}";

    public PayTask(Activity activity) {
    }

    /** Pays the order; blocks until the payment ends and returns its result string. */
    public String pay(String orderInfo) {
        return NOT_PAID;
    }

    /** Whether an Alipay account is signed in on this device. */
    public boolean checkAccountIfExist() {
        return false;
    }
}
