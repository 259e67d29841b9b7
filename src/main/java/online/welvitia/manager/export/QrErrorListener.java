/*
 * Handles a failed QR ticket check by showing an internet-connection toast and closing the
 * checker's progress dialog if one is open.
 */
package online.welvitia.manager.export;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class QrErrorListener implements Response.ErrorListener {
    final QrTicketChecker checker;

    public QrErrorListener(QrTicketChecker checker) {
        this.checker = checker;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        try {
            new StringBuilder("Error: ").append(error.getMessage().toString());
        } catch (Exception e) {
        }
        Toast.makeText(this.checker.context, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        // The checker's dialog field is public and may never have been assigned, so it is
        // null-checked before cancel. Cancel is called only when the dialog is actually showing.
        if ((this.checker.progressDialog != null) && this.checker.progressDialog.isShowing()) {
            this.checker.progressDialog.cancel();
        }
    }
}
