/*
 * Handles a failed announcement request by showing a short network-error toast in the sender's
 * context, whatever the error was.
 */
package online.welvitia.manager.export;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class AnnounceErrorListener implements Response.ErrorListener {
        final AnnouncementSender announcementSender;

        AnnounceErrorListener(AnnouncementSender announcementSender) {
            this.announcementSender = announcementSender;
        }

        @Override
        public final void onErrorResponse(VolleyError error) {
            try {
                new StringBuilder("Error: ").append(error.getMessage().toString());
            } catch (Exception e) {
                new StringBuilder("Error: ").append(e.getMessage().toString());
            }
            // The same fixed text appears for every failure, network or server, because the error
            // itself is never inspected.
            Toast.makeText(this.announcementSender.context, "Please check your network connection and try again.", Toast.LENGTH_SHORT).show();
        }
    }
