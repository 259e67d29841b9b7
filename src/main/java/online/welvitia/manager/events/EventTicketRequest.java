/*
 * POST request for one ticket of the current event: the form body holds the event id and the
 * event's ticket id, and the headers carry the fragment's API key and user id.
 */
package online.welvitia.manager.events;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import online.welvitia.manager.utils.JsonObjectRequest;

import org.json.JSONObject;

public final class EventTicketRequest extends JsonObjectRequest {
    final FeaturedFragment fragment;
    public EventTicketRequest(FeaturedFragment fragment, String url, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener)
    {
        super(Method.POST, url, listener, errorListener);
        this.fragment = fragment;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-Authorization", fragment.apiKey);
        headers.put("X-Authorization2", fragment.userId);
        return headers;
    }
    
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("event_id", fragment.event.id);
        // FeaturedFragment fills event.ticketId only when the event's has_tickets is true, so for
        // other events this sends whatever the field already held.
        params.put("ticket_id", fragment.event.ticketId);
        return params;
    }
}
