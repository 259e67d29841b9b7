/*
 * Handles Cancel on the PIN prompt: it cancels that dialog and starts no request, so no ticket is
 * registered.
 */
package online.welvitia.manager.events;

import android.content.DialogInterface;

    final class CancelPinListener implements DialogInterface.OnClickListener
    {
    final FeaturedFragment fragment;
    CancelPinListener(FeaturedFragment fragment){ this.fragment = fragment; }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
