/*
 * Binds each Event in the caller's list to a card, joining two formatted datetimes into one range
 * and loading the banner through Glide. The holder caches the three views, so binding only fills
 * them.
 */
package online.welvitia.manager.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import online.welvitia.manager.R;
import online.welvitia.manager.model.Event;
import online.welvitia.manager.utils.AppUtils;

/**
 * Lists the events the user attended: title, start and end, banner.
 */
public final class AttendedEventAdapter extends RecyclerView.Adapter<AttendedEventAdapter.EventViewHolder> {

    private Context context;
    private List<Event> events;

    public AttendedEventAdapter(Context context, List<Event> events) {
        this.context = context;
        this.events = events;
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_attended_event, viewGroup, false);
        return new EventViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(EventViewHolder holder, int i) {
        Event event = events.get(i);
        holder.title.setText(event.title);
        // Each end goes through AppUtils.formatDateTime and the two are joined with " - ", giving
        // text in the form start - end.
        holder.dates.setText(AppUtils.formatDateTime(event.startDatetime) + " - "
                + AppUtils.formatDateTime(event.endDatetime));

        // Unlike the other event cards, no override size or crop is set here, so Glide picks the
        // size; the drawables cover loading and failure.
        Glide.with(context).load(event.bannerUrl)
                .placeholder(R.drawable.assets_image_loading)
                .error(R.drawable.assets_image_error).into(holder.banner);
    }

    public final class EventViewHolder extends RecyclerView.ViewHolder {

        public TextView title, dates;
        public ImageView banner;

        /**
         * Looks up the title, dates and banner views once per inflated card.
         */
        public EventViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.cardView_title);
            dates = (TextView) itemView.findViewById(R.id.cardView_dates);
            banner = (ImageView) itemView.findViewById(R.id.cardView_banner);
        }
    }
}
