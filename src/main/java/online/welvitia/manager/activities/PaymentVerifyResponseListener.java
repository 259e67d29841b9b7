/*
 * Ends a paid registration: it shows the server's message for a long time, closes the verifying
 * dialog and finishes the detail screen.
 */
package online.welvitia.manager.activities;

import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class PaymentVerifyResponseListener implements Response.Listener {
    final EventDetails activity;
    PaymentVerifyResponseListener(EventDetails activity){
        this.activity = activity;
    }
    @Override
    public final void onResponse(Object response) {

        JSONObject jsonObject = (JSONObject)response;
        try {

            jsonObject.toString(4);

        } catch (JSONException e) {
        }
        // optString yields an empty string when the reply has no message.
        String message = jsonObject.optString("message");
        Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
        activity.dismissProgressDialog();
        // The screen is finished whatever the reply says, since no success flag is checked.
        activity.finish();

    }
}
