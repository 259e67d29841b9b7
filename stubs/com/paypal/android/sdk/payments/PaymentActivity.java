// Stand-in for PayPal's checkout screen: takes no payment and answers unpaid (RESULT_CANCELED), unless a test preset a confirmation.
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    // Test hook: the confirmation the next start answers with (RESULT_OK); used once, then cleared.
    public static PaymentConfirmation preset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (preset == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("com.paypal.android.sdk.paymentConfirmation", preset));
            preset = null;
        }
        finish();
    }
}
