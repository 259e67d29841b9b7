package online.welvitia.manager.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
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
import online.welvitia.manager.adapters.InterestAdapter;
import online.welvitia.manager.app.AppController;
import online.welvitia.manager.model.Event;
import online.welvitia.manager.utils.ApiRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists events with interest, loading up to 25 per request each time the screen resumes. The
 * caller gets result 0 on back and 999 when the first load reports an error.
 */
public class MyInterests extends AppCompatActivity implements View.OnClickListener
{
    static final String TAG = MyInterests.class.getSimpleName();

    /*********** Activity Items Declarations ***********/
    private RecyclerView recyclerView;

    List<Event> interests;
    InterestAdapter adapter;

    private ProgressDialog progressDialog;
    /*********** End of Activity Items Declarations ***********/

    /*********** Authentication ***********/
    String authKey = AppController.getInstance().getDataManager().getCredentials().password;//authentication key (token)
    /**
     * Both keys are read once, at construction and before onCreate, so the data manager must
     * already hold them.
     */
    String authSecret = AppController.getInstance().getDataManager().getCredentials().username;//second authentication key
    /*********** End of Authentication ***********/

    String offsetId = "0";
    /**
     * False until a page has parsed. After that, a server error only hides the spinner instead of
     * closing the screen.
     */
    Boolean hasLoaded = false;

    /**
     * Does nothing without a visible dialog, so several paths may call it.
     */
    final void dismissProgress()
    {//dismissing the loading spinner
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onClick(View v)
    {//this is used to determine what to do every button click on this page
        int viewID = v.getId();//getting the id of the button clicked

        switch (viewID){//switch will get the value of the viewID
            case R.id.btn_back:
                setResult(RESULT_CANCELED, new Intent());
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_interests);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        interests = new ArrayList<>();

        adapter = new InterestAdapter(this, interests);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        /*** Giving RecyclerView the layoutManager so it can manage the interests ***/
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        // Each resume sends another request and appends to interests, unless the last one is still
        // loading. offsetId carries over from the previous load.
        super.onResume();

        if (progressDialog != null && progressDialog.isShowing())
        {//checking if there is an active one
            return;//the last request is still on its way and hides it itself
        }

        // The dialog is non-cancelable, so every response and error path below must end in
        // dismissProgress.
        progressDialog = new ProgressDialog(MyInterests.this);//initialization of progressDialog

        progressDialog.setMessage("Loading...");//set the loading text
        progressDialog.setCancelable(false);//set the progress to non-cancelable
        progressDialog.show();//this is used to show loading spinner when loading content

        ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.example/mobile/app/v1/getEventsWithInterest", new Response.Listener()
        {
            @Override
            public void onResponse(Object result) {

                JSONObject response = (JSONObject) result;
                try {
                    new StringBuilder("Response: ").append(response.toString(4));
                } catch (JSONException e) {
                    new StringBuilder("onResponse: ").append(e.getMessage().toString());
                }

                if (response != null)
                {//checking of response is not null. if not null proceed
                    // A missing "error" key reads as "" and parses as false, which sends the
                    // response to the parsing path. There a missing "results" array ends in the
                    // network message.
                    boolean error = Boolean.parseBoolean(response.optString("error"));//this is used to get the error status from server

                    // There is no mode here, so any error before the first successful page
                    // finishes with 999.
                    if (error && !hasLoaded)
                    {//checking of error. if error proceed
                        dismissProgress();
                        setResult(999, new Intent());//return if no more interests used
                        finish();//return if no more interests used
                    }
                    else if(error){
                        dismissProgress();
                    }
                    else
                    {//if no error proceed
                        try
                        {
                            JSONArray results = response.getJSONArray("results");//getting "results" array from the returned data

                            for (int i = 0; i < results.length(); i++)
                            {//looping through the array to get the details of every event
                                // A non-object entry or any missing key read below throws, and the
                                // catch stops the loop. Earlier items stay in interests, and
                                // offsetId keeps the id of the last one added.
                                JSONObject item = (JSONObject) results.get(i);//storing to single item to be accessible easily

                                Event singleEvent = new Event();//this is required to every new instance of holding/saving the information from every looping

                                /***** Gets Event Details *****/
                                singleEvent.id = item.getString("id");
                                singleEvent.likes = item.getString("likes");
                                singleEvent.title = item.getString("title");
                                singleEvent.description = item.getString("description");
                                singleEvent.bannerUrl = item.getString("banner_url");
                                singleEvent.startDatetime = item.getString("start_datetime");
                                singleEvent.endDatetime = item.getString("end_datetime");
                                singleEvent.venue = item.getString("venue");
                                singleEvent.location = item.getString("location");
                                singleEvent.googlePlaceId = item.getString("google_place_id");
                                singleEvent.longitude = item.getString("longitude");
                                singleEvent.latitude = item.getString("latitude");
                                singleEvent.createdAt = item.getString("created_at");

                                singleEvent.categoryName = item.getString("category_name");
                                singleEvent.name = item.getString("name");
                                singleEvent.profilePicUrl = item.getString("profile_pic_url");

                                // Getting liked status
                                singleEvent.isLiked = item.getString("is_liked");

                                // Checking if event has tickets
                                singleEvent.hasTickets = item.getString("has_tickets");
                                // Ticket fields are set only when has_tickets parses as true, in
                                // any letter case.
                                if (Boolean.parseBoolean(item.getString("has_tickets")))
                                {
                                    singleEvent.ticketId = item.getString("ticket_id");
                                    singleEvent.price = item.getString("price");
                                    singleEvent.quantity = item.getString("quantity");
                                    singleEvent.ticketSold = item.getString("ticket_sold");
                                }

                                /***** End of Gets Event Details *****/

                                offsetId = singleEvent.id;
                                // offsetId now holds this event's id. For example, a page ending
                                // with id 88 makes the next request send offset_id 88.
                                interests.add(singleEvent);//adding the event to the list
                                adapter.notifyDataSetChanged();//notifying the adapter that the data changed
                            }
                            dismissProgress();//dismissing of loading spinner
                            // Set only after the whole page has parsed, so a partial failure
                            // leaves the first-load rule in force.
                            hasLoaded = true;
                        }
                        catch (Exception e)
                        {
                            dismissProgress();
                            Toast.makeText(MyInterests.this,"Please check your network connection and try again.",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else
                {//proceed if response is null
                    dismissProgress();
                    Toast.makeText(MyInterests.this,"Please check your network connection and try again.",Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener()
        {//this will check for errors
            @Override
            public void onErrorResponse(VolleyError error)
            {
                try
                {//try will capture problem and will continue on running
                    new StringBuilder("Error: ").append(error.getMessage().toString());
                }
                catch (Exception e)
                {//catch again a problem and will continue on running
                    new StringBuilder("onErrorResponse: ").append(e.getMessage().toString());
                }
                dismissProgress();//this used to dismiss the loading spinner
                Toast.makeText(MyInterests.this,"Please check your network connection and try again.",Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders()
            {//this is used for the authentication of the api
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-Authorization", authKey);
                headers.put("X-Authorization2", authSecret);
                return headers;
            }

            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                // offsetId is "0" for the first request of this instance and the last parsed id
                // afterwards.
                params.put("offset_id",offsetId);
                params.put("limit", "25");
                return params;
            }
        };

        /*** Adding request to the AppController then to api ***/
        AppController.getInstance().addToRequestQueue(request);
    }
}
