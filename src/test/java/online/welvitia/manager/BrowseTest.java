/*
 * Robolectric tests for the goer's browsing screens: Home's featured pager and day tabs, search,
 * event details, the full map and likes. Each test seeds users and events through the base class's
 * user, event and api calls against the test server, signs a goer in, then builds each next
 * activity from the intent the previous screen started. Tests wait on views until the server's
 * replies show. The field org holds the organiser whose credentials feature() and later event()
 * calls reuse, so home() or an explicit user() call must set it first. Some tests hold the
 * server's monitor or count queued requests to make replies arrive after a lifecycle change.
 */
package online.welvitia.manager;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import online.welvitia.manager.activities.EventDetails;
import online.welvitia.manager.activities.FullMap;
import online.welvitia.manager.activities.Home;
import online.welvitia.manager.activities.MyInterests;
import online.welvitia.manager.activities.SearchEvent;
import online.welvitia.manager.app.AppController;
import online.welvitia.manager.events.EventListFragment;
import online.welvitia.manager.model.Event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J3-J7: featured tab, day tabs and upcoming, search, event details, likes. */
public class BrowseTest extends AppTestBase {

    /**
     * Credentials of the organiser, set by home() or by a test itself; feature() and any later
     * event() call depend on it being set.
     */
    private String[] org;

    /** An organiser with the given events (title, days from today); the goer then signs in and Home opens. */
    private Home home(String... titleDays) throws Exception {
        org = user("org1", "Olga Org", true);
        // titleDays alternates title and day offset, so ("Today Jam", "0", "Later Talk", "2")
        // makes two events, one today and one two days ahead; an odd count throws
        // ArrayIndexOutOfBoundsException on the last title's missing offset.
        for (int i = 0; i < titleDays.length; i += 2) event(org, titleDays[i], Integer.parseInt(titleDays[i + 1]), null, 0, null);
        // Home is built only after every event exists, so its first loads already see them all.
        return Robolectric.buildActivity(Home.class, signIn("goer1", "Gina Goer", "gina@example.com")).setup().get();
    }

