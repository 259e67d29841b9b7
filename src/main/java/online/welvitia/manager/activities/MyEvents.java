package online.welvitia.manager.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.paypal.android.sdk.payments.PayPalItem;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import online.welvitia.manager.R;
import online.welvitia.manager.adapters.MyEventsAdapter;
import online.welvitia.manager.app.AppController;
import online.welvitia.manager.model.Event;
import online.welvitia.manager.utils.ApiRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the organizer's events 25 per request and handles PayPal results: request code 1 is a
 * ticket payment and request code 2 is event featuring. The caller gets result 0 on back and 999
 * when the first automatic load reports an error.
 */
public class MyEvents extends AppCompatActivity implements View.OnClickListener
{
    static final String TAG = MyEvents.class.getSimpleName();

    /*********** Activity Items Declarations ***********/
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private List<Event> events;
    private MyEventsAdapter adapter;

    private ProgressDialog progressDialog;

    public String selectedTicketType;
    public BigDecimal ticketPrice;
    public int selectedQuantity;
    public BigDecimal ticketTotal;
    /*********** End of Activity Items Declarations ***********/

    /*********** Authentication ***********/
    String authKey = AppController.getInstance().getDataManager().getCredentials().password;//authentication key (token)
    /**
     * Both keys are read once, when the activity object is constructed and before onCreate, so the
     * data manager must already hold them. A later change to the stored keys is not seen by this
     * instance.
     */
    String authSecret = AppController.getInstance().getDataManager().getCredentials().username;//second authentication key
    /*********** End of Authentication ***********/

    private String offsetId = "0";
    /**
     * Stays false until a page has parsed without error. It decides whether a server error closes
     * the screen or only hides the spinner.
     */
    private Boolean hasLoaded = false;

    /**
     * The dialog is non-cancelable, so every path that calls this must end in dismissProgress or
     * the user stays blocked on the spinner.
     */
    private void showProgress(String message)
    {//this is used to show loading spinner when loading content
        if (progressDialog != null)
        {//checking if there is an active one
            progressDialog = null;//destroy it if there is
        }
        progressDialog = new ProgressDialog(MyEvents.this);//initialization of progressDialog
        progressDialog.setMessage(message);//set the loading text
        progressDialog.setCancelable(false);//set the progress to non-cancelable
        progressDialog.show();//this is used to show loading spinner when loading content
    }

    /**
     * Does nothing when no dialog exists or it is already hidden, so response paths may call it
     * more than once.
     */
    final void dismissProgress()
    {//dismissing the loading spinner
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, and appends to the
        // same list. Mode 1 lets an error on the very first load close the screen. A load or a
        // payment verification still on its way keeps its dialog, and no load is added.
        if (progressDialog == null || !progressDialog.isShowing())
            loadEvents(1);
    }

