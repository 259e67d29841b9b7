/*
 * Event detail screen that loads one event from the server, shows it with a map, and starts
 * registration. onCreate starts the map and an events request; EventsResponseListener then fills
 * the screen, draws the marker and sets loaded, which unlocks the buttons in onClick. Register
 * sends an available-tickets check whose listeners lead to either a free registration request or a
 * PayPal checkout, and the checkout result comes back to onActivityResult, which sends a payment
 * check. Listeners share state through package fields here: the current event and ticket, the
 * PayPal item list, the price and the progress dialog.
 */
package online.welvitia.manager.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.paypal.android.sdk.payments.PayPalItem;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import online.welvitia.manager.R;
import online.welvitia.manager.app.AppController;
import online.welvitia.manager.model.Event;
import online.welvitia.manager.model.Ticket;

import org.json.JSONException;
import org.json.JSONObject;

public class EventDetails extends AppCompatActivity implements  View.OnClickListener, OnMapReadyCallback {

    /**
     * Tag built from the class's simple name.
     */
    final static String TAG = EventDetails.class.getSimpleName();

    /**
     * User api key and user id, read once at construction and sent as the two authorization
     * headers on every request.
     */
    String authToken, authToken2;
    /**
     * loaded becomes true only after the event reply has filled the screen; hasTickets comes from
     * the event's has_tickets flag.
     */
    boolean loaded, hasTickets;
    DecimalFormat priceFormat;
    List<PayPalItem> payPalItems;
    String serviceName, serviceSku;
    /**
     * Set by ReserveDialogListener before checkout; PaymentVerifyRequest sends price as the
     * amount.
     */
    BigDecimal price, totalCost;
    /**
     * Stays null until onMapReady runs.
     */
    GoogleMap map;

    /**
     * Starts as the event passed in the intent and is replaced by the one parsed from the server
     * reply.
     */
    Event event;
    Ticket ticket;

    private ProgressDialog progressDialog;
    /**
     * Each call builds a new dialog that can't be cancelled by the user; only the most recent one
     * can be reached by dismissProgressDialog.
     */
    void showProgressDialog(String msg){
        if (progressDialog != null)
            progressDialog = null;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
    /**
     * Does nothing when no dialog was ever shown or it is already hidden, so the listeners can
     * call it more than once.
     */
    final void dismissProgressDialog(){
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.cancel();
        }
    }

    /**
     * Runs before onCreate, so a signed-in user must already be stored in the data manager when
     * the screen is opened.
     */
    public EventDetails() {

        authToken = AppController.getInstance().getDataManager().getUser().apiKey;
        authToken2 = AppController.getInstance().getDataManager().getUser().userId;
        payPalItems = new ArrayList<>();
        // Always two decimals with grouping; 1500 formats as "1,500.00" and 0.5 as ".50".
        priceFormat = new DecimalFormat("###,###,###.00");

    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        map = googleMap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 is the one ReserveDialogListener uses to start the PayPal payment screen.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                PaymentConfirmation confirm = data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
                // A checkout that is cancelled or returns no confirmation sends no payment check.
                if (confirm != null) {
                    try {

                        confirm.toJSONObject().toString(4);
                        confirm.getPayment().toJSONObject().toString(4);

                        JSONObject jsonObject = confirm.toJSONObject();
                        JSONObject response = jsonObject.getJSONObject("response");
                        // The id of the PayPal payment is what the server checks in
                        // PaymentVerifyRequest.
                        String paymentId = response.getString("id");

                        showProgressDialog("Verifying payment...");

                        PaymentVerifyRequest paymentVerifyRequest = new PaymentVerifyRequest(this,
                                "https://app.example/mobile/manager/v1/verifyTicketPayment",
                                new PaymentVerifyResponseListener(this),
                                new PaymentVerifyErrorListener(this),
                                paymentId);

                        // Allows 60 seconds per attempt and up to 3 retries with Volley's default
                        // backoff multiplier.
                        paymentVerifyRequest.setRetryPolicy(new DefaultRetryPolicy(
                                60000,
                                3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        AppController.getInstance().addToRequestQueue(paymentVerifyRequest);

                    } catch (JSONException e) { }
                }
            }
            // Runs for any result code on this request, so the next checkout starts again from a
            // single item.
            payPalItems.clear();
        }

    }

