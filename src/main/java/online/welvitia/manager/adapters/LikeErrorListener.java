/*
 * Receives failures of the like request and drops them, so the card keeps its liked state. The
 * try/catch keeps any exception raised while reading the message inside this listener, including
 * one for an error with no message.
 */
package online.welvitia.manager.adapters;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class LikeErrorListener implements Response.ErrorListener {

    final EventListAdapter adapter;

    LikeErrorListener(EventListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        try {
            // The message is built but never used.
            new StringBuilder("Error: ").append(volleyError.getMessage().toString());
        } catch (Exception e) {
        }
    }
}
