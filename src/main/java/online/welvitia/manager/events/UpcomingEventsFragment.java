/*
 * Shows a swipe-to-refresh card list of upcoming events, always asking for a five-day interval.
 * When the view is created, it clears its list and paging state and posts one
 * UpcomingEventsRequest through the shared AppController queue. Later swipes post another request
 * only while no load is outstanding. That request pulls offsetId, dateInterval and the stored
 * user's keys from this fragment. Each JSON result becomes an Event that is put at the front of
 * the adapter's list and moves offsetId forward. The response and error callbacks then drop the
 * loading flag and stop the spinner.
 */
package online.welvitia.manager.events;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import online.welvitia.manager.R;
import online.welvitia.manager.adapters.EventListAdapter;
import online.welvitia.manager.activities.Home;
import online.welvitia.manager.app.AppController;
import online.welvitia.manager.model.Event;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays a list of upcoming events
 */

public class UpcomingEventsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    private static final String TAG = UpcomingEventsFragment.class.getSimpleName();
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Wraps the events list itself, so rows appear by changing that list in place and calling
     * notifyDataSetChanged.
     */
    private EventListAdapter adapter;

    /**
     * Read once at construction, so AppController and a stored user must exist by then. Later
     * changes to the stored user are not seen.
     */
    String userId = AppController.getInstance().getDataManager().getUser().userId;
    String apiKey = AppController.getInstance().getDataManager().getUser().apiKey;

    /**
     * Id of the most recent event parsed; the next request sends it as offset_id. It is reset to 0
     * on each view creation.
     */
    int offsetId;
    /**
     * Set while a request is in flight; a swipe is ignored while it is true, so swipes do not pile
     * up loads.
     */
    boolean loading;
    /**
     * Always 5 when the fragment comes from newInstance; sent as date_interval.
     */
    int dateInterval;

    /**
     * The newest insertion is first, since each event goes in at index 0; a fresh empty list is
     * made each time the view is created.
     */
    public List<Event> events;

    /**
     * Fixes the interval at five days in the arguments, which onCreateView reads back as "days".
     */
    public static UpcomingEventsFragment newInstance() {
        UpcomingEventsFragment fragment = new UpcomingEventsFragment();
        Bundle args = new Bundle();
        args.putInt("days", 5);
        fragment.setArguments(args);
        return fragment;
    }

    public UpcomingEventsFragment() {
        // Required empty public constructor
    }

    @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cardlist, container, false);

        // SwipeRefreshLayout
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(Color
                .parseColor(getResources().
                        getString(R.string.refresh_color)));

        // RecyclerView
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        events = new ArrayList<>();
        adapter = new EventListAdapter(getActivity(), events);

        dateInterval = getArguments().getInt("days");

        // A new list means paging begins again from 0.
        offsetId = 0;
        loading = false;

        // use a linear layout manager here.
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(this);

        // Raised before the first fetch, so a swipe during the initial load does nothing.
        loading = true;
        fetchEvents();

        return view;
    }

    @Override
    public void onDestroyView() {
        swipeRefreshLayout.removeAllViews();
        super.onDestroyView();
    }

    private void fetchEvents(){
        //JSON request loading events
        String URL = "https://backend.example/mobile/manager_app/v1/getEventsByDateAfter";
        // The request takes offsetId, dateInterval, apiKey and userId from this fragment when it
        // builds its headers and parameters, so it uses the values current at that moment.
        UpcomingEventsRequest loadEventsReq = new UpcomingEventsRequest(this, URL, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                JSONObject jsonObj = (JSONObject) response;

                try {
                    // toString(4) indents with four spaces and can throw JSONException, which the
                    // catch logs.
                    Log.d(TAG, "Response: " + jsonObj.toString(4));
                } catch (JSONException e) {
                    Log.d(TAG, "onResponse: "+e.getMessage().toString());
                }

                if(jsonObj != null){
                    // Only the text "true", in any case, counts as an error; a missing key yields
                    // an empty string from optString and is treated as success.
                    if (Boolean.parseBoolean(jsonObj.optString("error"))) {

                        loading = false;
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        try{
                            JSONArray results = jsonObj.getJSONArray("results");

                            // An empty results array changes nothing except stopping the spinner;
                            // the no-events tab stays as it was.
                            if(results.length() <= 0) {
                                loading = false;
                                swipeRefreshLayout.setRefreshing(false);
                                return;
                            }

                            for (int i = 0; i < results.length(); i++) {
                                JSONObject eventObj = (JSONObject) results
                                        .get(i);

                                Event event = new Event();

                                // Any absent key makes getString throw JSONException, which ends
                                // the loop; events added before it stay in the list.
                                event.id = eventObj.getString("id");
                                event.likes = eventObj.getString("likes");
                                event.title = eventObj.getString("title");
                                event.description = eventObj.getString("description");
                                event.bannerUrl = eventObj.getString("banner_url");
                                event.startDatetime = eventObj.getString("start_datetime");
                                event.endDatetime = eventObj.getString("end_datetime");
                                event.venue = eventObj.getString("venue");
                                event.location = eventObj.getString("location");
                                event.googlePlaceId = eventObj.getString("google_place_id");
                                event.longitude = eventObj.getString("longitude");
                                event.latitude = eventObj.getString("latitude");
                                event.createdAt = eventObj.getString("created_at");
                                event.categoryName = eventObj.getString("category_name");
                                event.name = eventObj.getString("name");
                                event.profilePicUrl = eventObj.getString("profile_pic_url");
                                event.isLiked = eventObj.getString("is_liked");
                                event.hasTickets = eventObj.getString("has_tickets");

                                // Ticket fields are filled only when has_tickets reads "true";
                                // this code sets nothing otherwise.
                                if(Boolean.parseBoolean(eventObj.getString("has_tickets"))){
                                    event.ticketId = eventObj.getString("ticket_id");
                                    event.price = eventObj.getString("price");
                                    event.quantity = eventObj.getString("quantity");
                                    event.ticketSold = eventObj.getString("ticket_sold");
                                }

                                // Replaced on every pass, so it ends as the last result's id. With
                                // ids 4 then 7, the list reads [7, 4] and offsetId becomes 7 for
                                // the next request.
                                offsetId = Integer.parseInt(event.id);

                                // adding event to events array
                                events.add(0, event);

                                // notify data changes to list adapater
                                adapter.notifyDataSetChanged();
                            }

                        }catch (JSONException e){
                            // Control continues past this catch, so the tab is hidden and loading
                            // is cleared even for a partly parsed page.
                            Log.d(TAG, "parseJsonFeed: "+e.getMessage().toString());
                        }
                        // the fragment may have left its activity while the request was in flight
                        if (getActivity() != null) ((Home)getActivity()).hideNoEventsTab();
                        loading = false;
                        swipeRefreshLayout.setRefreshing(false);

                    }
                }else{
                    loading = false;
                    swipeRefreshLayout.setRefreshing(false);
                }



            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    Log.d(TAG, "Error: " + error.getMessage().toString());
                } catch (Exception e) {
                    // the error may carry no message
                }

                // A detached fragment has no activity to supply the Toast's Context.
                if (getActivity() != null) Toast.makeText(getActivity(),
                        "Please check your internet connection.",
                        Toast.LENGTH_SHORT).show();

                // Dropping the flag here allows a later swipe to retry.
                loading = false;
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // The shared queue gives the request the AppController.TAG tag, and when api.base is set
        // it redirects the request there.
        AppController.getInstance().addToRequestQueue(loadEventsReq);
    }

    @Override
    public void onRefresh() {
        // Swipes during a load are dropped; the callback that finishes that load stops the
        // spinner.
        if (!loading) {
            loading = true;
            fetchEvents();
        }
    }

}