    @Override
    public void onClick(View v){

        // Taps before the event reply has been applied are ignored, since the handlers below read
        // fields it fills in.
        if (loaded) {

            switch (v.getId()){

                case R.id.btn_register:

                    if (hasTickets){

                        // Only users whose status is "2" can check for tickets; anyone else is
                        // sent to Profile first.
                        if (!AppController.getInstance().getDataManager().getUser().status.equals("2")){

                            Toast.makeText(this, "Complete your profile to proceed", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(this, Profile.class));

                        }else {

                            showProgressDialog("Checking for available tickets...");

                            AvailableTicketsRequest availableTicketsRequest = new AvailableTicketsRequest(this,
                                    "https://app.example/mobile/manager/v1/getAvailableTickets",
                                    new AvailableTicketsResponseListener(this),
                                    new AvailableTicketsErrorListener(this));
                            AppController.getInstance().addToRequestQueue(availableTicketsRequest);

                        }

                    }

                break;

                case R.id.btn_walk_in:

                    // No progress dialog is shown for walk-in, and its listeners don't close one.
                    WalkInRequest walkInRequest = new WalkInRequest(this,
                            "https://app.example/mobile/manager/v1/registerWalkIn",
                            new WalkInResponseListener(this),
                            new WalkInErrorListener(this));
                    AppController.getInstance().addToRequestQueue(walkInRequest);

                break;

                case R.id.addToCalendar:

                    Intent intent = new Intent(Intent.ACTION_INSERT);
                    intent.setType("vnd.android.cursor.item/event");
                    // If either date fails to parse, both times stay at 0 unless the start parsed
                    // first.
                    long startTime = 0;
                    long endTime = 0;
                    // Matches the "yyyy-MM-dd HH:mm:ss" text the server sends for start and end,
                    // read in the device's default time zone.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date startDate = simpleDateFormat.parse(event.startDatetime);
                        Date endDate = simpleDateFormat.parse(event.endDatetime);
                        startTime = startDate.getTime();
                        endTime = endDate.getTime();
                    } catch (Exception e) {
                    }
                    intent.putExtra("beginTime", startTime);
                    intent.putExtra("endTime", endTime);
                    intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime);
                    intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);
                    intent.putExtra(CalendarContract.Events.TITLE, event.title);
                    intent.putExtra(CalendarContract.Events.DESCRIPTION, event.description);
                    intent.putExtra(CalendarContract.Events.EVENT_LOCATION, event.location);
                    // A daily rule with a count of 1 makes a single occurrence.
                    intent.putExtra(CalendarContract.Events.RRULE, "FREQ=DAILY;COUNT=1");
                    startActivity(intent);

                break;

                case R.id.zoom:

                    Intent fullMapIntent = new Intent(this, FullMap.class);
                    // Passes the whole Event, so it must stay Serializable.
                    fullMapIntent.putExtra("event", event);
                    startActivity(fullMapIntent);

                break;

                default:

                break;

            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map comes back later through onMapReady and is stored in map.
        supportMapFragment.getMapAsync(this);

        showProgressDialog("Loading...");

        Intent intent = getIntent();
        // This event must carry an id, because EventsRequest sends it to fetch the full record.
        event = (Event) intent.getSerializableExtra("event");
        
        loaded = false;

        // The reply replaces event and binds every view; until then loaded stays false.
        EventsRequest eventsRequest = new EventsRequest(this,
                "https://app.example/mobile/manager/v1/getEvents",
                new EventsResponseListener(this),
                new EventsErrorListener(this));
        AppController.getInstance().addToRequestQueue(eventsRequest);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow closes this screen and goes back.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
