package online.welvitia.manager.adapters;

import java.util.HashMap;
import java.util.Map;

import online.welvitia.manager.utils.CustomRequest;

/**
 * Sends one like for eventId, with both credential values as headers.
 */
final class LikeRequest extends CustomRequest {

    final EventAdapter2 adapter;
    final String eventId;

    LikeRequest(EventAdapter2 adapter, String url, com.a.a.n.b_2 successListener, com.a.a.n.a_2 errorListener, String eventId) {
        super(1, url, successListener, errorListener);
        this.adapter = adapter;
        this.eventId = eventId;
    }

    @Override
    public final Map<String, String> a() {
        Map<String, String> headers = new HashMap<String, String>();
        // The values are those captured when the adapter was built; a null credential is stored as
        // null.
        headers.put("X-Authorization", adapter.authorization);
        headers.put("X-Authorization2", adapter.authorization2);

        return headers;
    }

    @Override
    protected final Map<String, String> c() {
        Map<String, String> params = new HashMap<String, String>();
        // The event id is the only parameter sent.
        params.put("event_id", eventId);

        return params;
    }
}
