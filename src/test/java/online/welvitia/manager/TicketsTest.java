/*
 * Drives the ticket screens end to end under Robolectric against the local API server. Each test
 * seeds accounts, events, payments and reviews through api calls, opens the real activities,
 * clicks buttons and dialog buttons, and then checks both what the screen shows and what the
 * server recorded. Server state is read back mainly through ticket_sold of getEventInfo and
 * through the buyer's getTransactions reply. Latest-dialog, toast and started-intent state is
 * shared across screens, so the helpers wait for a specific dialog, toast or count before acting,
 * and they drain or reset old entries first.
 */
package online.welvitia.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import online.welvitia.manager.activities.EventDetails;
import online.welvitia.manager.activities.FullTicket;
import online.welvitia.manager.activities.Home;
import online.welvitia.manager.activities.Profile;
import online.welvitia.manager.activities.Transactions;
import online.welvitia.manager.activities.ViewReviews;
import online.welvitia.manager.events.FeaturedFragment;
import online.welvitia.manager.model.Event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8 register for an event, J9 my tickets and the QR, J10 transactions, J11 attended events, J12 reviews. */
public class TicketsTest extends AppTestBase {

    /**
     * Set by home() or by the test itself; both are passed to api as the calling account, and
     * buyer[1] serves as the buyer's id in verifyWalkInTicket.
     */
    private String[] org, buyer;

    /** An organiser and a buyer with complete profiles; the buyer is signed in and Home is open. */
    private Home home() throws Exception {
        org = user("org1", "Olga Organiser", true);
        buyer = user("buyer1", "Ben Buyer", true);
        // The buyer is the signed-in account, so Home and every screen opened from it act for the
        // buyer.
        return home(signIn("buyer1", "Ben Buyer", "buyer1@example.com"));
    }

