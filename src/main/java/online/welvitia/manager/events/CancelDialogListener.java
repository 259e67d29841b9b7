/*
 * Closes the reservation fee dialog when its Cancel button is pressed, by cancelling that dialog
 * and starting nothing else.
 */
package online.welvitia.manager.events;

import android.content.DialogInterface;

    /**
     * Cancel button of the reservation fee dialog
     */
    final class CancelDialogListener implements DialogInterface.OnClickListener
    {
        final FeaturedFragment fragment;
        CancelDialogListener(FeaturedFragment fragment){ this.fragment = fragment; }

        @Override
        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
        }
    }
