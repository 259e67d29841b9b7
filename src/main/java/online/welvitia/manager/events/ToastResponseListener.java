package online.welvitia.manager.events;

import android.util.Log;
import android.widget.Toast;

import com.a.a.n;
import com.facebook.FacebookSdk;

import org.json.JSONException;
import org.json.JSONObject;

public final class ToastResponseListener implements n.b_2<JSONObject> {
    final FeaturedFragment fragment;
    public ToastResponseListener(FeaturedFragment fragmnt)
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
        String message = response.optString("message");
        Toast.makeText(FacebookSdk.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }
}
