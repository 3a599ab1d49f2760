/*
 * Stand-in for Alipay's PayResult (a helper of Alipay's demo app, which no registry serves):
 * reads the result string of PayTask.pay, "resultStatus={9000};memo={...};result={...}".
 * Status 9000 is paid, 8000 in progress, 4000 failed, 6001 cancelled, 6002 network error.
 */
package com.alipay.android.utils;

import java.util.Map;

public class PayResult {

    private final String mResultStatus;

    public PayResult(String rawResult) {
        Map<String, String> fields = ResultString.parse(rawResult);
        mResultStatus = fields.get("resultStatus");
    }

    public String getResultStatus() {
        return mResultStatus;
    }
}
