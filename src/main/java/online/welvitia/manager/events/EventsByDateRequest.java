/*
 * Volley POST request for one page of events within the fragment's day interval; it takes its
 * headers and form parameters from the fragment that made it.
 */
package online.welvitia.manager.events;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import online.welvitia.manager.utils.JsonObjectRequest;

final class EventsByDateRequest extends JsonObjectRequest {
    final EventListFragment fragment;
    /**
     * Page size; always 2 for this class and sent as limit.
     */
    final int limit;

    EventsByDateRequest(EventListFragment fragment, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
        this.fragment = fragment;
        this.limit = 2;
    }
    @Override
    public Map<String, String> getHeaders() {
        // Builds a new map on each call, with the fragment's key and user id as they are at that
        // moment.
        Map<String, String> headers = new HashMap<>();
        // apiKey and userId are sent in two separate headers.
        headers.put("X-Authorization", fragment.apiKey);
        headers.put("X-Authorization2", fragment.userId);
        return headers;
    }
    @Override
    protected Map<String, String> getParams() {
        // Values are read from the fragment each time this runs; for offsetId 11 and dateInterval
        // 7 the parameters are offset_id=11, limit=2, date_interval=7.
        Map<String, String> params = new HashMap<>();
        // the POST parameters:
        params.put("offset_id", String.valueOf(fragment.offsetId));
        params.put("limit", String.valueOf(limit));
        params.put("date_interval", String.valueOf(fragment.dateInterval));
        return params;
    }
}
