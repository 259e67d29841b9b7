/*
 * Applies the event reply to the detail screen. Each result is parsed into a new Event stored on
 * the activity, and then the toolbar, images, texts, button handlers, price label and map marker
 * are set up from it. The final step sets loaded, which is what lets EventDetails.onClick act. A
 * JSON or number format error during parsing, an error flag from the server, or a null reply each
 * end with a message toast and the loading dialog closed.
 */
package online.welvitia.manager.activities;

import android.widget.Toast;

import com.android.volley.Response;

import online.welvitia.manager.app.AppController;
import online.welvitia.manager.model.Event;
import online.welvitia.manager.utils.AppUtils;
import online.welvitia.manager.utils.BitmapLoader;
import online.welvitia.manager.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class EventsResponseListener implements Response.Listener {
    final EventDetails activity;
    EventsResponseListener(EventDetails activity){
        this.activity = activity;
    }
    @Override
    public final void onResponse(Object response) {

        JSONObject jsonObject = (JSONObject)response;

        try {

            jsonObject.toString(4);

        } catch (JSONException e) {
        }

        if (jsonObject != null){

            // The error flag is read as a string; only "true" in any letter case counts as an
            // error, so a missing flag means success.
            Boolean error = Boolean.parseBoolean(jsonObject.optString("error"));

            if (!error){

                try {

                    JSONArray jsonArray = jsonObject.getJSONArray("results");

                    // Each result replaces activity.event and binds the whole screen again, so
                    // with several results the last one is what stays on screen.
                    for (int i = 0; i < jsonArray.length(); i++){

                        JSONObject eventJson = (JSONObject)jsonArray.get(i);

                        activity.event = new Event();
                        // getString throws JSONException when a field is missing, which jumps to
                        // the catch below and leaves loaded false.
                        activity.event.id =  eventJson.getString("id");
                        activity.event.likes =  eventJson.getString("likes");
                        activity.event.title =  eventJson.getString("title");
                        activity.event.description =  eventJson.getString("description");
                        activity.event.bannerUrl =  eventJson.getString("banner_url");
                        activity.event.startDatetime =  eventJson.getString("start_datetime");
                        activity.event.endDatetime =  eventJson.getString("end_datetime");
                        activity.event.venue =  eventJson.getString("venue");
                        activity.event.location =  eventJson.getString("location");
                        activity.event.googlePlaceId =  eventJson.getString("google_place_id");
                        activity.event.longitude =  eventJson.getString("longitude");
                        activity.event.latitude =  eventJson.getString("latitude");
                        activity.event.createdAt =  eventJson.getString("created_at");
                        activity.event.categoryName =  eventJson.getString("category_name");
                        activity.event.name =  eventJson.getString("name");
                        activity.event.profilePicUrl =  eventJson.getString("profile_pic_url");
                        activity.event.isLiked =  eventJson.getString("is_liked");
                        activity.event.hasTickets =  eventJson.getString("has_tickets");
                        // The ticket fields are read only when the event has tickets; otherwise
                        // they stay unset on the new Event.
                        if (Boolean.parseBoolean(eventJson.getString("has_tickets"))){
                            activity.event.ticketId =  eventJson.getString("ticket_id");
                            activity.event.price =  eventJson.getString("price");
                            activity.event.quantity =  eventJson.getString("quantity");
                            activity.event.ticketSold =  eventJson.getString("ticket_sold");
                        }

                        // The title starts empty and is shown by AppBarOffsetListener only once
                        // the bar is fully collapsed.
                        final CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout)
                                activity.findViewById(R.id.collapsingToolbar);
                        collapsingToolbar.setTitle("");
                        AppBarLayout appBarLayout = (AppBarLayout) activity.findViewById(R.id.appBarLayout);
                        appBarLayout.setExpanded(true);
                        // A new offset listener is added on every pass of the loop and is never
                        // removed here.
                        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener(activity, collapsingToolbar));


                        ImageView backdropImage = (ImageView) activity.findViewById(R.id.backdrop_image);
                        // The banner is fetched at 1280 by 720 and centre-cropped, with low
                        // priority and a loading image that is swapped for an error image if the
                        // download fails.
                        Glide.with(activity)
                                .load(activity.event.bannerUrl)
                                .override(1280, 720)
                                .centerCrop()
                                .priority(Priority.LOW)
                                .placeholder(
                                        R.drawable.assets_image_loading)
                                .error(
                                        R.drawable.assets_image_error)
                                .into(backdropImage);

                        ImageView eventProfilePic = (ImageView) activity.findViewById(R.id.event_profile_pic);
                        // Drops the last two characters and appends "100", so a URL ending in
                        // "x50" becomes one ending in "x100"; the URL must be at least two
                        // characters long.
                        String profilePicUrl =
                                activity.event.profilePicUrl.substring(0, activity.event.profilePicUrl.length() - 2) + "100";
                        BitmapLoader bitmapLoader = new BitmapLoader(eventProfilePic);
                        // Only an exception thrown while starting the loader is ignored.
                        try {bitmapLoader.execute(profilePicUrl);} catch (Exception ignored){}

                        TextView eventCategoryName = (TextView) activity.findViewById(R.id.event_category_name);
                        eventCategoryName.setText(activity.event.categoryName);

                        TextView eventOrganizer = (TextView) activity.findViewById(R.id.event_organizer_name);
                        eventOrganizer.setText("Created by: " + activity.event.name);

                        TextView eventDescription = (TextView) activity.findViewById(R.id.event_description);
                        eventDescription.setText(activity.event.description);

                        TextView eventStartDatetime = (TextView) activity.findViewById(R.id.event_start_date_time);
                        eventStartDatetime.setText(AppUtils.formatDateTime(activity.event.startDatetime));

                        TextView eventEndDatetime = (TextView) activity.findViewById(R.id.event_end_date_time);
                        eventEndDatetime.setText(AppUtils.formatDateTime(activity.event.endDatetime));

                        TextView eventVenue = (TextView) activity.findViewById(R.id.event_venue);
                        eventVenue.setText(activity.event.venue);

                        TextView eventLocation = (TextView) activity.findViewById(R.id.event_location);
                        eventLocation.setText(activity.event.location);

                        LinearLayout btn_register_event = (LinearLayout) activity.findViewById(R.id.btn_register);
                        // All four buttons route to EventDetails.onClick, which does nothing until
                        // loaded is set at the end of this pass.
                        btn_register_event.setOnClickListener(activity);

                        LinearLayout btn_zoom = (LinearLayout) activity.findViewById(R.id.zoom);
                        btn_zoom.setOnClickListener(activity);

                        LinearLayout btn_walk_in = (LinearLayout) activity.findViewById(R.id.btn_walk_in);
                        btn_walk_in.setOnClickListener(activity);

                        ImageView addToCalendar = (ImageView) activity.findViewById(R.id.addToCalendar);
                        addToCalendar.setOnClickListener(activity);

                        TextView ticketPriceTextView = (TextView) activity.findViewById(R.id.textView_ticket_price);
                        // hasTickets gates the register button in onClick.
                        activity.hasTickets = Boolean.parseBoolean(activity.event.hasTickets);
                        if (activity.hasTickets){
                            // Parsed as a float only to choose the label; a non-numeric price
                            // throws NumberFormatException and goes to the catch below.
                            float price = Float.parseFloat(activity.event.price);
                            // Walk-in registration is offered only for paid events; free events
                            // and events without tickets hide it.
                            if (price > 0) {
                                // For example a price of "1500" in the selected currency displays
                                // as "1,500.00" after the currency code.
                                ticketPriceTextView.setText(AppController.getInstance().selectedCurrency + " " + activity.priceFormat.format(price));
                                btn_walk_in.setVisibility(View.VISIBLE);
                            }else{
                                ticketPriceTextView.setText("Free");
                                btn_walk_in.setVisibility(View.GONE);
                            }
                        }else{
                            ticketPriceTextView.setText("n/a");
                            btn_walk_in.setVisibility(View.GONE);
                        }

                        // A non-numeric coordinate also ends in the catch below with the
                        // connection message.
                        double latitude = Double.parseDouble(activity.event.latitude);
                        double longitude = Double.parseDouble(activity.event.longitude);

                        // The loading dialog closes once all text has been bound, before the map
                        // is touched.
                        activity.dismissProgressDialog();

                        LatLng latLng = new LatLng(latitude, longitude);

                        // Zoom level 16 is used for the final camera position.
                        CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(
                                latLng, 16);

                        MarkerOptions markerOptions = new MarkerOptions()
                                .position(latLng);
                        markerOptions.title(activity.event.venue);
                        activity.map.addMarker(markerOptions);

                        // The camera jumps to the venue first, then animates to the zoomed view.
                        activity.map.moveCamera(CameraUpdateFactory.newLatLng(
                                latLng));
                        activity.map.animateCamera(zoom);
                        activity.map.getUiSettings().setZoomControlsEnabled(true);

                        // Set last, so every field used by onClick is filled before taps are
                        // accepted.
                        activity.loaded = true;

                    }

                } catch (JSONException | NumberFormatException e) {
                    // Parse failures get the same message as a network failure.
                    Toast.makeText(activity, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                    activity.dismissProgressDialog();
                }

            }else{

                // The server's own message explains why it flagged an error.
                Toast.makeText(activity, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                activity.dismissProgressDialog();

            }

        }else{

            Toast.makeText(activity, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            activity.dismissProgressDialog();

        }

    }
}
