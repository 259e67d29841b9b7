/*
 * Holds the state shared by both spreadsheet exports: the context, the event, the current user's
 * credentials and one progress dialog. A caller shows the dialog with showProgress before sending
 * a request. The success and error listeners later call dismissProgress, and after a saved file
 * they call sendEmail. sendEmail opens an email chooser addressed to the current user with the
 * file attached.
 */
package online.welvitia.manager.export;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

import online.welvitia.manager.app.AppController;
import online.welvitia.manager.model.Event;

public final class SpreadsheetExporter {
    Context context;
    Event event;
    static final String tag = AnnouncementSender.class.getSimpleName();
    /**
     * These credentials are read once when the exporter is constructed, so construction requires
     * getUser() to return a user. The request classes copy them into their headers.
     */
    String authToken = AppController.getInstance().getDataManager().getUser().apiKey;
    String authSecret = AppController.getInstance().getDataManager().getUser().userId;
    /**
     * This dialog is private, so the listeners reach it only through showProgress and
     * dismissProgress.
     */
    private ProgressDialog progressDialog;

    public SpreadsheetExporter(Context context, Event event) {
        this.context = context;
        this.event = event;
    }

    public final void showProgress(String message) {
        if (this.progressDialog != null) {
            this.progressDialog = null;
        }
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setMessage(message);
        // Because the dialog is not cancelable, the user cannot back out of it, and every listener
        // path has to call dismissProgress.
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    final void sendEmail(String subject, String message, File file) {
        // The only recipient is the logged-in user's own address, read again at send time.
        String[] email = {AppController.getInstance().getDataManager().getUser().email};
        String[] cc = {""};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"))
                .setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, email);
        emailIntent.putExtra(Intent.EXTRA_CC, cc);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);
        // The attachment is a file URI pointing to the saved workbook.
        Uri path = Uri.fromFile(file);
        emailIntent.putExtra(Intent.EXTRA_STREAM, path);


        try {
            this.context.startActivity(Intent.createChooser(emailIntent, "Pick an Email provider"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.context,
                    "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    final void dismissProgress() {
        // This does nothing when showProgress was never called or the dialog is already closed, so
        // listeners can call it on any path.
        if ((this.progressDialog != null) && this.progressDialog.isShowing()) {
            this.progressDialog.cancel();
        }
    }
}
