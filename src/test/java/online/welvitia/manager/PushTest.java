/*
 * Robolectric tests of the app's push handling. Each test builds the messaging service itself and
 * hands it a RemoteMessage whose "data" entry holds a JSON string, then reads the results from
 * Home's counter, the AnnouncementList, AppController's announcement list and the shadowed
 * NotificationManager. announce() posts through the test server, so the pushed JSON carries the
 * fields the server stored. deliver() runs the service and drains the main looper so posted work
 * is done before the asserts. toBackground() replaces the process list so the app no longer looks
 * foreground, which is what separates counting from notifying in these tests.
 */
package online.welvitia.manager;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import online.welvitia.manager.activities.AnnouncementList;
import online.welvitia.manager.activities.EventDetails;
import online.welvitia.manager.activities.Home;
import online.welvitia.manager.app.AppController;
import online.welvitia.manager.firebase.MyFirebaseInstanceIDService;
import online.welvitia.manager.firebase.MyFirebaseMessagingService;
import online.welvitia.manager.model.Event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23: Firebase pushes (foreground count, list, background notification) and the token refresh. */
public class PushTest extends AppTestBase {

    /**
     * FirebaseMessaging.getInstance() hands back one shared instance across tests, so the topics
     * added by the token test must be emptied, or a later wait on the same topic would pass at
     * once.
     */
    @After
    public void clearTopics() {
        FirebaseMessaging.getInstance().topics.clear();
    }

    /** An organiser announces through the server; the push is the stored announcement in the shape the app parses. */
    private RemoteMessage announce(String title, String message) throws Exception {
        // The organiser id is built from the title length, so titles of different lengths in one
        // test get separate organisers; "Jazz Night" (10 characters) and "Jazz Night Two" (14)
        // give "org-10" and "org-14".
        String[] organiser = user("org-" + title.length(), "Olga", true);
        String eventId = event(organiser, title, 1, null, 0, null);
        api("POST", "announce", organiser, "event_id", eventId, "title", title, "message", message,
                "push_type", "topic", "topic", "welvitia_announce", "profile_pic_url", server.baseUrl() + "/p.jpg");
        // The announcement just posted is taken from the end of the server's list, so earlier
        // pushes in the same test do not get in the way.
        List<Map<String, Object>> stored = server.announcements();
        Map<String, Object> a = stored.get(stored.size() - 1);
        // Title, message and timestamp sit at the top level, while event_id and profile_pic_url
        // are nested under "payload"; malformedPushIsIgnored leaves that nested object out to
        // reach the service's other exit.
        JSONObject data = new JSONObject().put("title", a.get("title")).put("message", a.get("message"))
                .put("timestamp", a.get("timestamp")).put("payload", new JSONObject()
                        .put("event_id", a.get("event_id")).put("profile_pic_url", a.get("profile_pic_url")));
        // The whole JSON goes in as one string under the key "data", the same shape
        // malformedPushIsIgnored uses with bad contents.
        return new RemoteMessage(Collections.singletonMap("data", data.toString()));
    }

