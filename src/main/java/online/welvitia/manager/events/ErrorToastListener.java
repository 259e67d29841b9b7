/*
 * Volley error callback that logs the error message and shows it in a short toast.
 */
package online.welvitia.manager.events;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.FacebookSdk;

public final class ErrorToastListener implements Response.ErrorListener {
    final FeaturedFragment fragment;
    public ErrorToastListener(FeaturedFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            Log.d(FeaturedFragment.TAG, "onErrorResponse: " + error.getMessage());
            // The toast uses the application context from the Facebook SDK, so it does not need
            // the fragment to still be attached.
            Toast.makeText(FacebookSdk.getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e){}
    }
}
