package online.welvitia.manager.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.messaging.FirebaseMessaging;
import com.paypal.android.sdk.payments.PayPalConfiguration;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import online.welvitia.manager.adapters.DraftStore;
import online.welvitia.manager.model.Participant;
import online.welvitia.manager.utils.ConnectivityReceiver;
import online.welvitia.manager.utils.PrefManager;

/**
 * Application-wide singleton holding the drafts store, the announcement list, the request queue
 * and the preferences. Every static helper here depends on onCreate having set the instance.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();
    public DraftStore databaseHelper;
    public PayPalConfiguration payPalConfig;
    public String selectedCurrency;

    public List<Participant> announcements;

    private BroadcastReceiver broadcastReceiver;
    public boolean inForeground;
    private static AppController instance;
    private RequestQueue requestQueue;
    private PrefManager dataManager;

    @Override
    public void onCreate() {
        super.onCreate();

        // Must run before anything that calls getInstance(), including the drafts store and the
        // receiver registration below.
        instance = this; //needed for setting up databaseHelper

        // Pictures go where the requests go: to api.base where it is set.
        Glide.get(this).register(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @Override
            public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
                return (url, width, height) -> new HttpUrlFetcher(new GlideUrl(rebase(url.toStringUrl())));
            }

            @Override
            public void teardown() {
            }
        });

        // Initialize databaseHelper for drafts storage
        databaseHelper = new DraftStore(instance);
        // Opens the drafts database for writing once, at startup.
        databaseHelper.database = databaseHelper.dbHelper.getWritableDatabase();

        //Facebook logging
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        inForeground = false;
        selectedCurrency = "USD";
        payPalConfig = new PayPalConfiguration();

        // list of received announcements
        announcements = new ArrayList<>();

        // One receiver handles both local broadcasts. Actions are matched on exact strings, so
        // senders must use the same literals as the filters below.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {


                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // successfully registered
                    // now subscribe to the announcement topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("welvitia_announce");
                    Log.d(TAG, "received ID: " + AppController.getInstance().getDataManager().getFirebaseRegId());

                } else if (intent.getAction().equals("pushNotification")) {

                    // new announcement received

                    // extracting broadcast message
                    Participant message = (Participant) intent.getSerializableExtra("announcement");
                    // adding to list to allow all notifications listing
                    announcements.add(0, message);

                    Log.d(TAG, "announcement list size: "+announcements.size() );

                    // Announcements are stored either way, newest at index 0. The notification
                    // count is only raised while the app reports itself as in the foreground.
                    if(AppController.getInstance().inForeground) {


                        //Add to notification count
                        Intent notificationCountIntent = new Intent("addNotificationCount");
                        LocalBroadcastManager.getInstance(AppController.getInstance()).sendBroadcast(notificationCountIntent);

                    }
                }
            }
        };


        // registering the receiver for registration completion
        LocalBroadcastManager.getInstance(getInstance()).registerReceiver(broadcastReceiver,
                new IntentFilter("registrationComplete"));

        // registering the receiver for firebase notification
        LocalBroadcastManager.getInstance(getInstance()).registerReceiver(broadcastReceiver,
                new IntentFilter("pushNotification"));


    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized AppController getInstance() {
        return instance;
    }

    /**
     * The setting api.base (a Java system property, e.g. http://127.0.0.1:8089): where it is set, a URL
     * keeps its path and query and goes to that base instead; where it is unset, the URL stays as written.
     */
    public static String rebase(String url) {
        String base = System.getProperty("api.base");
        if (base == null) return url;
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return base + (path < 0 ? "" : url.substring(path));
    }

    public static boolean isNetworkConnected() {
        return ConnectivityReceiver.isConnected();
    }

    /**
     * Every request is tagged with TAG so they can be cancelled together by tag. The queue is
     * created on the first request and reused after that; it sends each request to api.base where it is set.
     */
    public final <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(AppController::rebase));
        }

        requestQueue.add(req);
    }

    public static void showEventSentMessage() {
        Toast.makeText(getInstance(), "Event sent successfully", Toast.LENGTH_SHORT).show();
    }

    public static void showEventFailedMessage() {
        Toast.makeText(getInstance(), "Event creation failed. Event saved as draft.", Toast.LENGTH_SHORT).show();
    }


    /**
     * Created on first use and reused after that.
     */
    public final PrefManager getDataManager() {
        if (dataManager == null) {
            dataManager = new PrefManager(this);
        }

        return dataManager;
    }
}
