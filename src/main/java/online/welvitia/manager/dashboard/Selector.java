/*
 * Lets the user pick an event from a server list loaded page by page. Each load POSTs the current
 * offsetId with a limit of 25, appends the returned events to the list the adapter shows, and
 * moves offsetId to the id of the last event added. onCreate sets the starting offset, onResume
 * triggers a type 1 load and the add-more button a type 2 load. The loaded flag records whether
 * any page has succeeded, and that decides whether an error reply closes the screen. loadEvents
 * and hideProgressDialog share one progress dialog field.
 */
package online.welvitia.manager.dashboard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import online.welvitia.manager.adapters.SelectorAdapter;
import online.welvitia.manager.app.AppController;
import online.welvitia.manager.model.Event;
import online.welvitia.manager.utils.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists events in pages of 25. It returns RESULT_CANCELED on back, or 999 when the first load
 * reports an error.
 */
public class Selector extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = Selector.class.getSimpleName();

    private RecyclerView recyclerView;
    private SelectorAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private List<Event> events;
    private ProgressDialog progressDialog;

    /**
     * offsetId starts at 0, but onCreate replaces it before any load. The two credential values
     * are read at construction and sent as request headers.
     */
    private String
            offsetId = "0",
            authorization = AppController.getInstance().getDataManager().getCredentials().password,
            authorization2 = AppController.getInstance().getDataManager().getCredentials().username;
    /**
     * Becomes true after the first page parses fully and is never reset. Only while it is false
     * can a type 1 error close the screen.
     */
    private Boolean loaded = false;

    @Override
    public void onClick(View v) {
        // Back returns RESULT_CANCELED, the same as onBackPressed. Add-more requests the next page
        // from the current offsetId.
        switch (v.getId()){
            case R.id.btn_back:
                setResult(RESULT_CANCELED, new Intent());
                finish();
                break;
            case R.id.btn_add_more:
                loadEvents(2);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selector);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        events = new ArrayList<Event>();
        adapter = new SelectorAdapter(Selector.this, events);
        layoutManager = new LinearLayoutManager(Selector.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // The stored last event id must be a decimal integer string, or parseInt throws here. One
        // is added before the value turns into text, so 41 becomes 42.
        offsetId = Integer.parseInt(AppController.getInstance().getDataManager().getLastEventId()) + 1 + "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only the first. Each call appends to the list, starting
        // from the current offsetId. A load whose dialog still shows is in flight (for example the
        // screen locked before its reply), so a resume then sends no second request.
        if (progressDialog == null || !progressDialog.isShowing()) loadEvents(1);
    }

    /**
     * @param requestType
     * determines if it's an initialization or events are added
     * */
    private void loadEvents(final int requestType){
        if (progressDialog != null) {
            progressDialog = null;
        }
        // The dialog cannot be cancelled by the user, so the screen stays blocked until the reply
        // or error handler hides it.
        progressDialog = new ProgressDialog(Selector.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        JsonObjectRequest eventsRequest = new JsonObjectRequest(Request.Method.POST, "https://festivo.example/mobile/festivo_manager/v1/getEventsWithTickets",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        JSONObject response = (JSONObject) o;
                        JSONObject results;
                        String error;
                        try {
                            Log.d(TAG, "Response: " + response.toString(4));
                        }catch(JSONException e){
                            Log.d(TAG, "onResponse: " + e.getMessage().toString());
                        }
                        if (response != null) {
                            error = response.optString("error");

                            // Only a type 1 load before any successful page closes the screen with
                            // result 999. An error on an add-more load, or after a page has
                            // loaded, just hides the dialog with no message.
                            if (Boolean.parseBoolean(error) == true && requestType == 1 && loaded == false) {
                                hideProgressDialog();
                                setResult(999, new Intent());
                                finish();
                            }else if (Boolean.parseBoolean(error) == true){
                                hideProgressDialog();
                            }else{
                                try {
                                    // Events are appended in reply order, and offsetId follows
                                    // each one. After a page it holds the last event's id, which
                                    // the next request sends.
                                    JSONArray results_data = response.getJSONArray("results");

                                    //loop through each json object
                                    for (int i = 0; i < results_data.length(); i++) {
                                        results = (JSONObject) results_data.get(i);

                                        Event event = new Event();
                                        event.id = results.getString("id");
                                        event.likes = results.getString("likes");
                                        event.status = results.getString("status");
                                        event.title = results.getString("title");
                                        event.description = results.getString("description");
                                        event.bannerUrl = results.getString("banner_url");
                                        event.startDatetime = results.getString("start_datetime");
                                        event.endDatetime = results.getString("end_datetime");
                                        event.venue = results.getString("venue");
                                        event.location = results.getString("location");
                                        event.googlePlaceId = results.getString("google_place_id");
                                        event.longitude = results.getString("longitude");
                                        event.latitude = results.getString("latitude");
                                        event.createdAt = results.getString("created_at");

                                        event.categoryName = results.getString("category_name");
                                        event.name = results.getString("name");
                                        event.profilePicUrl = results.getString("profile_pic_url");
                                        event.hasTickets = results.getString("has_tickets");

                                        // The four ticket fields are read only when has_tickets
                                        // parses to true. Otherwise they are left unset here, and
                                        // those keys may be absent from the entry.
                                        if(Boolean.parseBoolean(results.getString("has_tickets")) == true){
                                            event.ticketId = results.getString("ticket_id");
                                            event.price = results.getString("price");
                                            event.quantity = results.getString("quantity");
                                            event.ticketSold = results.getString("ticket_sold");
                                        }

                                        // If a later entry throws, the earlier ones stay in the
                                        // list and offsetId has already moved past them, so the
                                        // next load continues after the last parsed event.
                                        offsetId = event.id;
                                        events.add(event);
                                        adapter.notifyDataSetChanged();
                                    }

                                    hideProgressDialog();
                                    // loaded is set only after the whole page has parsed, so a
                                    // first page that fails partway leaves it false.
                                    loaded = true;
                                } catch (Exception e) {
                                    hideProgressDialog();
                                    Toast.makeText(Selector.this, "Please check your network connection and try again.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }else{
                            hideProgressDialog();
                            Toast.makeText(Selector.this, "Please check your network connection and try again.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // getMessage can return null, so the log call sits in a try that swallows the
                    // resulting exception.
                    Log.d(TAG, "Error: " + error.getMessage().toString());
                }catch(Exception e){}
                hideProgressDialog();
                Toast.makeText(Selector.this, "Please check your network connection and try again.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("X-Authorization", authorization);
                params.put("X-Authorization2", authorization2);
                return params;
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("offset_id", offsetId);
                params.put("limit", "25");
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(eventsRequest);
    }

    /**
     * Gives the same result as the back button, so the caller sees RESULT_CANCELED either way.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    private void hideProgressDialog() {
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }
}
