/*
 * Binds a list of dashboard menu items into RecyclerView cards, inflating one card layout per row
 * and filling its label, description and icon from the item at that position. Each bound card gets
 * a DashboardClickListener that holds this adapter and the item. That listener casts the adapter's
 * context to Dashboard, so the adapter must be built with that activity as its context.
 */
package online.welvitia.manager.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import online.welvitia.manager.R;
import online.welvitia.manager.model.Event;
import online.welvitia.manager.model.DashboardMenuItem;

public final class DashboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Package-private so DashboardClickListener can read it and cast it to Dashboard; any other
     * Context type would fail that cast on the first tap.
     */
    Context context;
    private List<DashboardMenuItem> items;
    private Event event;

    public DashboardAdapter(Context context, List<DashboardMenuItem> items, Event event) {
        this.context = context;
        this.items = items;
        this.event = event;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_dashboard, viewGroup, false);
        DashboardViewHolder dashboardViewHolder = new DashboardViewHolder(view);
        return dashboardViewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int pos) {
        // onCreateViewHolder only ever creates DashboardViewHolder, so this cast always holds.
        DashboardViewHolder dashboardViewHolder = (DashboardViewHolder) viewHolder;

        final DashboardMenuItem currentItem = items.get(pos);

        dashboardViewHolder.label.setText(currentItem.title);
        dashboardViewHolder.description.setText(currentItem.description);
        dashboardViewHolder.thumbnail.setImageResource(currentItem.iconRes);

        // A new listener is attached on every bind, replacing the one from the row's previous item
        // when a holder is recycled.
        dashboardViewHolder.rootView.setOnClickListener(new DashboardClickListener(this, currentItem));
    }

    public final class DashboardViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public ImageView thumbnail;
        public TextView label, description;

        public DashboardViewHolder(View view) {
            super(view);

            this.rootView = view;
            this.thumbnail = (ImageView) view.findViewById(R.id.cardView_thumbnail);
            this.label = (TextView) view.findViewById(R.id.cardView_label);
            this.description = (TextView) view.findViewById(R.id.cardView_description);
        }
    }
}
