/*
 * Volley error callback for the ticket request: it logs and toasts the error message, then closes
 * the fragment's progress dialog if one is showing.
 */
package online.welvitia.manager.events;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class TicketErrorListener implements Response.ErrorListener {
    final FeaturedFragment fragment;
    public TicketErrorListener(FeaturedFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            Log.d(FeaturedFragment.TAG, "onErrorResponse: " + error.getMessage());
            Toast.makeText(fragment.getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e){}

        // This sits outside the try, so the dialog closes even if the toast fails.
        if(fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.cancel();
        }
    }
}
