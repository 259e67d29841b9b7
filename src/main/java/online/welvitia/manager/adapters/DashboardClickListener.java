/*
 * Runs the action for a tapped dashboard card, chosen by the item's own position field. Positions
 * 0 and 1 queue attendance and sales export requests, 2 and 4 open the Verify and WalkIn
 * activities for a result, 3 fetches participant emails, and 5 prompts for an announcement. Every
 * branch casts the adapter's context to Dashboard and reads its event. The network branches show a
 * progress indicator first and then hand the request to AppController's queue. Their success and
 * error listeners get the same exporter or mailer object that owns that indicator.
 */
package online.welvitia.manager.adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import online.welvitia.manager.R;
import online.welvitia.manager.app.AppController;
import online.welvitia.manager.dashboard.Dashboard;
import online.welvitia.manager.dashboard.Verify;
import online.welvitia.manager.dashboard.WalkIn;
import online.welvitia.manager.export.AnnounceCancelListener;
import online.welvitia.manager.export.AnnounceSendListener;
import online.welvitia.manager.export.AnnouncementSender;
import online.welvitia.manager.export.AttendanceErrorListener;
import online.welvitia.manager.export.AttendanceExportRequest;
import online.welvitia.manager.export.AttendanceSuccessListener;
import online.welvitia.manager.export.EmailErrorListener;
import online.welvitia.manager.export.EmailRequest;
import online.welvitia.manager.export.EmailSuccessListener;
import online.welvitia.manager.export.ExportSalesErrorListener;
import online.welvitia.manager.export.ExportSalesSuccessListener;
import online.welvitia.manager.export.ParticipantMailer;
import online.welvitia.manager.export.SalesExportRequest;
import online.welvitia.manager.export.SpreadsheetExporter;
import online.welvitia.manager.model.DashboardMenuItem;

final class DashboardClickListener implements View.OnClickListener {
    final DashboardAdapter adapter;
    final DashboardMenuItem item;

    DashboardClickListener(DashboardAdapter adapter, DashboardMenuItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // Switches on item.position, which is stored in the menu item itself, so each action stays
        // tied to its item and not to the row it is drawn in.
        switch (item.position) {
            case 0: {
                Dashboard dashboard = (Dashboard) adapter.context;

                SpreadsheetExporter exporter = new SpreadsheetExporter(dashboard, dashboard.event);
                // Progress is shown before the request is queued so it is visible while the
                // request is in flight; both listeners below get this same exporter.
                exporter.showProgress("Exporting attendance...");

                AttendanceExportRequest request = new AttendanceExportRequest(exporter,
                        "https://eventapp.example/mobile/manager_api/v1/getAttendance",
                        new AttendanceSuccessListener(exporter), new AttendanceErrorListener(exporter));

                AppController.getInstance().addToRequestQueue(request);

                break;
            }
            case 1: {
                Dashboard dashboard = (Dashboard) adapter.context;

                SpreadsheetExporter exporter = new SpreadsheetExporter(dashboard, dashboard.event);
                exporter.showProgress("Exporting Sales...");

                SalesExportRequest request = new SalesExportRequest(exporter,
                        "https://eventapp.example/mobile/manager_api/v1/getSales",
                        new ExportSalesSuccessListener(exporter), new ExportSalesErrorListener(exporter));

                AppController.getInstance().addToRequestQueue(request);

                break;
            }
            case 2: {
                Dashboard dashboard = (Dashboard) adapter.context;

                Intent intent = new Intent(dashboard, Verify.class);
                // Request code 2 marks a result from Verify, and WalkIn below uses 3, so Dashboard
                // can tell the two results apart.
                dashboard.startActivityForResult(intent, 2);

                break;
            }
            case 3: {
                Dashboard dashboard = (Dashboard) adapter.context;

                ParticipantMailer mailer = new ParticipantMailer(dashboard);
                String eventId = dashboard.event.id;

                if (mailer.progressDialog != null)
                    mailer.progressDialog = null;

                // The dialog is made non-cancelable, so the user cannot close it; closing it is
                // left to code that holds this mailer, such as the two email listeners built
                // below.
                mailer.progressDialog = new ProgressDialog(mailer.context);
                mailer.progressDialog.setMessage("Getting emails from the server...");
                mailer.progressDialog.setCancelable(false);
                mailer.progressDialog.show();

                // The event id read from dashboard.event above is passed to the request along with
                // the mailer and both listeners.
                EmailRequest request = new EmailRequest(mailer,
                        "https://eventapp.example/mobile/manager_api/v1/getEmails",
                        new EmailSuccessListener(mailer), new EmailErrorListener(mailer), eventId);
                AppController.getInstance().addToRequestQueue(request);

                break;
            }
            case 4: {
                Dashboard dashboard = (Dashboard) adapter.context;

                Intent intent = new Intent(dashboard, WalkIn.class);
                // The Event object travels as an intent extra, so it must be Parcelable or
                // Serializable for putExtra to accept it.
                intent.putExtra("event", dashboard.event);
                dashboard.startActivityForResult(intent, 3);

                break;
            }
            case 5: {
                Dashboard dashboard = (Dashboard) adapter.context;

                AnnouncementSender sender = new AnnouncementSender(dashboard, dashboard.event);

                // Inflated with a null parent because the view becomes the content of an
                // AlertDialog and has no layout parent yet.
                View promptsView = LayoutInflater.from(sender.context).inflate(R.layout.prompt_announce, null);
                TextView title = (TextView) promptsView.findViewById(R.id.event_title);
                TextView organizer = (TextView) promptsView.findViewById(R.id.event_organizer_name);
                EditText etAnnouncement = (EditText) promptsView.findViewById(R.id.editText_announcement);

                title.setText(sender.event.title);
                organizer.setText(sender.event.name);

                AlertDialog.Builder promptBuilder = new AlertDialog.Builder(sender.context);
                promptBuilder.setView(promptsView);
                // Non-cancelable, so the prompt closes only through its buttons; Send also gets
                // the EditText so it can read the typed announcement when pressed.
                promptBuilder.setCancelable(false);

                promptBuilder.setPositiveButton("Send", new AnnounceSendListener(sender, etAnnouncement));
                promptBuilder.setNegativeButton("Cancel", new AnnounceCancelListener(sender));

                AlertDialog promptDialog = promptBuilder.create();
                promptDialog.show();

                break;
            }
            // Positions outside 0 to 5 do nothing.
            default:
                break;
        }
    }
}
