/*
 * Shows a swipe-to-refresh card list of events for the day interval passed in as "days". Creating
 * the view resets the list and paging state and starts one load. Each later swipe starts another
 * load only while the loading flag is clear. A load posts an EventsByDateRequest through the
 * shared AppController queue, and that request reads offsetId, dateInterval and the stored user's
 * keys straight from this fragment. The response handler turns each JSON result into an Event,
 * prepends it to the adapter's list and advances offsetId, then clears the loading flag and the
 * spinner, as the error listener also does.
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
 * Displays a list of events within a given number of days
 */

public class EventListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    private static final String TAG = EventListFragment.class.getSimpleName();
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Holds the same list object as events, so changing that list in place and calling
     * notifyDataSetChanged is how new rows appear.
     */
    private EventListAdapter adapter;

    /**
     * Field initializers run when the fragment is constructed, so AppController and a stored user
     * must already exist then. Later changes to the stored user are not picked up.
     */
    String userId = AppController.getInstance().getDataManager().getUser().userId;
    String apiKey = AppController.getInstance().getDataManager().getUser().apiKey;

    /**
     * Id of the last event read from a response; it is sent as offset_id on the next request and
     * restarts at 0 whenever the view is created.
     */
    int offsetId;
    /**
     * True while a load is outstanding; onRefresh checks it, so a swipe during a load starts no
     * second request.
     */
    boolean loading;
    /**
     * Day count taken from the "days" argument and sent as date_interval.
     */
    int dateInterval;

    /**
     * The newest addition sits at index 0, because each parsed event is inserted at the front;
     * onCreateView replaces this list with a new empty one.
     */
    public List<Event> events;

    /**
     * onCreateView reads "days" from the arguments bundle set here, so the interval must be
     * supplied through this factory.
     */
    public static EventListFragment newInstance(int days) {
        EventListFragment fragment = new EventListFragment();
        Bundle args = new Bundle();
        args.putInt("days", days);
        fragment.setArguments(args);
        return fragment;
    }

    public EventListFragment() {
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

        // Paging restarts at 0 because the list it pages into is also new.
        offsetId = 0;
        loading = false;

        // use a linear layout manager here.
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(this);

        // Set before the first fetch, so a swipe during the initial load is ignored.
        loading = true;
        fetchEvents();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        swipeRefreshLayout.removeAllViews();
    }

    private void fetchEvents(){
        //JSON request loading events
        String URL = "https://backend.example/mobile/manager_app/v1/getEventsByDate";
        // The request reads offsetId, dateInterval, apiKey and userId from this fragment when it
        // builds its headers and parameters, so it sends the values they hold at that time.
        EventsByDateRequest loadEventsReq = new EventsByDateRequest(this, URL, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                JSONObject jsonObj = (JSONObject) response;

                try {
                    // toString(4) pretty-prints with four-space indentation and declares
                    // JSONException, hence the catch.
                    Log.d(TAG, "Response: " + jsonObj.toString(4));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if(jsonObj != null){
                    // parseBoolean is true only for the text "true", ignoring case; a missing
                    // "error" key gives an empty string from optString and so counts as success.
                    if (Boolean.parseBoolean(jsonObj.optString("error"))) {

                        loading = false;
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        try{
                            JSONArray results = jsonObj.getJSONArray("results");

                            // An empty page leaves the list, offsetId and the no-events tab
                            // untouched and only stops the spinner.
                            if(results.length() <= 0) {
                                loading = false;
                                swipeRefreshLayout.setRefreshing(false);
                                return;
                            }

                            for (int i = 0; i < results.length(); i++) {
                                JSONObject eventObj = (JSONObject) results
                                        .get(i);

                                Event event = new Event();

                                // getString throws JSONException for any missing key; the catch
                                // below then ends the loop, keeping the events already added and
                                // skipping the rest.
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

                                // Ticket fields are set only when has_tickets is the text "true";
                                // otherwise this code leaves them unset.
                                if(Boolean.parseBoolean(eventObj.getString("has_tickets"))){
                                    event.ticketId = eventObj.getString("ticket_id");
                                    event.price = eventObj.getString("price");
                                    event.quantity = eventObj.getString("quantity");
                                    event.ticketSold = eventObj.getString("ticket_sold");
                                }

                                // Overwritten for each event, so after the loop it holds the last
                                // result's id. For ids 10 then 11, the list becomes [11, 10] and
                                // offsetId is 11, which the next refresh sends as offset_id.
                                offsetId = Integer.parseInt(event.id);

                                // adding event to events array
                                events.add(0, event);

                                // notify data changes to list adapater
                                adapter.notifyDataSetChanged();
                            }

                        }catch (JSONException e){
                            // After a parse failure, control falls through to the lines below, so
                            // the tab is still hidden and loading is cleared with whatever was
                            // added.
                            e.printStackTrace();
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

                // getActivity() returns null once the fragment is detached, and the Toast needs
                // that Context.
                if (getActivity() != null) Toast.makeText(getActivity(),
                        "Please check your internet connection.",
                        Toast.LENGTH_SHORT).show();

                // Clearing the flag here lets the next swipe try again.
                loading = false;
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // The shared queue tags the request with AppController.TAG, and when api.base is set it
        // sends the request to that base instead of the host in URL.
        AppController.getInstance().addToRequestQueue(loadEventsReq);
    }

    @Override
    public void onRefresh() {
        // A swipe during a load is dropped; the callback that ends the running load stops the
        // spinner.
        if (!loading) {
            loading = true;
            fetchEvents();
        }
    }
}
