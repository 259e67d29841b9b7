/*
 * Turns each incoming push message into an in-app announcement. onMessageReceived parses the
 * message data as JSON and copies the title, message and timestamp of a nested data object, plus
 * an event id and picture address from its payload, into a Participant. When notifications are on
 * it plays a bundled sound, then it broadcasts the Participant locally as pushNotification. If the
 * app is in the background and notifications are on, it also calls showNotification, whose tray
 * entry opens EventDetails for the payload's event. A malformed message is dropped with no
 * broadcast.
 */
package online.welvitia.manager.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import online.welvitia.manager.R;
import online.welvitia.manager.activities.EventDetails;
import online.welvitia.manager.app.AppController;
import online.welvitia.manager.model.Event;
import online.welvitia.manager.model.Participant;
import online.welvitia.manager.utils.ForegroundChecker;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * Reassigned on every message and again in showNotification; only its context is used, for the
     * package name, resources and system services.
     */
    private ForegroundChecker notificationHelper;

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            JSONObject jsonObject = new JSONObject(remoteMessage.getData().toString());
            new StringBuilder("onMessageReceived: ").append(jsonObject.toString(4));
        } catch (JSONException e) {
            // Data that does not parse as JSON stops here, before anything is played or broadcast.
            return;
        }

        notificationHelper = new ForegroundChecker(getApplicationContext());

        try {
            JSONObject json = new JSONObject(remoteMessage.getData().toString());

            // Every field below is required: a missing data, title, message, timestamp, payload,
            // event_id or profile_pic_url throws, and the outer catch drops the whole message
            // before any broadcast.
            JSONObject data = json.getJSONObject("data");

            String title = data.getString("title");
            String message = data.getString("message");
            String timestamp = data.getString("timestamp");
            JSONObject payloadObj = data.getJSONObject("payload");

            String eventId = payloadObj.getString("event_id");
            String profilePicUrl = payloadObj.getString("profile_pic_url");

            Participant notification = new Participant();
            notification.eventId = eventId;
            notification.profilePicUrl = profilePicUrl;
            notification.title = title;
            notification.message = message;
            notification.timestamp = timestamp;

            if (AppController.getInstance().getDataManager().isNotificationOn()) {
                // play the bundled notification sound
                try {
                    // Builds an android.resource URI for res/raw/notification in this package. A
                    // failure to play is only printed and does not stop the broadcast below.
                    Uri alarmSound = Uri.parse("android.resource://" + notificationHelper.context.getPackageName() + "/raw/notification");
                    RingtoneManager.getRingtone(notificationHelper.context, alarmSound).play();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // broadcast the announcement to the app
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("announcement", notification);
            LocalBroadcastManager.getInstance(AppController.getInstance()).sendBroadcast(pushNotification);

            // if application is in background
            // show notification in notification tray.
            boolean isAppInBackground = ForegroundChecker.isAppInBackground(getApplicationContext());
            if (isAppInBackground) {
                if (AppController.getInstance().getDataManager().isNotificationOn()) {
                    // The EventDetails intent carries an Event whose only field set is the id from
                    // the payload.
                    Event event = new Event();
                    event.id = notification.eventId;

                    Intent intent = new Intent(this.getApplicationContext(), EventDetails.class);
                    intent.putExtra("event", event);
                    showNotification(this.getApplicationContext(), intent, title, message);
                }
            }
        } catch (Exception e) {
            // malformed messages are ignored
        }
    }

    private void showNotification(Context context, Intent intent, String title, String message) {
        notificationHelper = new ForegroundChecker(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // An empty or null message shows no tray notification at all.
        if (!TextUtils.isEmpty(message)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching pending intent,
            // so tapping opens the event of the most recent message.
            PendingIntent pendingIntent = PendingIntent.getActivity(notificationHelper.context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(notificationHelper.context);
            NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
            style.addLine(message);
            NotificationCompat.Builder titledBuilder = builder.setSmallIcon(R.mipmap.ic_launcher).setTicker(title).setWhen(0L).setAutoCancel(true).setContentTitle(title);
            titledBuilder.setContentIntent(pendingIntent);
            NotificationCompat.Builder styledBuilder = titledBuilder.setStyle(style).setWhen(System.currentTimeMillis()).setSmallIcon(R.mipmap.ic_launcher);
            styledBuilder.setLargeIcon(BitmapFactory.decodeResource(notificationHelper.context.getResources(), R.mipmap.ic_launcher));
            // The notification is posted under the fixed id 1001, so it replaces the tray entry
            // from any earlier message instead of adding another.
            Notification notification = styledBuilder.setContentText(message).build();
            ((NotificationManager) notificationHelper.context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1001, notification);
        }
    }
}
