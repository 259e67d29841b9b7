/*
 * Lists events as cards with a title, a formatted creation date and a banner. Tapping a card opens
 * Dashboard for that event, passing the event in the intent under the key event.
 */
package online.welvitia.manager.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import java.text.DecimalFormat;
import java.util.List;

import online.welvitia.manager.R;
import online.welvitia.manager.dashboard.Dashboard;
import online.welvitia.manager.model.Event;
import online.welvitia.manager.utils.AppUtils;

public final class SelectorAdapter extends RecyclerView.Adapter<SelectorAdapter.SelectorViewHolder> {

    Context context;
    private List<Event> events;
    private DecimalFormat formatter = new DecimalFormat("###,###,###");

    public SelectorAdapter(Context context, List<Event> events) {

        this.context = context;
        this.events = events;
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    @Override
    public SelectorViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_selector, viewGroup, false);
        return new SelectorViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SelectorViewHolder selectorViewHolder, int i) {

        // Final so the click listener can capture this bind's event. Each bind sets a new
        // listener, so a recycled card always opens the event it currently shows.
        final Event event = events.get(i);
        selectorViewHolder.title.setText(event.title);

        // The date shown is createdAt, not the event's start time.
        String date = AppUtils.formatDateTime(event.createdAt);

        selectorViewHolder.createdAt.setText(date);

        // The banner is scaled to 1280x720 and center-cropped, with the loading drawable as
        // placeholder and the error drawable when loading fails.
        Glide.with(context).load(event.bannerUrl)
                .override(1280, 720).centerCrop()
                .priority(Priority.LOW).placeholder(R.drawable.assets_image_loading)
                .error(R.drawable.assets_image_error).into(selectorViewHolder.banner);

        selectorViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Dashboard.class);
                // Passed as an extra, which the compiler accepts only because Event is
                // Serializable or Parcelable.
                intent.putExtra("event", event);
                context.startActivity(intent);
            }
        });
    }


    public final class SelectorViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public TextView title, createdAt;
        public ImageView banner;

        public SelectorViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            title = (TextView) itemView.findViewById(R.id.cardView_title);
            createdAt = (TextView) itemView.findViewById(R.id.cardView_created_at);
            banner = (ImageView) itemView.findViewById(R.id.cardView_banner);
        }
    }
}
