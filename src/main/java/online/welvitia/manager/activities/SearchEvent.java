/*
 * Searches events by a title string passed in the starting intent and shows the matches, fetched
 * from the server a few at a time, in a RecyclerView list. onCreate builds the list and its
 * adapter. onResume and the add-more button both call loadEvents, which posts one request and
 * fills the same list from the reply. offsetId carries the id of the last event parsed into the
 * next request. loaded records whether any event has arrived, which decides whether an error reply
 * closes the screen with result code 999 or is only dismissed. A showing progress dialog doubles
 * as the busy flag that keeps two loads from overlapping.
 */
package online.welvitia.manager.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import online.welvitia.manager.R;
import online.welvitia.manager.adapters.EventListAdapter;
import online.welvitia.manager.app.AppController;
import online.welvitia.manager.model.Event;
import online.welvitia.manager.utils.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchEvent extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = SearchEvent.class.getSimpleName();

    //request header
    private String authToken = AppController.getInstance().getDataManager().getCredentials().password;
    /**
     * Both header values are read once, when the activity object is constructed; getHeaders sends
     * the password as X-Authorization and the username as X-Authorization2.
     */
    private String authToken2 = AppController.getInstance().getDataManager().getCredentials().username;

    /**
     * Set true when the first event is parsed, not when the first reply arrives, so an empty first
     * page leaves it false.
     */
    private Boolean loaded = false;
    /**
     * A new dialog is made for each load, and whether it is showing is what loadEvents checks to
     * refuse an overlapping request.
     */
    private ProgressDialog progressDialog;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private List<Event> events;
    private EventListAdapter eventAdapter;
    /**
     * Sent as offset_id: 0 for the first request, then the id of the last event parsed from the
     * latest page.
     */
    private int offsetId = 0;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_event);

        // Null when the extra is absent; it is sent unchanged as title_key.
        title = getIntent().getStringExtra("title");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        events = new ArrayList<>();
        // The adapter is built over events, which loadEvents later fills in place and then signals
        // with notifyDataSetChanged.
        eventAdapter = new EventListAdapter(this, events);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(eventAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, unless the last load is still on its way. offsetId is kept, so a
        // later resume asks for the page after the last event already shown, not for the first
        // page again.
        loadEvents(1);
    }

    /**
     * Mode 1 comes from onResume and mode 2 from the add-more button; the two are handled alike
     * except when an error reply arrives before any event was loaded.
     */
    private void loadEvents(final int mode) {

        if (progressDialog != null && progressDialog.isShowing()) {
            return; // the last request is still on its way and hides the dialog itself
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        // Not cancelable, so the dialog stays up until a listener hides it, which keeps the early
        // return above in force for the whole request.
        progressDialog.setCancelable(false);
        progressDialog.show();

        String endpoint = "https://welvitia.online/mobile/welvitia_manager/v1/getEventsByTitle";
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.POST, endpoint, new Response.Listener() {
            @Override
            public void onResponse(Object result) {
                JSONObject response = (JSONObject) result;
                try {
                    new StringBuilder("Response: ").append(response.toString(4));
                } catch (JSONException e) {
                    new StringBuilder("onResponse: ").append(e.getMessage().toString());
                }

                if (response != null) {

                    // optString gives an empty string for a missing key, and parseBoolean treats
                    // anything but "true" in any letter case as false, so a reply without "error"
                    // counts as success.
                    boolean error = Boolean.parseBoolean(response.optString("error"));

                    //kick out the user when the first load fails
                    if (error && mode == 1 && loaded == false) {
                        // The caller gets code 999 only for a failed resume load before any event
                        // arrived; a failed add-more, or any failure after events arrived, just
                        // hides the dialog and keeps the list.
                        hideProgress();
                        setResult(999, new Intent());
                        SearchEvent.this.finish();
                        return;
                    } else if (error) {
                        hideProgress();
                        return;
                    }
                    try {
                        // A missing "results" key or a missing field in any entry throws
                        // JSONException; events added before that stay, and the dialog is hidden
                        // after the catch.
                        JSONArray events_json_array = response.getJSONArray("results");
                        for (int i = 0; i < events_json_array.length(); i++) {
                            JSONObject result_object = (JSONObject) events_json_array.get(i);

                            Event event = new Event();
                            event.id = result_object.getString("id");
                            event.likes = result_object.getString("likes");
                            event.title = result_object.getString("title");
                            event.description = result_object.getString("description");
                            event.bannerUrl = result_object.getString("banner_url");
                            event.startDatetime = result_object.getString("start_datetime");
                            event.endDatetime = result_object.getString("end_datetime");
                            event.venue = result_object.getString("venue");
                            event.location = result_object.getString("location");
                            event.googlePlaceId = result_object.getString("google_place_id");
                            event.longitude = result_object.getString("longitude");
                            event.latitude = result_object.getString("latitude");

                            event.createdAt = result_object.getString("created_at");
                            event.categoryName = result_object.getString("category_name");
                            event.name = result_object.getString("name");
                            event.profilePicUrl = result_object.getString("profile_pic_url");
                            event.isLiked = result_object.getString("is_liked");

                            event.hasTickets = result_object.getString("has_tickets");
                            // Ticket fields are read only when has_tickets is the text "true";
                            // otherwise they keep whatever the new Event holds.
                            if (Boolean.parseBoolean(result_object.getString("has_tickets"))){
                                event.ticketId = result_object.getString("ticket_id");
                                event.price = result_object.getString("price");
                                event.quantity = result_object.getString("quantity");
                                event.ticketSold = result_object.getString("ticket_sold");
                            }

                            // Overwritten for each entry, so after the loop it holds the last
                            // entry's id: results with ids 12 then 11 leave 11 for the next
                            // offset_id.
                            offsetId = Integer.parseInt(event.id);

                            // Each event goes to the top, which reverses the page: results A, B on
                            // an empty list show B above A, and a later page lands above earlier
                            // ones.
                            events.add(0, event);

                            eventAdapter.notifyDataSetChanged();
                            hideProgress();
                            // Set inside the loop, so a page with no results leaves loaded
                            // unchanged.
                            loaded = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    hideProgress();
                } else {
                    hideProgress();
                    Toast.makeText(SearchEvent.this, "Please check your network connection and try again.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    new StringBuilder("Error: ").append(error.getMessage().toString());
                } catch (Exception e) {
                    new StringBuilder("Error: ").append(e.getMessage().toString());
                }

                // A transport failure never finishes the activity, whatever mode or loaded hold;
                // it only clears the dialog and shows a toast.
                hideProgress();
                Toast.makeText(SearchEvent.this, "Please check your network connection and try again.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-Authorization", authToken);
                headers.put("X-Authorization2", authToken2);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // Three form values: the last seen event id, a page size of two and the search
                // text from the intent.
                Map<String, String> params = new HashMap<String, String>();

                params.put("offset_id", String.valueOf(offsetId));
                params.put("limit", "2");
                params.put("title_key", title);

                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonReq);
    }

    private void hideProgress() {
        // Does nothing when no dialog exists or it is already hidden, so the listener may call it
        // more than once per reply.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.cancel();
    }

    @Override
    public void onBackPressed() {
        // Leaves with RESULT_CANCELED and an empty intent, the same as the back button in onClick.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two handled fall through with no effect.
        switch (v.getId()) {
            case R.id.btn_back:
                setResult(RESULT_CANCELED, new Intent());
                finish();
                break;
            case R.id.btn_add_more:
                loadEvents(2);
                break;
        }
    }
}
