/*
 * Shows the server's reply to an announcement as a short toast in the sender's context.
 */
package online.welvitia.manager.export;

import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class AnnounceResponseListener implements Response.Listener {
    final AnnouncementSender announcementSender;

    AnnounceResponseListener(AnnouncementSender announcementSender) {
        this.announcementSender = announcementSender;
    }

    @Override
    public final void onResponse(Object response) {
        String message;
        // Volley hands the body over as Object, so the cast relies on the request producing a
        // JSONObject.
        JSONObject jsonResponse = (JSONObject) response;
        try {
            new StringBuilder("Response: ").append(jsonResponse.toString(4));
        } catch (JSONException e) {
            new StringBuilder("onResponse: ").append(e.getMessage().toString());
        }
        // optString gives an empty string when the reply has no message key, so the toast is blank
        // instead of throwing.
        message = jsonResponse.optString("message");
        Toast.makeText(this.announcementSender.context, message, Toast.LENGTH_SHORT).show();
    }
}
