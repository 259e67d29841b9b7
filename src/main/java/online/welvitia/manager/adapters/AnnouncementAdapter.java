/*
 * Feeds a RecyclerView with announcement cards that hold a title, a message, a time text and a
 * sender picture. The caller's list is kept by reference, so getItemCount and each bind read
 * whatever it holds at that moment.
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
import online.welvitia.manager.model.Participant;

/**
 * Lists the received announcements.
 */
public final class AnnouncementAdapter extends RecyclerView.Adapter<AnnouncementAdapter.AnnouncementViewHolder> {

    private Context context;
    /**
     * Each item is a Participant whose title, message, timestamp and profilePicUrl fill one card.
     */
    private List<Participant> announcements;

    public AnnouncementAdapter(Context context, List<Participant> announcements) {
        this.context = context;
        this.announcements = announcements;
    }

    @Override
    public int getItemCount() {
        return announcements.size();
    }

    @Override
    public AnnouncementViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_announcement, viewGroup, false);
        return new AnnouncementViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AnnouncementViewHolder holder, int i) {
        Participant announcement = announcements.get(i);
        holder.title.setText(announcement.title);
        holder.message.setText(announcement.message);
        // The timestamp text is shown exactly as stored, with no date formatting applied.
        holder.time.setText(announcement.timestamp);

        // Glide shows the loading drawable until the picture arrives and the error drawable if
        // loading fails, with the request tied to the adapter's context.
        Glide.with(context).load(announcement.profilePicUrl)
                .placeholder(R.drawable.assets_image_profile_loading)
                .error(R.drawable.assets_image_profile_error).into(holder.picture);
    }

    public final class AnnouncementViewHolder extends RecyclerView.ViewHolder {

        public TextView title, message, time;
        public ImageView picture;

        /**
         * The four views are found once per inflated card, so each bind only sets their contents.
         */
        public AnnouncementViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.cardView_title);
            message = (TextView) itemView.findViewById(R.id.cardView_message);
            time = (TextView) itemView.findViewById(R.id.cardView_time);
            picture = (ImageView) itemView.findViewById(R.id.cardView_picture);
        }
    }
}
