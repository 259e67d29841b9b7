/*
 * Handles a failed available-tickets request by showing the error text in a toast and closing the
 * progress dialog opened for the check.
 */
package online.welvitia.manager.activities;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class AvailableTicketsErrorListener implements Response.ErrorListener {
    final EventDetails activity;
    AvailableTicketsErrorListener(EventDetails activity){
        this.activity = activity;
    }
    @Override
    public final void onErrorResponse(VolleyError error) {

        try {
            Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception ignored) {}
        // This sits outside the try, so the dialog still closes if showing the toast throws.
        activity.dismissProgressDialog();

    }
}