    /**
     * Mode 1 is the automatic load from onResume and mode 2 is the add-more button. They differ
     * only in how a server error is treated before anything has loaded.
     */
    private void loadEvents(final int mode){
        showProgress("Loading...");
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.example/mobile/app/v1/getEventsByOrganizer", new Response.Listener()
        {//for getting the event details
            @Override
            public void onResponse(Object result) {
                JSONObject response = (JSONObject) result;
                try {
                    new StringBuilder("Response: ").append(response.toString(4));
                } catch (JSONException e) {
                    new StringBuilder("onResponse: ").append(e.getMessage().toString());
                }
                if (response != null)
                {//checking of response is not null. if not null proceed
                    // Boolean.parseBoolean is true only for "true" in any letter case. A missing
                    // "error" key gives "", which reads as false and sends the response to the
                    // parsing path. There a missing "results" array is caught and shown as the
                    // network message.
                    boolean error = Boolean.parseBoolean(response.optString("error"));//this is used to get the error status from server
                    // Only a failed first load in mode 1 finishes with result 999. After a page
                    // has loaded, or for the add-more button, the list already shown is kept.
                    if (error && mode == 1 && !hasLoaded)
                    {//checking of error. if error proceed
                        dismissProgress();
                        setResult(999, new Intent());//return if no more events/activities used
                        finish();//return if no more events/activities used
                    }
                    else if(error){
                        dismissProgress();
                    }
                    else
                    {//if no error proceed
                        try
                        {
                            JSONArray results = response.getJSONArray("results");//getting "results" array from the returned data

                            for (int i = 0; i < results.length(); i++)
                            {//looping through the array to get the details of every event
                                // A non-object entry or any missing key read below throws, and the
                                // catch stops the loop. Events added before it stay in the list,
                                // and offsetId keeps the id of the last one added.
                                JSONObject item = (JSONObject) results.get(i);//storing to single item to be accessible easily

                                Event singleEvent = new Event();//this is required to every new instance of holding/saving the information from every looping

                                /***** Gets Event Details *****/
                                singleEvent.id = item.getString("id");
                                singleEvent.likes = item.getString("likes");
                                singleEvent.status = item.getString("status");
                                singleEvent.title = item.getString("title");
                                singleEvent.description = item.getString("description");
                                singleEvent.bannerUrl = item.getString("banner_url");
                                singleEvent.startDatetime = item.getString("start_datetime");
                                singleEvent.endDatetime = item.getString("end_datetime");
                                singleEvent.venue = item.getString("venue");
                                singleEvent.location = item.getString("location");
                                singleEvent.googlePlaceId = item.getString("google_place_id");
                                singleEvent.longitude = item.getString("longitude");
                                singleEvent.latitude = item.getString("latitude");
                                singleEvent.createdAt = item.getString("created_at");

                                singleEvent.categoryName = item.getString("category_name");
                                singleEvent.name = item.getString("name");
                                singleEvent.profilePicUrl = item.getString("profile_pic_url");

                                // Checking if event has tickets
                                singleEvent.hasTickets = item.getString("has_tickets");
                                // Ticket fields are read only when has_tickets parses as true.
                                // Otherwise they keep the values of a new Event.
                                if (Boolean.parseBoolean(item.getString("has_tickets")))
                                {
                                    singleEvent.ticketId = item.getString("ticket_id");
                                    singleEvent.price = item.getString("price");
                                    singleEvent.quantity = item.getString("quantity");
                                    singleEvent.ticketSold = item.getString("ticket_sold");
                                }

                                // Check if event is featured
                                new StringBuilder("parseJsonFeed: ").append(item.getString("feature_id"));
                                // getString returns a JSON null as the text "null", so an
                                // unfeatured event is stored with featureId "0".
                                if (!item.getString("feature_id").equals("null"))
                                    singleEvent.featureId = item.getString("feature_id");
                                else
                                    singleEvent.featureId = "0";

                                /***** End of Gets Event Details *****/
                                offsetId = singleEvent.id;
                                // offsetId now holds the id of the last event added. For example,
                                // a page ending with id 57 makes the next request send offset_id
                                // 57.
                                events.add(singleEvent);//adding the event to the list
                                adapter.notifyDataSetChanged();//notifying the adapter that the data changed
                            }
                            dismissProgress();//dismissing of loading spinner
                            // Set only after the whole page has parsed, so a page that fails
                            // part-way does not count as loaded.
                            hasLoaded = true;
                        }
                        catch (Exception e)
                        {
                            // Catches any parse failure, including a missing key or a non-object
                            // entry, and reports it with the network message.
                            dismissProgress();
                            Toast.makeText(MyEvents.this,"Please check your network connection and try again.",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else
                {//proceed if response is null
                    dismissProgress();
                    Toast.makeText(MyEvents.this,"Please check your network connection and try again.",Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener()
        {//this will check for errors
            @Override
            public void onErrorResponse(VolleyError error)
            {
                try
                {//try will capture problem and will continue on running
                    new StringBuilder("Error: ").append(error.getMessage().toString());
                }
                catch (Exception e)
                {//catch again a problem and will continue on running
                    new StringBuilder("Error: ").append(e.getMessage().toString());
                }
                dismissProgress();//this used to dismiss the loading spinner
                Toast.makeText(MyEvents.this,"Please check your network connection and try again.",Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders()
            {//this is used for the authentication of the api
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-Authorization", authKey);
                headers.put("X-Authorization2", authSecret);
                return headers;
            }

            @Override
            protected Map<String, String> getParams()
            {
                // Values are read when this map is built. For the first request that is the
                // offsetId set in onCreate, and afterwards it is whatever the last parsed page
                // left.
                Map<String, String> params = new HashMap<>();
                params.put("offset_id",offsetId);
                // Page size is fixed at 25 events per request.
                params.put("limit","25");
                return params;
            }
        };

        /*** Adding request to the AppController then to api ***/
        AppController.getInstance().addToRequestQueue(request);
    }

    /*********** Paypal Components ***********/
    public BigDecimal featurePrice;
    public List<PayPalItem> paypalItems = new ArrayList<>();
    public String selectedEventName;
    public Event featuredEvent;
    /**
     * eventId and ticketId, like ticketPrice, are read only when the verification request builds
     * its parameters. They must already hold the values of the purchase PayPal just confirmed.
     */
    public String eventId, ticketId;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result skips everything but the clearing of paypalItems below.
        if (resultCode != RESULT_CANCELED || requestCode != 3)
        {
            // Result 999 from request code 3 is shown as the no-reviews message.
            if (requestCode == 3 && resultCode == 999)
            {
                Toast.makeText(MyEvents.this, "No submitted review/s for your event", Toast.LENGTH_SHORT).show();
            }
            else
            {
                if (requestCode == 1)
                {
                    if (resultCode == RESULT_OK)
                    {
                        // Only a confirmation parcel under this extra key leads to verification.
                        // When it is absent, nothing is sent and the screen stays open.
                        PaymentConfirmation confirmation = data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
                        if (confirmation != null)
                        {
                            try
                            {
                                // get confirmation id
                                confirmation.toJSONObject().toString(4);
                                confirmation.getPayment().toJSONObject().toString(4);
                                // The payment id comes from response.id of the confirmation JSON.
                                // A JSONException here is swallowed below, and no verification is
                                // sent.
                                final String paymentId = confirmation.toJSONObject().getJSONObject("response").getString("id");

                                // Shown before queueing so the user cannot act while the server
                                // checks the payment. Both callbacks dismiss it.
                                showProgress("Verifying payment and ticket registration...");

                                ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.example/mobile/app/v1/verifyServicePayment", new Response.Listener()
                                {//for verifying the payment
                                    @Override
                                    public void onResponse(Object result) {
                                        JSONObject response = (JSONObject) result;
                                        try {
                                            new StringBuilder("Response: ").append(response.toString(4));
                                        } catch (JSONException e) {
                                            new StringBuilder("onResponse: ").append(e.getMessage().toString());
                                        }
                                        String message = response.optString("message");//message returned by the server
                                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                        dismissProgress();//dismissing of loading spinner
                                        // Closes this screen after any success response, whatever
                                        // the message says. On error the screen stays open.
                                        finish();
                                    }
                                }, new Response.ErrorListener()
                                {//this will check for errors
                                    @Override
                                    public void onErrorResponse(VolleyError error)
                                    {
                                        try
                                        {//try will capture problem and will continue on running
                                            new StringBuilder("Error: ").append(error.getMessage().toString());
                                            // getMessage may be null. The catch swallows any
                                            // exception here, so dismissProgress still runs.
                                            Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                        catch (Exception e)
                                        {//catch again a problem and will continue on running

                                        }
                                        dismissProgress();//this used to dismiss the loading spinner
                                    }
                                }) {
                                    @Override
                                    public Map<String, String> getHeaders()
                                    {//this is used for the authentication of the api
                                        Map<String, String> headers = new HashMap<String, String>();
                                        headers.put("X-Authorization", authKey);
                                        headers.put("X-Authorization2", authSecret);
                                        return headers;
                                    }

                                    @Override
                                    protected Map<String, String> getParams()
                                    {
                                        Map<String, String> params = new HashMap<String, String>();
                                        params.put("paymentId",paymentId);
                                        params.put("currency_code", AppController.getInstance().selectedCurrency);
                                        // BigDecimal.toString keeps the scale, so a price of 12.50
                                        // is sent as "12.50".
                                        params.put("amount", ticketPrice.toString());
                                        params.put("event_id", eventId);
                                        params.put("ticket_id", ticketId);
                                        // This differs from the request-code-2 call in three ways:
                                        // service_type is "add", the amount comes from
                                        // ticketPrice, and ticket_id is sent instead of
                                        // ticket_price.
                                        params.put("service_type", "add");
                                        params.put("mode", "1");
                                        return params;
                                    }
                                };
                                request.setRetryPolicy(new DefaultRetryPolicy(60000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                /*** Adding request to the AppController then to api ***/
                                AppController.getInstance().addToRequestQueue(request);
                            }
                            catch (JSONException e)
                            {
                            }
                        }
                    }
                    // Cleared for request code 1 whatever the result was.
                    paypalItems.clear();
                }

                if (requestCode == 2)
                {
                    if (resultCode == RESULT_OK)
                    {
                        PaymentConfirmation confirmation = data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
                        if (confirmation != null)
                        {
                            try
                            {
                                // get confirmation id
                                confirmation.toJSONObject().toString(4);
                                confirmation.getPayment().toJSONObject().toString(4);
                                // Same extraction as for request code 1. A failure here skips
                                // verification silently.
                                final String paymentId = confirmation.toJSONObject().getJSONObject("response").getString("id");

                                showProgress("Verifying payment...");

                                ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.example/mobile/app/v1/verifyServicePayment", new Response.Listener()
                                {//for verifying the payment
                                    @Override
                                    public void onResponse(Object result) {
                                        JSONObject response = (JSONObject) result;
                                        try {
                                            new StringBuilder("Response: ").append(response.toString(4));
                                        } catch (JSONException e) {
                                            new StringBuilder("onResponse: ").append(e.getMessage().toString());
                                        }
                                        String message = response.optString("message");//message returned by the server
                                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                        dismissProgress();//this used to dismiss the loading spinner
                                        finish();
                                    }
                                }, new Response.ErrorListener()
                                {//this will check for errors
                                    @Override
                                    public void onErrorResponse(VolleyError error)
                                    {
                                        try
                                        {//try will capture problem and will continue on running
                                            new StringBuilder("Error: ").append(error.getMessage().toString());
                                            Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                        catch (Exception e)
                                        {//catch again a problem and will continue on running

                                        }
                                        dismissProgress();//this used to dismiss the loading spinner
                                    }
                                }) {
                                    @Override
                                    public Map<String, String> getHeaders()
                                    {//this is used for the authentication of the api
                                        Map<String, String> headers = new HashMap<String, String>();
                                        headers.put("X-Authorization", authKey);
                                        headers.put("X-Authorization2", authSecret);
                                        return headers;
                                    }

                                    @Override
                                    protected Map<String, String> getParams()
                                    {
                                        Map<String, String> params = new HashMap<String, String>();
                                        params.put("paymentId",paymentId);
                                        params.put("currency_code", AppController.getInstance().selectedCurrency);
                                        // featurePrice is sent both as amount and as ticket_price.
                                        // featuredEvent must be set before PayPal was started, or
                                        // building this map throws.
                                        params.put("amount", featurePrice.toString());
                                        params.put("event_id", featuredEvent.id);
                                        params.put("ticket_price", featurePrice.toString());
                                        params.put("service_type", "feature");
                                        params.put("mode", "1");
                                        return params;
                                    }
                                };
                                request.setRetryPolicy(new DefaultRetryPolicy(60000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                /*** Adding request to the AppController then to api ***/
                                AppController.getInstance().addToRequestQueue(request);
                            }
                            catch (JSONException e)
                            {
                            }
                        }
                    }
                    // Cleared for request code 2 whatever the result was.
                    paypalItems.clear();
                }
            }
        }
    }



    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onClick(View v)
    {//this is used to determine what to do every button click on this page
        int viewID = v.getId();//getting the id of the button clicked

        switch (viewID){//switch will get the value of the viewID
            case R.id.btn_back:
                setResult(RESULT_CANCELED, new Intent());
                finish();
                break;
            case R.id.btn_add_more:
                // Mode 2 keeps the screen open even if the server reports an error before anything
                // has loaded.
                loadEvents(2);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_events);

        // Getting the recyclerView component from its form in the XML
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        /*** Initializing events, adapter and layoutManager ***/
        events = new ArrayList<>();
        // events is created once here and only appended to afterwards, so the adapter and the load
        // callbacks share one list.
        adapter = new MyEventsAdapter(this, events);


        layoutManager = new LinearLayoutManager(this);
        /*** Giving RecyclerView the layoutManager so it can manage the events ***/
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // The first request starts after the stored last id, so "41" gives offset_id "42". A null
        // or non-numeric value throws NumberFormatException here and onCreate fails.
        offsetId = String.valueOf(Integer.parseInt(AppController.getInstance().getDataManager().getLastEventId()) + 1);
    }


}
