package online.welvitia.manager.export;

import android.widget.Toast;

import com.a.a.n;
import com.a.a.s;

public final class ExportSalesErrorListener implements n.a_2 {
    final SpreadsheetExporter exporter;

    public ExportSalesErrorListener(SpreadsheetExporter exporter) {
        this.exporter = exporter;
    }

    @Override
    public final void a(s error) {
        // A null message only lands in this catch, so every failure still reaches the toast and
        // closes the dialog.
        try {
            new StringBuilder("Error: ").append(error.getMessage().toString());
        } catch (Exception e) {
        }
        Toast.makeText(this.exporter.context, "Please check your network connection and try again.", 0).show();
        this.exporter.dismissProgress();
    }
}