    /** Opens Home and forgets what was started before it (the started-activity queues are shared). */
    private static Home home(Intent intent) {
        // The two empty loops below pop queued intents until null, so the next
        // getNextStartedActivity or getNextStartedActivityForResult in a test returns what that
        // test's own click started.
        Home home = open(Home.class, intent);
        while (shadowOf(home).getNextStartedActivityForResult() != null) ;
        while (shadowOf(home).getNextStartedActivity() != null) ;
        // The featured tab ignores a refresh until its first load has answered.
        FeaturedFragment featured = (FeaturedFragment) page(home, 0);
        // Page 0 is the featured tab; the tests that click btn_featured_refresh rely on this wait
        // having passed.
        waitFor(() -> !featured.loading);
        return home;
    }

    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so the returned activity is
        // resumed and visible.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** The activity a started intent names, created as Android would. */
    private static Activity open(Intent intent) throws Exception {
        // Builds whatever activity class the intent's component names; a null component or a class
        // that is not an Activity throws.
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    private EventDetails details(String eventId) {
        // Only the id is filled in, so the method waits for the venue text as the sign that the
        // event's own data has arrived.
        Event e = new Event();
        e.id = eventId;
        EventDetails d = open(EventDetails.class, new Intent().putExtra("event", e));
        waitFor(() -> ((TextView) d.findViewById(R.id.event_venue)).getText().length() > 0);
        return d;
    }

    /** The next dialog that is not a progress dialog, once it shows. */
    private static AlertDialog waitForDialog() {
        // ProgressDialog is a subclass of AlertDialog and can be the latest dialog while a request
        // runs, so it is skipped; isShowing keeps a dismissed dialog from being picked.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int which) {
        // The main looper is idled after the click, so work the button posts runs before the
        // caller checks anything.
        dialog.getButton(which).performClick();
        idle();
    }

    private String sold(String eventId) throws Exception {
        // Asked with the organiser's account; returns ticket_sold of the first result as a string
        // such as "0" or "1".
        return api("POST", "getEventInfo", org, "event_id", eventId).getJSONArray("results").getJSONObject(0).getString("ticket_sold");
    }

    private static Intent paid(String paymentId) {
        // Builds the result intent of a successful PayPal checkout: a confirmation under the SDK's
        // extra key whose JSON response carries the given payment id and the state approved.
        return new Intent().putExtra("com.paypal.android.sdk.paymentConfirmation", new PaymentConfirmation(
                "{\"response\":{\"id\":\"" + paymentId + "\",\"state\":\"approved\"}}", null));
    }

    /** Registers on the screen with a wrong PIN, which is refused and sells nothing, then with the right one. */
    private void wrongThenRightPin(Activity screen, String eventId) throws Exception {
        // Callers set the event PIN to 4321, so the first pass with 1234 is refused and the second
        // pass succeeds; only the refused pass is checked inside the loop.
        for (String pin : new String[]{"1234", "4321"}) {
            screen.findViewById(R.id.btn_register).performClick();
            AlertDialog prompt = waitForDialog();
            ((EditText) prompt.findViewById(R.id.editText_password)).setText(pin);
            click(prompt, AlertDialog.BUTTON_POSITIVE);
            if (pin.equals("1234")) {
                waitForToast("Registration Failed. Wrong PIN.");
                assertEquals("0", sold(eventId));
            }
        }
        waitForToast("Reservation successful. See it in My tickets");
        assertEquals("1", sold(eventId));
    }

    /**
     * Registers on the screen for a paid event: PayPal's screen as the stand-in answers it (unpaid) records
     * nothing, then the payment the test confirms is verified.
     */
    private void unpaidThenPaid(Activity screen, String eventId, String amount, String paymentId) throws Exception {
        // Attempt 0 opens PaymentActivity and feeds its own result back, which must leave the
        // screen open, sell nothing and list no transaction. Attempt 1 returns RESULT_OK with
        // paid(paymentId) and leaves the loop.
        for (int attempt = 0; attempt < 2; attempt++) {
            screen.findViewById(R.id.btn_register).performClick();
            click(waitForDialog(), AlertDialog.BUTTON_POSITIVE);
            // Confirming the dialog starts PayPal's checkout for a result; the PayPalPayment it
            // carries must hold the expected amount, compared as a plain string such as 5.00.
            Intent payIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals(amount, ((PayPalPayment) payIntent.getParcelableExtra("com.paypal.android.sdk.payment")).amount.toPlainString());
            if (attempt == 1) {
                shadowOf(screen).receiveResult(payIntent, Activity.RESULT_OK, paid(paymentId));
                break;
            }
            PaymentActivity pay = open(PaymentActivity.class, payIntent);
            // Passes back the result code and intent that PaymentActivity set during its setup, as
            // if the checkout had closed.
            shadowOf(screen).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
            idle();
            assertFalse(screen.isFinishing());
            assertEquals("0", sold(eventId));
            // The transactions request is expected to fail here, meaning nothing is listed for the
            // buyer after the unpaid try.
            assertTrue(api("POST", "getTransactions", buyer, "limit", "100").getBoolean("error"));
        }
        waitForToast("Payment verified. See your ticket in My tickets");
        assertEquals("1", sold(eventId));
    }

    /** Opens a list screen from Home's drawer; returns it once its request is answered. */
    private static Activity fromDrawer(Home home, int button) throws Exception {
        home.findViewById(button).performClick();
        // Drawer buttons start their screen for a result from Home, so the intent comes from
        // Home's for-result queue and the screen is built from it separately.
        Activity screen = open(shadowOf(home).getNextStartedActivityForResult().intent);
        assertFalse(screen instanceof Home);
        // Either outcome ends the wait: an empty reply closes the screen, otherwise the adapter
        // fills. Callers that need rows assert the count themselves.
        waitFor(() -> screen.isFinishing() || list(screen).getAdapter().getItemCount() > 0);
        return screen;
    }

    private static RecyclerView list(Activity a) {
        return laidOut(a.findViewById(R.id.recycler_view));
    }

    /**
     * Joins the texts of visible TextViews under v depth-first, each followed by a newline; a
     * hidden subtree adds nothing, so text hidden with GONE is absent from a card's text.
     */
    private static String text(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    private static String decodeQr(ImageView image) throws Exception {
        // Assumes the ImageView holds a BitmapDrawable; any other drawable throws
        // ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // ZXing binarizes the ARGB pixels and reads one QR code; if none is found decode throws,
        // which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void j8_freeTicketFromEventDetails() throws Exception {
        home();
        // A free event with 10 slots and no PIN, as the checks below show.
        String gala = event(org, "Gala", 1, "0", 10, null);
        EventDetails d = details(gala);
        assertEquals("Free", ((TextView) d.findViewById(R.id.textView_ticket_price)).getText().toString());
        d.findViewById(R.id.btn_register).performClick();
        AlertDialog reserve = waitForDialog();
        // Nothing has been sold yet, so all 10 slots are reported.
        assertTrue(shadowOf(reserve).getMessage().toString().contains("There are 10 slots left"));
        click(reserve, AlertDialog.BUTTON_POSITIVE);
        waitForToast("Reservation successful. See it in My tickets");
        // A successful free reservation closes the details screen.
        assertTrue(d.isFinishing());
        assertEquals("1", sold(gala));
    }

    @Test
    public void j8_pinTicket_wrongPinRecordsNothing() throws Exception {
        home();
        String gala = event(org, "Gala", 1, "0", 10, "4321");
        wrongThenRightPin(details(gala), gala);
    }

    @Test
    public void j8_paidTicket_unpaidRecordsNothing_paymentVerified() throws Exception {
        home();
        // The price "5.00" is shown on the details screen as USD 5.00.
        String gala = event(org, "Gala", 1, "5.00", 10, null);
        EventDetails d = details(gala);
        assertEquals("USD 5.00", ((TextView) d.findViewById(R.id.textView_ticket_price)).getText().toString());
        unpaidThenPaid(d, gala, "5.00", "PAY-T1");
        assertTrue(d.isFinishing());
        // The unpaid attempt listed nothing, so the only transaction at index 0 is this payment.
        JSONObject t = api("POST", "getTransactions", buyer, "limit", "100").getJSONArray("transactions").getJSONObject(0);
        assertEquals("PAY-T1", t.getString("paypal_payment_id"));
        assertEquals("5.00", t.getString("ticket_total"));
    }

    /** The featured tab's own path: a PIN ticket (wrong PIN first), then, one tab on, a paid one. */
    @Test
    public void j8_featuredTab_pinThenPaidTicket() throws Exception {
        Home home = home();
        String pinned = event(org, "Pinned", 0, "0", 10, "4321"), gala = event(org, "Gala", 0, "7.50", 10, null);
        for (String id : new String[]{pinned, gala}) {
            // Pays the feature service for each event under its own payment id, so both events are
            // featured.
            api("POST", "verifyServicePayment", org, "paymentId", "PAY-F" + id, "amount", "5.00", "event_id", id,
                    "service_type", "feature", "mode", "1");
        }
        home.findViewById(R.id.btn_featured_refresh).performClick();
        // The featured card reuses the textView_ticket_price id and shows a zero price as FREE;
        // pinned is the only free featured event, so this means its card is on show.
        waitFor(() -> "FREE".equals(((TextView) home.findViewById(R.id.textView_ticket_price)).getText().toString()));
        wrongThenRightPin(home, pinned);
        // Next moves to the following featured event, gala, which is recognised by its USD 7.50
        // price.
        home.findViewById(R.id.btn_featured_next).performClick();
        waitFor(() -> "USD 7.50".equals(((TextView) home.findViewById(R.id.textView_ticket_price)).getText().toString()));
        unpaidThenPaid(home, gala, "7.50", "PAY-T2");
        assertEquals("7.50", api("POST", "getTransactions", buyer, "limit", "100")
                .getJSONArray("transactions").getJSONObject(0).getString("ticket_total"));
    }

    /**
     * A paid ticket with a PIN, on the featured tab and in an event's details: the right PIN leads to
     * PayPal's checkout, then the payment is verified.
     */
    @Test
    public void j8_paidPinTicketGoesThroughCheckout() throws Exception {
        Home home = home();
        // Only gala is featured; fair is reached through its details screen instead.
        String gala = event(org, "Gala", 0, "7.50", 10, "4321"), fair = event(org, "Fair", 1, "7.50", 10, "4321");
        api("POST", "verifyServicePayment", org, "paymentId", "PAY-F" + gala, "amount", "5.00", "event_id", gala,
                "service_type", "feature", "mode", "1");
        home.findViewById(R.id.btn_featured_refresh).performClick();
        waitFor(() -> "USD 7.50".equals(((TextView) home.findViewById(R.id.textView_ticket_price)).getText().toString()));
        for (String id : new String[]{gala, fair}) {
            // The first pass registers on Home's featured card, the second on fair's details
            // screen.
            Activity screen = id.equals(gala) ? home : details(fair);
            screen.findViewById(R.id.btn_register).performClick();
            AlertDialog prompt = waitForDialog();
            ((EditText) prompt.findViewById(R.id.editText_password)).setText("4321");
            click(prompt, AlertDialog.BUTTON_POSITIVE);
            // For a paid ticket the right PIN leads on to the checkout, whose intent must carry
            // the 7.50 price.
            Intent payIntent = waitForStarted(screen);
            assertEquals("7.50", ((PayPalPayment) payIntent.getParcelableExtra("com.paypal.android.sdk.payment")).amount.toPlainString());
            // Clears earlier toasts, so the wait below cannot match the same toast from the first
            // pass.
            ShadowToast.reset();
            shadowOf(screen).receiveResult(payIntent, Activity.RESULT_OK, paid("PAY-T" + id));
            waitForToast("Payment verified. See your ticket in My tickets");
            assertEquals("1", sold(id));
        }
    }

    /** What stops a registration: an incomplete profile, and a refusal of the server (its message is shown). */
    @Test
    public void j8_refusals() throws Exception {
        // No home() call here: the event and the buyer's reservation exist before anyone signs in,
        // and the first signed-in account is newbie1.
        org = user("org1", "Olga Organiser", true);
        buyer = user("buyer1", "Ben Buyer", true);
        String mine = event(org, "Mine", 1, "0", 5, null);
        // The buyer already holds one reservation for mine, so ticket_sold is 1 before any screen
        // is used.
        api("POST", "verifyFreeTicket", buyer, "event_id", mine);
        signIn("newbie1", "New Bie", "newbie1@example.com");
        EventDetails d = details(mine);
        d.findViewById(R.id.btn_register).performClick();
        // Checked at once without waiting: the incomplete profile is caught on the click itself,
        // and Profile is started with a plain startActivity, not for a result.
        assertEquals("Complete your profile to proceed", ShadowToast.getTextOfLatestToast());
        assertEquals(Profile.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        signIn("buyer1", "Ben Buyer", "buyer1@example.com");
        // Signed in again as the buyer, who already holds a reservation, so the server refuses and
        // its message is shown.
        details(mine).findViewById(R.id.btn_register).performClick();
        waitForToast("Only up to one reservation is allowed per account");
        // Still 1, so the refusal added nothing.
        assertEquals("1", sold(mine));
    }

    @Test
    public void j9_myTicketsAndQr() throws Exception {
        Home home = home();
        String gala = event(org, "Gala", 1, "0", 10, null);
        api("POST", "verifyFreeTicket", buyer, "event_id", gala);
        // The server's ticket item is read first so the QR content can be compared with it as JSON
        // text, with keys and values matching exactly.
        JSONObject item = api("GET", "getTickets", buyer).getJSONArray("tickets").getJSONObject(0);
        Activity tickets = fromDrawer(home, R.id.btn_my_tickets);
        RecyclerView rv = list(tickets);
        assertEquals(1, rv.getAdapter().getItemCount());
        String card = text(rv.getChildAt(0));
        assertTrue(card, card.contains("Event: Gala") && card.contains("Account: Ben Buyer") && card.contains("Free Registration"));
        // Clicking the card starts FullTicket with a plain startActivity from the tickets screen.
        rv.getChildAt(0).performClick();
        FullTicket full = open(FullTicket.class, shadowOf(tickets).getNextStartedActivity());
        assertEquals(item.getString("registration_id"), ((TextView) full.findViewById(R.id.ticket_id)).getText().toString());
        // The QR text must be the ticket item itself, encoded as JSON.
        JSONObject qr = new JSONObject(decodeQr(full.findViewById(R.id.qrCode)));
        assertEquals(item.toString(), qr.toString());
        full.findViewById(R.id.close).performClick();
        assertTrue(full.isFinishing());
    }

    @Test
    public void j10_transactions() throws Exception {
        Home home = home();
        String gala = event(org, "Gala", 1, "5.00", 10, null);
        // The buyer pays once for a Gala ticket, then organises an event of their own and pays the
        // paid-reservation service for it.
        api("POST", "verifyTicketPayment", buyer, "paymentId", "PAY-T", "amount", "5.00", "event_id", gala);
        String own = api("POST", "createEvent", buyer, "category_id", "2", "title", "Ben's Run", "image_string", "/9j/4AAQ",
                "start_datetime", "2030-01-02 08:00:00", "end_datetime", "2030-01-02 10:00:00").getString("event_id");
        // 3.00 paid against a service price of 1.00 gives a quantity of 3, which the card shows as
        // Quantity 3, Price 1.00 and Total USD 3.00.
        api("POST", "verifyServicePayment", buyer, "paymentId", "PAY-S", "amount", "3.00", "ticket_price", "2.00",
                "event_id", own, "service_type", "register", "mode", "1", "has_password", "0", "password", "");
        Activity screen = fromDrawer(home, R.id.btn_my_transactions);
        RecyclerView rv = list(screen);
        assertEquals(2, rv.getAdapter().getItemCount());
        // Rows come newest first, so the service payment made second is row 0 and the ticket
        // payment is row 1.
        String service = text(rv.getChildAt(0)), ticket = text(rv.getChildAt(1));
        assertTrue(service, service.contains("Service Transaction") && service.contains("Event : Ben's Run")
                && service.contains("Service: Paid Reservations") && service.contains("Quantity: 3")
                && service.contains("Price: 1.00") && service.contains("Total: USD 3.00"));
        assertTrue(ticket, ticket.contains("Ticket Transaction") && ticket.contains("Event : Gala") && ticket.contains("Price: USD 5.00"));
    }

    @Test
    public void j11_attendedEvents() throws Exception {
        Home home = home();
        // The buyer attends gala through a validated free ticket and fair as an accepted walk-in,
        // and never registers for Skipped, so exactly two rows are expected.
        String gala = event(org, "Gala", 0, "0", 10, null), fair = event(org, "Fair", 0, "4.00", 10, null);
        event(org, "Skipped", 0, "0", 10, null);
        api("POST", "verifyFreeTicket", buyer, "event_id", gala);
        String reg = api("GET", "getTickets", buyer).getJSONArray("tickets").getJSONObject(0).getString("registration_id");
        // The organiser validates the ticket here, which is what makes the registration count as
        // attended.
        api("POST", "validateTicket", org, "event_id", gala, "registration_id", reg);
        api("POST", "registerWalkIn", buyer, "event_id", fair);
        api("POST", "verifyWalkInTicket", org, "id", buyer[1], "event_id", fair);
        Activity screen = fromDrawer(home, R.id.btn_attended_events);
        RecyclerView rv = list(screen);
        assertEquals(2, rv.getAdapter().getItemCount());
        // Gala, created first, is listed before Fair.
        assertEquals("Gala", ((TextView) rv.getChildAt(0).findViewById(R.id.cardView_title)).getText().toString());
        assertEquals("Fair", ((TextView) rv.getChildAt(1).findViewById(R.id.cardView_title)).getText().toString());
        // The dates cell joins start and end with " - ".
        assertTrue(((TextView) rv.getChildAt(0).findViewById(R.id.cardView_dates)).getText().toString().contains(" - "));
    }

    /** Each list that comes back empty closes and Home tells why; an unreachable server keeps the screen open. */
    @Test
    public void j9_j10_j11_emptyListsCloseWithHomesToast() throws Exception {
        Home home = home();
        // Parallel arrays: button i opens a list that is empty for this new buyer and must close
        // with toasts[i].
        int[] buttons = {R.id.btn_my_tickets, R.id.btn_my_transactions, R.id.btn_attended_events};
        String[] toasts = {"You are not registered to any events", "You have no recent transactions", "You have not attended any events"};
        for (int i = 0; i < 3; i++) {
            home.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
            Activity screen = open(started);
            closesWithToast(home, started, screen, toasts[i]);
            assertEquals(999, shadowOf(screen).getResultCode());
        }
        // Nothing listens on port 1 of the loopback, so the next request fails to connect; the
        // screen must stay open and show the network toast.
        System.setProperty("api.base", "http://127.0.0.1:1");
        home.findViewById(R.id.btn_my_tickets).performClick();
        Activity screen = open(shadowOf(home).getNextStartedActivityForResult().intent);
        waitForToast("Please check your network connection and try again.");
        assertFalse(screen.isFinishing());
    }

    @Test
    public void j12_reviewsWithAverage() throws Exception {
        org = user("org1", "Olga Organiser", true);
        // Both events belong to org; only gala gets reviews, three of them with rates 5, 4 and 4.
        String gala = event(org, "Gala", -1, "0", 10, null), quiet = event(org, "Quiet", -1, "0", 10, null);
        server.addReview(gala, "Ann", server.baseUrl() + "/a.jpg", 5, "Great night");
        server.addReview(gala, "Bob", server.baseUrl() + "/b.jpg", 4, null);
        server.addReview(gala, "Cid", server.baseUrl() + "/c.jpg", 4, "Good");
        // Signed in as the organiser, since My events lists that caller's own events.
        Activity events = fromDrawer(home(signIn("org1", "Olga Organiser", "org1@example.com")), R.id.btn_my_events);
        assertEquals(2, list(events).getAdapter().getItemCount());
        for (String id : new String[]{gala, quiet}) {
            RecyclerView rv = list(events);
            // My events lists the newer event first, so gala is row 1 and quiet is row 0.
            rv.getChildAt(id.equals(gala) ? 1 : 0).performClick();
            // Clicking an event row shows an item dialog; item 3 starts ViewReviews for a result
            // with the event_id extra.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
            Intent started = shadowOf(events).getNextStartedActivityForResult().intent;
            assertEquals(id, started.getStringExtra("event_id"));
            Activity reviews = open(started);
            // The wait ends when the screen closes (no reviews) or when all three rows have
            // arrived.
            waitFor(() -> reviews.isFinishing() || list(reviews).getAdapter().getItemCount() == 3);
            if (id.equals(quiet)) {
                closesWithToast(events, started, reviews, "No submitted review/s for your event");
                continue;
            }
            // The average of 5, 4 and 4 is 13 / 3 = 4.333…, shown with two decimals as 4.33.
            assertEquals("Total rating: 4.33 / 5", ((TextView) reviews.findViewById(R.id.textView_rating)).getText().toString());
            RecyclerView r = list(reviews);
            String ann = text(r.getChildAt(0)), bob = text(r.getChildAt(1));
            assertTrue(ann, ann.contains("Ann") && ann.contains("Great night") && ann.contains("5 / 5"));
            // Bob's review has a null comment, which must not be printed as the word null.
            assertTrue(bob, bob.contains("Bob") && bob.contains("4 / 5") && !bob.contains("null"));
            // Ann's card recycled for Bob's review hides her comment
            r.getAdapter().bindViewHolder(r.getChildViewHolder(r.getChildAt(0)), 1);
            assertEquals(View.GONE, r.getChildAt(0).findViewById(R.id.cardView_comment).getVisibility());
        }
    }

    /**
     * Replies the server replacement never gives: a last row that lacks a field shows the rows before
     * it once, also after the next resume loads again; an event with no reviews rates 0.
     */
    @Test
    public void j10_j12_unreadableRowThenReloadAndNoReviews() throws Exception {
        home();
        // Gala gets one ticket payment and one review, so each unedited reply would hold exactly
        // one row.
        String gala = event(org, "Gala", -1, "5.00", 10, null);
        api("POST", "verifyTicketPayment", buyer, "paymentId", "PAY-T", "amount", "5.00", "event_id", gala);
        server.addReview(gala, "Ann", server.baseUrl() + "/a.jpg", 5, "Great night");
        JSONObject transactions = api("POST", "getTransactions", buyer, "limit", "100");
        JSONObject reviews = api("POST", "getReviews", buyer, "event_id", gala);
        // Appending an empty object adds a last row that lacks every field.
        transactions.getJSONArray("transactions").put(new JSONObject());
        reviews.getJSONArray("results").put(new JSONObject());
        Intent forGala = new Intent().putExtra("event_id", gala);
        for (ActivityController<?> screen : new ActivityController<?>[]{Robolectric.buildActivity(Transactions.class),
                Robolectric.buildActivity(ViewReviews.class, forGala)}) {
            // Each screen gets its own edited reply in place of the server's answer before it is
            // set up.
            replyWith((screen.get() instanceof Transactions ? transactions : reviews).toString());
            // Toasts are counted before setup: the first load must add exactly one, and pause then
            // resume must load again and add exactly one more.
            int toasts = ShadowToast.shownToastCount();
            screen.setup();
            waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
            screen.pause().resume();
            waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
            // After two loads the list still holds 1 row, so the reload replaced the rows instead
            // of appending to them.
            assertEquals(1, list((Activity) screen.get()).getAdapter().getItemCount());
        }
        // An empty results array with error false must still produce a rating of 0 / 5.
        replyWith("{\"error\":false,\"results\":[]}");
        ViewReviews none = open(ViewReviews.class, forGala);
        waitFor(() -> ((TextView) none.findViewById(R.id.textView_rating)).getText().toString().equals("Total rating: 0 / 5"));
    }

    private static void idle() {
        // Runs every task queued on the paused main looper, so posted UI work completes before the
        // next check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
