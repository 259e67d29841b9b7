/*
 * Handles the server's reply to a QR ticket check. The checker's progress dialog is closed first.
 * After that, an "Invalid QR code" toast appears only when the response carries a true error flag;
 * a ticket that passes produces no message.
 */
package online.welvitia.manager.export;

import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class QrSuccessListener implements Response.Listener {
    final QrTicketChecker checker;

    public QrSuccessListener(QrTicketChecker checker) {
        this.checker = checker;
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject jsonObject = (JSONObject) response;
        // The dialog is closed before the response is examined, so it is already gone whichever
        // way the reply is read afterwards.
        if ((this.checker.progressDialog != null) && this.checker.progressDialog.isShowing()) {
            this.checker.progressDialog.cancel();
        }

        try {
            new StringBuilder("Response: ").append(jsonObject.toString(4));
        } catch (JSONException e) {
            new StringBuilder("onResponse: ").append(e.getMessage().toString());
        }
        // A missing key or any value other than a case-insensitive "true" counts as a valid
        // ticket.
        boolean error = Boolean.parseBoolean(jsonObject.optString("error"));
        if (error) {
            Toast.makeText(this.checker.context, "Invalid QR code", Toast.LENGTH_SHORT).show();
        }
    }
}
