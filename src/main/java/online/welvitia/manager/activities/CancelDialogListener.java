/*
 * Closes the paid or free reservation prompt with cancel, without sending a request.
 */
package online.welvitia.manager.activities;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final EventDetails activity;
    CancelDialogListener(EventDetails activity){
        this.activity = activity;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The progress dialog was already closed by the response listener before this prompt could
        // be clicked.
        dialog.cancel();
    }
}
