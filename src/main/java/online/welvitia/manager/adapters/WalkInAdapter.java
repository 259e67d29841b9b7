/*
 * Binds walk-in attendees to cards in a RecyclerView and lets the manager accept one. Tapping a
 * card opens a two-item chooser. Accept shows a progress dialog, queues a POST carrying the
 * ticket's identifiers and two credential headers, and removes the row at once; the reply later
 * shows the server's message and closes the dialog. A WalkInFilter, created on the first getFilter
 * call, keeps its own copy of the tickets and matches queries against emails. filteredTickets
 * starts as the very list in tickets, so the filter's results rewrite the list the adapter counts
 * and binds.
 */
package online.welvitia.manager.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import online.welvitia.manager.R;
import online.welvitia.manager.app.AppController;
import online.welvitia.manager.model.Attendee;
import online.welvitia.manager.utils.AppUtils;
import online.welvitia.manager.utils.CustomJsonRequest;

public class WalkInAdapter extends RecyclerView.Adapter implements Filterable {

    static final String TAG = WalkInAdapter.class.getSimpleName();
    /**
     * Only the most recently shown dialog is held; each reply cancels whatever dialog this field
     * refers to when it arrives.
     */
    ProgressDialog progressDialog;
    /**
     * Read once when the adapter is constructed; the password goes out as X-Authorization and the
     * username as X-Authorization2.
     */
    String authToken = AppController.getInstance().getDataManager().getCredentials().password;
    String authSecret = AppController.getInstance().getDataManager().getCredentials().username;
    Context context;
    /**
     * The caller's list is used directly: accepting removes from it and publishResults replaces
     * its contents, so the caller sees those changes too.
     */
    List<Attendee> tickets;

    private List<Attendee> filteredTickets;
    private WalkInFilter filter;

    public WalkInAdapter(Context context, List<Attendee> tickets) {
        this.context = context;
        this.tickets = tickets;
        // The same object, not a copy, so getItemCount and onBindViewHolder, which read tickets,
        // show whatever the filter last published.
        this.filteredTickets = tickets;
    }

