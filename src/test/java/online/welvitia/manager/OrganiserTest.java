/*
 * Robolectric tests that drive the organiser's screens as a user would: creating an event, saving
 * and reopening drafts, listing the organiser's events, setting up reservations and using each
 * event's menu. Each test seeds an organiser through the inherited user, event and signIn helpers,
 * then starts activities with Robolectric and checks the server's records through api. A
 * sub-screen's answer comes back by finding the intent the caller started for a result, running
 * that sub-activity, and feeding its result code and intent back through receiveResult. Payments
 * are answered with a PaymentConfirmation that the test builds itself. Asynchronous work is
 * awaited with waitFor and waitForToast, or by idling the main looper.
 */
package online.welvitia.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import online.welvitia.manager.activities.CreateEvent;
import online.welvitia.manager.activities.CreateReservations;
import online.welvitia.manager.activities.GetCategory;
import online.welvitia.manager.activities.GetResults;
import online.welvitia.manager.activities.Home;
import online.welvitia.manager.activities.MyDrafts;
import online.welvitia.manager.activities.MyEvents;
import online.welvitia.manager.activities.Profile;
import online.welvitia.manager.activities.ViewReviews;
import online.welvitia.manager.app.AppController;
import online.welvitia.manager.model.Draft;
import online.welvitia.manager.model.Event;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J14-J16: create event, drafts, my events and reservations. */
public class OrganiserTest extends AppTestBase {

    /**
     * Seeds the account "g-org" with one event per given title, then signs in as that account.
     * Titles starting with "Paid" get price "25"; the others get null. For example,
     * organiser("Paid Show") yields a card priced "USD 25.00", and organiser("Gala") yields a free
     * event. The returned user array is what the api calls take to act as this organiser.
     */
    private String[] organiser(String... eventTitles) throws Exception {
        String[] u = user("g-org", "Olga Org", true);
        for (String t : eventTitles) event(u, t, 10, t.startsWith("Paid") ? "25" : null, 12, null);
        signIn("g-org", "Olga Org", "olga@example.com");
        return u;
    }

    /**
     * setup() runs the whole create, start and resume sequence, so the returned activity already
     * has its views and any loading it begins on resume.
     */
    private static <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private static CreateEvent createEvent() {
        // A "draft" extra of false opens an empty form; the reopened-draft test passes true
        // together with a "draft_item".
        return start(CreateEvent.class, new Intent().putExtra("draft", false));
    }