    private static void deliver(RemoteMessage message) {
        // Building the service through Robolectric runs its onCreate, and onMessageReceived is
        // then called directly on the test thread.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message);
        // Idling the main looper runs anything the service posted there, such as UI updates,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void toBackground() {
        // The single process entry with this package name and IMPORTANCE_CACHED is all the
        // shadowed ActivityManager reports afterwards, so no foreground process of this app is
        // found.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = RuntimeEnvironment.getApplication().getPackageName();
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Index i is the i-th laid-out child, which matches adapter position i only while the list is
     * scrolled to the top.
     */
    private static View row(RecyclerView rv, int i) {
        return laidOut(rv).getChildAt(i);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void j23_pushShowsCountAndListAndTokenSubscribes() throws Exception {
        ActivityController<Home> opened = Robolectric.buildActivity(Home.class, signIn("g-23", "Ann", "ann@example.com")).setup();
        Home home = opened.get();
        // Advancing the main looper three seconds runs delayed tasks Home posted at start-up, so
        // they cannot fire in the middle of the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // token refresh: stored, registrationComplete, topic subscribed
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        // The test waits for the topic instead of checking right after onTokenRefresh, because the
        // subscription may land later.
        waitFor(() -> FirebaseMessaging.getInstance().topics.contains("welvitia_announce"));
        assertEquals("stand-in-token", AppController.getInstance().getDataManager().getFirebaseRegId());

        // a push while Home is in the foreground: count, no notification
        RemoteMessage push = announce("Jazz Night", "Doors open at 6");
        deliver(push);
        TextView count = home.findViewById(R.id.textViewNotificationCount);
        assertEquals(View.VISIBLE, count.getVisibility());
        // The counter carries the number of pushes received while Home was in front, here one; in
        // the foreground the tray stays empty.
        assertEquals("1 new!", count.getText().toString());
        assertTrue(notifications().isEmpty());

        // Opening the announcements hides the counter again and starts AnnouncementList, which the
        // test then builds from the captured intent because Robolectric does not launch it.
        home.findViewById(R.id.btn_announcements).performClick();
        assertEquals(View.GONE, count.getVisibility());
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(AnnouncementList.class.getName(), open.getComponent().getClassName());
        AnnouncementList list = Robolectric.buildActivity(AnnouncementList.class, open).setup().get();
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        View row = row(rv, 0);
        assertEquals("Jazz Night", text(row, R.id.cardView_title));
        assertEquals("Doors open at 6", text(row, R.id.cardView_message));
        // The time field shows the timestamp string exactly as the server stored it.
        assertEquals(server.announcements().get(0).get("timestamp"), text(row, R.id.cardView_time));
        // The profile picture arrives after the row is bound, so its drawable is waited for.
        waitFor(() -> ((ImageView) row.findViewById(R.id.cardView_picture)).getDrawable() != null);

        // a second push shows after pull to refresh, newest first, the first one kept
        deliver(announce("Jazz Night Two", "Second set"));
        // The adapter still holds one row after the second push: the open list does not update
        // itself, and only onRefresh reloads it.
        assertEquals(1, rv.getAdapter().getItemCount());
        list.onRefresh();
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Jazz Night Two", text(row(rv, 0), R.id.cardView_title));
        assertEquals("Jazz Night", text(row(rv, 1), R.id.cardView_title));

        // a Home that is gone counts no more pushes
        opened.destroy();
        // sendBroadcast returns false when no registered receiver matches the action, so false
        // proves Home unregistered its "addNotificationCount" receiver when it was destroyed.
        assertFalse(LocalBroadcastManager.getInstance(AppController.getInstance()).sendBroadcast(new Intent("addNotificationCount")));
    }

    @Test
    public void backgroundPushNotifiesOnlyWithNotificationsOn() throws Exception {
        Home home = Robolectric.buildActivity(Home.class, signIn("g-24", "Ben", "ben@example.com")).setup().get();
        RemoteMessage push = announce("Opera", "Tickets left");
        // This test makes only one announcement, so index 0 is the one just pushed.
        String eventId = (String) server.announcements().get(0).get("event_id");
        toBackground();

        // notifications off (Home's switch): listed, but nothing in the tray
        home.findViewById(R.id.notificationSwitch).performClick();
        assertFalse(AppController.getInstance().getDataManager().isNotificationOn());
        deliver(push);
        // With notifications off, the announcement is still added to AppController's list.
        assertEquals(1, AppController.getInstance().announcements.size());
        assertTrue(notifications().isEmpty());

        // notifications on: a notification with title and message that opens EventDetails for the event
        home.findViewById(R.id.notificationSwitch).performClick();
        // The same message is delivered again, and the list grows to two, so repeated pushes are
        // not merged.
        deliver(push);
        assertEquals(2, AppController.getInstance().announcements.size());
        assertEquals(1, notifications().size());
        Notification n = notifications().get(0);
        assertEquals("Opera", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Tickets left", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's PendingIntent holds an intent that targets EventDetails, with the
        // Event as the serializable "event" extra, whose id must match the pushed event_id.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(EventDetails.class.getName(), tap.getComponent().getClassName());
        assertEquals(eventId, ((Event) tap.getSerializableExtra("event")).id);
        // the app was not in the foreground: no count
        assertEquals(View.GONE, home.findViewById(R.id.textViewNotificationCount).getVisibility());
    }

    /** One message per way out of the service: one it cannot read, one it reads but without the event (no payload). */
    @Test
    public void malformedPushIsIgnored() throws Exception {
        // Backgrounding first means a message that got through parsing would post a notification,
        // so an empty tray and an empty list show that both messages were dropped.
        toBackground();
        deliver(new RemoteMessage(Collections.singletonMap("data", "not json at all")));
        JSONObject noPayload = new JSONObject().put("title", "T").put("message", "M").put("timestamp", "now");
        deliver(new RemoteMessage(Collections.singletonMap("data", noPayload.toString())));
        assertTrue(AppController.getInstance().announcements.isEmpty());
        assertTrue(notifications().isEmpty());
    }
}
