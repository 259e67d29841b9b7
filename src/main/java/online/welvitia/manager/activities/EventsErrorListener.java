/*
 * Handles a failed event load by showing a generic connection message and closing the loading
 * dialog; loaded stays false, so the buttons keep ignoring taps.
 */
package online.welvitia.manager.activities;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Shows the same text whatever the Volley error was.
 */
final class EventsErrorListener implements Response.ErrorListener {
    final EventDetails activity;
    EventsErrorListener(EventDetails activity){
        this.activity = activity;
    }
    @Override
    public final void onErrorResponse(VolleyError error) {

        Toast.makeText(activity, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        activity.dismissProgressDialog();

    }
}
