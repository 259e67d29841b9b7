/*
 * Shows the reviews of one event, named by the "event_id" intent extra, together with their
 * average rate in a text view. onCreate builds the list and its adapter and wires the back button.
 * onResume sends one POST request as long as no load has succeeded yet, and the response listener
 * refills the shared reviews list, computes the average and then sets loaded. Each review is held
 * in a Summary whose fields are reused under other names. The request gets a 60-second timeout
 * with one retry, and an error reply to the first load closes the screen with code 999.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import online.welvitia.manager.R;
import online.welvitia.manager.adapters.ReviewAdapter;
import online.welvitia.manager.app.AppController;
import online.welvitia.manager.model.Summary;
import online.welvitia.manager.utils.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs an "event_id" extra; it reports RESULT_CANCELED on either back path and 999 when the load
 * returns an error.
 */
public class ViewReviews extends AppCompatActivity {

    static final String TAG = ViewReviews.class.getSimpleName();

    List<Summary> reviews;
    ReviewAdapter reviewAdapter;

    /**
     * Taken from the "event_id" extra (null if absent) and sent as the only request parameter.
     */
    String eventId;
    //request header
    String authToken = AppController.getInstance().getDataManager().getCredentials().password;
    /**
     * Read once at construction; getHeaders sends the password as X-Authorization and the username
     * as X-Authorization2.
     */
    String authToken2 = AppController.getInstance().getDataManager().getCredentials().username;

    private ProgressDialog progressDialog;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * Turns true only after a full reply is parsed and the average shown; until then each resume
     * may send the request.
     */
    Boolean loaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_reviews);

        eventId = getIntent().getStringExtra("event_id");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        reviews = new ArrayList<Summary>();
        // The adapter is built over reviews, which the listener clears and refills in place.
        reviewAdapter = new ReviewAdapter(this, reviews);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(reviewAdapter);

        ImageView backBtn = (ImageView) findViewById(R.id.btn_back);
        // The back button gets its listener here, so this activity does not implement
        // OnClickListener itself.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving by the back button gives RESULT_CANCELED, the same as the back key.
                setResult(RESULT_CANCELED, new Intent());
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only resumes before the first successful load send a request; afterwards the shown list
        // and rating are kept.
        if (!loaded) {
            if (progressDialog != null && progressDialog.isShowing()) {
                return; // the last request is still on its way and hides the dialog itself
            }

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            // Not cancelable, so the dialog stays until a listener hides it, blocking a second
            // request from an overlapping resume.
            progressDialog.show();

            String endpoint = "https://welvitia.online/mobile/welvitia_manager/v1/getReviews";
            Request request = new JsonObjectRequest(Request.Method.POST, endpoint,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object result) {
                            JSONObject response = (JSONObject) result;
                            try {
                                new StringBuilder("Response: ").append(response.toString(4));
                            } catch (JSONException e) {
                                new StringBuilder("onResponse: ").append(e.getMessage().toString());
                            }

                            if (response != null) {

                                // A missing "error" key yields an empty string, which parseBoolean
                                // reads as false, so only the text "true" marks a failure.
                                boolean error = Boolean.parseBoolean(response.optString("error"));

                                //kick out the user when the first load fails
                                if (error && loaded == false) {
                                    // Any error reply to the first load finishes the screen with
                                    // result code 999 and an empty intent for the caller.
                                    hideProgress();
                                    setResult(999, new Intent());
                                    finish();
                                    return;
                                } else if (error) {
                                    hideProgress();
                                    return;
                                }
                                try {
                                    // The sum and number of rates are kept as floats so the
                                    // average below is a float division.
                                    float total = 0f;
                                    float count = 0;

                                    JSONArray review_list = response.getJSONArray("results");
                                    // A reload after a failed one starts over.
                                    reviews.clear();
                                    reviewAdapter.notifyDataSetChanged();
                                    for (int i = 0; i < review_list.length(); i++) {
                                        JSONObject result_object = (JSONObject) review_list.get(i);

                                        Summary summary = new Summary();
                                        // Summary fields are reused under other names: location
                                        // holds the name, date the comment, venue the creation
                                        // time, status the picture URL and title the rate.
                                        summary.location = result_object.getString("name");
                                        summary.date = result_object.getString("comment");
                                        summary.venue = result_object.getString("created_at");
                                        summary.status = result_object.getString("profile_pic_url");
                                        summary.title = result_object.getString("rate");

                                        // The rate must be integer text: "4" adds 4, while "4.5"
                                        // throws NumberFormatException, which the catch below
                                        // turns into the network toast with loaded still false.
                                        total += Integer.parseInt(summary.title);
                                        count++;
                                        reviews.add(summary);

                                        reviewAdapter.notifyDataSetChanged();
                                    }

                                    // For rates 5, 4 and 4: 13 / 3 = 4.333…, and "#.##" shows
                                    // "4.33". For 5 and 4 the result is "4.5", because no trailing
                                    // zeros are added. No reviews give 0.
                                    float avg = count > 0 ? total/count : 0;
                                    // At most two decimals and no forced zeros, so a whole average
                                    // such as 4 prints as "4".
                                    DecimalFormat df = new DecimalFormat("#.##");
                                    TextView rating = (TextView) findViewById(R.id.textView_rating);
                                    // Written only after every review has parsed; if any entry
                                    // throws, the earlier text stays.
                                    rating.setText("Total rating: "+df.format(avg)+" / 5");

                                    hideProgress();
                                    // Set last, after the rating text, so any failure above leaves
                                    // the next resume free to reload.
                                    loaded = true;
                                } catch (Exception e) {
                                    // Any parse or cast failure, including a non-integer rate,
                                    // ends here with the same toast as a network error.
                                    hideProgress();
                                    Toast.makeText(ViewReviews.this, "Please check your network connection and try again.", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                hideProgress();
                                Toast.makeText(ViewReviews.this, "Please check your network connection and try again.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        new StringBuilder("Error: ").append(error.getMessage().toString());
                    } catch (Exception e) {
                    }
                    // Transport errors and timeouts that remain after the retry end here and leave
                    // loaded false.
                    hideProgress();
                    Toast.makeText(ViewReviews.this, "Please check your network connection and try again.", Toast.LENGTH_SHORT).show();
                }
            }) {


                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("X-Authorization", authToken);
                    headers.put("X-Authorization2", authToken2);
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    // eventId goes out unchanged; a missing extra puts null into the map.
                    params.put("event_id", eventId);

                    return params;
                }


            };

            // retry policy: 60 s timeout, one retry
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(request);
        }
    }

    void hideProgress() {
        // Does nothing when no dialog exists or it is already hidden, so both listeners may call
        // it freely.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.cancel();
    }
}
