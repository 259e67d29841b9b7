package online.welvitia.manager;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.RequestQueue;
import com.google.android.gms.auth.api.Auth;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import online.welvitia.manager.activities.Home;
import online.welvitia.manager.app.AppController;
import online.welvitia.manager.login.Login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the API server replacement on 127.0.0.1 with api.base pointing at it,
 * waiting for Volley's replies on the main looper, signing in through Login, and a plain HTTP
 * client that plays other users of the server (organisers, buyers) for a test's setup.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ApiServer server;
    private HttpServer faulty;
    private boolean signedIn;

    @Before
    public void startServer() {
        server = ApiServer.start(0);
        System.setProperty("api.base", server.baseUrl());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        if (faulty != null) faulty.stop(0);
        System.clearProperty("api.base");
        PaymentActivity.preset = null;
        // The support library's broadcast manager is a JVM-wide singleton: drop the receivers of this test's app.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
    }

    /**
     * Sends the app's next requests to a backend that answers every one with this JSON (a reply with
     * a field missing, an error flag...); {@code System.setProperty("api.base", server.baseUrl())} goes back.
     */
    protected void replyWith(String json) throws Exception {
        if (faulty != null) faulty.stop(0);
        faulty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        faulty.createContext("/", x -> {
            byte[] body = json.getBytes("UTF-8");
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        faulty.start();
        System.setProperty("api.base", "http://127.0.0.1:" + faulty.getAddress().getPort());
    }

    /** The app's Volley queue (made at its first request): stopped, it holds requests back as a slow network would. */
    protected static RequestQueue queue() throws Exception {
        Field f = AppController.class.getDeclaredField("requestQueue");
        f.setAccessible(true);
        return (RequestQueue) f.get(AppController.getInstance());
    }

    /** Runs the main looper until the condition holds (network replies arrive from other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The fragment on this page of Home's tabs. */
    protected static Fragment page(Home home, int position) {
        return ((FragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.viewPager)).getAdapter()).getItem(position);
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the activity starts another one and returns that intent. */
    protected static Intent waitForStarted(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Whether a dialog of this screen still shows. */
    protected static boolean dialogShowing(Activity screen) {
        return ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == screen);
    }

    /** Lays the list out tall enough that every row is bound, as scrolling would, and returns it. */
    protected static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 5000);
        return list;
    }

    /** Waits for the screen to close, hands its result back to the opener as Android would and checks the opener's toast. */
    protected static void closesWithToast(Activity opener, Intent started, Activity screen, String toast) {
        waitFor(screen::isFinishing);
        shadowOf(opener).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        waitForToast(toast);
    }

    /** Login opened with the agreement ticked. */
    protected static Login login() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.checkboxAgreement).performClick();
        return login;
    }

    /** Taps sign in on Login and answers as the sign-in stand-in with this account (picture on the local server). */
    protected Login signIn(Login login, String id, String name, String email) {
        login.findViewById(R.id.btn_sign_in).performClick();
        Intent signInIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).getNextStartedActivity();
        shadowOf(login).receiveResult(signInIntent, Activity.RESULT_OK, new Intent()
                .putExtra("id", id).putExtra("displayName", name).putExtra("email", email)
                .putExtra("photoUrl", server.baseUrl() + "/p.jpg?sz=50"));
        return login;
    }

    /**
     * Signs in through Login with the account the sign-in stand-in hands back; returns Home's intent.
     * A later sign-in is another person: the one before signs out of Google on this phone first.
     */
    protected Intent signIn(String id, String name, String email) {
        if (signedIn) Auth.GoogleSignInApi.signOut(null);
        signedIn = true;
        Login login = signIn(login(), id, name, email);
        Intent home = waitForStarted(login);
        shadowOf(login).clearNextStartedActivities();
        return home;
    }

    /** A user of the server made through its own endpoints, as another phone would: {api_key, user_id}. */
    protected String[] user(String id, String name, boolean profileComplete) throws Exception {
        String key = "welvitia-public-key";
        api("POST", "register", key, null, "user_id", id, "name", name, "email", id + "@example.com",
                "profile_pic_url", server.baseUrl() + "/p.jpg?sz=50", "birthday", "not available", "gender", "not available");
        JSONObject u = api("GET", "login", key, id).getJSONArray("user").getJSONObject(0);
        String[] user = {u.getString("api_key"), id};
        if (profileComplete) {
            api("PUT", "register", user, "name", name, "birthday", "1990-01-02", "gender", "female",
                    "phone", "5550100", "bank_name", "1", "account_name", name, "account_number", "12345");
        }
        return user;
    }

    /**
     * An event of this organiser starting the given number of days from today; with a price it gets
     * its reservations (quantity) through a paid service payment, with a PIN where one is given.
     */
    protected String event(String[] organiser, String title, int days, String price, int quantity, String pin)
            throws Exception {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, days);
        start.set(Calendar.HOUR_OF_DAY, 18);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String startText = format.format(start.getTime());
        start.add(Calendar.HOUR_OF_DAY, 3);
        String id = api("POST", "createEvent", organiser, "category_id", "1", "title", title,
                "description", title + " description", "image_string", "/9j/4AAQSkZJRgABAQ==",
                "start_datetime", startText, "end_datetime", format.format(start.getTime()),
                "venue", "Hall", "location", "Makati City", "google_place_id", "place1",
                "longitude", "121.0176877", "latitude", "14.5548574").getString("event_id");
        if (price != null) {
            boolean free = Float.parseFloat(price) <= 0;
            api("POST", "verifyServicePayment", organiser, "paymentId", "PAY-" + title + id,
                    "currency_code", "USD", "amount", String.valueOf(quantity * (free ? 0.5 : 1.0)),
                    "ticket_price", price, "event_id", id, "service_type", "register", "mode", "1",
                    "has_password", pin == null ? "0" : "1", "password", pin == null ? "" : pin);
        }
        return id;
    }

    protected JSONObject api(String method, String endpoint, String[] user, String... params) throws Exception {
        return api(method, endpoint, user[0], user[1], params);
    }

    /** One request to the server as the app sends it: the two headers and a form body. */
    protected JSONObject api(String method, String endpoint, String key, String userId, String... params)
            throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/v1/" + endpoint).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-Authorization", key);
        if (userId != null) c.setRequestProperty("X-Authorization2", userId);
        if (params.length > 0) {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < params.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(reply);
        }
        return new JSONObject(reply.toString("UTF-8"));
    }
}
