/*
 * Shows the error text of a failed walk-in registration in a toast.
 */
package online.welvitia.manager.activities;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class WalkInErrorListener implements Response.ErrorListener {
    final EventDetails activity;
    WalkInErrorListener(EventDetails activity){
        this.activity = activity;
    }
    @Override
    public final void onErrorResponse(VolleyError error) {

        // No progress dialog is opened for walk-in, so none is closed here, and any failure while
        // showing the toast is ignored.
        try {

            Toast.makeText(activity.getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();

        } catch(Exception ignored) {}

    }
}
