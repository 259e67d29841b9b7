/*
 * Shows one featured event at a time and lets the user step through them. onCreateView inflates
 * the layout, hides the content and calls loadFeatured with a refresh. loadFeatured posts the
 * saved feature id and a rotation to the server; on success it fills the views, saves the returned
 * feature id as the new offset, and updates the Home activity's like icon, ticket price and
 * walk-in button. The event, ticket, progressDialog, apiKey and userId fields are shared state
 * that the request and listener classes of this package read or write. The loading flag blocks a
 * new load while one is in flight, unless the caller forces it.
 */
package online.welvitia.manager.events;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import online.welvitia.manager.R;
import online.welvitia.manager.activities.Home;
import online.welvitia.manager.app.AppController;
import online.welvitia.manager.model.Event;
import online.welvitia.manager.model.Ticket;
import online.welvitia.manager.utils.AppUtils;
import online.welvitia.manager.utils.BitmapLoader;
import online.welvitia.manager.utils.JsonObjectRequest;
import online.welvitia.manager.utils.PrefManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeaturedFragment extends Fragment
{
    /**
     * Log tag used by this fragment and by the logging listeners of this package.
     */
    static final String TAG = FeaturedFragment.class.getSimpleName();
    /**
     * Featured event now on screen; it is replaced on each successful load and read by the request
     * classes for event_id.
     */
    public Event event;
    /**
     * Ticket picked in a dialog; TicketAvailabilityListener, PinConfirmListener and
     * PayPalCheckoutListener write it, and TicketSkuRequest reads it when it builds its params.
     */
    Ticket ticket;
    /**
     * Listeners cancel this dialog only when it is non-null and showing.
     */
    public ProgressDialog progressDialog;

    // variable references
    private NestedScrollView scrollView;
    private RelativeLayout bannerContainer, eventContainer;
    private LinearLayout progressBar;
    private ImageView profilePic, bannerImage, noBannerImage;
    private TextView organizerText, titleText, categoryText, descriptionText, startText, endText, venueText, locationText, interestCountText;
    private ShareButton shareButton;
    /**
     * Feature id of the event shown last, kept as a decimal string; it is the base for next and
     * previous offsets and is saved as last_feature_id.
     */
    private String lastFeatureId;

    // helper variables
    String apiKey = AppController.getInstance().getDataManager().getUser().apiKey;
    /**
     * Both credentials are read from the logged-in user once, when the fragment object is
     * constructed, and every request in this package sends them as the X-Authorization and
     * X-Authorization2 headers.
     */
    String userId = AppController.getInstance().getDataManager().getUser().userId;
    /**
     * True after the server reported no featured event, false after one was shown.
     */
    private boolean noFeatured;
    /**
     * Within this class only setLoading writes it; loadFeatured checks it so that a second request
     * does not start while one is running.
     */
    public boolean loading;
    /**
     * Parsed from the current event's has_tickets; it decides which price text Home shows.
     */
    public boolean hasTickets;
    /**
     * Groups digits in threes, e.g. 1234567 likes are shown as 1,234,567.
     */
    private DecimalFormat numberFormat = new DecimalFormat("###,###,###");

    /**
     * Takes no arguments; the fragment loads its own data in onCreateView.
     */
    public static FeaturedFragment newInstance()
    {
        FeaturedFragment fragment = new FeaturedFragment();
        return fragment;
    }

    /**
     * Keeps the loading flag and the progress bar's visibility in step; progressBar must already
     * be bound, so this works only after onCreateView has found it.
     */
    private void setLoading(boolean load)
    {
        if(load)
        {
            loading = true;
            progressBar.setVisibility(View.VISIBLE);
        }
        else
        {
            loading = false;
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View layout = inflater.inflate(R.layout.fragment_featured, container, false);

        progressBar = (LinearLayout) layout.findViewById(R.id.progressBar);
        // Loading is set before the first request, so the guard in loadFeatured lets that first
        // call through only because it passes showNoFeatured as true.
        setLoading(true);

        bannerContainer = (RelativeLayout) layout.findViewById(R.id.banner_container);
        eventContainer = (RelativeLayout) layout.findViewById(R.id.event_container);

        // Both containers stay hidden until a response tells which one to show.
        bannerContainer.setVisibility(View.GONE);
        eventContainer.setVisibility(View.GONE);

        shareButton = (ShareButton) layout.findViewById(R.id.btn_share_event);
        shareButton.setVisibility(View.GONE);

        scrollView = (NestedScrollView) layout.findViewById(R.id.scrollView);
        bannerImage = (ImageView) layout.findViewById(R.id.banner);
        profilePic = (ImageView) layout.findViewById(R.id.event_profile_pic);
        noBannerImage = (ImageView) layout.findViewById(R.id.no_featured_banner);
        titleText = (TextView) layout.findViewById(R.id.event_title);
        categoryText = (TextView) layout.findViewById(R.id.event_category_name);
        organizerText = (TextView) layout.findViewById(R.id.event_organizer_name);
        descriptionText = (TextView) layout.findViewById(R.id.event_description);
        startText = (TextView) layout.findViewById(R.id.event_start_date_time);
        endText = (TextView) layout.findViewById(R.id.event_end_date_time);
        venueText = (TextView) layout.findViewById(R.id.event_venue);
        locationText = (TextView) layout.findViewById(R.id.event_location);
        interestCountText = (TextView) layout.findViewById(R.id.event_interest_count);

        // The saved offset survives restarts; "0" is used when none has been stored yet.
        lastFeatureId = AppController.getInstance().getDataManager().preferences.getString("last_feature_id", "0");
        // A refresh asks for the event at the saved offset, and true makes the no-featured banner
        // appear when there is no event.
        loadFeatured("refresh", true);

        return layout;
    }

    public final void loadFeatured(final String rotation, final boolean showNoFeatured)
    {
        // A call goes ahead when no load is running, or when showNoFeatured is true, which also
        // lets a forced call start while another request is still in flight.
        if(!loading || showNoFeatured)
        {
            shareButton.setVisibility(View.GONE);
            // offset_id comes from lastFeatureId: with "7", next sends "8", previous sends "6",
            // and refresh or any other rotation sends "7"; a non-numeric id makes parseInt throw
            // for next and previous.
            String offsetId = lastFeatureId;
            if(rotation.equals("next"))
                offsetId = String.valueOf(Integer.parseInt(lastFeatureId) + 1);
            else if(rotation.equals("previous"))
                offsetId = String.valueOf(Integer.parseInt(lastFeatureId) - 1);
            else if(rotation.equals("refresh"))
                offsetId = lastFeatureId;

            setLoading(true);

            // Copied to a final local because the anonymous request reads it later in getParams.
            final String finalOffsetId = offsetId;
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://app.example/mobile/app_manager/v1/getEventsFeatured", new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (getActivity() == null) return; // the fragment left its activity while the request was in flight
                    try {
                        // toString(4) pretty-prints the reply with a four-space indent for the
                        // debug log.
                        Log.d(TAG, "onResponse: " + response.toString(4));
                    } catch (JSONException e){
                        Log.d(TAG, "onResponse: " + e.getMessage().toString());
                    }
                    if (response != null) {
                        // The server's error field is read as text: only the string "true", in any
                        // case, counts as no featured event, and a missing field reads as "" and
                        // so counts as false.
                        boolean noResults = Boolean.parseBoolean(response.optString("error"));
                        if(noResults){
                            // The no-featured banner appears only when the caller asked for it;
                            // otherwise the views keep whatever they showed before.
                            if(showNoFeatured) {
                                int photoX, photoY;
                                // Picks the banner's decode size from the screen density: low up
                                // to xhigh get 720 by 1280, while xxhigh, xxxhigh and any other
                                // density get 1440 by 2560.
                                switch (getResources().getDisplayMetrics().densityDpi){
                                    case DisplayMetrics.DENSITY_LOW:
                                    case DisplayMetrics.DENSITY_MEDIUM:
                                    case DisplayMetrics.DENSITY_HIGH:
                                    case DisplayMetrics.DENSITY_XHIGH:
                                        photoX = 720;
                                        photoY = 1280;
                                        break;
                                    case DisplayMetrics.DENSITY_XXHIGH:
                                        photoX = 1440;
                                        photoY = 2560;
                                        break;
                                    case DisplayMetrics.DENSITY_XXXHIGH:
                                        photoX = 1440;
                                        photoY = 2560;
                                        break;
                                    default:
                                        photoX = 1440;
                                        photoY = 2560;
                                }
                                bannerContainer.setVisibility(View.VISIBLE);
                                Glide.with(getActivity())
                                        .load("http://app.example/mobile/app/no_featured_banner.png")
                                        .override(photoX, photoY)
                                        .centerCrop()
                                        .priority(Priority.LOW)
                                        .placeholder(R.drawable.assets_image_loading)
                                        .error(R.drawable.assets_image_error)
                                        .into(noBannerImage);
                            }
                            // Both outcomes of an empty result clear the loading state.
                            setLoading(false);
                            noFeatured = true;
                        }
                        else {
                            try {
                                // Each element overwrites event and the views, so with several
                                // results the last one stays on screen; a missing key makes
                                // getString throw and control goes to the catch below.
                                JSONArray featureArray = response.getJSONArray("results");
                                for (int i = 0; i < featureArray.length(); i++) {
                                    JSONObject eventData = (JSONObject)featureArray.get(i);
                                    event = new Event();
                                    event.id = eventData.getString("id");
                                    event.likes = eventData.getString("likes");
                                    event.title = eventData.getString("title");
                                    event.description = eventData.getString("description");
                                    event.bannerUrl = eventData.getString("banner_url");
                                    event.startDatetime = eventData.getString("start_datetime");
                                    event.endDatetime = eventData.getString("end_datetime");
                                    event.venue = eventData.getString("venue");
                                    event.location = eventData.getString("location");
                                    event.googlePlaceId = eventData.getString("google_place_id");
                                    event.longitude = eventData.getString("longitude");
                                    event.latitude = eventData.getString("latitude");
                                    event.createdAt = eventData.getString("created_at");
                                    event.categoryName = eventData.getString("category_name");
                                    event.name = eventData.getString("name");
                                    event.profilePicUrl = eventData.getString("profile_pic_url");
                                    event.isLiked = eventData.getString("is_liked");
                                    event.hasTickets = eventData.getString("has_tickets");

                                    ((Home)getActivity()).setLikeIcon(Boolean.parseBoolean(event.isLiked));
                                    // This flag drives the price branch below.
                                    hasTickets = Boolean.parseBoolean(event.hasTickets);

                                    // Ticket fields are present only for events with tickets, so
                                    // they are read only in that case.
                                    if(Boolean.parseBoolean(eventData.getString("has_tickets"))){
                                        event.ticketId = eventData.getString("ticket_id");
                                        event.price = eventData.getString("price");
                                        event.quantity = eventData.getString("quantity");
                                        event.ticketSold = eventData.getString("ticket_sold");
                                    }

                                    // The returned feature id becomes the new offset and is
                                    // committed to preferences at once, so next and previous start
                                    // from the event actually shown.
                                    event.featureId = eventData.getString("feature_id");
                                    lastFeatureId = event.featureId;
                                    PrefManager prefManager = AppController.getInstance().getDataManager();
                                    prefManager.editor.putString("last_feature_id", lastFeatureId);
                                    prefManager.editor.commit();

                                    bannerContainer.setVisibility(View.GONE);
                                    eventContainer.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity())
                                            .load(event.bannerUrl)
                                            .override(1280, 720)
                                            .centerCrop()
                                            .priority(Priority.LOW)
                                            .placeholder(R.drawable.assets_image_loading)
                                            .error(R.drawable.assets_image_error)
                                            .into(bannerImage);

                                    String profilePicUrl;
                                    // Replaces the URL's last two characters with "100"; a URL
                                    // ending in "abc50" is requested as "abc100".
                                    profilePicUrl = event.profilePicUrl.substring(0, event.profilePicUrl.length() - 2) + "100";

                                    BitmapLoader bitmapLoader = new BitmapLoader(profilePic);
                                    // Any exception from starting the loader is ignored, so a
                                    // failed profile picture leaves the rest of the event on
                                    // screen.
                                    try {
                                        bitmapLoader.execute(profilePicUrl);
                                    } catch (Exception e) {}

                                    titleText.setText(event.title);
                                    categoryText.setText(event.categoryName);
                                    organizerText.setText("Created by: " + event.name);
                                    descriptionText.setText(event.description);
                                    startText.setText(AppUtils.formatDateTime(event.startDatetime));
                                    endText.setText(AppUtils.formatDateTime(event.endDatetime));
                                    venueText.setText(event.venue);
                                    locationText.setText(event.location);
                                    // likes must parse as an int; the count is shown in bold, e.g.
                                    // "1234" appears as a bold 1,234.
                                    String likes = "<b>" + numberFormat.format(Integer.parseInt(event.likes)) + "</b> people liked this event";
                                    interestCountText.setText(Html.fromHtml(likes));

                                    // Home gets "currency price" and the walk-in button for a
                                    // positive price, FREE without walk-in for a price of zero or
                                    // lower, and n/a without walk-in when the event has no
                                    // tickets.
                                    if(hasTickets) {
                                        if(Float.parseFloat(event.price) > 0)
                                        {
                                            ((Home)getActivity()).setTicketPrice(AppController.getInstance().selectedCurrency + " " + event.price);
                                            ((Home)getActivity()).setWalkInVisible(true);
                                        }
                                        else
                                        {
                                            ((Home)getActivity()).setTicketPrice("FREE");
                                            ((Home)getActivity()).setWalkInVisible(false);
                                        }
                                    }
                                    else
                                    {
                                        ((Home)getActivity()).setTicketPrice("n/a");
                                        ((Home)getActivity()).setWalkInVisible(false);
                                    }

                                    // Scrolls back to the top so a newly loaded event is read from
                                    // its start.
                                    scrollView.smoothScrollTo(0, 0);
                                    noFeatured = false;

                                    shareButton.setVisibility(View.VISIBLE);

                                    // The shared link points to the app's store page and uses the
                                    // event's banner, title and description as its preview.
                                    ShareLinkContent.Builder linkBuilder = new ShareLinkContent.Builder();
                                    linkBuilder.setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=online.welvitia.manager"));
                                    linkBuilder.setImageUrl(Uri.parse(event.bannerUrl));
                                    linkBuilder.setContentTitle(event.title);
                                    linkBuilder.setContentDescription(event.description);
                                    ShareLinkContent content = linkBuilder.build();
                                    shareButton.setShareContent(content);

                                    setLoading(false);
                                }
                            } catch (JSONException e) {
                                // A parse error only logs and clears loading; views that were
                                // filled before the error keep their values.
                                Log.d(TAG, "parseJsonFeed: " + e.getMessage().toString());
                                setLoading(false);
                            }
                        }
                    } else {
                        // Reached when the response object is null.
                        Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                        setLoading(false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Returns without action if the fragment has left its activity, since the
                    // toast needs one.
                    if (getActivity() == null) return;
                    try {
                        // If the error has no message, toString throws; the catch still shows the
                        // toast and clears loading, so both paths end the same way.
                        Log.d(TAG, "onErrorResponse: " + error.getMessage().toString());
                        Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                        setLoading(false);
                    } catch (Exception e){
                        Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                        setLoading(false);
                    }
                }
            })
            {
                @Override
                public Map<String, String> getHeaders() {
                    // Same headers as the request classes of this package.
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("X-Authorization", apiKey);
                    headers.put("X-Authorization2", userId);
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // offset_id and rotation are sent together, so the server gets both the
                    // computed id and the direction that produced it.
                    params.put("offset_id", finalOffsetId);
                    params.put("limit", "1");
                    params.put("rotation", rotation);
                    return params;
                }
            };
            // Sent through the app-wide queue; the callbacks above run when it completes.
            AppController.getInstance().addToRequestQueue(request);
        }
    }
}
