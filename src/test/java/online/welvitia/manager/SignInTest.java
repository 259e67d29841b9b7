/*
 * Robolectric tests of sign-in, sign-out, the profile form and Home's drawer, run against the
 * local ApiServer. Robolectric starts no activity on its own, so each step builds the next
 * activity from the intent the previous one started. Results are read from the server's login
 * endpoint, the DataManager's stored UserProfile, toasts and shown dialogs. A rule shared across
 * the tests is that nothing is stored or started when the server refuses the request or cannot be
 * reached. Some tests change static or system state (the api.base and apiserver.public_key
 * properties, AppInviteDialog's flags, the running server), and resetHooks restores the invite
 * flags and the key after each test.
 */
package online.welvitia.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareButton;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import apiserver.ApiServer;
import online.welvitia.manager.activities.CreateEvent;
import online.welvitia.manager.activities.Home;
import online.welvitia.manager.activities.Profile;
import online.welvitia.manager.activities.ReviewAgreement;
import online.welvitia.manager.activities.UserAgreement;
import online.welvitia.manager.app.AppController;
import online.welvitia.manager.login.Login;
import online.welvitia.manager.model.UserProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 sign in, J2 sign out, J13 profile, J24 Home's drawer, and the rules they rest on. */
public class SignInTest extends AppTestBase {
    /**
     * The exact toast text the app shows when a request fails to reach the server; two tests wait
     * for it.
     */
    static final String NETWORK = "Please check your network connection and try again.";

    /**
     * AppInviteDialog's canShow and lastShown are static, so values set in j24_drawer would carry
     * into later tests without this reset; the key property changes which key a newly started
     * server accepts.
     */
    @After
    public void resetHooks() {
        AppInviteDialog.canShow = true;
        AppInviteDialog.lastShown = null;
        System.clearProperty("apiserver.public_key");
    }

    private Home home(String id) {
        return Robolectric.buildActivity(Home.class, signIn(id, "Ann " + id, id + "@example.com")).setup().get();
    }

    /**
     * Returns null before any sign-in succeeds and after sign-out, which several tests assert.
     */
    private static UserProfile stored() {
        return AppController.getInstance().getDataManager().getUser();
    }