    @Override
    public final int getItemCount() {
        return tickets.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the card to its parent itself.
        WalkInViewHolder viewHolder = new WalkInViewHolder(inflater.inflate(R.layout.cardview_walk_in, parent, false));
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final WalkInViewHolder holder = (WalkInViewHolder) viewHolder;
        // position is the index in tickets at bind time; it stays correct only until the list
        // changes, so the removal below has to be followed by a full rebind.
        final Attendee ticket = tickets.get(position);
        holder.nameView.setText(ticket.name);
        holder.emailView.setText(ticket.email);
        holder.endsAtView.setText(AppUtils.formatDateTime(ticket.endsAt));
        // The placeholder shows while the picture loads, and the error image replaces it if
        // loading fails.
        Glide.with(context).load(ticket.profilePicUrl).placeholder(R.drawable.assets_image_profile_loading).error(R.drawable.assets_image_profile_error).into(holder.profileImage);
        // The identifiers are copied onto the holder for the Accept handler's log. The request body
        // reads them from ticket, because the holder is rebound to the next row once this row is
        // removed, which can come before the queued request builds its body.
        holder.userId = ticket.userId;
        holder.eventId = ticket.eventId;
        holder.ticketId = ticket.ticketId;
        holder.walkInId = ticket.id;
        holder.clientTicketSku = ticket.clientTicketSku;

        // A new listener is set on every bind, so it captures the ticket and position of the row
        // now shown in this holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Index 0 is Accept and index 1 is Cancel, which falls to the default branch.
                final String[] items = {"Accept Walk-in", "Cancel"};
                final android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(context);
                // not cancelable, list items with a click listener
                alert.setCancelable(false);
                alert.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int item) {
                        switch (item) {
                            case 0:
                                final String url = "https://api.example/mobile/manager/v1/verifyWalkInTicket";
                                if (progressDialog != null) {
                                    progressDialog = null;
                                }
                                progressDialog = new ProgressDialog(context);
                                progressDialog.setMessage("Verifying ticket registration...");
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                                Log.d(TAG, "verifyWalkIn userId: " + holder.userId);
                                Log.d(TAG, "verifyWalkIn eventId: " + holder.eventId);
                                Log.d(TAG, "verifyWalkIn ticketId: " + holder.ticketId);
                                Log.d(TAG, "verifyWalkIn walkinId: " + holder.walkInId);
                                Log.d(TAG, "verifyWalkIn clientTicketSku: " + holder.clientTicketSku);
                                Request jsonObjectRequest = new CustomJsonRequest(Request.Method.POST, url,
                                        new Response.Listener<JSONObject>() {
                                            @Override
                                            public final void onResponse(JSONObject response) {
                                                try {
                                                    Log.d(TAG, "Response: " + response.toString(4));
                                                } catch (JSONException e) {
                                                    Log.d(TAG, "onResponse: " + e.getMessage().toString());
                                                }
                                                // optString gives an empty string when the reply has
                                                // no message, so the toast can be blank.
                                                String message = response.optString("message");
                                                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.cancel();
                                                }
                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public final void onErrorResponse(VolleyError error) {
                                                try {
                                                    // Any exception while logging or toasting the error
                                                    // is swallowed so the dialog below is still closed.
                                                    Log.d(TAG, "Error: " + error.getMessage());
                                                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                                                } catch (Exception e) {
                                                }
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.cancel();
                                                }
                                            }
                                        }) {
                                    @Override
                                    public final Map<String, String> getHeaders() {
                                        Map<String, String> params = new HashMap<String, String>();
                                        params.put("X-Authorization", authToken);
                                        params.put("X-Authorization2", authSecret);
                                        return params;
                                    }

                                    @Override
                                    protected final Map<String, String> getParams() {
                                        Map<String, String> params = new HashMap<String, String>();
                                        params.put("id", ticket.userId);
                                        params.put("event_id", ticket.eventId);
                                        params.put("ticket_id", ticket.ticketId);
                                        params.put("walk_in_id", ticket.id);
                                        params.put("client_sku", ticket.clientTicketSku);
                                        return params;
                                    }
                                };

                                // A 60000 ms socket timeout with one retry: with
                                // DEFAULT_BACKOFF_MULT of 1, the retry waits 60000 + 60000 × 1 =
                                // 120000 ms, so about three minutes can pass before the error
                                // listener runs.
                                int socketTimeout = 60000;
                                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                AppController.getInstance().addToRequestQueue(jsonObjectRequest);
                                // The row leaves the list as soon as the request is queued, not
                                // when the reply arrives, and the reply does not bring it back.
                                // position is the value captured when this row was bound. It also
                                // leaves the filter's copy, so a later search does not bring it back.
                                tickets.remove(position);
                                // filter stays null until getFilter is first called, and until
                                // then there is no copy to update.
                                if (filter != null) filter.originalTickets.remove(ticket);
                                // A full rebind is needed because rows after the removed one shift
                                // down by one; their listeners would otherwise keep positions that
                                // are one too high.
                                notifyDataSetChanged();
                                break;
                            default:
                                dialog.cancel();
                                break;
                        }
                    }
                });
                alert.create().show();
            }
        });
    }


    @Override
    public Filter getFilter() {
        // Created lazily, so a screen that never searches makes no copy of the list.
        if (filter == null) {
            // The filter is built only once, and it keeps a copy of tickets taken at that moment.
            // Walk-ins added after the first getFilter call are not seen by it; accepted ones
            // are removed from it.
            filter = new WalkInFilter(this, tickets);
        }
        return filter;
    }

    /**
     * Static, so it reaches the adapter only through the explicit field, for filteredTickets and
     * notifyDataSetChanged.
     */
    private static final class WalkInFilter extends Filter {
        private final WalkInAdapter adapter;
        private final List<Attendee> originalTickets;
        /**
         * Replaced at the start of every pass; it only holds the latest pass's result.
         */
        private List<Attendee> matches;

        private WalkInFilter(WalkInAdapter adapter, List<Attendee> originalTickets) {
            this.adapter = adapter;
            // This is a separate copy, so clearing adapter.filteredTickets in publishResults does
            // not empty the source that later searches run over. Searches iterate a snapshot of it,
            // so an accept removing from it on the UI thread does not disturb a running pass.
            this.originalTickets = new CopyOnWriteArrayList<Attendee>(originalTickets);
            this.matches = new ArrayList<Attendee>();
        }

        @Override
        protected final FilterResults performFiltering(CharSequence prefix) {
            // Each run fills a new matches list and hands it out as results.values, so the next
            // filtering pass cannot clear a list that the UI thread is still copying.
            matches = new ArrayList<Attendee>();
            final FilterResults results = new FilterResults();
            if (prefix.length() == 0) {
                matches.addAll(originalTickets);
            } else {
                // The query is trimmed and lowercased, and any email containing it anywhere
                // matches, not just at the start: " ANN " becomes "ann" and matches an email
                // beginning "joann".
                prefix = prefix.toString().toLowerCase().trim();
                for (Attendee ticket : originalTickets) {
                    if (ticket.email.toLowerCase().contains(prefix)) {
                        matches.add(ticket);
                    }
                }
            }
            results.values = matches;
            results.count = matches.size();
            return results;
        }

        @Override
        protected final void publishResults(CharSequence constraint, FilterResults results) {
            adapter.filteredTickets.clear();
            // The cast holds because performFiltering stores an ArrayList in results.values on
            // every pass.
            adapter.filteredTickets.addAll((ArrayList<Attendee>) results.values);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Caches each card's views so binding does not search the layout again.
     */
    public final class WalkInViewHolder extends RecyclerView.ViewHolder {

        /**
         * This field hides ViewHolder's own itemView; the constructor sets it to the same view, so
         * both refer to the card.
         */
        public View itemView;
        public TextView nameView;
        public TextView emailView;
        public TextView endsAtView;
        public ImageView profileImage;

        /**
         * These hold the identifiers of the ticket last bound to this holder. They are read when
         * Accept is chosen.
         */
        public String userId;
        public String eventId;
        public String ticketId;
        public String walkInId;
        public String clientTicketSku;


        public WalkInViewHolder(View view) {
            super(view);
            itemView = view;
            this.nameView = (TextView) view.findViewById(R.id.cardView_name);
            this.emailView = (TextView) view.findViewById(R.id.cardView_email);
            this.endsAtView = (TextView) view.findViewById(R.id.cardView_ends_at);
            this.profileImage = (ImageView) view.findViewById(R.id.profile_pic);
        }
    }
}
