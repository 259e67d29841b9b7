/*
 * Ends a failed free-ticket verification: it logs the error, shows its message (or a connection
 * hint when there is none) and dismisses the loading dialog it was given.
 */
package online.welvitia.manager.events;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class FreeTicketErrorListener implements Response.ErrorListener {
    final FeaturedFragment fragment;
    final ProgressDialog dialog;
    FreeTicketErrorListener(FeaturedFragment fragment, ProgressDialog dialog)
    {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            Log.d(FeaturedFragment.TAG, "onErrorResponse: " + error.getMessage());
            Toast.makeText(fragment.getActivity(), error.getMessage() != null ? error.getMessage()
                    : "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        } catch (Exception e){}
        // This sits outside the try, so the dialog closes even when the toast fails.
        dialog.dismiss();
    }
}
