/*
 * Ends a successful free-ticket verification by showing the server's message in a long toast and
 * dismissing the loading dialog passed in by the PIN or checkout listener.
 */
package online.welvitia.manager.events;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class FreeTicketVerifyListener implements Response.Listener<JSONObject> {
    final FeaturedFragment fragment;
    final ProgressDialog dialog;
    FreeTicketVerifyListener(FeaturedFragment fragment, ProgressDialog dialog)
    {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            Log.d(FeaturedFragment.TAG, "onResponse: " + response.toString(4));
        } catch (JSONException e){
            Log.d(FeaturedFragment.TAG, "onResponse: " + e.getMessage().toString());
        }
        // optString gives an empty string when message is absent, so the toast then shows no text.
        String message = response.optString("message");
        Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_LONG).show();
        dialog.dismiss();
    }
}
