/*
 * Robolectric tests for the organiser's path from Home to Selector to Dashboard and the screens
 * its menu opens: Verify for scanned tickets, WalkIn, spreadsheet exports, email and
 * announcements. Tests seed users, events, purchases and walk-ins through the base class's api
 * calls, then tap rows found by their text and build each next activity from the intent the
 * previous one started. Results travel back by hand: scan() feeds Verify's result to Dashboard
 * through receiveResult. dashboard() grants the camera permission before building the screen, and
 * lockedBeforeReply stops the request queue so a lifecycle change comes before the first reply.
 */
package online.welvitia.manager;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import online.welvitia.manager.activities.EventDetails;
import online.welvitia.manager.activities.Home;
import online.welvitia.manager.dashboard.Dashboard;
import online.welvitia.manager.dashboard.Selector;
import online.welvitia.manager.dashboard.Verify;
import online.welvitia.manager.dashboard.WalkIn;
import online.welvitia.manager.model.Event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J17-J22: the organiser's dashboard and what its menu items do. */
public class DashboardTest extends AppTestBase {

    /**
     * Home -> Dashboard item -> Selector; waits for its list and returns it. Without an event with reservations
     * Selector closes instead, and Home says why.
     */
    private static Selector selector(Intent homeIntent) {
        Home home = Robolectric.buildActivity(Home.class, homeIntent).setup().get();
        home.findViewById(R.id.btn_dashboard).performClick();
        Intent intent = forResult(home);
        Selector selector = Robolectric.buildActivity(Selector.class, intent).setup().get();
        RecyclerView list = selector.findViewById(R.id.recycler_view);
        // Waits for whichever comes first, Selector finishing or its list filling; a finishing
        // Selector is then checked for Home's toast and still returned, so callers can read its
        // result code.
        waitFor(() -> selector.isFinishing() || list.getAdapter().getItemCount() > 0);
        if (selector.isFinishing()) {
            closesWithToast(home, intent, selector, "You need to add reservations in your event/s first");
        }
        return selector;
    }

    /** Taps the event's card in Selector and opens the Dashboard it starts, camera permission held. */
    private static Dashboard dashboard(Selector selector, String title) {
        row(selector.findViewById(R.id.recycler_view), title).performClick();
        // Granted before building, since Dashboard without it only requests the permission and
        // shows no figures (see dashboardFreeEventNoReservationsAndNoCamera).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, shadowOf(selector).getNextStartedActivity()).setup().get();
        // Waiting for the loading dialog to close means the figures have arrived.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return dashboard;
    }

    /** Taps a dashboard menu item. */
    private static void menu(Dashboard dashboard, String label) {
        row(dashboard.findViewById(R.id.recycler_view), label).performClick();
    }

