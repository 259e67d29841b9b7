/*
 * Sends the announcement when the dialog's send button is pressed. It trims the typed text, wraps
 * it with the sender's event and credentials in an AnnounceRequest, and adds that request to the
 * app-wide Volley queue. Success and failure are reported later by the response and error
 * listeners, which are both tied to the same sender.
 */
package online.welvitia.manager.export;

import android.content.DialogInterface;
import android.widget.EditText;

import online.welvitia.manager.app.AppController;

public final class AnnounceSendListener implements DialogInterface.OnClickListener {
        final AnnouncementSender announcementSender;
        final EditText messageInput;

        public AnnounceSendListener(AnnouncementSender announcementSender, EditText messageInput) {
            this.announcementSender = announcementSender;
            this.messageInput = messageInput;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            try {
                // After trimming, a message made only of spaces goes out as an empty string,
                // because nothing checks the length.
                String message = this.messageInput.getText().toString().trim();
                new StringBuilder("sendAnnouncement: ").append(this.announcementSender.event.title);
                new StringBuilder("sendAnnouncement: ").append(this.announcementSender.event.id);
                new StringBuilder("sendAnnouncement: ").append(this.announcementSender.event.profilePicUrl);
                new StringBuilder("sendAnnouncement: ").append(this.announcementSender.authToken);
                new StringBuilder("sendAnnouncement: ").append(this.announcementSender.authToken2);
                AnnounceRequest announceRequest = new AnnounceRequest(this.announcementSender, "https://api.example/mobile/manager/v1/announce", new AnnounceResponseListener(this.announcementSender), new AnnounceErrorListener(this.announcementSender), message);
                // Adding the request returns at once, and Volley does the network work away from
                // the click handler.
                AppController.getInstance().addToRequestQueue(announceRequest);
            } catch (Exception e) {
            }
        }
    }