    private void feature(String eventId) throws Exception {
        // Pays for the feature service on the organiser's behalf; appending the event id keeps
        // each payment id distinct per event.
        api("POST", "verifyServicePayment", org, "paymentId", "PAY-F" + eventId, "currency_code", "USD",
                "amount", "5.00", "event_id", eventId, "service_type", "feature", "mode", "1");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The card titles a list shows, top first. */
    private static List<String> titles(RecyclerView rv) {
        // The list is laid out first because only laid-out children are counted; without it the
        // result could be empty while the adapter holds items.
        laidOut(rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View card = rv.getChildAt(i);
            TextView t = card.findViewById(R.id.cardView_title);
            // Cards without a title view fall back to their info view's text, so the same helper
            // reads lists whose cards show only an info line.
            out.add(t != null ? t.getText().toString() : ((TextView) card.findViewById(R.id.cardView_info)).getText().toString());
        }
        return out;
    }

    private static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.recycler_view);
    }

    private JSONObject serverEvent(String[] who, String id) throws Exception {
        // Reads the event straight from the server as the given user sees it, taking the first
        // result, so likes and is_liked are checked apart from what the UI shows.
        return api("POST", "getEvents", who, "event_id", id).getJSONArray("results").getJSONObject(0);
    }

    @Test
    public void j3_featuredNextPreviousCalendarMap() throws Exception {
        org = user("org1", "Olga Org", true);
        // Beta Gala is created directly rather than through the helper so that its start, 12:30,
        // and end, 15:00, four days ahead, are known exactly for the calendar checks below.
        String a = event(org, "Alpha Fest", 3, null, 0, null), day = LocalDate.now().plusDays(4).toString();
        String b = api("POST", "createEvent", org, "category_id", "2", "title", "Beta Gala", "description", "Noon gala",
                "image_string", "/9j/4AAQSkZJRgABAQ==", "start_datetime", day + " 12:30:00", "end_datetime", day + " 15:00:00",
                "venue", "Hall", "location", "Makati City", "google_place_id", "p2", "longitude", "121.0176877",
                "latitude", "14.5548574").getString("event_id");
        // The test expects the featured pager to open on Alpha Fest and step forward to Beta Gala.
        feature(a);
        feature(b);
        Home home = Robolectric.buildActivity(Home.class, signIn("goer1", "Gina Goer", "gina@example.com")).setup().get();
        View featured = page(home, 0).getView();
        waitFor(() -> "Alpha Fest".equals(text(featured, R.id.event_title)));
        assertEquals("Created by: Olga Org", text(featured, R.id.event_organizer_name));
        assertEquals("Hall", text(featured, R.id.event_venue));
        assertEquals("Makati City", text(featured, R.id.event_location));
        // The helper-made event is expected to start at six and end at nine in the evening,
        // minutes left open, in this month-day-year format.
        assertTrue(text(featured, R.id.event_start_date_time).matches("\\w{3} \\d+, \\d{4} 6:\\d\\d PM"));
        assertTrue(text(featured, R.id.event_end_date_time).matches(".* 9:\\d\\d PM"));
        assertEquals("0 people liked this event", text(featured, R.id.event_interest_count));
        // No ticket price was given, so the featured tab reads n/a.
        assertEquals("n/a", text(home.findViewById(R.id.featured_tab), R.id.textView_ticket_price));

        home.findViewById(R.id.btn_featured_next).performClick();
        waitFor(() -> "Beta Gala".equals(text(featured, R.id.event_title)));
        home.findViewById(R.id.btn_featured_next).performClick();   // past the last one: back to the first
        waitFor(() -> "Alpha Fest".equals(text(featured, R.id.event_title)));
        home.findViewById(R.id.btn_featured_previous).performClick(); // before the first one: the last
        waitFor(() -> "Beta Gala".equals(text(featured, R.id.event_title)));
        // A second user likes Beta Gala on the server; the count only changes after the refresh
        // tap, and the refresh keeps the current featured event on screen.
        api("POST", "likeEvent", user("other", "Other", false), "event_id", b);
        home.findViewById(R.id.btn_featured_refresh).performClick();
        waitFor(() -> "1 people liked this event".equals(text(featured, R.id.event_interest_count)));
        assertEquals("Beta Gala", text(featured, R.id.event_title));

        home.findViewById(R.id.btn_featured_calendar).performClick();
        Intent calendar = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Beta Gala", calendar.getStringExtra("title"));
        assertEquals("Makati City", calendar.getStringExtra("eventLocation"));
        // beginTime is the event's local date-time in the system zone as epoch millis; 12:30 to
        // 15:00 is 150 minutes, so endTime minus beginTime must be 150 × 60000 = 9,000,000 ms.
        assertEquals(LocalDateTime.parse(day + "T12:30").atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                calendar.getLongExtra("beginTime", 0));   // a noon start stays at noon
        assertEquals(150 * 60000L, calendar.getLongExtra("endTime", 0) - calendar.getLongExtra("beginTime", 0));
        Event beta = new Event();                     // the same from the event's details
        beta.id = b;
        // Only the id is passed, so the screen must fetch the rest; the test waits for the
        // description before tapping add-to-calendar, whose begin time must equal Home's.
        EventDetails details = Robolectric.buildActivity(EventDetails.class, new Intent().putExtra("event", beta)).setup().get();
        waitFor(() -> "Noon gala".equals(text(details.getWindow().getDecorView(), R.id.event_description)));
        details.findViewById(R.id.addToCalendar).performClick();
        assertEquals(calendar.getLongExtra("beginTime", 0), shadowOf(details).getNextStartedActivity().getLongExtra("beginTime", 0));

        home.findViewById(R.id.btn_featured_map).performClick();
        Intent map = shadowOf(home).getNextStartedActivity();
        FullMap full = Robolectric.buildActivity(FullMap.class, map).setup().get();
        GoogleMap gm = ((SupportMapFragment) full.getSupportFragmentManager().findFragmentById(R.id.map)).map;
        // FullMap labels its marker with the event's location, while the details screen labels it
        // with the venue (see j6).
        assertEquals("Makati City", gm.markers.get(0).title);
        assertEquals(14.5548574, gm.markers.get(0).latLng.latitude, 1e-9);
        assertEquals("Beta Gala", full.getSupportActionBar().getTitle());
    }

    @Test
    public void featuredNoneShowsBanner() throws Exception {
        Home home = home("Plain Event", "1");
        View featured = page(home, 0).getView();
        // With no featured event the banner replaces the event container, and the spinner is
        // hidden as well.
        waitFor(() -> featured.findViewById(R.id.banner_container).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, featured.findViewById(R.id.event_container).getVisibility());
        assertEquals(View.GONE, featured.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void j4_dayTabsAndUpcoming() throws Exception {
        Home home = home("Today Jam", "0", "Later Talk", "2", "Far Fair", "6");
        // Pager page 1 is today, page 3 two days ahead and page 6 Upcoming; the six-day event is
        // expected in Upcoming, not in a day tab.
        RecyclerView today = list(page(home, 1)), day2 = list(page(home, 3)), upcoming = list(page(home, 6));
        waitFor(() -> today.getAdapter().getItemCount() == 1 && day2.getAdapter().getItemCount() == 1
                && upcoming.getAdapter().getItemCount() == 1);
        assertEquals(List.of("Today Jam"), titles(today));
        assertEquals(List.of("Later Talk"), titles(day2));
        Calendar inTwoDays = Calendar.getInstance();
        inTwoDays.add(Calendar.DAY_OF_MONTH, 2);
        // Tab 3's label is the date two days ahead, formatted MMM d, yyyy in US English.
        assertEquals(new SimpleDateFormat("MMM d, yyyy", Locale.US).format(inTwoDays.getTime()),
                ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(3).getText().toString());
        assertEquals(List.of("Far Fair"), titles(upcoming));
    }

    /** Home closed while its tabs load (the server answers only once it is gone): the late replies crash nothing. */
    @Test
    public void leavingHomeWhileTabsLoad() throws Exception {
        org = user("org1", "Olga Org", true);
        feature(event(org, "Today Jam", 0, null, 0, null));
        event(org, "Far Fair", 6, null, 0, null);
        Intent intent = signIn("goer1", "Gina Goer", "gina@example.com");
        // Counts requests queued but not finished; reaching zero means every late reply has been
        // handled.
        AtomicInteger open = new AtomicInteger();
        queue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) open.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) open.decrementAndGet();
        });
        ActivityController<Home> controller;
        // Holding the server's monitor keeps it from answering until Home has been paused, stopped
        // and destroyed, so every reply lands on a dead screen.
        synchronized (server) {
            controller = Robolectric.buildActivity(Home.class, intent).setup();
            controller.pause().stop().destroy();
        }
        waitFor(() -> open.get() == 0);
        // Today Jam is the only event falling today, so the today list filled after destruction
        // holds exactly one.
        assertEquals(1, ((EventListFragment) page(controller.get(), 1)).events.size());
    }

    @Test
    public void emptyDayShowsNoEventsBarAndPullToRefreshLoadsNew() throws Exception {
        Home home = home("Today Jam", "0");
        EventListFragment today = (EventListFragment) page(home, 1);
        waitFor(() -> today.events.size() == 1);
        ViewPager pager = home.findViewById(R.id.viewPager);
        View bar = home.findViewById(R.id.no_events_tab);
        // The no-events bar follows the current page: shown for an empty day or an empty Upcoming,
        // hidden on a filled day and on Featured, where the featured tab shows instead.
        pager.setCurrentItem(2);                       // Tomorrow: nothing
        assertEquals(View.VISIBLE, bar.getVisibility());
        pager.setCurrentItem(1);                       // Today
        assertEquals(View.GONE, bar.getVisibility());
        pager.setCurrentItem(6);                       // Upcoming: nothing
        assertEquals(View.VISIBLE, bar.getVisibility());
        pager.setCurrentItem(0);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.featured_tab).getVisibility());

        // Created after the first load, so only a refresh can bring it into the list.
        event(org, "Late Addition", 0, null, 0, null);
        SwipeRefreshLayout pull = (SwipeRefreshLayout) today.getView();
        pull.setRefreshing(true);                      // what a pull does: the spinner, then the listener
        today.onRefresh();
        waitFor(() -> !pull.isRefreshing());
        // The new event is expected above the older one.
        assertEquals(List.of("Late Addition", "Today Jam"), titles(list(today)));
        pull.setRefreshing(true);
        today.onRefresh();                             // nothing newer: the list stays
        waitFor(() -> !pull.isRefreshing());
        // Still two: a second refresh with nothing new adds no duplicate.
        assertEquals(2, today.events.size());
    }

    @Test
    public void j5_searchByTitle() throws Exception {
        // Chess Club must not match; the query carries spaces and lower case, so the test expects
        // it trimmed and matched ignoring case.
        Home home = home("Jazz Night", "1", "Rock Night", "9", "Chess Club", "2");
        ((EditText) home.findViewById(R.id.editText_search)).setText(" night ");
        home.findViewById(R.id.imageView_search).performClick();
        Intent search = shadowOf(home).getNextStartedActivityForResult().intent;
        SearchEvent screen = Robolectric.buildActivity(SearchEvent.class, search).setup().get();
        RecyclerView rv = screen.findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals(List.of("Rock Night", "Jazz Night"), titles(rv));
    }

    @Test
    public void searchPagesNoMatchAndEmptyField() throws Exception {
        Home home = home("Jazz Night", "1", "Rock Night", "9", "Late Night", "2");
        EditText field = home.findViewById(R.id.editText_search);
        home.findViewById(R.id.imageView_search).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());      // empty field: nothing
        field.setText("night");
        home.findViewById(R.id.imageView_search).performClick();
        // Home starts SearchEvent for a result; the test builds the screen from that intent.
        SearchEvent screen = Robolectric.buildActivity(SearchEvent.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView rv = screen.findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);        // pages of two
        screen.findViewById(R.id.btn_add_more).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        // The expected order is newest created first, not by date: Late Night, two days out, tops
        // Rock Night, nine days out, because it was created last.
        assertEquals(List.of("Late Night", "Rock Night", "Jazz Night"), titles(rv));
        screen.findViewById(R.id.btn_add_more).performClick();     // no more: the list stays open
        // With nothing left, the tap must only close its loading dialog and leave the screen
        // running.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());

        field.setText("polka party");
        home.findViewById(R.id.imageView_search).performClick();
        Intent search = shadowOf(home).getNextStartedActivityForResult().intent;
        SearchEvent none = Robolectric.buildActivity(SearchEvent.class, search).setup().get();
        // No match: the screen is expected to close and Home to show the toast.
        closesWithToast(home, search, none, "No events found");
    }

    @Test
    public void j6_detailsFromCardAndFullMap() throws Exception {
        org = user("org1", "Olga Org", true);
        event(org, "Paid Show", 0, "150", 10, null);
        Home home = Robolectric.buildActivity(Home.class, signIn("goer1", "Gina Goer", "gina@example.com")).setup().get();
        RecyclerView today = list(page(home, 1));
        waitFor(() -> today.getAdapter().getItemCount() == 1);
        // Lays out the list so the card exists before it is tapped.
        titles(today);
        today.getChildAt(0).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        EventDetails details = Robolectric.buildActivity(EventDetails.class, open).setup().get();
        View root = details.getWindow().getDecorView();
        waitFor(() -> "Created by: Olga Org".equals(text(root, R.id.event_organizer_name)));
        assertEquals("Music", text(root, R.id.event_category_name));
        assertEquals("Paid Show description", text(root, R.id.event_description));
        assertEquals("Hall", text(root, R.id.event_venue));
        assertEquals("Makati City", text(root, R.id.event_location));
        // The price given as 150 shows with currency and two decimals; this paid event with
        // tickets shows the walk-in button, unlike the free and the ticketless events of the next
        // test.
        assertEquals("USD 150.00", text(root, R.id.textView_ticket_price));
        assertEquals(View.VISIBLE, root.findViewById(R.id.btn_walk_in).getVisibility());
        GoogleMap gm = ((SupportMapFragment) details.getSupportFragmentManager().findFragmentById(R.id.map)).map;
        // On the details map the marker carries the venue and the event's longitude.
        assertEquals("Hall", gm.markers.get(0).title);
        assertEquals(121.0176877, gm.markers.get(0).latLng.longitude, 1e-9);

        assertTrue(text(root, R.id.event_start_date_time).matches("\\w{3} \\d+, \\d{4} 6:\\d\\d PM"));
        CollapsingToolbarLayout head = details.findViewById(R.id.collapsingToolbar);
        assertEquals("", String.valueOf(head.getTitle()).trim());     // expanded: the banner shows, no title
        ((AppBarLayout) details.findViewById(R.id.appBarLayout)).setExpanded(false, false);
        // A measure and layout pass at 480×800 applies the collapse set without animation; only
        // then does the toolbar show the event's title.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        assertEquals("Paid Show", String.valueOf(head.getTitle()));   // collapsed: the title in the bar

        root.findViewById(R.id.zoom).performClick();
        FullMap full = Robolectric.buildActivity(FullMap.class, shadowOf(details).getNextStartedActivity()).setup().get();
        GoogleMap fm = ((SupportMapFragment) full.getSupportFragmentManager().findFragmentById(R.id.map)).map;
        assertEquals("Makati City", fm.markers.get(0).title);
        // The last camera move is expected at zoom 16.
        assertEquals(Float.valueOf(16f), fm.cameraUpdates.get(fm.cameraUpdates.size() - 1).zoom);
    }

    @Test
    public void detailsFromNotificationIdFreeAndNoTickets() throws Exception {
        org = user("org1", "Olga Org", true);
        String free = event(org, "Free Walk", 1, "0", 10, null), bare = event(org, "Bare Meet", 1, null, 0, null);
        signIn("goer1", "Gina Goer", "gina@example.com");
        // Each row is event id, expected price text and expected description: a zero price reads
        // Free, no price reads n/a, and neither shows the walk-in button.
        for (String[] c : new String[][]{{free, "Free", "Free Walk description"}, {bare, "n/a", "Bare Meet description"}}) {
            Event onlyId = new Event();                // a notification hands on only the id
            onlyId.id = c[0];
            EventDetails details = Robolectric.buildActivity(EventDetails.class,
                    new Intent().putExtra("event", onlyId)).setup().get();
            View root = details.getWindow().getDecorView();
            waitFor(() -> c[2].equals(text(root, R.id.event_description)));
            assertEquals(c[1], text(root, R.id.textView_ticket_price));
            assertEquals(View.GONE, root.findViewById(R.id.btn_walk_in).getVisibility());
        }
    }

    /** An event the server refuses, or one that lacks a field: a toast says so and the loading dialog goes. */
    @Test
    public void detailsRefusedOrUnreadable() throws Exception {
        signIn("goer1", "Gina Goer", "gina@example.com");
        Event gone = new Event();
        gone.id = "404";
        // The first pass takes the server's own answer for an unknown id; the second gives a
        // result holding only the id, so the screen cannot read the event and shows the connection
        // toast instead.
        for (String reply : new String[]{null, "{\"error\":false,\"results\":[{\"id\":\"404\"}]}"}) {
            if (reply != null) replyWith(reply);
            EventDetails details = Robolectric.buildActivity(EventDetails.class, new Intent().putExtra("event", gone)).setup().get();
            waitForToast(reply == null ? "Event not found" : "Please check your internet connection.");
            // In both cases the loading dialog must be gone.
            assertFalse(dialogShowing(details));
        }
    }

    @Test
    public void j7_likeCardAndFeaturedThenRemoveInMyInterests() throws Exception {
        org = user("org1", "Olga Org", true);
        String card = event(org, "Card Party", 0, null, 0, null), top = event(org, "Top Party", 5, null, 0, null);
        feature(top);
        Home home = Robolectric.buildActivity(Home.class, signIn("goer1", "Gina Goer", "gina@example.com")).setup().get();
        RecyclerView today = list(page(home, 1));
        View featured = page(home, 0).getView();
        waitFor(() -> today.getAdapter().getItemCount() == 1 && "Top Party".equals(text(featured, R.id.event_title)));
        titles(today);
        // Liking the card updates its interested count at once; the featured like is only checked
        // on the server below.
        today.getChildAt(0).findViewById(R.id.cardView_interest).performClick();
        assertEquals("1 interested", text(today.getChildAt(0), R.id.cardView_interested));
        home.findViewById(R.id.btn_featured_like).performClick();
        // Credentials in the shape user() returns, api key then login, built from the signed-in
        // user so serverEvent can query as the goer.
        String[] goer = {AppController.getInstance().getDataManager().getUser().apiKey, "goer1"};
        waitFor(() -> {
            try {
                return serverEvent(goer, card).getInt("likes") == 1 && serverEvent(goer, top).getInt("likes") == 1;
            } catch (Exception e) {
                // The lambda rethrows unchecked because serverEvent throws checked exceptions.
                throw new RuntimeException(e);
            }
        });
        assertTrue(serverEvent(goer, top).getBoolean("is_liked"));

        home.findViewById(R.id.btn_my_interest).performClick();
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        ActivityController<MyInterests> opened;
        synchronized (server) {                       // the server answers once the screen went off and on
            opened = Robolectric.buildActivity(MyInterests.class, open).setup();
            opened.pause().resume();
        }
        RecyclerView rv = opened.get().findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        // The late reply after the off-and-on must still leave no loading dialog behind.
        assertFalse(dialogShowing(opened.get()));
        List<String> shown = titles(rv);
        // Rows are matched by prefix, since a row's text may hold more than the title.
        assertTrue(shown.get(0).startsWith("Card Party") && shown.get(1).startsWith("Top Party"));
        rv.getChildAt(0).performClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choose).clickOnItem(1);              // Remove event
        waitFor(() -> {
            try {
                return !serverEvent(goer, card).getBoolean("is_liked");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The removed card leaves the list while the other like stays on the server.
        assertEquals(1, titles(rv).size());
        assertTrue(serverEvent(goer, top).getBoolean("is_liked"));
    }

    @Test
    public void myInterestsWithNoneClosesWithToast() throws Exception {
        Home home = home("Unliked", "1");
        home.findViewById(R.id.btn_my_interest).performClick();
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        MyInterests interests = Robolectric.buildActivity(MyInterests.class, open).setup().get();
        // No likes: the screen closes and Home shows the toast.
        closesWithToast(home, open, interests, "You have not liked any events");
    }
}
