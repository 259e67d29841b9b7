/*
 * Shows the walk-in attendees of one event, passed in as a serialized Event extra, in a searchable
 * list. onCreate wires a RecyclerView to a WalkInAdapter over the shared walkIns list and sends
 * every search edit to the adapter's filter. onResume then posts the event id to the getWalkIns
 * endpoint, refills walkIns from the reply and refreshes the adapter. The loaded flag and the
 * showing progress dialog together stop a resume from sending another request while a load is
 * running or after one has succeeded. Back navigation ends the activity with RESULT_CANCELED,
 * while a server-reported error on the load ends it with result code 999.
 */
package online.welvitia.manager.dashboard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import online.welvitia.manager.R;
import online.welvitia.manager.adapters.WalkInAdapter;
import online.welvitia.manager.app.AppController;
import online.welvitia.manager.model.Attendee;
import online.welvitia.manager.model.Event;
import online.welvitia.manager.utils.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalkIn extends AppCompatActivity implements View.OnClickListener {
    static final String TAG = WalkIn.class.getSimpleName();
    /**
     * Both values are read when the activity object is constructed, before onCreate, so a user
     * must already be stored; a null getUser() here throws and the activity cannot start. They go
     * out as the two request headers in getHeaders.
     */
    String authorization = AppController.getInstance().getDataManager().getUser().apiKey;
    String authorization2 = AppController.getInstance().getDataManager().getUser().userId;

    /**
     * Taken from the "event" extra. Its id is posted as event_id, and its name and ticketId are
     * copied into every parsed Attendee, so a missing extra breaks the load.
     */
    Event event;
    /**
     * The adapter holds this same list by reference: the response handler clears and refills it
     * and then notifies the adapter, rather than handing the adapter a new list.
     */
    List<Attendee> walkIns;
    WalkInAdapter adapter;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private ProgressDialog progressDialog;
    /**
     * Becomes true only after a reply has been fully parsed. Until then every onResume may start a
     * load, and an error reply finishes the activity.
     */
    Boolean loaded = false;
    private EditText searchField;


    /**
     * Cancels only a dialog that exists and is showing, so any response path may call it, even
     * twice in a row as the success path does.
     */
    final void hideProgressDialog() {
        // Hide progress dialog
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Both back paths finish with RESULT_CANCELED and an empty intent, distinct from the 999
        // code used when the server reports an error.
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            Intent returnIntent = new Intent();
            setResult(RESULT_CANCELED, returnIntent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walk_in);

        Intent myIntent = getIntent(); // gets the previously created intent
        event = (Event) myIntent.getSerializableExtra("event");

        walkIns = new ArrayList<>();
        adapter = new WalkInAdapter(this, walkIns);

        layoutManager = new LinearLayoutManager(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        searchField = (EditText) findViewById(R.id.editText_search);
        searchField.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Each edit passes the whole current text, not just the changed span, to the
                // adapter's filter.
                adapter.getFilter().filter(s);
            }
        });

        hideProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A load whose dialog still shows is in flight (for example the screen locked before
        // its reply), so a resume then sends no second request.
        if (!loaded && (progressDialog == null || !progressDialog.isShowing())) {
            if (progressDialog != null) {
                progressDialog = null;
            }
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            // The dialog can't be dismissed by the user; only hideProgressDialog closes it, which
            // keeps the in-flight check above meaningful.
            progressDialog.setCancelable(false);
            progressDialog.show();

            final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    "https://api.example/mobile/app/v1/getWalkIns", new Response.Listener() {
                @Override
                public final void onResponse(Object o) {
                    JSONObject response = (JSONObject) o;
                    try {
                        new StringBuilder("Response: ").append(response.toString(4));
                    } catch (JSONException e) {
                        new StringBuilder("onResponse: ").append(e.getMessage().toString());
                    }

                    if (response != null) {
                        // optString gives an empty string when "error" is absent, and parseBoolean
                        // ignores case. So "true" or "TRUE" means error, while "false" or a
                        // missing field means success.
                        boolean error = Boolean.parseBoolean(response
                                .optString("error"));

                        if (error) {
                            // A request is only sent while loaded is false, so an error reply
                            // normally takes this branch: the activity finishes with result code
                            // 999 instead of showing a toast.
                            if (!loaded) {
                                hideProgressDialog();

                                Intent returnIntent = new Intent();
                                setResult(999, returnIntent);
                                finish();
                            } else {
                                hideProgressDialog();
                            }
                        } else {
                            try {
                                // getJSONArray throws if "results" is missing or not an array, and
                                // each getString throws on a missing key. Either lands in the
                                // catch below, which toasts and leaves loaded false so the next
                                // resume retries.
                                JSONArray jsonArray = response.getJSONArray("results");
                                // Rows left by an earlier load that failed midway are dropped.
                                walkIns.clear();
                                // Parsing the jsonArray elements
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // creating a JSONObject for each walk-in
                                    JSONObject walkInJson = (JSONObject) jsonArray.get(i);
                                    Attendee attendee = new Attendee();

                                    attendee.id = walkInJson.getString("id");
                                    attendee.userId = walkInJson.getString("user_id");
                                    attendee.eventId = walkInJson.getString("event_id");
                                    attendee.endsAt = walkInJson.getString("ends_at");
                                    attendee.name = walkInJson.getString("name");
                                    attendee.email = walkInJson.getString("email");
                                    attendee.profilePicUrl = walkInJson.getString("profile_pic_url");
                                    attendee.clientTicketSku = walkInJson.getString("client_ticket_sku");
                                    // eventName and ticketId are not in the reply; they come from
                                    // the Event extra, so every row carries its event's name and
                                    // ticket.
                                    attendee.eventName = event.name;
                                    attendee.ticketId = event.ticketId;

                                    walkIns.add(attendee);
                                }

                                // One full refresh after all rows are added, on the same list
                                // object the adapter holds.
                                adapter.notifyDataSetChanged();

                                hideProgressDialog();

                                // Set only after the whole array parsed, so a parse failure
                                // part-way never marks the screen as loaded.
                                loaded = true;

                            } catch (Exception e) {
                                Toast.makeText(WalkIn.this, "Please check your network connection and try again.", Toast.LENGTH_SHORT).show();
                            }
                            hideProgressDialog();
                        }
                    } else {
                        hideProgressDialog();
                        Toast.makeText(WalkIn.this, "Please check your network connection and try again.", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public final void onErrorResponse(VolleyError error) {
                    try {
                        new StringBuilder("Error: ").append(error.getMessage().toString());
                    } catch (Exception e) {
                        new StringBuilder("onErrorResponse: ").append(e.getMessage().toString());
                    }
                    // A transport failure also leaves loaded false, so the next onResume sends the
                    // request again.
                    hideProgressDialog();
                    Toast.makeText(WalkIn.this, "Please check your network connection and try again.", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected final Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // The body carries only event_id; the user is identified by the two headers
                    // below.
                    params.put("event_id", event.id);
                    return params;
                }

                @Override
                public final Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("X-Authorization", authorization);
                    headers.put("X-Authorization2", authorization2);

                    return headers;
                }
            };

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }
}
