/*
 * Builds the POST request that likes an event on top of CustomRequest. The body carries the event
 * id as event_id, and the headers carry the adapter's two credential fields. The adapter is held
 * only so those fields can be read when the headers are requested.
 */
package online.welvitia.manager.adapters;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import online.welvitia.manager.utils.CustomRequest;

final class LikeRequest extends CustomRequest {

    final EventListAdapter adapter;
    final String eventId;

    LikeRequest(EventListAdapter adapter, String url, Response.Listener successListener, Response.ErrorListener errorListener, String eventId) {
        super(Request.Method.POST, url, successListener, errorListener);
        this.adapter = adapter;
        this.eventId = eventId;
    }

    @Override
    public final Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        // A new map is built on each call; the values are the EventListAdapter fields that were
        // read when the adapter was constructed.
        headers.put("X-Authorization", adapter.authorization);
        headers.put("X-Authorization2", adapter.authorization2);

        return headers;
    }

    @Override
    protected final Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        // The only form parameter sent is the id of the event being liked.
        params.put("event_id", eventId);

        return params;
    }
}
