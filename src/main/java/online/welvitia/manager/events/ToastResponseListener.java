/*
 * Volley success callback that logs the reply and shows its message field in a long toast.
 */
package online.welvitia.manager.events;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.facebook.FacebookSdk;

import org.json.JSONException;
import org.json.JSONObject;

public final class ToastResponseListener implements Response.Listener<JSONObject> {
    final FeaturedFragment fragment;
    public ToastResponseListener(FeaturedFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onResponse(JSONObject response) {
        try {
            Log.d(FeaturedFragment.TAG, "onResponse: " + response.toString(4));
        } catch (JSONException e){
            Log.d(FeaturedFragment.TAG, "onResponse: " + e.getMessage().toString());
        }
        String message = response.optString("message");
        // The application context from the Facebook SDK lets the toast show even when the fragment
        // is detached; a missing message gives an empty toast.
        Toast.makeText(FacebookSdk.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }
}
