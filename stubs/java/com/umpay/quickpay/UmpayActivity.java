/*
 * Stand-in for the UMPay quick-pay SDK, which no registry serves. Its payment screen cannot pay
 * here, so when started it ends at once with the SDK's result code 88888 and umpResultCode
 * "1001" (payment failed) with a message in umpResultMessage: never paid.
 */
package com.umpay.quickpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmpayActivity extends Activity {

    private static final int RESULT_UMPAY = 88888;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("umpResultCode", "1001");
        result.putExtra("umpResultMessage", "联动优势支付不可用,未付款");
        setResult(RESULT_UMPAY, result);
        finish();
    }
}
