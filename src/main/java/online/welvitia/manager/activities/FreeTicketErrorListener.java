/*
 * Handles a failed free registration by showing the error text, or a connection message when there
 * is none, and then closing the progress dialog; the screen stays open so the user can try again.
 */
package online.welvitia.manager.activities;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class FreeTicketErrorListener implements Response.ErrorListener {
    final EventDetails activity;
    FreeTicketErrorListener(EventDetails activity){
        this.activity = activity;
    }
    @Override
    public final void onErrorResponse(VolleyError error) {

        try {

            // an error without a message still tells the user
            Toast.makeText(activity.getApplicationContext(), error.getMessage() != null ? error.getMessage()
                    : "Please check your internet connection.", Toast.LENGTH_SHORT).show();

        } catch(Exception ignored) {}

        // Outside the try, so the dialog closes even if showing the toast throws.
        activity.dismissProgressDialog();

    }
}
