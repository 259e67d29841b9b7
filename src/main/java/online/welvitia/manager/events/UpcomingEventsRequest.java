/*
 * Volley POST request for a page of upcoming events; it fills its headers and form parameters from
 * the fragment that created it.
 */
package online.welvitia.manager.events;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import online.welvitia.manager.utils.JsonObjectRequest;

final class UpcomingEventsRequest extends JsonObjectRequest {
    final UpcomingEventsFragment fragment;
    /**
     * Number of events asked for per page; always 2 here and sent as limit.
     */
    final int limit;

    UpcomingEventsRequest(UpcomingEventsFragment fragment, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
        this.fragment = fragment;
        this.limit = 2;
    }
    @Override
    public Map<String, String> getHeaders() {
        // Creates a new map on every call, holding the fragment's key and user id as they stand
        // when it runs.
        Map<String, String> headers = new HashMap<>();
        // The api key and the user id are sent as two separate headers.
        headers.put("X-Authorization", fragment.apiKey);
        headers.put("X-Authorization2", fragment.userId);
        return headers;
    }
    @Override
    protected Map<String, String> getParams() {
        // Fragment values are read at call time; with offsetId 7 and dateInterval 5 the parameters
        // are offset_id=7, limit=2, date_interval=5.
        Map<String, String> params = new HashMap<>();
        // the POST parameters:
        params.put("offset_id", String.valueOf(fragment.offsetId));
        params.put("limit", String.valueOf(limit));
        params.put("date_interval", String.valueOf(fragment.dateInterval));
        return params;
    }
}
