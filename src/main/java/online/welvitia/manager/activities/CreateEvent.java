/*
 * Runs the screen where a manager builds a new event from a banner photo, title, description,
 * venue, schedule and category, then either submits it to the server or stores it as a local
 * draft. Venue, schedule and category are picked in child activities; their results come back
 * through onActivityResult and are copied into eventDraft by the load methods, which also set the
 * matching flags. When opened with a draft, onCreate and onMapReady refill the form from the Draft
 * object. Submission runs a fixed chain of checks, asks for confirmation, then queues a Volley
 * POST and finishes; a failed request saves the form as a draft instead.
 */
package online.welvitia.manager.activities;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import online.welvitia.manager.R;
import online.welvitia.manager.adapters.DraftStore;
import online.welvitia.manager.app.AppController;
import online.welvitia.manager.model.Draft;
import online.welvitia.manager.model.Event;
import online.welvitia.manager.utils.AppUtils;
import online.welvitia.manager.utils.CustomJsonRequest;
import online.welvitia.manager.utils.PrefManager;

/**
 * Acts as the click handler for the form's tappable frames and buttons and as the map-ready
 * callback for the map fragment.
 */
public class CreateEvent extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback {

    public static final String TAG = CreateEvent.class.getSimpleName();

    /**
     * Section headings whose error markers and text color show which parts of the form are still
     * missing.
     */
    private TextView photoTitle;
    private TextView venueTitle;
    private TextView scheduleTitle;
    private TextView categoryTitle;
    /**
     * Null until onMapReady runs; loadVenue only draws on it when not restoring a draft.
     */
    private GoogleMap googleMap;

    /**
     * Collects venue, schedule and category values as they are chosen; saveDraft and the submit
     * request read from it, and any field never chosen stays null.
     */
    Event eventDraft;
    private Uri imageUri;
    /**
     * The chosen banner image, or null if none was picked or the last pick failed the aspect
     * check; submit is refused while it is null.
     */
    Bitmap banner;

    /**
     * Read once, when the activity object is constructed, from the logged-in user; used for the
     * draft row and the request headers.
     */
    String apiKey = AppController.getInstance().getDataManager().getUser().apiKey;
    String userId = AppController.getInstance().getDataManager().getUser().userId;

    /**
     * True only while a draft is being restored, so that loadVenue skips the map update that
     * onMapReady handles.
     */
    private boolean isDraft;
    /**
     * Set by loadVenue, loadSchedule and loadCategory; the submit checks need all three before
     * sending.
     */
    private boolean venueSet;
    private boolean scheduleSet;
    private boolean categorySet;

