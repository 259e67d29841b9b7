/*
 * Dialog button listener that keeps an AppController reference and does nothing when a button is
 * clicked.
 */
package online.welvitia.manager.app;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener{

    final AppController controller;

    public DismissListener(final AppController controller){
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
