/*
 * Builds the POST that records a walk-in for the current event, with the user's two authorization
 * headers.
 */
package online.welvitia.manager.activities;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import online.welvitia.manager.utils.CustomRequest;

final class WalkInRequest extends CustomRequest {
    final EventDetails activity;
    WalkInRequest(EventDetails activity, String url, Response.Listener listener, Response.ErrorListener error){
        super(Request.Method.POST, url, listener, error);
        this.activity = activity;
    }

    @Override
    public final Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        // Both values come from the signed-in user at activity construction.
        headers.put("X-Authorization", activity.authToken);
        headers.put("X-Authorization2", activity.authToken2);
        return headers;
    }
    @Override
    protected final Map<String, String> getParams(){
        HashMap<String, String> map = new HashMap<String, String>();
        // Only the event id is sent; no ticket is chosen for a walk-in.
        map.put("event_id", activity.event.id);
        return map;
    }
}
