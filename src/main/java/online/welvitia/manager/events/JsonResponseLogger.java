/*
 * Volley success callback that only pretty-prints the JSON reply to the debug log; it changes no
 * state and shows nothing.
 */
package online.welvitia.manager.events;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonResponseLogger implements Response.Listener<JSONObject> {

    final FeaturedFragment fragment;
    public JsonResponseLogger(FeaturedFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onResponse(JSONObject response) {
        try {
            // An indent of four puts each nested key on its own line.
            Log.d(FeaturedFragment.TAG, "onResponse: " + response.toString(4));
        } catch (JSONException e){
            Log.d(FeaturedFragment.TAG, "onResponse: " + e.getMessage().toString());
        }
    }
}
