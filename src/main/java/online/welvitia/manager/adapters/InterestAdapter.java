/*
 * Shows the events the signed-in user marked as interesting as cards, each with HTML text and a
 * banner image. Tapping a card opens a three-item dialog. Viewing details starts EventDetails with
 * the event. Removing posts an unlike request for the event id and drops the card from the list at
 * once, without waiting for the reply. The adapter holds the caller's list and removes from it
 * directly, and the two authorization header values it sends are read from the current user when
 * it is constructed.
 */
package online.welvitia.manager.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import online.welvitia.manager.R;
import online.welvitia.manager.activities.EventDetails;
import online.welvitia.manager.app.AppController;
import online.welvitia.manager.model.Event;
import online.welvitia.manager.utils.AppUtils;
import online.welvitia.manager.utils.JsonObjectRequest;

public class InterestAdapter extends RecyclerView.Adapter<InterestAdapter.EventViewHolder> {

    static final String TAG = InterestAdapter.class.getSimpleName();
    /**
     * Both values are taken from the user at construction, so every request from this adapter
     * carries the user signed in at that moment.
     */
    String authorizationSecondary = AppController.getInstance().getDataManager().getUser().userId;
    String authorization = AppController.getInstance().getDataManager().getUser().apiKey;
    Context context;
    List<Event> events;

    public InterestAdapter(Context context, List<Event> events) {
        this.context = context;
        this.events = events;
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent for layout parameters but not attached, since RecyclerView
        // attaches it itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_my_interests, viewGroup, false);
        return new EventViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(EventViewHolder eventViewHolder, final int i) {

        final Event event = events.get(i);
        // The title and the two headings are tinted, and lines are separated with <br> because
        // Html.fromHtml collapses plain newlines into spaces.
        String cardText = "<font color=\"#FF5722\">" + event.title + "</font>" +
                "<br>by: " + event.name +
                "<br><br><font color=\"#FF5722\">When? </font>" +
                "<br>" + AppUtils.formatDateTime(event.startDatetime) +
                "<br><br><font color=\"#FF5722\">Where? </font>" +
                "<br>" + event.venue +
                "<br>" + event.location;
        eventViewHolder.info.setText(Html.fromHtml(cardText));

        // The banner is scaled to 1280x720 and center-cropped. The loading drawable shows until
        // the image arrives, and the error drawable replaces it if loading fails.
        Glide.with(context).load(event.bannerUrl)
                .override(1280, 720).centerCrop()
                .priority(Priority.LOW).placeholder(R.drawable.assets_image_loading)
                .error(R.drawable.assets_image_error).into(eventViewHolder.banner);

        eventViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog's item index follows this array: 0 views details, 1 removes, and
                // anything else, which here is only 2, cancels.
                String[] singleChoiceItems = {"View details", "Remove event", "Cancel"};
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Back presses and outside taps do not close the dialog, so the user has to pick
                // one of the three items.
                builder.setCancelable(false);
                builder.setItems(singleChoiceItems, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        switch (item) {
                            case 0:
                                Intent intent = new Intent(context, EventDetails.class);
                                // The event is passed as an intent extra, which the compiler
                                // accepts only because Event is Serializable or Parcelable.
                                intent.putExtra("event", event);
                                context.startActivity(intent);
                                break;
                            case 1:
                                // Copied into a final local so that the anonymous request's
                                // getParams can read it.
                                final String eventId = event.id;
                                // The overrides below supply event_id as the request parameter and
                                // the two authorization values as headers.
                                AppController.getInstance().addToRequestQueue(new JsonObjectRequest(Request.Method.POST, "https://api.example/mobile/manager/v1/unlikeEvent",
                                        new Response.Listener() {
                                            @Override
                                            public void onResponse(Object o) {
                                                JSONObject response = (JSONObject) o;
                                                try {
                                                    // toString(4) pretty-prints with a four-space indent
                                                    // and can throw JSONException, hence the catch.
                                                    String message = "Response: " + response.toString(4);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }, new Response.ErrorListener() {

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        try {
                                            // getMessage can return null; calling toString on it
                                            // then throws, and the catch builds the text from that
                                            // exception instead.
                                            String message = "onErrorResponse: " + error.getMessage().toString();
                                        } catch (Exception e) {
                                            String message = "onErrorResponse: " + e.getMessage().toString();
                                        }
                                        // The card is already gone, so the user is told the
                                        // event was not removed on the server.
                                        Toast.makeText(context, "Unable to remove the event. Please check your network connection and try again.", Toast.LENGTH_SHORT).show();
                                    }
                                }) {
                                    @Override
                                    protected Map<String, String> getParams() {
                                        Map<String, String> params = new HashMap<>();
                                        params.put("event_id", eventId);
                                        return params;
                                    }

                                    @Override
                                    public Map<String, String> getHeaders() {
                                        Map<String, String> headers = new HashMap<String, String>();
                                        headers.put("X-Authorization", authorization);
                                        headers.put("X-Authorization2", authorizationSecondary);
                                        return headers;
                                    }
                                });

                                events.remove(i);
                                // Rebinding every visible card gives each click listener its new
                                // position. Without this, cards below the removed one would still
                                // hold their old index.
                                notifyDataSetChanged();
                                break;
                            default:
                                // Cancel closes the dialog without touching the list or the
                                // server.
                                dialog.cancel();
                                break;
                        }
                    }
                });
                builder.create().show();

            }
        });
    }


    /**
     * Caches the card's text and banner views so that binding does not look them up again.
     */
    public final class EventViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public TextView info;
        public ImageView banner;

        public EventViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            info = (TextView) itemView.findViewById(R.id.cardView_info);
            banner = (ImageView) itemView.findViewById(R.id.cardView_banner);
        }
    }
}
