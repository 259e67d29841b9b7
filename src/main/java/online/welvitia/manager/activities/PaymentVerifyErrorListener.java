/*
 * Handles a failed payment check by showing the error text when there is one and then closing the
 * "Verifying payment..." dialog.
 */
package online.welvitia.manager.activities;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class PaymentVerifyErrorListener implements Response.ErrorListener {
    final EventDetails activity;
    PaymentVerifyErrorListener(EventDetails activity){
        this.activity = activity;
    }
    @Override
    public final void onErrorResponse(VolleyError error) {

        try {

            // an error without a message skips the toast
            error.getMessage().toString();
            Toast.makeText(activity.getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();

        } catch(Exception ignored) {}

        // Outside the try, so the dialog closes whether or not the toast was shown.
        activity.dismissProgressDialog();

    }
}
