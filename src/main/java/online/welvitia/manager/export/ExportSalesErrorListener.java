/*
 * Handles a failed sales export request by showing a network-error toast and closing the
 * exporter's progress dialog, so that the failed request ends with the dialog dismissed.
 */
package online.welvitia.manager.export;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ExportSalesErrorListener implements Response.ErrorListener {
    final SpreadsheetExporter exporter;

    public ExportSalesErrorListener(SpreadsheetExporter exporter) {
        this.exporter = exporter;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        try {
            new StringBuilder("Error: ").append(error.getMessage().toString());
        } catch (Exception e) {
        }
        Toast.makeText(this.exporter.context, "Please check your network connection and try again.", Toast.LENGTH_SHORT).show();
        // The dialog from showProgress is not cancelable by the user, so this call is what removes
        // it when the request fails.
        this.exporter.dismissProgress();
    }
}