    /** Validate -> Verify, the QR fed to the barcode stand-in, Verify's answer back to Dashboard. */
    private static void scan(Dashboard dashboard, String qr) {
        menu(dashboard, "Validate");
        Intent intent = forResult(dashboard);
        Verify verify = Robolectric.buildActivity(Verify.class, intent).setup().get();
        SparseArray<Barcode> codes = new SparseArray<>();
        codes.put(0, new Barcode(qr));
        // The QR text goes in as a single detected code, key 0, to BarcodeDetector.last, which
        // Verify is expected to be reading.
        BarcodeDetector.last.deliver(codes);
        waitFor(verify::isFinishing);
        // Verify is expected to show the scanned text before it finishes.
        assertEquals(qr, ((TextView) verify.findViewById(R.id.ticket_info)).getText().toString());
        // Robolectric does not route results between built activities, so Verify's result code and
        // data are handed to Dashboard here.
        shadowOf(dashboard).receiveResult(intent, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
    }

    /** The intent started for a result, taken off both queues it sits in. */
    private static Intent forResult(Activity activity) {
        // Robolectric records a startActivityForResult in both lists; draining the plain one too
        // keeps a later getNextStartedActivity or assertNull from seeing this intent.
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** Opens the screen, locks and unlocks it (pause, resume) before its first reply goes out, waits until its dialogs close. */
    private static <T extends Activity> T lockedBeforeReply(ActivityController<T> screen) throws Exception {
        // Requests added while stopped wait in the queue, so setup's first request and the
        // pause/resume both happen before any reply; start then releases them.
        queue().stop();
        screen.setup().pause().resume();
        queue().start();
        waitFor(() -> !dialogShowing(screen.get()));
        return screen.get();
    }

    private static View row(RecyclerView list, String text) {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        // Fails listing the rows that are shown, so a wrong label is easy to spot.
        throw new AssertionError(text + " not in " + rows(list));
    }

    /** The first text of each row the list shows. */
    private static List<String> rows(RecyclerView list) {
        laidOut(list);
        List<String> out = new ArrayList<>();
        // Takes the first text found depth first; a row with no TextView at all would throw
        // IndexOutOfBoundsException.
        for (int i = 0; i < list.getChildCount(); i++) out.add(texts(list.getChildAt(i)).get(0));
        return out;
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Depth-first walk: a view's own text comes before its children's, children in order.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void buy(String[] buyer, String eventId, String price) throws Exception {
        // The payment id joins the buyer's login, buyer[1], with the event id, so buyer b1 gives
        // PAY-b1 followed by the id, which the sales export later shows.
        api("POST", "verifyTicketPayment", buyer, "paymentId", "PAY-" + buyer[1] + eventId, "event_id", eventId,
                "amount", price, "currency_code", "USD");
    }

    private JSONObject ticketOf(String[] buyer) throws Exception {
        // The buyer's first ticket; its JSON text is what scan() feeds in as the QR code.
        return api("POST", "getTickets", buyer).getJSONArray("tickets").getJSONObject(0);
    }

    private JSONObject info(String[] org, String eventId) throws Exception {
        return api("POST", "getEventInfo", org, "event_id", eventId).getJSONArray("results").getJSONObject(0);
    }

    @Test
    public void j17_dashboardShowsFiguresAndMenu() throws Exception {
        String[] org = user("org", "Olga", true), b1 = user("b1", "Ann", true), b2 = user("b2", "Ben", true),
                w = user("w1", "Walt", true);
        String gala = event(org, "Gala", 3, "12.50", 10, null);
        // Without price or tickets this event has no reservations, so Selector lists only Gala.
        event(org, "Draft night", 4, null, 0, null);
        buy(b1, gala, "12.50");
        buy(b2, gala, "12.50");
        api("POST", "registerWalkIn", w, "event_id", gala);
        api("POST", "verifyWalkInTicket", org, "walk_in_id", "1");

        Selector selector = selector(signIn("org", "Olga", "org@example.com"));
        assertEquals(Arrays.asList("Gala"), rows(selector.findViewById(R.id.recycler_view)));
        Dashboard d = dashboard(selector, "Gala");

        assertTrue(text(d, R.id.textView_title).startsWith("Event: Gala\nCreated at: "));
        assertEquals("Price: USD 12.50", text(d, R.id.dashboard_price));
        assertEquals("Total: 10", text(d, R.id.dashboard_total));
        assertEquals("Sold: 2", text(d, R.id.dashboard_sold));
        assertEquals("Walk in: 1", text(d, R.id.dashboard_walkin));
        // Left = total − sold − walk-ins = 10 − 2 − 1 = 7; revenue counts sold tickets only, 2 ×
        // 12.50 = 25.00.
        assertEquals("Left: 7", text(d, R.id.dashboard_left));
        assertEquals("Total Revenue: USD 25.00", text(d, R.id.dashboard_revenue));
        assertEquals(Arrays.asList("Announcement", "Validate", "Accept Walk-in", "Send Email", "Collect Attendance",
                "Export Sales"), rows(d.findViewById(R.id.recycler_view)));
    }

    /** A screen lock before Selector's first reply loads its list once. */
    @Test
    public void selectorLoadsOnceAcrossAScreenLock() throws Exception {
        event(user("org", "Olga", true), "Gala", 3, "12.50", 10, null);
        Home home = Robolectric.buildActivity(Home.class, signIn("org", "Olga", "org@example.com")).setup().get();
        home.findViewById(R.id.btn_dashboard).performClick();
        Selector selector = lockedBeforeReply(Robolectric.buildActivity(Selector.class, forResult(home)));
        assertEquals(Arrays.asList("Gala"), rows(selector.findViewById(R.id.recycler_view)));
    }

    @Test
    public void dashboardFreeEventNoReservationsAndNoCamera() throws Exception {
        // No event with reservations: Selector closes with 999 and Home says why.
        user("empty", "Emma", true);
        Selector none = selector(signIn("empty", "Emma", "empty@example.com"));
        assertEquals(999, shadowOf(none).getResultCode());

        // A free event: no price, walk-ins or revenue.
        String[] org = user("org", "Olga", true), b1 = user("b1", "Ann", true);
        // Four free tickets, one claimed: Left is 4 − 1 = 3, while walk-ins and revenue read n/a.
        String free = event(org, "Picnic", 2, "0", 4, null);
        api("POST", "verifyFreeTicket", b1, "event_id", free);
        Selector selector = selector(signIn("org", "Olga", "org@example.com"));
        Dashboard d = dashboard(selector, "Picnic");
        assertEquals("Price: FREE", text(d, R.id.dashboard_price));
        assertEquals("Sold: 1", text(d, R.id.dashboard_sold));
        assertEquals("Walk in: n/a", text(d, R.id.dashboard_walkin));
        assertEquals("Left: 3", text(d, R.id.dashboard_left));
        assertEquals("Total Revenue: n/a", text(d, R.id.dashboard_revenue));

        // Without the camera permission only the permission request is made; the figures follow the grant (issue 16).
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // Built anew from the same intent, now without the permission.
        Dashboard first = Robolectric.buildActivity(Dashboard.class, d.getIntent()).setup().get();
        // The request uses code 1, which the manual callback below answers.
        assertEquals(1, shadowOf(first).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CAMERA, shadowOf(first).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(text(first, R.id.textView_title).startsWith("Event:"));
        assertNull(((RecyclerView) first.findViewById(R.id.recycler_view)).getAdapter());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not deliver the grant by itself, so the callback is called with code 1
        // and a granted result; the figures and the six menu rows then load.
        first.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> text(first, R.id.dashboard_sold).equals("Sold: 1"));
        assertTrue(text(first, R.id.textView_title).startsWith("Event: Picnic"));
        assertEquals(6, ((RecyclerView) first.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void j18_validateScannedTicket() throws Exception {
        String[] org = user("org", "Olga", true), b1 = user("b1", "Ann", true);
        String gala = event(org, "Gala", 3, "12.50", 10, null);
        buy(b1, gala, "12.50");
        Dashboard d = dashboard(selector(signIn("org", "Olga", "org@example.com")), "Gala");

        // The buyer's ticket JSON is the QR text; after the scan the attendance lists that buyer
        // with a verification time.
        scan(d, ticketOf(b1).toString());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        JSONObject attended = api("POST", "getAttendance", org, "event_id", gala).getJSONArray("results").getJSONObject(0);
        assertEquals("Ann", attended.getString("name"));
        assertFalse(attended.isNull("verified_at"));
    }

    @Test
    public void validateRefusesUsedAndUnreadableCodes() throws Exception {
        String[] org = user("org", "Olga", true), b1 = user("b1", "Ann", true);
        String gala = event(org, "Gala", 3, "12.50", 10, null);
        buy(b1, gala, "12.50");
        // Validated once on the server before the scan, so the scan presents a used ticket.
        api("POST", "validateTicket", org, "event_id", gala, "registration_id", ticketOf(b1).getString("registration_id"));
        Dashboard d = dashboard(selector(signIn("org", "Olga", "org@example.com")), "Gala");

        scan(d, ticketOf(b1).toString());   // already used
        waitForToast("Invalid QR code");
        JSONObject partial = ticketOf(b1);
        // Removing name makes the code unreadable, which gives a different toast from the
        // used-ticket case.
        partial.remove("name");
        scan(d, partial.toString());
        waitForToast("QR code not recognized");
    }

    @Test
    public void j19_walkInsRegisteredListedFilteredAccepted() throws Exception {
        String[] org = user("org", "Olga", true), other = user("other", "Otto", true);
        // Only one ticket in total.
        String gala = event(org, "Gala", 3, "12.50", 1, null);
        // Featuring the event puts it on the goer's featured tab, where the walk-in button
        // appears.
        api("POST", "verifyServicePayment", org, "paymentId", "PAY-F", "amount", "5.00", "event_id", gala,
                "service_type", "feature", "currency_code", "USD");

        // A goer walks in from the featured tab, then again from the event's details.
        Home home = Robolectric.buildActivity(Home.class, signIn("goer", "Gina", "gina@example.com")).setup().get();
        View walkIn = home.findViewById(R.id.btn_walk_in);
        waitFor(() -> walkIn.getVisibility() == View.VISIBLE);
        walkIn.performClick();
        waitForToast("Walk-in registration sent. Show it to the organiser at the entrance");
        Event event = new Event();
        event.id = gala;
        EventDetails details = Robolectric.buildActivity(EventDetails.class,
                new Intent(home, EventDetails.class).putExtra("event", event)).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        details.findViewById(R.id.btn_walk_in).performClick();
        // A second registration by the same goer is refused with a toast.
        waitForToast("You already registered as walk-in for this event");
        api("POST", "registerWalkIn", other, "event_id", gala);

        Dashboard d = dashboard(selector(signIn("org", "Olga", "org@example.com")), "Gala");
        menu(d, "Accept Walk-in");
        WalkIn screen = Robolectric.buildActivity(WalkIn.class, forResult(d)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Both pending walk-ins are listed in registration order.
        assertEquals(Arrays.asList("Gina", "Otto"), rows(list));

        ((EditText) screen.findViewById(R.id.editText_search)).setText("GINA@");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, "gina@example.com").performClick();
        ListView choices = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The first choice in the row's dialog accepts the walk-in.
        choices.performItemClick(null, 0, 0);
        waitForToast("Walk-in accepted");
        // The accepted walk-in leaves the filtered list, and the event's walk-in count on the
        // server becomes 1.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("1", info(org, gala).getString("walk_in"));
    }

    /**
     * A screen lock before the list arrives loads it once; accepting the first row verifies that
     * walk-in though its card is rebound to the next before the request goes out; a new search leaves it out.
     */
    @Test
    public void walkInListLoadsOnceAndAcceptedOneStaysAccepted() throws Exception {
        String[] org = user("org", "Olga", true);
        String gala = event(org, "Gala", 3, "12.50", 10, null);
        api("POST", "registerWalkIn", user("w1", "Gina", true), "event_id", gala);
        api("POST", "registerWalkIn", user("w2", "Otto", true), "event_id", gala);
        Dashboard d = dashboard(selector(signIn("org", "Olga", "org@example.com")), "Gala");
        menu(d, "Accept Walk-in");
        WalkIn screen = lockedBeforeReply(Robolectric.buildActivity(WalkIn.class, forResult(d)));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("Gina", "Otto"), rows(list));

        EditText search = screen.findViewById(R.id.editText_search);
        search.setText("w2@"); // the first search takes the filter's copy of the list
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Clearing the search restores both rows.
        search.setText("");
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        queue().stop(); // a busy network: the card is rebound to Otto before the request builds its body
        row(list, "Gina").performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // The accepted card is already gone while its request still waits in the stopped queue.
        assertEquals(Arrays.asList("Otto"), rows(list));
        queue().start();
        waitForToast("Walk-in accepted");
        JSONArray pending = api("POST", "getWalkIns", org, "event_id", gala).getJSONArray("results");
        // The second walk-in still pending shows the request verified the row that was tapped, not
        // the walk-in its card now shows.
        assertEquals("Otto", pending.getJSONObject(0).getString("name"));

        search.setText("w1@");
        // Searching the accepted walk-in's email finds nothing, so the filter's copy no longer
        // holds it either.
        waitFor(() -> !rows(list).contains("Otto"));
        assertEquals(Arrays.asList(), rows(list));
    }

    @Test
    public void j20_exportAttendanceAndSales() throws Exception {
        // Exports write to external storage, which must read as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String[] org = user("org", "Olga", true), b1 = user("b1", "Ann", true), b2 = user("b2", "Ben", true);
        String gala = event(org, "Gala", 3, "12.50", 10, null);
        buy(b1, gala, "12.50");
        buy(b2, gala, "12.50");
        // Only the second buyer's ticket is validated, so attendance gets one row while sales
        // keeps both.
        api("POST", "validateTicket", org, "event_id", gala, "registration_id", ticketOf(b2).getString("registration_id"));
        Dashboard d = dashboard(selector(signIn("org", "Olga", "org@example.com")), "Gala");

        menu(d, "Collect Attendance");
        Sheet sheet = attachment(d, "Attendance Sheet of Olga", "Attendance:Olga.xls").getSheet("Attendance");
        // Headers sit in row 1, columns 2 to 5; data starts at row 2 with a running number in
        // column 1; row 3 is absent because only one attendee was verified.
        assertEquals(Arrays.asList("Name", "Email", "Registration date", "Verified at"), cells(sheet.getRow(1), 2, 5));
        assertEquals(Arrays.asList("1", "Ben", "b2@example.com"), cells(sheet.getRow(2), 1, 3));
        assertNull(sheet.getRow(3));

        menu(d, "Export Sales");
        sheet = attachment(d, "Sales record of Olga", "Sales:Olga.xls").getSheet("Sales");
        assertEquals(Arrays.asList("Payment ID", "Name", "Email", "Phone", "Sales amount", "Currency", "State", "Created at"),
                cells(sheet.getRow(1), 2, 9));
        // Sales lists every sale, validated or not: row 2 is the first buyer with payment id,
        // phone, amount, currency and state, row 3 the second.
        assertEquals(Arrays.asList("1", "PAY-b1" + gala, "Ann", "b1@example.com", "5550100", "12.50", "USD", "approved"),
                cells(sheet.getRow(2), 1, 8));
        assertEquals("Ben", sheet.getRow(3).getCell(3).getStringCellValue());
    }

    /** An attendance sheet that cannot be written (a "/" in the organiser's name) says so and mails nothing. */
    @Test
    public void attendanceExportThatCannotBeWrittenSaysSo() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String[] org = user("org", "A/V Club", true), b1 = user("b1", "Ann", true);
        String gala = event(org, "Gala", 3, "12.50", 10, null);
        buy(b1, gala, "12.50");
        api("POST", "validateTicket", org, "event_id", gala, "registration_id", ticketOf(b1).getString("registration_id"));
        Dashboard d = dashboard(selector(signIn("org", "A/V Club", "org@example.com")), "Gala");

        menu(d, "Collect Attendance");
        waitForToast("Unable to save the export file. Please try again.");
        // No email chooser is started.
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    /** Waits for the email chooser, checks its mail and opens the attached workbook. */
    private static HSSFWorkbook attachment(Dashboard d, String subject, String fileName) throws Exception {
        // The chooser must wrap an ACTION_SEND mail addressed to the organiser, and the
        // attachment's Uri path must name fileName inside the app's external files directory.
        Intent chooser = waitForStarted(d);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("org@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        File file = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(new File(d.getExternalFilesDir(null), fileName), file);
        try (FileInputStream in = new FileInputStream(file)) {
            // The file is read back as an .xls workbook; try-with-resources closes the stream
            // after HSSFWorkbook has read it.
            return new HSSFWorkbook(in);
        }
    }

    private static List<String> cells(Row row, int from, int to) {
        List<String> out = new ArrayList<>();
        // Both bounds are inclusive; getStringCellValue throws on a numeric cell and a missing
        // cell gives a NullPointerException, so every checked cell must exist and hold text, row
        // numbers included.
        for (int i = from; i <= to; i++) out.add(row.getCell(i).getStringCellValue());
        return out;
    }

    @Test
    public void j21_emailParticipants() throws Exception {
        String[] org = user("org", "Olga", true), b1 = user("b1", "Ann", true), b2 = user("b2", "Ben", true);
        String gala = event(org, "Gala", 3, "12.50", 10, null);
        buy(b1, gala, "12.50");
        buy(b2, gala, "12.50");
        Dashboard d = dashboard(selector(signIn("org", "Olga", "org@example.com")), "Gala");

        menu(d, "Send Email");
        Intent mail = waitForStarted(d).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // Recipients are the buyers' emails, in purchase order.
        assertEquals(Arrays.asList("b1@example.com", "b2@example.com"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
    }

    @Test
    public void emptyEventHasNoRecordsParticipantsOrWalkIns() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String[] org = user("org", "Olga", true);
        event(org, "Gala", 3, "12.50", 10, null);
        Dashboard d = dashboard(selector(signIn("org", "Olga", "org@example.com")), "Gala");

        menu(d, "Collect Attendance");
        waitForToast("You have no records to export for this event.");
        // Cleared so the next wait, for the same text, cannot match the earlier toast.
        ShadowToast.reset();
        menu(d, "Export Sales");
        waitForToast("You have no records to export for this event.");
        menu(d, "Send Email");
        waitForToast("You have no participant for this event.");
        // None of the three menu items started an activity.
        assertNull(shadowOf(d).getNextStartedActivity());

        menu(d, "Accept Walk-in");
        Intent intent = forResult(d);
        // With no walk-ins WalkIn closes and Dashboard shows the toast.
        closesWithToast(d, intent, Robolectric.buildActivity(WalkIn.class, intent).setup().get(), "No walk in registration found");
    }

    @Test
    public void j22_announce() throws Exception {
        String[] org = user("org", "Olga", true);
        String gala = event(org, "Gala", 3, "12.50", 10, null);
        Dashboard d = dashboard(selector(signIn("org", "Olga", "org@example.com")), "Gala");

        menu(d, "Announcement");
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Gala", ((TextView) prompt.findViewById(R.id.event_title)).getText().toString());
        assertEquals("Olga", ((TextView) prompt.findViewById(R.id.event_organizer_name)).getText().toString());
        ((EditText) prompt.findViewById(R.id.editText_announcement)).setText("  Doors open at six  ");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Announcement sent");
        // The server records what it received; the first announcement's title, trimmed message and
        // event id are checked.
        Map<String, Object> sent = server.announcements().get(0);
        assertEquals("Gala", sent.get("title"));
        assertEquals("Doors open at six", sent.get("message"));
        assertEquals(gala, sent.get("event_id"));
    }
}
