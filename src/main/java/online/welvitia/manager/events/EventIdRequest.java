package online.welvitia.manager.events;

import com.a.a.n;

import java.util.HashMap;
import java.util.Map;

import online.welvitia.manager.utils.JsonObjectRequest;

import org.json.JSONObject;

public final class EventIdRequest extends JsonObjectRequest {
    final FeaturedFragment fragment;
    public EventIdRequest(FeaturedFragment fragmnt, String getUrl, n.b_2<JSONObject> rspLstnr,
                              n.a_2 errLstnr)
    {
        super(1, getUrl, rspLstnr, errLstnr);
        fragment = fragmnt;
    }

    @Override
    public Map<String, String> a() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-Authorization", fragment.authToken);
        headers.put("X-Authorization2", fragment.authSecret);
        return headers;
    }
    
    @Override
    protected Map<String, String> c() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("event_id", fragment.event.id);
        return params;
    }
}