    /**
     * Requires a "draft" boolean extra, since getExtras() is dereferenced directly; when it is
     * true a Serializable "draft_item" Draft must also be present.
     */
    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.activity_create_event);

        Bundle extras = getIntent().getExtras();

        isDraft = extras.getBoolean("draft");
        photoTitle = (TextView) findViewById(R.id.add_photo_title);
        venueTitle = (TextView) findViewById(R.id.venue_title);
        scheduleTitle = (TextView) findViewById(R.id.schedule_title);
        categoryTitle = (TextView) findViewById(R.id.category_title);

        // Starts every session as unpublished; the draft's values are copied in below only through
        // the same load methods a fresh pick uses.
        eventDraft = new Event();
        eventDraft.published = "false";

        // The map loads asynchronously, so googleMap is still null for the rest of onCreate.
        SupportMapFragment fragment = (SupportMapFragment)
                getSupportFragmentManager().findFragmentById(R.id.map);
        fragment.getMapAsync(this);

        extras = getIntent().getExtras();
        // Each draft field is tested against the empty string, which is what saveDraft stores for
        // a part never filled in, so only parts the user actually set are restored.
        if (extras.getBoolean("draft")) {
            Draft draft = (Draft) extras.getSerializable("draft_item");

            if (!draft.title.trim().equals("")) {
                ((EditText) findViewById(R.id.title)).setText(draft.title);
            }

            if (!draft.description.trim().equals("")) {
                ((EditText) findViewById(R.id.description)).setText(draft.description);
            }

            // The place id decides whether a venue was saved; location, coordinates and venue name
            // are rebuilt into a Bundle with the same keys the venue picker returns, so loadVenue
            // needs no separate draft path.
            if (!draft.googlePlaceId.trim().equals("")) {
                Bundle bundle = new Bundle();

                new StringBuilder("venue: ").append(draft.venue);
                new StringBuilder("location: " ).append(draft.location);
                new StringBuilder("google place id: " ).append(draft.googlePlaceId);
                new StringBuilder("longitude: ").append(draft.longitude);
                new StringBuilder("latitude: ").append(draft.latitude);

                bundle.putString("venue", draft.venue);
                bundle.putString("location", draft.location);
                bundle.putString("place_id", draft.googlePlaceId);
                bundle.putString("longitude", draft.longitude);
                bundle.putString("latitude", draft.latitude);

                // isDraft is still true here, so loadVenue fills the views and eventDraft but
                // leaves the map alone and clears the flag.
                loadVenue(bundle);
            }

            // Uses the same "start_datetime" and "end_datetime" keys that the schedule picker's
            // result carries.
            if (!draft.startDateTime.trim().equals("")) {
                Bundle bundle = new Bundle();

                new StringBuilder("setUpDraft: ").append(draft.startDateTime);
                new StringBuilder("setUpDraft: ").append(draft.endDateTime);

                bundle.putString("start_datetime", draft.startDateTime);
                bundle.putString("end_datetime", draft.endDateTime);

                loadSchedule(bundle);
            }

            // Category is restored only when its name is non-empty; the id is copied alongside it
            // without its own check.
            if (!draft.categoryName.trim().equals("")) {
                Bundle bundle = new Bundle();

                new StringBuilder("setUpDraft: ").append(draft.categoryId);
                new StringBuilder("setUpDraft: ").append(draft.categoryName);

                bundle.putString("category_id", draft.categoryId);
                bundle.putString("category_name", draft.categoryName);

                loadCategory(bundle);
            }
            // Clears the flag even when no venue was restored, so later venue picks update the
            // map.
            isDraft = false;
        }
    }

    /**
     * Keeps the soft keyboard hidden whenever the screen comes back to the front, including after
     * returning from a picker.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getWindow().setSoftInputMode(WindowManager
                .LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Opens the keyboard only if the view actually took focus; used by the title and description
     * checks on submit.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager
                    .LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Places the single starting marker: the saved venue when a draft has a place id, otherwise a
     * fixed default position titled by the place string.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        LatLng latLng;

        Bundle extras = getIntent().getExtras();
        String place = "Makati, NCR";
        // A fresh event and a draft without a place id both fall back to the same default
        // coordinates.
        if (!extras.getBoolean("draft")) {
            latLng = new LatLng(14.5548574, 121.0176877);
        } else {
            Draft draft = (Draft) extras.getSerializable("draft_item");
            if (!draft.googlePlaceId.equals("")) {
                // The draft's coordinates are stored as strings, so they must parse as decimals
                // here or Double.parseDouble throws.
                double latitude = Double.parseDouble(draft.latitude);
                double longitude = Double.parseDouble(draft.longitude);
                latLng = new LatLng(latitude, longitude);
                place = draft.venue;
            } else {
                latLng = new LatLng(14.5548574, 121.0176877);
            }
        }

        // The same zoom level of 15 is used by loadVenue, so restored and newly picked venues open
        // at one scale.
        int zoom = 15;

        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoom);

        MarkerOptions options = new MarkerOptions().position(latLng);
        options.title(place);

        this.googleMap.addMarker(options);
        // Centers on the point first, then animates to the zoomed view.
        this.googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        this.googleMap.animateCamera(cameraUpdate);

        this.googleMap.getUiSettings().setZoomControlsEnabled(true);
    }

    /**
     * Handles two kinds of result: the gallery pick with request code 1, and pickers that report
     * their kind through resultCode values 2, 3 and 4 rather than the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An intent with no data, for example a picker closed with back, is ignored, so the form
        // keeps its earlier values.
        if (data != null) {
            Bundle extras = data.getExtras();

            // RESULT_OK is -1, so a gallery result never falls into the resultCode switch below.
            if (requestCode == 1 && resultCode == RESULT_OK) {
                if (data != null && data.getData() != null) {
                    try {
                        imageUri = data.getData();
                        banner = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);

                        // The ratio is width over height; a 1200 by 600 image gives 2.0 and is
                        // accepted, while a square one gives 1.0 and a 4000 by 1000 one gives 4.0,
                        // both rejected.
                        float width = banner.getWidth();
                        float height = banner.getHeight();
                        float dimension = width / height;

                        LinearLayout addBanner = (LinearLayout) findViewById(R.id.add_banner);
                        ImageView bannerImage = (ImageView) findViewById(R.id.banner);

                        // Accepted ratios run from 1.5 to 3.5 inclusive.
                        if ((dimension > 3.5f) || (dimension < 1.5f)) {
                            Toast.makeText(this, "Invalid image dimension or size.",
                                    Toast.LENGTH_SHORT).show();
                            // Clearing banner makes the submit check ask for a photo again, and
                            // setting the null bitmap blanks any image shown earlier.
                            banner = null;

                            addBanner.setVisibility(View.VISIBLE);
                            bannerImage.setVisibility(View.GONE);
                            bannerImage.setImageBitmap(banner);
                        } else {
                            addBanner.setVisibility(View.GONE);
                            bannerImage.setVisibility(View.VISIBLE);
                            bannerImage.setImageBitmap(banner);
                        }
                    } catch (IOException e) {
                        new StringBuilder("addBanner: ").append(e.getMessage());
                        Toast.makeText(this, "Unable to load the image.", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Each child result must carry the keys its load method reads; a missing coordinate
            // would make loadVenue's parse fail.
            switch (resultCode) {
                case 2:
                    loadVenue(extras);
                    break;
                case 3:
                    loadSchedule(extras);
                    break;
                case 4:
                    loadCategory(extras);
                    break;
            }
        }
    }

    /**
     * Copies a picked venue into eventDraft and marks the venue frame as done; the location and
     * venue names go through AppUtils.removeAccents first, so the draft stores those transformed
     * strings.
     */
    private void loadVenue(Bundle extras) {
        String location = AppUtils.removeAccents(extras.getString("location"));
        String venue = AppUtils.removeAccents(extras.getString("venue"));

        LinearLayout frameVenue = (LinearLayout) findViewById(R.id.frame_venue);
        frameVenue.setBackground(ContextCompat.getDrawable(this, R.drawable.background_upload_finish));
        venueTitle.setTextColor(getResources().getColor(R.color.buy_button));

        TextView locationText = (TextView) findViewById(R.id.location);
        locationText.setVisibility(View.VISIBLE);
        locationText.setText(location);

        TextView venueText = (TextView) findViewById(R.id.venue);
        venueText.setVisibility(View.VISIBLE);
        venueText.setText(venue);

        LinearLayout googleMapLayout = (LinearLayout) findViewById(R.id.google_map);
        googleMapLayout.setVisibility(View.VISIBLE);

        String longitude = extras.getString("longitude");
        String latitude = extras.getString("latitude");
        // The coordinates stay strings in eventDraft and are sent and saved unchanged.
        eventDraft.location = location;
        eventDraft.venue = venue;
        eventDraft.googlePlaceId = extras.getString("place_id");
        eventDraft.longitude = longitude;
        eventDraft.latitude = latitude;

        // Marks the venue step done for the submit checks.
        venueSet = true;

        // A draft's venue is already shown by onMapReady, so the first load skips the map update
        if (isDraft) {
            isDraft = false;
        } else {
            // Clearing first leaves only one marker, the new venue, on the map.
            this.googleMap.clear();
            // The latitude and longitude extras must be numeric strings here, or parsing throws.
            LatLng latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));

            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15f);

            MarkerOptions options = new MarkerOptions().position(latLng);
            options.title(venue);

            this.googleMap.addMarker(options).showInfoWindow();
            this.googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            this.googleMap.animateCamera(cameraUpdate);
        }
    }

    /**
     * Marks the schedule frame as done and shows the start and end times as bold-labelled HTML
     * text built from AppUtils.formatDateTime.
     */
    private void loadSchedule(Bundle extras) {
        String startDateTime = extras.getString("start_datetime");
        String endDateTime = extras.getString("end_datetime");

        LinearLayout scheduleLayout = (LinearLayout) findViewById(R.id.frame_schedule);
        scheduleLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.background_upload_finish));
        scheduleTitle.setTextColor(getResources().getColor(R.color.buy_button));

        TextView startTextView = (TextView) findViewById(R.id.start_date_time);
        startTextView.setVisibility(View.VISIBLE);
        startTextView.setText(Html.fromHtml("<b>Start of Event:</b><br><small>" + AppUtils
                .formatDateTime(startDateTime) + "</small>"));

        TextView endTextView = (TextView) findViewById(R.id.end_date_time);
        endTextView.setVisibility(View.VISIBLE);
        endTextView.setText(Html.fromHtml("<b>End of Event:</b><br><small>" + AppUtils
                .formatDateTime(endDateTime) + "</small>"));

        // The raw strings from the picker are what get sent and saved, not the formatted display
        // text.
        eventDraft.startDatetime = startDateTime;
        eventDraft.endDatetime = endDateTime;
        scheduleSet = true;
    }

    /**
     * Shows the chosen category's name and stores both its id and name in eventDraft; the id is
     * what the submit request sends.
     */
    private void loadCategory(Bundle extras) {
        String category_id = extras.getString("category_id");
        String category_name = extras.getString("category_name");

        LinearLayout categoryLayout = (LinearLayout) findViewById(R.id.frame_category);
        categoryLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.background_upload_finish));
        categoryTitle.setTextColor(getResources().getColor(R.color.buy_button));

        TextView categoryTextView = (TextView) findViewById(R.id.category);
        categoryTextView.setVisibility(View.VISIBLE);

        categoryTextView.setText(category_name);
        eventDraft.categoryId = category_id;
        eventDraft.categoryName = category_name;
        categorySet = true;
    }

    /**
     * Back never leaves directly; it always goes through the save-as-draft prompt.
     */
    @Override
    public void onBackPressed() {
        showDiscardDialog();
    }

    /**
     * Offers three outcomes: cancel keeps the user on the form, NO leaves without saving, and YES
     * saves a draft and then leaves.
     */
    private void showDiscardDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // Not cancelable, so touching outside or pressing back cannot dismiss it without a choice.
        dialog.setCancelable(false);
        dialog.setTitle("Save as draft");
        dialog.setMessage("Event photo/banner will not be save in your draft. Continue?");
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "CANCEL", new DialogInterface
                .OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        // saveDraft runs before finish(), so the views are read while the activity still exists.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveDraft();

                finish();
            }
        });

        //Show the dialog
        dialog.show();
    }

    /**
     * Builds a Draft from the current title and description text plus whatever eventDraft holds,
     * replacing every null with an empty string so the restore checks in onCreate and onMapReady
     * can call trim() and equals on each field.
     */
    private void saveDraft() {
        Draft draft = new Draft();

        EditText title = (EditText) findViewById(R.id.title);
        EditText description = (EditText) findViewById(R.id.description);

        new StringBuilder("saveDraft: ").append(title.getText().toString().trim());

        // The banner is not part of the draft, as the dialog's message tells the user.
        draft.apiKey = apiKey;
        draft.title = title.getText().toString().trim();
        draft.description = description.getText().toString().trim();

        // A part never picked is still null in eventDraft and becomes "" here, for example an
        // unset category gives both categoryId and categoryName as "".
        if (eventDraft.venue != null) {
            draft.venue = eventDraft.venue;
        } else {
            draft.venue = "";
        }

        if (eventDraft.location != null) {
            draft.location = eventDraft.location;
        } else {
            draft.location = "";
        }

        if (eventDraft.googlePlaceId != null) {
            draft.googlePlaceId = eventDraft.googlePlaceId;
        } else {
            draft.googlePlaceId = "";
        }

        if (eventDraft.longitude != null) {
            draft.longitude = eventDraft.longitude;
        } else {
            draft.longitude = "";
        }

        if (eventDraft.latitude != null) {
            draft.latitude = eventDraft.latitude;
        } else {
            draft.latitude = "";
        }

        if (eventDraft.startDatetime != null) {
            draft.startDateTime = eventDraft.startDatetime;
        } else {
            draft.startDateTime = "";
        }

        if (eventDraft.endDatetime != null) {
            draft.endDateTime = eventDraft.endDatetime;
        } else {
            draft.endDateTime = "";
        }

        if (eventDraft.categoryId != null) {
            draft.categoryId = eventDraft.categoryId;
        } else {
            draft.categoryId = "";
        }

        if (eventDraft.categoryName != null) {
            draft.categoryName = eventDraft.categoryName;
        } else {
            draft.categoryName = "";
        }

        new StringBuilder("logDraft: apiKey:").append(
                apiKey).append(
                " | title:").append(
                draft.title).append(
                " | description:").append(
                draft.description).append(
                " | venue:").append(
                draft.venue).append(
                " | location:").append(
                draft.location).append(
                " | googlePlaceId:").append(
                draft.googlePlaceId).append(
                " | longitude:").append(
                draft.longitude).append(
                " | latitude:").append(
                draft.latitude).append(
                " | startDateTime:").append(
                draft.startDateTime).append(
                " | endDateTime:").append(
                draft.endDateTime).append(
                " | categoryId:").append(
                draft.categoryId).append(
                " | categoryName:").append(
                draft.categoryName).append(
                " | ");

        // Writes through the shared DraftStore held by AppController rather than opening its own
        // database.
        DraftStore database = AppController.getInstance().databaseHelper;

        ContentValues values = new ContentValues();
        values.put("api_key", draft.apiKey);
        values.put("title", draft.title);
        values.put("description", draft.description);
        values.put("venue", draft.venue);
        values.put("location", draft.location);
        values.put("google_place_id", draft.googlePlaceId);
        values.put("longitude", draft.longitude);
        values.put("latitude", draft.latitude);
        values.put("start_datetime", draft.startDateTime);
        values.put("end_datetime", draft.endDateTime);
        values.put("category_id", draft.categoryId);
        values.put("category_name", draft.categoryName);

        // Each call inserts a new row in the "drafts" table; this code never updates an existing
        // row, so saving a reopened draft adds another one.
        database.database.insert("drafts", null, values);
    }

    /**
     * Dispatches on the clicked view's id; the venue, schedule, category and gallery cases each
     * start a picker whose result comes back through onActivityResult.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.frame_venue:
                // Clearing the heading's error first means a returning user no longer sees the
                // "Click to add" message once they tap the frame.
                if (venueTitle.getError() != null) {
                    venueTitle.setError(null);
                }

                Intent intentVenue = new Intent(this, GetResults.class);
                // The venue and schedule pickers share GetResults, told apart by the
                // "request_code" extra and the title they show.
                intentVenue.putExtra("request_code", 2);
                intentVenue.putExtra("title", "Add venue");
                startActivityForResult(intentVenue, 2);

                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;

            case R.id.frame_schedule:
                if (scheduleTitle.getError() != null) {
                    scheduleTitle.setError(null);
                }

                Intent intentSchedule = new Intent(this, GetResults.class);
                intentSchedule.putExtra("request_code", 3);
                intentSchedule.putExtra("title", "Add schedule");
                startActivityForResult(intentSchedule, 3);

                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;

            case R.id.frame_category:
                if (categoryTitle.getError() != null) {
                    categoryTitle.setError(null);
                }

                // The category picker is a separate activity and gets no extras; its result is
                // expected with resultCode 4.
                Intent intentCategory = new Intent(this, GetCategory.class);
                startActivityForResult(intentCategory, 4);

                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;

            case R.id.action_view_gallery:

                if (photoTitle.getError() != null) {
                    photoTitle.setError(null);
                }

                // Lets the user pick any image through a chooser; the result comes back with
                // request code 1 and is checked for aspect ratio in onActivityResult.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent,"Choose a photo"), 1);
                break;

            case R.id.btn_submit:

                EditText title = (EditText) findViewById(R.id.title);
                EditText description = (EditText) findViewById(R.id.description);
                TextInputLayout titleLayout = (TextInputLayout) findViewById(R.id.input_layout_title);
                TextInputLayout descriptionLayout = (TextInputLayout) findViewById(R.id.input_layout_description);

                // Checks run in a fixed order (banner, title, description, venue, schedule,
                // category), and only the first failure is shown before stopping.
                if (banner == null) {
                    photoTitle.requestFocus();
                    photoTitle.setError("Click to add photo banner.");

                } else if (title.getText().toString().trim().isEmpty()) {
                    titleLayout.setError("Event title is required.");
                    focusView(title);

                } else {
                    titleLayout.setErrorEnabled(false);

                    if (description.getText().toString().trim().isEmpty()) {
                        descriptionLayout.setError("Click to add description.");
                        focusView(description);

                    } else {
                        descriptionLayout.setErrorEnabled(false);

                        // The three picker steps are checked through their flags, not through
                        // eventDraft fields.
                        if (!venueSet) {
                            venueTitle.requestFocus();
                            venueTitle.setError("Click to add venue.");

                        } else if (!scheduleSet) {
                            scheduleTitle.requestFocus();
                            scheduleTitle.setError("Click to add schedule.");

                        } else if (!categorySet) {
                            categoryTitle.requestFocus();
                            categoryTitle.setError("Click to add category.");

                        } else {

                            // Nothing is sent until the user confirms; NO just closes the dialog
                            // and leaves the form as it was.
                            AlertDialog dialog = new AlertDialog.Builder(this).create();
                            dialog.setMessage("Are you sure you want to register this event?");

                            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "NO", new DialogInterface
                                    .OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "YES", new DialogInterface
                                    .OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    EditText title = (EditText) findViewById(R.id.title);
                                    EditText description = (EditText) findViewById(R.id.description);

                                    // Text values are passed through AppUtils.escapeBackslashes
                                    // before sending; category, times, place id and coordinates
                                    // are sent as stored.
                                    final String titleBackslashed = AppUtils
                                            .escapeBackslashes(title.getText().toString().trim());
                                    final String descriptionBackslashed = AppUtils
                                            .escapeBackslashes(description.getText().toString().trim());

                                    final String venueBackslashed = AppUtils
                                            .escapeBackslashes(eventDraft.venue);
                                    final String locationBackslashed = AppUtils
                                            .escapeBackslashes(eventDraft.location);

                                    // Volley builds the body from getParams when it sends the
                                    // request, so the banner and eventDraft values are read then,
                                    // after the activity has already been finished.
                                    Request jsonObjectRequest = new CustomJsonRequest(Request.Method.POST,
                                            "https://api.example/mobile/manager/v1/createEvent",

                                            new Response.Listener() {
                                                @Override
                                                public void onResponse(Object response) {
                                                    JSONObject jsonObject = (JSONObject) response;

                                                    try {
                                                        new StringBuilder("Response: ")
                                                                .append(jsonObject.toString(4));

                                                    } catch (JSONException e) {
                                                        new StringBuilder("onResponse: ")
                                                                .append(e.getMessage().toString());
                                                    }

                                                    // The "error" field is read as a string and parsed,
                                                    // so a missing field gives "", parses to false, and
                                                    // counts as success; only a value equal to "true",
                                                    // ignoring case, counts as failure.
                                                    if (Boolean.parseBoolean(jsonObject.optString("error"))) {
                                                        saveDraft();

                                                        AppController.getInstance()
                                                                .showEventFailedMessage();


                                                    } else {
                                                        // The new event id goes both on the in-memory user
                                                        // and into the shared preferences under
                                                        // "last_event_id", with commit writing it
                                                        // synchronously.
                                                        String eventId = jsonObject.optString("event_id");

                                                        AppController.getInstance().getDataManager()
                                                                .getUser().lastEventId = eventId;

                                                        PrefManager prefManager = AppController.getInstance()
                                                                .getDataManager();
                                                        prefManager.editor.putString("last_event_id", eventId);
                                                        prefManager.editor.commit();

                                                        AppController.getInstance()
                                                                .showEventSentMessage();
                                                    }
                                                }},
                                            new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    // Any network or server failure keeps the user's
                                                    // input by saving it as a draft before the failure
                                                    // message is shown.
                                                    saveDraft();

                                                    AppController.getInstance().showEventFailedMessage();

                                                }}) {

                                        // Sends the user's API key and user id in two custom
                                        // authorization headers on every attempt.
                                        @Override
                                        public Map<String, String> getHeaders() {
                                            Map<String, String> headers = new HashMap<>();

                                            headers.put("X-Authorization", apiKey);
                                            headers.put("X-Authorization2", userId);
                                            return headers;
                                        }

                                        // Sends the banner inline as a Base64 string among the
                                        // other form fields.
                                        @Override
                                        protected Map<String, String> getParams() {
                                            Map<String, String> params = new HashMap<>();

                                            params.put("category_id", eventDraft.categoryId);
                                            params.put("title", titleBackslashed);
                                            params.put("description", descriptionBackslashed);

                                            // The banner is compressed again on every call, so
                                            // each retry re-encodes the image.
                                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                                            // The banner is sent as a full-quality JPEG, encoded
                                            // with Base64.DEFAULT, which inserts line breaks into
                                            // the string.
                                            banner.compress(Bitmap.CompressFormat.JPEG,
                                                    100, out);
                                            byte[] byteImage = out.toByteArray();
                                            String encodedString = Base64
                                                    .encodeToString(byteImage, Base64.DEFAULT);

                                            params.put("image_string", encodedString);

                                            params.put("start_datetime", eventDraft.startDatetime);
                                            params.put("end_datetime", eventDraft.endDatetime);
                                            params.put("venue", venueBackslashed);
                                            params.put("location", locationBackslashed);
                                            params.put("google_place_id", eventDraft.googlePlaceId);
                                            params.put("longitude", eventDraft.longitude);
                                            params.put("latitude", eventDraft.latitude);

                                            return params;
                                        }
                                    };
                                    // Allows 60000 ms for the first attempt and up to three
                                    // retries, with Volley's default backoff multiplier.
                                    jsonObjectRequest.setRetryPolicy(
                                            new DefaultRetryPolicy(10000 * 6,
                                                    3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                    // The request outlives the screen; finish() runs right after
                                    // queueing, and the outcome is reported through AppController
                                    // messages.
                                    AppController.getInstance().addToRequestQueue(jsonObjectRequest);

                                    finish();
                                }
                            });

                            dialog.show();
                        }
                    }
                }
                break;

            case R.id.btn_back:
                // Cancels creation without offering a draft, unlike the system back button, which
                // goes through showDiscardDialog.
                final AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setCancelable(false);
                dialog.setMessage("Do you really want to cancel creating this event?");
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialog.cancel();
                    }
                });
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        finish();
                    }
                });

                //Show the dialog
                dialog.show();
                break;

            // Same prompt as the system back button, so saving a draft always leaves the screen.
            case R.id.btn_draft:
                showDiscardDialog();
                break;
        }
    }
}
