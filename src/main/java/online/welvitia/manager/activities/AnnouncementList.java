/*
 * Shows the announcement entries held by the AppController singleton in a vertical RecyclerView
 * with swipe-to-refresh. onCreate copies the shared entries into a local list and hands that list
 * to the adapter. A pull gesture calls onRefresh, which refills the same list from the shared one
 * and tells the adapter to redraw, with no network call. The back button finishes the activity.
 */
package online.welvitia.manager.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import online.welvitia.manager.R;
import online.welvitia.manager.adapters.AnnouncementAdapter;
import online.welvitia.manager.app.AppController;
import online.welvitia.manager.model.Participant;

public class AnnouncementList extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * The adapter keeps this exact list object, so it has to be refilled in place; assigning a new
     * list would leave the adapter drawing the old one.
     */
    private List<Participant> announcements;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private AnnouncementAdapter adapter;

    @Override
    public final void onRefresh() {
        announcements.clear();
        for (int i = 0, n = AppController.getInstance().announcements.size(); i < n; i++) {
            announcements.add(AppController.getInstance().announcements.get(i));
        }
        adapter.notifyDataSetChanged();
        // The copy finishes inside this call, so the spinner is stopped right away; without this
        // line it would keep spinning.
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.btn_back: {
                finish();
                break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement_list);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        announcements = new ArrayList<>();
        for (int i = 0, n = AppController.getInstance().announcements.size(); i < n; i++) {
            announcements.add(AppController.getInstance().announcements.get(i));
        }
        adapter = new AnnouncementAdapter(this, announcements);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // Color.parseColor throws IllegalArgumentException if the string resource is not a colour
        // it understands, such as a #RRGGBB value.
        swipeRefresh.setColorSchemeColors(Color.parseColor(getResources().getString(R.string.refresh_color)));
        swipeRefresh.setOnRefreshListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        swipeRefresh.removeAllViews();
    }

}
