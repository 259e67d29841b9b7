/*
 * Volley error callback that only writes the error message to the debug log under the fragment's
 * tag.
 */
package online.welvitia.manager.events;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ErrorResponseLogger implements Response.ErrorListener {
    final FeaturedFragment fragment;
    public ErrorResponseLogger(FeaturedFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onErrorResponse(VolleyError error) {
        // If the error has no message, toString throws and the empty catch drops the log line.
        try {
            Log.d(FeaturedFragment.TAG, "onErrorResponse: " + error.getMessage().toString());
        } catch (Exception e){}
    }
}
