/*
 * Receives the server reply to a like request; the cast expects a JSONObject and throws
 * ClassCastException for any other type. Nothing on the card changes here.
 */
package online.welvitia.manager.adapters;

import com.android.volley.Response;

import org.json.JSONObject;

final class LikeSuccessListener implements Response.Listener {

    final EventListAdapter adapter;

    LikeSuccessListener(EventListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject jsonObject = (JSONObject) response;

        // The message is built but never used.
        new StringBuilder("Response: ").append(jsonObject.toString());
    }
}
