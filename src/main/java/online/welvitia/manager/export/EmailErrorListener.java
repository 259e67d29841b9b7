/*
 * Handles a failed participant-email request by showing a network-error toast and then closing the
 * mailer's progress dialog if one is showing.
 */
package online.welvitia.manager.export;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class EmailErrorListener implements Response.ErrorListener {
        final ParticipantMailer participantMailer;

        public EmailErrorListener(ParticipantMailer participantMailer) {
            this.participantMailer = participantMailer;
        }

        @Override
        public final void onErrorResponse(VolleyError error) {
            try {
                new StringBuilder("Error: ").append(error.getMessage().toString());
            } catch (Exception e) {
            }
            Toast.makeText(this.participantMailer.context, "Please check your network connection and try again.", Toast.LENGTH_SHORT).show();
            // Volley does not call the success listener after a failure, so the progress dialog is
            // hidden on this path.
            this.participantMailer.dismissDialog();
        }
    }