    /** The next screen the activity started for a result (a chooser for c == null), skipping other starts. */
    private static Intent started(Activity a, Class<?> c) {
        // Each result request is taken off the activity's queue, and requests that do not match
        // are dropped for good. A later call therefore sees only intents started after the one
        // returned here. An implicit intent has no component, so it is matched by its action; the
        // gallery picker is matched as ACTION_CHOOSER. If the queue empties without a match, null
        // is returned, and myEventOptions relies on that to show no checkout was started.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
            String name = r.intent.getComponent() == null ? r.intent.getAction() : r.intent.getComponent().getClassName();
            if (name.equals(c == null ? Intent.ACTION_CHOOSER : c.getName())) return r.intent;
        }
        return null;
    }

    /** A JPEG of the given size written by the test, picked through the gallery as the user does. */
    private static void pickBanner(CreateEvent ce, int w, int h) throws Exception {
        // The width goes into the file name, so banner600.jpg and banner900.jpg do not overwrite
        // each other within a test.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "banner" + w + ".jpg");
        // A blank RGB image is enough, because only its size is checked.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", f);
        // Robolectric's MediaStore reads no pixels: it takes the picture's size from this hint.
        ShadowBitmapFactory.provideWidthAndHeightHints(Uri.fromFile(f), w, h);
        // The gallery button starts a chooser for a result; started then finds it, and the file's
        // Uri is returned as the picked item.
        ce.findViewById(R.id.action_view_gallery).performClick();
        shadowOf(ce).receiveResult(started(ce, null), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    /** Opens GetResults / GetCategory from the section, fills it as the user does and hands its answer back. */
    private static void pick(CreateEvent ce, int frame, Object... fields) {
        // The frame's click starts the sub-screen for a result; that same intent is used to build
        // the sub-activity and later to deliver its answer.
        ce.findViewById(frame).performClick();
        // The category frame opens a list that answers on an item click; every other frame opens a
        // GetResults form.
        boolean category = frame == R.id.frame_category;
        Class<? extends Activity> c = category ? GetCategory.class : GetResults.class;
        Intent intent = started(ce, c);
        Activity sub = start(c, intent);
        // For a category, fields holds a single list position; otherwise it holds pairs of view id
        // and text.
        if (category) {
            ((ListView) sub.findViewById(R.id.category_list)).performItemClick(null, (int) fields[0], 0);
        } else {
            // Fields are read in pairs, so i steps by 2. venue passes five pairs, giving i = 0, 2,
            // 4, 6, 8.
            for (int i = 0; i < fields.length; i += 2) text(sub, (int) fields[i], (String) fields[i + 1]);
            sub.findViewById(R.id.btn_done).performClick();
        }
        // A sub-screen that finishes has set its answer; if it refused, as GetResults does with an
        // empty field, this assertion fails before a missing answer can be delivered.
        assertTrue(sub.isFinishing());
        shadowOf(ce).receiveResult(intent, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
    }

    private static void venue(CreateEvent ce) {
        // Fixed venue values. reopenedDraftWithoutVenueMovesMapToPickedVenue expects "Grand Hall"
        // as the map marker's title, and the draft tests read back "Grand Hall" and "Makati City".
        pick(ce, R.id.frame_venue, R.id.editText_venue, "Grand Hall", R.id.editText_location, "Makati City",
                R.id.editText_place_id, "place-7", R.id.editText_latitude, "14.55", R.id.editText_longitude, "121.02");
    }

    private static void schedule(CreateEvent ce, String start) {
        // Start and end are both given the same value. "TBA" passes the form's own check but is
        // refused by the server.
        pick(ce, R.id.frame_schedule, R.id.editText_start_datetime, start, R.id.editText_end_datetime, start);
    }

    private static void text(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String txt(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the view shows no error.
     */
    private static String error(Activity a, int id) {
        CharSequence e = ((TextView) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /**
     * The submit click comes first, so each call reports the error that this submit produced.
     */
    private static String submitError(CreateEvent ce, int id) {
        ce.findViewById(R.id.btn_submit).performClick();
        // Title and description show their error on a TextInputLayout; the other parts set it on a
        // TextView. The toString here therefore needs the layout to have an error set.
        return id == R.id.input_layout_title || id == R.id.input_layout_description
                ? ((TextInputLayout) ce.findViewById(id)).getError().toString() : error(ce, id);
    }

    private static void click(AlertDialog d, int button) {
        d.getButton(button).performClick();
        // The button's listener may post work to the main thread; idling the looper runs that work
        // before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the latest dialog differs from previous and is not a ProgressDialog. This skips
     * the spinner that a request shows before the real prompt or confirmation appears.
     */
    private static AlertDialog nextDialog(AlertDialog previous) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != previous
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static RecyclerView list(Activity a) {
        // The list is laid out through the inherited laidOut helper, so getChildAt returns bound
        // cards.
        return laidOut(a.findViewById(R.id.recycler_view));
    }

    private static String card(Activity a, int pos, int id) {
        // pos is a child index of the laid-out RecyclerView, so it counts from the first card
        // currently shown.
        return ((TextView) list(a).getChildAt(pos).findViewById(id)).getText().toString();
    }

    private static MyEvents myEvents(Intent intent) {
        MyEvents me = start(MyEvents.class, intent);
        // The cards arrive after an asynchronous load, so the screen is returned only once at
        // least one card is bound.
        waitFor(() -> list(me).getChildCount() > 0);
        return me;
    }

    /** Taps the card and picks an item of its menu; returns the menu. */
    private static AlertDialog option(MyEvents me, int item) {
        // Always taps the first card; every test here has a single event.
        list(me).getChildAt(0).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(item);
        // The menu item's handler may post work, such as a request or a new dialog, so the looper
        // is idled before callers look for the next dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    /** The confirmation only a test's own call gives; the PayPal stand-in itself answers unpaid. */
    private static void pay(Activity a, String paymentId) {
        // Finds the PaymentActivity that the screen started for a result, skipping any earlier
        // intents.
        pay(a, started(a, PaymentActivity.class), paymentId);
    }

    /**
     * The checkout intent must be the one the screen started, so that receiveResult reaches the
     * request it belongs to.
     */
    private static void pay(Activity a, Intent checkout, String paymentId) {
        // The confirmation's JSON carries paymentId as the response id with state "approved"; the
        // server's records then show whether the app used it.
        shadowOf(a).receiveResult(checkout, Activity.RESULT_OK, new Intent().putExtra(
                "com.paypal.android.sdk.paymentConfirmation",
                new PaymentConfirmation("{\"response\":{\"id\":\"" + paymentId + "\",\"state\":\"approved\"}}", null)));
    }

    /**
     * Reads "last_event_id" from the "welvitia_user" preferences, or null if it was never written.
     * After a successful submit it holds the new event's id; after a refused one it holds "0".
     */
    private String lastEventId() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("welvitia_user", 0).getString("last_event_id", null);
    }

    @Test
    public void j14_createEvent() throws Exception {
        // The organiser has no events yet, so the new event is the only result that
        // getEventsByOrganizer returns.
        String[] u = organiser();
        Home home = start(Home.class, new Intent());
        home.findViewById(R.id.btn_create_event).performClick();
        // Home starts CreateEvent with a plain startActivity, so waitForStarted supplies its
        // intent.
        CreateEvent ce = start(CreateEvent.class, waitForStarted(home));
        // A 600x300 banner is accepted; createEventChecksEachPartAndKeepsRefusedEventAsDraft shows
        // 1000x1000 refused and 900x300 accepted.
        pickBanner(ce, 600, 300);
        text(ce, R.id.title, "Jazz Night");
        text(ce, R.id.description, "Live jazz");
        venue(ce);
        schedule(ce, "2030-05-01 18:00:00");
        // Category position 0 is "Music", as the next line checks.
        pick(ce, R.id.frame_category, 0);
        assertEquals("Music", txt(ce, R.id.category));
        ce.findViewById(R.id.btn_submit).performClick();
        // Submit asks for confirmation first; the event is sent only after the positive button.
        click(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_POSITIVE);
        assertTrue(ce.isFinishing());
        waitForToast("Event sent successfully");

        // The event is checked on the server as well as on the screen, covering every field the
        // form sent.
        JSONObject ev = api("POST", "getEventsByOrganizer", u).getJSONArray("results").getJSONObject(0);
        assertEquals("Jazz Night|Live jazz|Music|Grand Hall|Makati City|2030-05-01 18:00:00", ev.getString("title") + "|"
                + ev.getString("description") + "|" + ev.getString("category_name") + "|" + ev.getString("venue") + "|"
                + ev.getString("location") + "|" + ev.getString("start_datetime"));
        assertEquals(ev.getString("id"), lastEventId());
        MyEvents me = myEvents(new Intent());
        assertEquals("Jazz Night", card(me, 0, R.id.cardView_title));
        // The event was created without a price, so its card shows "n/a".
        assertEquals("n/a", card(me, 0, R.id.cardView_price));
    }

    /** Each missing part stops the submit with its own error, in form order; a refused submit keeps a draft. */
    @Test
    public void createEventChecksEachPartAndKeepsRefusedEventAsDraft() throws Exception {
        String[] u = organiser();
        CreateEvent ce = createEvent();
        // With nothing filled in, the banner is the first part checked.
        assertEquals("Click to add photo banner.", submitError(ce, R.id.add_photo_title));
        pickBanner(ce, 1000, 1000);
        // The rejected picture is not kept, so the next submit still reports the banner as
        // missing.
        assertEquals("Invalid image dimension or size.", ShadowToast.getTextOfLatestToast());
        assertEquals("Click to add photo banner.", submitError(ce, R.id.add_photo_title));
        // A 900x300 picture is accepted, which moves the first error on to the title.
        pickBanner(ce, 900, 300);
        assertEquals("Event title is required.", submitError(ce, R.id.input_layout_title));
        text(ce, R.id.title, "Expo");
        assertEquals("Click to add description.", submitError(ce, R.id.input_layout_description));
        text(ce, R.id.description, "Trade expo");
        assertEquals("Click to add venue.", submitError(ce, R.id.venue_title));
        venue(ce);
        assertEquals("Click to add schedule.", submitError(ce, R.id.schedule_title));
        // GetResults answers nothing while a field is empty
        ce.findViewById(R.id.frame_schedule).performClick();
        GetResults gr = start(GetResults.class, started(ce, GetResults.class));
        gr.findViewById(R.id.btn_done).performClick();
        assertEquals("Please fill in all fields.", ShadowToast.getTextOfLatestToast());
        assertFalse(gr.isFinishing());
        // Beyond this point the form is complete except for the category; the bad start is only
        // caught by the server.
        schedule(ce, "TBA"); // a start the server cannot read: it refuses the event
        assertEquals("Click to add category.", submitError(ce, R.id.category_title));
        // Category position 6 is "Technology", as the draft's category name shows below.
        pick(ce, R.id.frame_category, 6);
        ce.findViewById(R.id.btn_submit).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_POSITIVE);
        waitForToast("Event creation failed. Event saved as draft.");
        // A refused event stores "0" as the last event id.
        assertEquals("0", lastEventId());
        // The server reports an error for an organiser with no events, which shows the refused
        // event was not stored there.
        assertTrue(api("POST", "getEventsByOrganizer", u).getBoolean("error"));
        List<Draft> drafts = AppController.getInstance().databaseHelper.getDrafts();
        assertEquals(1, drafts.size());
        // The whole form, including the unreadable start, was saved locally as the draft.
        assertEquals("Expo|Technology|TBA", drafts.get(0).title + "|" + drafts.get(0).categoryName + "|" + drafts.get(0).startDateTime);
    }

    @Test
    public void j15_drafts() throws Exception {
        // Drafts are stored on the phone; no server events are needed.
        organiser();
        CreateEvent ce = createEvent();
        text(ce, R.id.title, "Food Fair");
        text(ce, R.id.description, "Street food");
        venue(ce);
        schedule(ce, "2030-05-01 18:00:00");
        // Category position 3 is "Food & Drink", as read back when the draft is continued.
        pick(ce, R.id.frame_category, 3);
        ce.onBackPressed(); // Back offers to save a draft; so does the draft button
        click(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_POSITIVE);
        // Saving from the Back dialog closes the form.
        assertTrue(ce.isFinishing());
        CreateEvent ce2 = createEvent();
        text(ce2, R.id.title, "Half done");
        ce2.findViewById(R.id.btn_draft).performClick();
        // The draft button saves a form that has only a title, which is why the list later shows
        // it with "No Schedule".
        click(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_POSITIVE);
        ContentValues other = new ContentValues(); // another account's draft on this phone is not listed
        other.put("api_key", "someone-else");
        other.put("title", "Not mine");
        // This row's api_key differs from the signed-in account's, so the list must leave it out.
        AppController.getInstance().databaseHelper.database.insert("drafts", null, other);

        Home home = start(Home.class, new Intent());
        home.findViewById(R.id.btn_my_drafts).performClick();
        MyDrafts md = start(MyDrafts.class, waitForStarted(home));
        // Two cards, not three: only the signed-in account's drafts are listed.
        assertEquals(2, list(md).getChildCount());
        assertEquals("Food Fair", card(md, 0, R.id.cardView_title));
        // Drafts are listed in the order they were saved, so "Half done" is second.
        assertEquals("No Schedule", card(md, 1, R.id.cardView_startDateTime));
        list(md).getChildAt(1).performClick();
        // Deleting removes the draft from the list and from the database.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Delete Draft
        assertEquals(1, list(md).getChildCount());
        assertEquals(1, AppController.getInstance().databaseHelper.getDrafts().size());

        list(md).getChildAt(0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Continue Draft
        // Continuing closes the drafts list and opens a prefilled CreateEvent.
        assertTrue(md.isFinishing());
        CreateEvent filled = start(CreateEvent.class, shadowOf(md).getNextStartedActivity());
        assertEquals("Food Fair|Street food|Grand Hall|Makati City|Food & Drink", txt(filled, R.id.title) + "|"
                + txt(filled, R.id.description) + "|" + txt(filled, R.id.venue) + "|" + txt(filled, R.id.location) + "|"
                + txt(filled, R.id.category));
        // The stored "2030-05-01 18:00:00" is shown in the US form "May 1, 2030 6:00 PM".
        assertTrue(txt(filled, R.id.start_date_time).contains("May 1, 2030 6:00 PM"));
        // Opening a draft to continue it removes it from the database, so it cannot be listed
        // twice.
        assertTrue(AppController.getInstance().databaseHelper.getDrafts().isEmpty());
    }

    /** A draft saved without a venue reopens; the venue picked afterwards moves the map there. */
    @Test
    public void reopenedDraftWithoutVenueMovesMapToPickedVenue() throws Exception {
        organiser();
        CreateEvent ce = createEvent();
        text(ce, R.id.title, "Half done");
        ce.findViewById(R.id.btn_draft).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_POSITIVE);
        // A saved draft with no venue is reopened by passing it as "draft_item" with "draft" set
        // to true.
        CreateEvent reopened = start(CreateEvent.class, new Intent().putExtra("draft", true)
                .putExtra("draft_item", AppController.getInstance().databaseHelper.getDrafts().get(0)));
        venue(reopened);
        GoogleMap map = ((SupportMapFragment) reopened.getSupportFragmentManager()
                .findFragmentById(R.id.map)).map;
        // The marker added last belongs to the newly picked venue.
        assertEquals("Grand Hall", map.markers.get(map.markers.size() - 1).title);
    }

    /** A new account: no drafts, no events (the list closes and Home says why), no event before the profile. */
    @Test
    public void newAccountFromHome() throws Exception {
        // This account has no profile, drafts or events.
        signIn("g-new", "Nina New", "nina@example.com");
        Home home = start(Home.class, new Intent());
        home.findViewById(R.id.btn_my_drafts).performClick();
        Intent intent = waitForStarted(home);
        // The drafts screen closes at once, and Home shows why.
        closesWithToast(home, intent, start(MyDrafts.class, intent), "No event drafts to show");

        home.findViewById(R.id.btn_my_events).performClick();
        Intent intent2 = waitForStarted(home);
        closesWithToast(home, intent2, start(MyEvents.class, intent2), "You need to create an event first");

        home.findViewById(R.id.btn_create_event).performClick();
        // Creating an event needs a finished profile; instead of the form, Home opens Profile.
        assertEquals("Please complete profile first before creating an event.", ShadowToast.getTextOfLatestToast());
        assertEquals(Profile.class.getName(), waitForStarted(home).getComponent().getClassName());
    }

    @Test
    public void j16_myEventsAndReservations() throws Exception {
        // "Gala" lacks the "Paid" prefix, so the event is free and has no reservations yet.
        organiser("Gala");
        Home home = start(Home.class, new Intent());
        home.findViewById(R.id.btn_my_events).performClick();
        MyEvents me = myEvents(waitForStarted(home));
        assertEquals("Gala", card(me, 0, R.id.cardView_title));
        // With no reservations set up, the count shows "n/a".
        assertEquals("n/a", card(me, 0, R.id.cardView_total_reservations));
        option(me, 0); // Add Reservations
        assertTrue(me.isFinishing());
        CreateReservations cr = start(CreateReservations.class, shadowOf(me).getNextStartedActivity());
        // The "Free Reservations:" label marks a free event, once the screen has loaded it.
        waitFor(() -> "Free Reservations:".equals(txt(cr, R.id.textView_product1)));
        ((Switch) cr.findViewById(R.id.pinSwitch)).setChecked(true);
        text(cr, R.id.editText_pin, "4321");
        text(cr, R.id.editText_quantity, "20");
        // A valid PIN and quantity let the menu item succeed and show the total with a
        // confirmation.
        assertTrue(shadowOf(cr).clickMenuItem(R.id.action_add_reservations));
        // 20 free reservations cost USD 10.00 to set up.
        assertEquals("USD 10.00", txt(cr, R.id.textView_total));
        click(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_POSITIVE);
        pay(cr, "PAY-R1");
        // The test-made confirmation records the reservations, after which the screen closes.
        waitForToast("Reservations set up for your event");
        assertTrue(cr.isFinishing());

        MyEvents again = myEvents(new Intent());
        assertEquals("20", card(again, 0, R.id.cardView_total_reservations));
        // No reservation is taken yet, so remaining equals total.
        assertEquals("20", card(again, 0, R.id.cardView_remaining_reservations));
        JSONObject t = api("GET", "getAvailableTickets", user("g-buyer", "Bob", true), "event_id", "1")
                .getJSONArray("results").getJSONObject(0);
        // The buyer sees that the PIN is required, the PIN itself and a price of 0.00, since the
        // reservations are free.
        assertEquals("true|4321|0.00", t.getString("has_password") + "|" + t.getString("password") + "|" + t.getString("price"));
    }

    /**
     * Price, PIN and quantity rules of CreateReservations, in a locale that writes a decimal comma;
     * PayPal's own (unpaid) answer records nothing; refused services close the screen.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void reservationRulesAndUnpaidPayment() throws Exception {
        // "Fest" has no "Paid" prefix; the paid reservations are set up on this screen.
        String[] u = organiser("Fest");
        Event ev = new Event();
        ev.id = "1";
        ev.title = "Fest";
        // The next request gets an error reply, so the first CreateReservations cannot load and
        // closes itself.
        replyWith("{\"error\":true}");
        CreateReservations refused = start(CreateReservations.class, new Intent().putExtra("event", ev));
        waitFor(refused::isFinishing);
        // Points the app back at the test server so the second screen can load.
        System.setProperty("api.base", server.baseUrl());
        CreateReservations cr = start(CreateReservations.class, new Intent().putExtra("event", ev));
        // The "Paid Reservations:" label shows the screen has finished loading.
        waitFor(() -> "Paid Reservations:".equals(txt(cr, R.id.textView_product2)));
        Switch pin = cr.findViewById(R.id.pinSwitch);
        pin.setChecked(true);
        // A 2-digit PIN fails the 4 to 8 digit rule.
        text(cr, R.id.editText_pin, "12");
        assertFalse(shadowOf(cr).clickMenuItem(R.id.action_add_reservations));
        assertEquals("should be 4-8 digit PIN", error(cr, R.id.editText_pin));
        // With the PIN off, the quantity check is reached: first empty, then 9, below the minimum
        // of 10.
        pin.setChecked(false);
        assertFalse(shadowOf(cr).clickMenuItem(R.id.action_add_reservations));
        assertEquals("Add quantity", error(cr, R.id.editText_quantity));
        text(cr, R.id.editText_quantity, "9");
        assertFalse(shadowOf(cr).clickMenuItem(R.id.action_add_reservations));
        assertEquals("Minimum quantity is 10", error(cr, R.id.editText_quantity));

        ((Switch) cr.findViewById(R.id.paymentSwitch)).setChecked(true);
        // Setting the payment switch makes the price required.
        text(cr, R.id.editText_quantity, "12");
        // The filter drops the leading zero, so no usable price is left and the error is "Add
        // price".
        text(cr, R.id.editText_price, "0.5"); // the price filter takes no leading zero
        assertFalse(shadowOf(cr).clickMenuItem(R.id.action_add_reservations));
        assertEquals("Add price", error(cr, R.id.editText_price));
        // 1.5 is refused, and so is a bare ".".
        text(cr, R.id.editText_price, "1.5");
        assertFalse(shadowOf(cr).clickMenuItem(R.id.action_add_reservations));
        assertEquals("Invalid price", error(cr, R.id.editText_price));
        text(cr, R.id.editText_price, ".");
        assertFalse(shadowOf(cr).clickMenuItem(R.id.action_add_reservations));
        assertEquals("Invalid price", error(cr, R.id.editText_price));
        text(cr, R.id.editText_price, "25");
        assertTrue(shadowOf(cr).clickMenuItem(R.id.action_add_reservations));
        // The setup total for 12 paid reservations is written "USD 12.00" with a point, even under
        // a German locale.
        assertEquals("USD 12.00", txt(cr, R.id.textView_total));
        click(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_POSITIVE);
        Intent payment = started(cr, PaymentActivity.class);
        // The payment screen answers on its own, without the test's confirmation; that answer is
        // handed back as is.
        PaymentActivity pa = start(PaymentActivity.class, payment);
        shadowOf(cr).receiveResult(payment, shadowOf(pa).getResultCode(), shadowOf(pa).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The unpaid answer neither closes the screen nor records tickets, as has_tickets "false"
        // shows.
        assertFalse(cr.isFinishing());
        assertEquals("false", api("POST", "getEventsByOrganizer", u).getJSONArray("results").getJSONObject(0).getString("has_tickets"));

        // The same form is submitted again and paid with a test-made confirmation.
        assertTrue(shadowOf(cr).clickMenuItem(R.id.action_add_reservations));
        click(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_POSITIVE);
        pay(cr, "PAY-P1");
        waitForToast("Reservations set up for your event");
        JSONObject e = api("POST", "getEventsByOrganizer", u).getJSONArray("results").getJSONObject(0);
        // The server stores the price as 25.00 and the quantity as 12.
        assertEquals("25.00|12", e.getString("price") + "|" + e.getString("quantity"));
    }

    /** Back from PayPal, My events waits for the verification: when it fails, its spinner goes and the screen stays. */
    @Test
    public void failedVerificationOnReturnFromPayPalFreesTheScreen() throws Exception {
        organiser("Paid Show");
        // The controller is kept so the test can pause and resume the screen around its return
        // from PayPal.
        ActivityController<MyEvents> screen = Robolectric.buildActivity(MyEvents.class, new Intent()).setup();
        MyEvents me = screen.get();
        waitFor(() -> list(me).getChildCount() > 0);
        // Option 1 is Promote; nextDialog skips the menu and any spinner to reach the fee
        // confirmation.
        click(nextDialog(option(me, 1)), BUTTON_POSITIVE); // Promote
        Intent checkout = started(me, PaymentActivity.class);
        // Pausing before the result arrives reproduces leaving for the payment app and coming
        // back.
        screen.pause();
        // No server listens at this address, so the verification request fails.
        System.setProperty("api.base", "http://127.0.0.1:1");
        pay(me, checkout, "PAY-F1");
        screen.resume();
        // Passes once the screen has no dialog showing, that is, once the failure has removed the
        // spinner.
        waitFor(() -> !dialogShowing(me));
        // The base URL is restored for later tests.
        System.setProperty("api.base", server.baseUrl());
        assertFalse(me.isFinishing());
    }

    /** Per event: share, add more (paid minimum 2), feature, cash out (closes reservations), reviews. */
    @Test
    public void myEventOptions() throws Exception {
        String[] u = organiser("Paid Show");
        MyEvents me = myEvents(new Intent());
        // The share button on the card carries the event's link content.
        ShareLinkContent share = (ShareLinkContent) ((ShareButton) list(me).getChildAt(0)
                .findViewById(R.id.cardView_share)).getShareContent();
        assertEquals("Paid Show", share.title);
        // The shared image URL is built from the server's base URL and the event id, 1.
        assertEquals(server.baseUrl() + "/images/1.jpg", share.imageUrl.toString());
        assertEquals("USD 25.00", card(me, 0, R.id.cardView_price));
        assertEquals("Open", card(me, 0, R.id.cardView_status));

        // Option 0 opens a quantity prompt for adding reservations.
        AlertDialog prompt = nextDialog(option(me, 0));
        ((EditText) prompt.findViewById(R.id.editText_quantity)).setText("1");
        // A quantity of 1 is below the paid minimum of 2: the request is refused and no checkout
        // starts.
        click(prompt, BUTTON_POSITIVE);
        assertEquals("Unable to complete request.", ShadowToast.getTextOfLatestToast());
        assertNull(started(me, PaymentActivity.class));
        // The first checkout is cancelled and only the second is paid, so the toast confirms a
        // single addition of 5.
        for (int attempt = 0; attempt < 2; attempt++) { // the first checkout is left unpaid
            prompt = nextDialog(option(me, 0));
            ((EditText) prompt.findViewById(R.id.editText_quantity)).setText("5");
            click(prompt, BUTTON_POSITIVE);
            Intent checkout = started(me, PaymentActivity.class);
            PayPalPayment payment = checkout.getParcelableExtra("com.paypal.android.sdk.payment");
            // Five slots cost 5.00 here; setScale(2) normalises the amount before it is compared.
            assertEquals("5.00", payment.amount.setScale(2).toPlainString());
            if (attempt == 0) shadowOf(me).receiveResult(checkout, Activity.RESULT_CANCELED, null);
            else pay(me, checkout, "PAY-A1");
        }
        waitForToast("5 slots added to your event");

        MyEvents me2 = myEvents(new Intent());
        // Adding the 5 paid slots to the event's existing reservations gives 17.
        assertEquals("17", card(me2, 0, R.id.cardView_total_reservations));
        click(nextDialog(option(me2, 1)), BUTTON_POSITIVE); // Promote
        Intent promo = started(me2, PaymentActivity.class);
        // the fee is charged as the server's exact decimal, not through a double
        assertEquals("5.00", ((PayPalPayment) promo.getParcelableExtra("com.paypal.android.sdk.payment")).amount.toPlainString());
        pay(me2, promo, "PAY-F1");
        waitForToast("Your event is now featured");
        // The featured list now holds the event.
        assertEquals("Paid Show", api("POST", "getEventsFeatured", u).getJSONArray("results").getJSONObject(0).getString("title"));
        MyEvents me3 = myEvents(new Intent());
        // The card's status shows both states, joined with a comma.
        assertEquals("Open, Featured", card(me3, 0, R.id.cardView_status));
        option(me3, 1);
        // Promoting an event that is already featured only shows a toast and starts no payment.
        waitForToast("This event is already featured.");

        // cash out: PayPal (the default) needs an account; the bank account comes from the profile
        prompt = nextDialog(option(me3, 2));
        click(prompt, BUTTON_POSITIVE);
        // The PayPal method is chosen by default, and without an account entered the request is
        // refused.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unable to process."));
        prompt = nextDialog(option(me3, 2));
        prompt.findViewById(R.id.radioButtonPaymentBank).performClick();
        click(prompt, BUTTON_POSITIVE);
        // Choosing a bank account leads to a second dialog that confirms the bank details stored
        // for the organiser.
        prompt = nextDialog(prompt);
        String info = ((TextView) prompt.findViewById(R.id.confirmation_info)).getText().toString();
        assertTrue(info, info.contains("Citibank") && info.contains("Olga Org") && info.contains("12345"));
        click(prompt, BUTTON_POSITIVE);
        waitForToast("Cash out requested. Your event is now closed for reservations");
        // After cash out, a buyer's ticket request returns the closed message instead of tickets.
        assertEquals("Reservations for this event are closed", api("GET", "getAvailableTickets",
                user("g-buyer", "Bob", true), "event_id", "1").getString("message"));

        option(me3, 3); // View Reviews: none yet
        Intent reviews = started(me3, ViewReviews.class);
        // The reviews screen receives the event id as a string extra.
        assertEquals("1", reviews.getStringExtra("event_id"));
        // With no reviews, ViewReviews closes at once and the caller shows why.
        closesWithToast(me3, reviews, start(ViewReviews.class, reviews), "No submitted review/s for your event");
    }
}
