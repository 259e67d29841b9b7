/*
 * Shows the signed-in user's tickets in a vertical list loaded from the server. onCreate connects
 * a RecyclerView to a TicketAdapter that shares the activity's tickets list. onResume shows a
 * blocking progress dialog and queues a GET request whose headers carry the stored user's apiKey
 * and userId. TicketsResponseListener fills the shared list from the JSON "tickets" array and sets
 * ticketsLoaded, and both listeners close the dialog through hideProgressDialog. Back and btn_back
 * return RESULT_CANCELED, while a server error before the first load returns result code 999.
 */
package online.welvitia.manager.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import online.welvitia.manager.adapters.TicketAdapter;
import online.welvitia.manager.app.AppController;
import online.welvitia.manager.model.Ticket;
import online.welvitia.manager.utils.CustomRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTickets extends AppCompatActivity implements View.OnClickListener
{
    static final String TAG = MyTickets.class.getSimpleName();

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    TicketAdapter adapter;
    /**
     * The adapter gets this same list instance, so the response listener edits it in place and
     * then only calls notifyDataSetChanged.
     */
    List<Ticket> tickets;

    /**
     * Read once when the activity object is built, so the headers carry whichever user was stored
     * then; getUser() must return non-null by that time.
     */
    String authKey = AppController.getInstance().getDataManager().getUser().apiKey;
    String authSecret = AppController.getInstance().getDataManager().getUser().userId;

    private ProgressDialog progressDialog;

    /**
     * Set only after a whole tickets array has been parsed; while it is false, each onResume
     * starts a new fetch.
     */
    Boolean ticketsLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tickets);

        tickets = new ArrayList<>();
        adapter = new TicketAdapter(this, tickets);
        layoutManager = new LinearLayoutManager(this);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Tickets are kept once a load has parsed, so this guard keeps each resume from fetching
        // and adding the same tickets again.
        if(!ticketsLoaded)
        {
            if (progressDialog != null && progressDialog.isShowing())
            {
                return; // the last request is still on its way and hides the dialog itself
            }
            // The dialog can't be cancelled, so Back can't dismiss it; the listeners close it
            // through hideProgressDialog.
            progressDialog = new ProgressDialog(MyTickets.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            // The listeners keep a reference to this activity so their callbacks can fill its list
            // and close its dialog.
            TicketsRequest ticketsRequest = new TicketsRequest(this, "https://api.example/mobile/manager/v1/getTickets",
                    new TicketsResponseListener(this), new TicketsErrorListener(this));
            AppController.getInstance().addToRequestQueue(ticketsRequest);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Gives the caller RESULT_CANCELED with an empty Intent; btn_back in onClick ends the same
        // way.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_back:
                setResult(RESULT_CANCELED, new Intent());
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Cancels only a dialog that exists and is showing, so any response path can call it without
     * checking first.
     */
    final void hideProgressDialog()
    {
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.cancel();
        }
    }

    static final class TicketsResponseListener
            implements Response.Listener {
        TicketsResponseListener(MyTickets activity) {
            this.activity = activity;
        }

        final MyTickets activity;

        @Override
        public final void onResponse(Object result) {
            JSONObject response = (JSONObject) result;
            // debug messages are built but not printed
            try {
                new StringBuilder("Response: ").append(response.toString(4));
            } catch (JSONException e) {
                new StringBuilder("onResponse: ").append(e.getMessage().toString());
            }
            if (response != null) {
                // optString gives "" for a missing key, and parseBoolean is true only for "true"
                // in any case. A reply without "error" is therefore handled as a success: "TRUE"
                // counts as an error, "1" does not.
                boolean error = Boolean.parseBoolean(response.optString("error"));
                // On a first load, a server error closes the screen with result code 999 for the
                // caller; once tickets are shown, an error only hides the dialog and keeps the
                // list.
                if ((error) && (!activity.ticketsLoaded)) {
                    activity.hideProgressDialog();
                    activity.setResult(999, new Intent());
                    activity.finish();
                } else if (error) {
                    activity.hideProgressDialog();
                } else {
                    try {
                        JSONArray ticketArray = response.getJSONArray("tickets");
                        // A reload after a failed one starts over.
                        activity.tickets.clear();
                        int i = 0;
                        while (i < ticketArray.length()) {
                            // getString throws when any of these keys is missing, which jumps to
                            // the catch below. Tickets parsed so far stay in the list, but the
                            // adapter is not notified and ticketsLoaded stays false, so the next
                            // resume fetches again.
                            JSONObject ticketJson = (JSONObject) ticketArray.get(i);
                            Ticket ticket = new Ticket();
                            ticket.id = ticketJson.getString("id");
                            ticket.registrationId = ticketJson.getString("registration_id");
                            ticket.clientTicketSku = ticketJson.getString("client_ticket_sku");
                            ticket.createdAt = ticketJson.getString("created_at");
                            ticket.price = ticketJson.getString("price");
                            ticket.title = ticketJson.getString("title");
                            ticket.bannerUrl = ticketJson.getString("banner_url");
                            ticket.name = ticketJson.getString("name");
                            ticket.rawJson = ticketJson.toString();
                            activity.tickets.add(ticket);
                            i += 1;
                        }
                        activity.adapter.notifyDataSetChanged();
                        activity.hideProgressDialog();
                        // Set last, so the flag becomes true only when every element of the array
                        // has parsed.
                        activity.ticketsLoaded = true;
                    } catch (Exception e) {
                        Toast.makeText(activity, "Please check your network connection and try again.", Toast.LENGTH_SHORT).show();
                        activity.hideProgressDialog();
                    }
                }
            } else {
                activity.hideProgressDialog();
                Toast.makeText(activity, "Please check your network connection and try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    static final class TicketsErrorListener implements Response.ErrorListener
    {
        TicketsErrorListener(MyTickets activity) {this.activity = activity;}

        final MyTickets activity;

        @Override
        public final void onErrorResponse(VolleyError error)
        {
            // debug messages are built but not printed
            try
            {
                new StringBuilder("Error: ").append(error.getMessage().toString());
            }
            catch (Exception e)
            {
                new StringBuilder("Error: ").append(e.getMessage().toString());
            }
            activity.hideProgressDialog();
            // No result is set here, so the screen stays open and a later resume retries, since
            // ticketsLoaded is still false.
            Toast.makeText(activity, "Please check your network connection and try again.", Toast.LENGTH_SHORT).show();
        }
    }

    static final class TicketsRequest extends CustomRequest
    {
        TicketsRequest(MyTickets activity, String url, Response.Listener listener, Response.ErrorListener errorListener)
        {
            super(Request.Method.GET, url, listener, errorListener);
            this.activity = activity;
        }

        final MyTickets activity;

        @Override
        public final Map<String, String> getHeaders()
        {
            // Both values come from the activity's fields each time Volley asks for headers.
            Map<String, String> headers = new HashMap<>();
            headers.put("X-Authorization", activity.authKey);
            headers.put("X-Authorization2", activity.authSecret);
            return headers;
        }
    }
}
