package online.welvitia.manager.activities;

import com.a.a.n;

import java.util.HashMap;
import java.util.Map;

import online.welvitia.manager.utils.CustomRequest;

final class EventsRequest extends CustomRequest {
    final EventDetails activity;
    EventsRequest(EventDetails a, String url, n.b_2 listener, n.a_2 error){
        super(1, url, listener, error);
        activity = a;
    }

    @Override
    public final Map<String, String> a() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-Authorization", activity.authToken);
        headers.put("X-Authorization2", activity.authToken2);
        return headers;
    }
    @Override
    protected final Map<String, String> c(){
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("event_id", activity.event.id);
        return map;
    }
}
