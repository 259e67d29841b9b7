/*
 * Handles the "Ok" action of the like snackbar by dismissing the snackbar it was built with; the
 * adapter reference it stores is never read.
 */
package online.welvitia.manager.adapters;

import android.support.design.widget.Snackbar;
import android.view.View;

final class SnackbarDismissListener implements View.OnClickListener {

    final EventListAdapter adapter;
    final Snackbar snackbar;

    SnackbarDismissListener(EventListAdapter adapter, Snackbar snackbar) {
        this.adapter = adapter;
        this.snackbar = snackbar;
    }

    @Override
    public final void onClick(View view) {
        snackbar.dismiss();
    }
}
