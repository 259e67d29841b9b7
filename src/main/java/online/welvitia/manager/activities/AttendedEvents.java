/*
 * Fetches the events the signed-in manager attended from a remote endpoint and shows them in a
 * vertical list. onCreate wires an empty list to the adapter. onResume sends a GET request with
 * two credential headers under a non-cancelable progress dialog, unless an earlier load succeeded
 * or a pending request's dialog is still up. The response listener parses the "results" array into
 * Event objects in the list the adapter shares, and each handler path shown closes the dialog
 * through hideProgressDialog. A server-reported error before any successful load closes the screen
 * with result code 999, and back navigation returns RESULT_CANCELED.
 */
package online.welvitia.manager.activities;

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
import online.welvitia.manager.adapters.AttendedEventAdapter;
import online.welvitia.manager.app.AppController;
import online.welvitia.manager.model.Event;
import online.welvitia.manager.utils.CustomJsonRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendedEvents extends AppCompatActivity implements View.OnClickListener {

    static final String TAG = AttendedEvents.class.getSimpleName();
    private RecyclerView recyclerView;
    /**
     * The adapter holds this same list, so the response handler clears and appends to it in place
     * instead of replacing it.
     */
    List<Event> events;
    AttendedEventAdapter adapter;


    private LinearLayoutManager layoutManager;
    /**
     * Both credentials are read when the activity object is constructed, before onCreate; the
     * password goes out as X-Authorization and the username as X-Authorization2.
     */
    String authToken = AppController.getInstance().getDataManager().getCredentials().password;
    String authSecret = AppController.getInstance().getDataManager().getCredentials().username;

    /**
     * Becomes true only after a whole results array has been parsed; while it is false, every
     * onResume sends the request again.
     */
    Boolean loaded = false;
    private ProgressDialog progressDialog;

    /**
     * Does nothing when no dialog was created or it is already closed, so each response path can
     * call it without checking.
     */
    final void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_CANCELED tells the caller nothing was chosen; the 999 code is used only for the
        // server error case.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                setResult(RESULT_CANCELED, new Intent());
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attended_events);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        events = new ArrayList<>();

        adapter = new AttendedEventAdapter(this, events);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }


    @Override
    protected void onResume() {
        super.onResume();

        if (!loaded) {
            final String url = "https://api.example/mobile/manager/v1/getEventsAttended";

            if (progressDialog != null && progressDialog.isShowing()) {
                return; // the last request is still on its way and hides the dialog itself
            }

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            // The user cannot dismiss it, so only the response or error handlers close it, and the
            // guard above keeps a second request from starting meanwhile.
            progressDialog.setCancelable(false);
            progressDialog.show();
            CustomJsonRequest jsonReq = new CustomJsonRequest(Request.Method.GET, url,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public final void onResponse(JSONObject response) {
                            try {
                                Log.d(TAG, "Response: " + response.toString(4));
                            } catch (JSONException e) {
                                Log.d(TAG, "onResponse: " + e.getMessage().toString());
                            }
                            if (response != null) {
                                // optString returns an empty string for a missing key, and
                                // parseBoolean is true only for "true" in any letter case; so a
                                // reply with no "error" field, or with "error": "yes", is handled
                                // as a success.
                                boolean error = Boolean.parseBoolean(response.optString("error"));
                                if (error && !loaded) {
                                    // nothing loaded yet: close with result code 999
                                    hideProgressDialog();
                                    setResult(999, new Intent());
                                    finish();
                                } else if (error) {
                                    // Here an earlier load has succeeded; the shown list is kept
                                    // and only the dialog is closed, with no message.
                                    hideProgressDialog();
                                } else {
                                    try {
                                        // A missing "results" array or any missing field throws
                                        // and lands in the catch below, which shows the network
                                        // message. Events parsed before the failing item stay in
                                        // the list until the next load clears it, and loaded
                                        // stays false.
                                        JSONArray array = response.getJSONArray("results");
                                        // A reload after a failed one starts over.
                                        events.clear();
                                        // Announcing the cleared list before refilling keeps the
                                        // RecyclerView from holding positions of rows that are
                                        // gone.
                                        adapter.notifyDataSetChanged();
                                        for (int i = 0, n = array.length(); i < n; i++) {
                                            // An entry that is not a JSON object throws
                                            // ClassCastException here, which the catch below also
                                            // handles because it catches every Exception.
                                            JSONObject eventJson = (JSONObject) array.get(i);
                                            Event event = new Event();
                                            // getString throws JSONException when a key is absent
                                            // and turns non-string values such as numbers into
                                            // their text form.
                                            event.id = eventJson.getString("id");
                                            event.title = eventJson.getString("title");
                                            event.bannerUrl = eventJson.getString("banner_url");
                                            event.startDatetime = eventJson.getString("start_datetime");
                                            event.endDatetime = eventJson.getString("end_datetime");
                                            event.email = eventJson.getString("email");
                                            events.add(event);
                                            adapter.notifyDataSetChanged();
                                        }
                                        hideProgressDialog();
                                        // Set only after the loop, so a reply that fails halfway
                                        // leaves the next onResume free to retry.
                                        loaded = true;
                                    } catch (Exception e) {
                                        hideProgressDialog();
                                        Toast.makeText(AttendedEvents.this, "Please check your network connection and try again.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                hideProgressDialog();
                                Toast.makeText(AttendedEvents.this, "Please check your network connection and try again.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public final void onErrorResponse(VolleyError error) {
                            try {
                                // getMessage can be null for a VolleyError; calling toString on it
                                // then throws, and the catch turns that into a second log line.
                                Log.d(TAG, "Error: " + error.getMessage().toString());
                            } catch (Exception e) {
                                Log.d(TAG, "Error: " + e.getMessage().toString());
                            }
                            hideProgressDialog();
                            Toast.makeText(AttendedEvents.this, "Please check your network connection and try again.", Toast.LENGTH_SHORT).show();
                        }
                    }) {

                @Override
                public final Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("X-Authorization", authToken);
                    headers.put("X-Authorization2", authSecret);
                    return headers;
                }

            };

            // Volley delivers both listeners on the main thread, so they may touch the views, the
            // list and the dialog directly.
            AppController.getInstance().addToRequestQueue(jsonReq);
        }

    }

}
