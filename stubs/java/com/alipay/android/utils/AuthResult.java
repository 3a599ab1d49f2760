/*
 * Stand-in for Alipay's AuthResult (a helper of Alipay's demo app, which no registry serves):
 * reads the result string of AuthTask, "resultStatus={9000};memo={...};result={...}", whose
 * result is a list of key=value pairs joined by '&' (values may be quoted), among them
 * result_code (200 = granted) and auth_code.
 */
package com.alipay.android.utils;

import java.util.Map;

public class AuthResult {

    private final String mResultStatus;
    private final String mMemo;
    private final String mResult;
    private String mResultCode;
    private String mAuthCode;

    public AuthResult(String rawResult) {
        Map<String, String> fields = ResultString.parse(rawResult);
        mResultStatus = fields.get("resultStatus");
        mMemo = fields.get("memo");
        mResult = fields.get("result");
        if (mResult != null) {
            for (String pair : mResult.split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) {
                    continue;
                }
                String key = pair.substring(0, eq).trim();
                String value = unquote(pair.substring(eq + 1).trim());
                if ("result_code".equals(key)) {
                    mResultCode = value;
                } else if ("auth_code".equals(key)) {
                    mAuthCode = value;
                }
            }
        }
    }

    private static String unquote(String value) {
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    /** Result status. */
    public String getResultStatus() {
        return mResultStatus;
    }

    /** Memo. */
    public String getMemo() {
        return mMemo;
    }

    /** Result code. */
    public String getResultCode() {
        return mResultCode;
    }

    /** Auth code. */
    public String getAuthCode() {
        return mAuthCode;
    }

    @Override
    public String toString() {
        return "resultStatus={" + mResultStatus + "};memo={" + mMemo + "};result={" + mResult + "}";
    }
}