    /**
     * Returns the next activity the click started, or null if there is none; each call takes that
     * intent off the queue, so a second call does not see it again.
     */
    private static Intent click(Activity activity, int id) {
        // The click may start work that finishes later, so the following wait gives it a turn
        // before the started-activity queue is read.
        activity.findViewById(id).performClick();
        waitFor(() -> true);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void j1_signIn() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_panel).getVisibility());
        login.findViewById(R.id.linearLayout_eula).performClick();
        // The EULA row starts UserAgreement for a result; the test plays that round trip by
        // building UserAgreement from the captured intent and feeding its result code and intent
        // back to Login.
        Intent eula = shadowOf(login).getNextStartedActivityForResult().intent;
        // A start for result is also queued as a plain started activity; taking it off here means
        // the later waitForStarted sees Home, not UserAgreement.
        shadowOf(login).getNextStartedActivity();
        UserAgreement agreement = Robolectric.buildActivity(UserAgreement.class, eula).setup().get();
        agreement.findViewById(R.id.btn_accept).performClick();
        shadowOf(login).receiveResult(eula, shadowOf(agreement).getResultCode(), shadowOf(agreement).getResultIntent());
        assertTrue(((CheckBox) login.findViewById(R.id.checkboxAgreement)).isChecked());

        // signIn(login, ...) drives Login's sign-in, and waitForStarted returns the first activity
        // Login starts once there is one.
        Intent started = waitForStarted(signIn(login, "g1", "Ann Lee", "ann@example.com"));
        assertEquals(Home.class.getName(), started.getComponent().getClassName());
        assertTrue(login.isFinishing());

        // The login endpoint, called with the public key and user id, returns a "user" array whose
        // first entry is the server's record, compared here with what the app stored.
        JSONObject onServer = api("GET", "login", "welvitia-public-key", "g1").getJSONArray("user").getJSONObject(0);
        UserProfile user = stored();
        assertEquals("g1", user.userId);
        assertEquals(onServer.getString("api_key"), user.apiKey);
        // Status is "1" right after the first sign-in; j13_profile sees it become "2" once the
        // profile is saved.
        assertEquals("1", user.status);
        assertEquals("ann@example.com", onServer.getString("email"));

        Home home = Robolectric.buildActivity(Home.class, started).setup().get();
        assertEquals("Ann Lee", ((TextView) home.findViewById(R.id.nav_greeting)).getText().toString());
        assertEquals("ann@example.com", ((TextView) home.findViewById(R.id.nav_email)).getText().toString());
    }

    /** A returning user's Login stops and starts again while its silent sign-in is in flight: no "Signing in..." dialog stays. */
    @Test
    public void returningUserRestartWhileSigningIn() {
        // Signing in once beforehand leaves a kept account, so the new Login takes the silent
        // sign-in path.
        signIn("g8", "Ann g8", "g8@example.com");
        ActivityController<Login> controller;
        synchronized (server) {                        // the server answers once Login has started again
            controller = Robolectric.buildActivity(Login.class).setup();
            // The whole pause, stop, restart, resume cycle runs while the lock on server is held,
            // before any answer comes back, so a dialog shown at the first start has to be
            // dismissed across the restart.
            controller.pause().stop().restart().resume();
        }
        waitForStarted(controller.get());
        // Every dialog shown is checked, not just the latest, because the restart may have shown a
        // second one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing());
    }

    @Test
    public void signInRefusedWithoutAgreement() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.btn_sign_in).performClick();
        assertEquals("Accept end user license agreement first.", ShadowToast.getTextOfLatestToast());
        // Null shows that the sign-in button started nothing for a result while the box was
        // unticked.
        assertNull(shadowOf(login).getNextStartedActivityForResult());

        // ticking then unticking the box, and declining the agreement, leave it unaccepted
        login.findViewById(R.id.checkboxAgreement).performClick();
        login.findViewById(R.id.checkboxAgreement).performClick();
        // Toasts are reset between tries so that each assert sees the toast from the latest click
        // rather than an earlier identical one.
        ShadowToast.reset();
        login.findViewById(R.id.btn_sign_in).performClick();
        assertEquals("Accept end user license agreement first.", ShadowToast.getTextOfLatestToast());

        // The box is ticked before the agreement is opened, so the check proves that declining
        // unticks it, not merely that it stayed unticked.
        login.findViewById(R.id.checkboxAgreement).performClick();
        login.findViewById(R.id.linearLayout_eula).performClick();
        Intent eula = shadowOf(login).getNextStartedActivityForResult().intent;
        UserAgreement agreement = Robolectric.buildActivity(UserAgreement.class, eula).setup().get();
        agreement.findViewById(R.id.btn_decline).performClick();
        shadowOf(login).receiveResult(eula, shadowOf(agreement).getResultCode(), shadowOf(agreement).getResultIntent());
        assertFalse(((CheckBox) login.findViewById(R.id.checkboxAgreement)).isChecked());
        ShadowToast.reset();
        login.findViewById(R.id.btn_sign_in).performClick();
        assertEquals("Accept end user license agreement first.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginErrorShowsDialogAndUnreachableServerToasts() {
        // a server that refuses the app's key answers error:true
        server.stop();
        // Restarting the server with a different public key makes it refuse the app's key;
        // api.base must then point at the new server, since start(0) lets it take a port of its
        // own.
        System.setProperty("apiserver.public_key", "another-key");
        server = ApiServer.start(0);
        System.setProperty("api.base", server.baseUrl());
        Login login = signIn(login(), "g2", "Ann g2", "g2@example.com");
        // All three conditions are polled together because the dialog appears only after the
        // server's reply, and the title is read through the shadow.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "Connection Error".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertNull(stored());

        // nothing listening at api.base
        System.setProperty("api.base", "http://127.0.0.1:1");
        Login again = signIn(login(), "g3", "Ann g3", "g3@example.com");
        waitForToast(NETWORK);
        assertNull(shadowOf(again).getNextStartedActivity());
        assertNull(stored());
    }

    private static Login launched() {
        // Login is built from the package's launcher intent, as a tap on the app icon would build
        // it, rather than from a bare intent.
        Intent launch = AppController.getInstance().getPackageManager()
                .getLaunchIntentForPackage(AppController.getInstance().getPackageName());
        return Robolectric.buildActivity(Login.class, launch).setup().get();
    }

    @Test
    public void j2_returningUserThenSignOut() {
        signIn("g4", "Ann g4", "g4@example.com");
        // J1 for a returning user: the launcher's Login signs in silently with the kept account
        Login returning = launched();
        // A kept account hides the sign-in panel, and Login signs in without any input.
        assertEquals(View.GONE, returning.findViewById(R.id.login_panel).getVisibility());
        Intent homeIntent = waitForStarted(returning);
        assertEquals(Home.class.getName(), homeIntent.getComponent().getClassName());
        assertEquals("g4", stored().userId);

        Home home = Robolectric.buildActivity(Home.class, homeIntent).setup().get();
        home.findViewById(R.id.btn_sign_out).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // NO on the sign-out dialog keeps the user stored and starts nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> true);
        assertEquals("g4", stored().userId);
        assertNull(shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.btn_sign_out).performClick();
        // YES clears the stored user and starts Login with NEW_TASK and CLEAR_TASK, and the flags
        // are compared for exactly those two.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent started = waitForStarted(home);
        assertNull(stored());
        assertEquals(Login.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags());
        Login login = launched();
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_panel).getVisibility());
        // silent sign-in found no account: its "Signing in..." dialog is already gone
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Letting pending work run before the check shows that silent sign-in, having found no
        // account, starts nothing.
        waitFor(() -> true);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void j13_profile() throws Exception {
        Home home = home("g5");
        // A new user's create-event click is refused with a toast and sent to Profile instead.
        Intent profileIntent = click(home, R.id.btn_create_event);
        assertEquals("Please complete profile first before creating an event.", ShadowToast.getTextOfLatestToast());
        assertEquals(Profile.class.getName(), profileIntent.getComponent().getClassName());
        // The profile button's intent is kept so the same Profile can be rebuilt after the update.
        profileIntent = click(home, R.id.btn_profile);
        Profile profile = Robolectric.buildActivity(Profile.class, profileIntent).setup().get();
        assertEquals("Ann g5", ((EditText) profile.findViewById(R.id.editText_name)).getText().toString());
        assertEquals("g5@example.com", ((TextView) profile.findViewById(R.id.nav_email)).getText().toString());

        ((EditText) profile.findViewById(R.id.editText_phone)).setText("5550199");
        ((EditText) profile.findViewById(R.id.editText_day)).setText("9");
        ((EditText) profile.findViewById(R.id.editText_year)).setText("1991");
        ((Spinner) profile.findViewById(R.id.spinner_month)).setSelection(2);
        ((Spinner) profile.findViewById(R.id.spinner_gender)).setSelection(1);
        ((EditText) profile.findViewById(R.id.editText_account_number)).setText("778899");
        // Update asks for confirmation first; only YES sends the form.
        profile.findViewById(R.id.update).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Profile updated");

        JSONObject onServer = api("GET", "login", "welvitia-public-key", "g5").getJSONArray("user").getJSONObject(0);
        assertEquals("2", onServer.getString("status"));
        // Month position 2 and day 9 give "1991-03-09": spinner positions count from zero, so
        // position 2 is March, and the day is zero-padded.
        assertEquals("1991-03-09", onServer.getString("birthday"));
        // Gender position 1 reaches the server as "female".
        assertEquals("female", onServer.getString("gender"));
        assertEquals("5550199", onServer.getString("phone"));
        assertEquals("778899", onServer.getString("account_number"));
        // The empty account name is null on the server but an empty string in the stored profile.
        assertTrue(onServer.isNull("account_name"));
        UserProfile user = stored();
        assertEquals("2", user.status);
        assertEquals("1991-03-09", user.birthday);
        assertEquals("", user.accountName);

        // With status "2", create event now goes through to CreateEvent.
        assertEquals(CreateEvent.class.getName(), click(home, R.id.btn_create_event).getComponent().getClassName());
        // opened again, the complete profile is shown locked
        Profile again = Robolectric.buildActivity(Profile.class, profileIntent).setup().get();
        assertFalse(again.findViewById(R.id.editText_name).isEnabled());
        assertEquals("1991", ((EditText) again.findViewById(R.id.editText_year)).getText().toString());
        assertEquals(2, ((Spinner) again.findViewById(R.id.spinner_month)).getSelectedItemPosition());
        assertEquals("5550199", ((EditText) again.findViewById(R.id.editText_phone)).getText().toString());
    }

    @Test
    public void profileFieldErrorsAndNoSendNothing() throws Exception {
        home("g6");
        // Built without an intent; the dialog shown while it loads is kept, so later checks can
        // tell whether a new dialog opened.
        Profile profile = Robolectric.buildActivity(Profile.class).setup().get();
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = profile.findViewById(R.id.editText_name);
        EditText phone = profile.findViewById(R.id.editText_phone);
        EditText year = profile.findViewById(R.id.editText_year);
        EditText day = profile.findViewById(R.id.editText_day);
        day.setText("1");
        // A name of a single space counts as missing.
        name.setText(" ");
        phone.setText("5550100");
        year.setText("1990");
        profile.findViewById(R.id.update).performClick();
        assertEquals("Profile name is required.", ((TextInputLayout) profile.findViewById(R.id.input_layout_name)).getError());
        name.setText("Ann");
        phone.setText("");
        profile.findViewById(R.id.update).performClick();
        // Each click validates again and clears the earlier field's error once that field is
        // fixed.
        assertNull(((TextInputLayout) profile.findViewById(R.id.input_layout_name)).getError());
        assertEquals("Mobile no. is required.", ((TextInputLayout) profile.findViewById(R.id.input_layout_phone)).getError());
        phone.setText("5550100");
        // A birth year twelve years back makes the user at most twelve, below the minimum of
        // thirteen.
        year.setText(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 12));
        profile.findViewById(R.id.update).performClick();
        assertEquals("Should be 13 yrs old and above.", year.getError());
        // The latest dialog is still the loading one, so a failed check never opens the
        // confirmation.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == loading);
        year.setText("1990");
        // Day 0 is refused even with a valid year.
        day.setText("0");
        profile.findViewById(R.id.update).performClick();
        assertEquals("Day is invalid.", day.getError());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == loading);

        // a valid form, then NO: nothing is sent
        day.setText("1");
        profile.findViewById(R.id.update).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> true);
        // After NO, status stays "1" both on the server and locally.
        assertEquals("1", api("GET", "login", "welvitia-public-key", "g6").getJSONArray("user").getJSONObject(0).getString("status"));
        assertEquals("1", stored().status);

        // YES with the server unreachable: the network toast, nothing stored, the form stays open
        System.setProperty("api.base", "http://127.0.0.1:1");
        profile.findViewById(R.id.update).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast(NETWORK);
        assertEquals("1", stored().status);
        AlertDialog sending = ShadowAlertDialog.getLatestAlertDialog();
        profile.findViewById(R.id.update).performClick();
        // A new dialog on the next click shows the form stayed usable after the failed send.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != sending);
    }

    @Test
    public void j24_drawer() {
        Home home = home("g7");
        Switch notifications = home.findViewById(R.id.notificationSwitch);
        assertTrue(notifications.isChecked());
        // The switch setting persists: a fresh Home reads it back unchecked, and the DataManager
        // reports notifications off.
        notifications.performClick();
        Home restarted = Robolectric.buildActivity(Home.class).setup().get();
        assertFalse(((Switch) restarted.findViewById(R.id.notificationSwitch)).isChecked());
        assertFalse(AppController.getInstance().getDataManager().isNotificationOn());

        ShareLinkContent share = (ShareLinkContent) ((ShareButton) home.findViewById(R.id.btn_share_app)).getShareContent();
        // The share button carries link content that points at the app's store listing and has a
        // title.
        assertTrue(share.contentUrl.toString().startsWith("https://play.google.com/store/apps/details"));
        assertNotNull(share.title);

        click(home, R.id.btn_invite);
        assertEquals("https://fb.me/APP_LINK_ID", AppInviteDialog.lastShown.appLinkUrl);
        // With canShow false, clicking invite leaves lastShown null, so no invite is shown.
        AppInviteDialog.canShow = false;
        AppInviteDialog.lastShown = null;
        click(home, R.id.btn_invite);
        assertNull(AppInviteDialog.lastShown);

        click(home, R.id.btn_like);
        AlertDialog like = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(like.isShowing());
        // The like dialog holds a LikeView set to a page object.
        assertEquals(LikeView.ObjectType.PAGE, ((LikeView) like.findViewById(R.id.like_view)).objectType);
        like.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Dismissal is polled because the dialog may close after the click returns.
        waitFor(() -> !like.isShowing());

        click(home, R.id.btn_contact);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        String[] titles = {"Privacy Policy", "User Agreement"};
        int[] buttons = {R.id.btn_policy, R.id.btn_agreement};
        // Both review buttons open ReviewAgreement, and the title on the built page tells which
        // document it shows.
        for (int i = 0; i < 2; i++) {
            Intent review = click(home, buttons[i]);
            ReviewAgreement page = Robolectric.buildActivity(ReviewAgreement.class, review).setup().get();
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.review_title)).getText().toString());
        }

        Intent calendar = click(home, R.id.btn_calendar);
        // The calendar button opens the system calendar with an ACTION_VIEW intent on a time URI.
        assertEquals(Intent.ACTION_VIEW, calendar.getAction());
        assertEquals("content://com.android.calendar/time/", calendar.getDataString());
    }
}
