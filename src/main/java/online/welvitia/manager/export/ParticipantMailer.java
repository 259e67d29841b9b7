/*
 * Holds the context and the two credential strings for a participant-email request, plus a
 * progress dialog that is assigned from outside and that the listeners close.
 */
package online.welvitia.manager.export;

import android.app.ProgressDialog;
import android.content.Context;

import online.welvitia.manager.app.AppController;

public class ParticipantMailer {
    static final String TAG = ParticipantMailer.class.getSimpleName();

    String authToken = AppController.getInstance().getDataManager().getCredentials().password;
    String authToken2 = AppController.getInstance().getDataManager().getCredentials().username;
    public Context context;
    public ProgressDialog progressDialog;

    public ParticipantMailer(Context context) {
        this.context = context;
    }

    /**
     * Does nothing when no dialog was set or the dialog is already hidden, so calling it more than
     * once has no further effect.
     */
    final void dismissDialog() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.cancel();
        }
    }
}
