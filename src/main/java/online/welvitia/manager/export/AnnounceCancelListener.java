/*
 * Cancels the announcement dialog when its cancel button is pressed, without using the sender it
 * holds.
 */
package online.welvitia.manager.export;

import android.content.DialogInterface;

public final class AnnounceCancelListener implements DialogInterface.OnClickListener {
        final AnnouncementSender announcementSender;

        public AnnounceCancelListener(AnnouncementSender announcementSender) {
            this.announcementSender = announcementSender;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // Cancelling rather than dismissing also runs any cancel listener set on the dialog.
            dialog.cancel();
        }
    }
