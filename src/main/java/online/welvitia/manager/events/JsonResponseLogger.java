package online.welvitia.manager.events;

import android.util.Log;

import com.a.a.n;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonResponseLogger implements n.b_2<JSONObject> {

    final FeaturedFragment fragment;
    public JsonResponseLogger(FeaturedFragment fragmnt)
    {
        fragment = fragmnt;
    }
    
    @Override
    public void a(JSONObject response) {
        try {
            Log.d(FeaturedFragment.TAG, "onResponse: " + response.toString(4));
        } catch (JSONException e){
            Log.d(FeaturedFragment.TAG, "onResponse: " + e.getMessage().toString());
        }
    }
}
