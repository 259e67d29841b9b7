/*
 * Lists events as cards with a banner, category, organizer, interested count and heart icon. Each
 * card also has a Facebook share button loaded with a store link, the banner, and the event's
 * title and description. Every bind resets the holder's count and like state from the event and
 * attaches EventLikeListener and EventDetailsListener. The like path goes through LikeRequest,
 * which reads this adapter's credential fields for its headers. Those fields and the number format
 * are package-private so the listeners and the request can reach them.
 */
package online.welvitia.manager.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;

import java.text.DecimalFormat;
import java.util.List;

import online.welvitia.manager.R;
import online.welvitia.manager.app.AppController;
import online.welvitia.manager.model.Event;

public class EventListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static final String TAG = EventListAdapter.class.getSimpleName();

    /**
     * Field initializers run at construction, so both values are read from AppController's stored
     * credentials once. LikeRequest sends the password as X-Authorization and the username as
     * X-Authorization2.
     */
    String authorization = AppController.getInstance().getDataManager().getCredentials().password;
    String authorization2 = AppController.getInstance().getDataManager().getCredentials().username;

    /**
     * Groups digits with commas and shows no decimals, so 1234567 formats as "1,234,567".
     */
    DecimalFormat numberFormat = new DecimalFormat("###,###,###");

    Context context;
    List<Event> events;

    public EventListAdapter(Context context, List<Event> events) {
        this.context = context;
        this.events = events;
    }

    @Override
    public final int getItemCount() {
        return events.size();
    }

    /**
     * Defers to the base class, which returns RecyclerView.NO_ID unless stable ids are enabled.
     */
    @Override
    public final long getItemId(int pos) {
        return super.getItemId(pos);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_event, viewGroup, false);
        EventViewHolder eventViewHolder = new EventViewHolder(view);
        return eventViewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int pos) {
        final EventViewHolder eventViewHolder = (EventViewHolder) viewHolder;

        final Event currentEvent = events.get(pos);

        // likes is a string, and parseInt throws NumberFormatException unless it is a plain
        // integer: "12" gives 12, but "" throws.
        eventViewHolder.interestedCount = Integer.parseInt(currentEvent.likes);
        eventViewHolder.title.setText(currentEvent.title);
        eventViewHolder.category.setText(currentEvent.categoryName);
        eventViewHolder.organizer.setText(currentEvent.name);
        eventViewHolder.interestedLabel.setText(numberFormat.format(eventViewHolder.interestedCount) + " interested");
        eventViewHolder.eventId = currentEvent.id;
        // parseBoolean gives true only for "true" in any letter case; any other string, or null,
        // gives false.
        eventViewHolder.liked = Boolean.parseBoolean(currentEvent.isLiked);

        // Glide loads the banner asynchronously at 1280 by 720, center-cropped. It shows the
        // loading drawable until the image arrives and the error drawable if the load fails.
        Glide.with(context)
                .load(currentEvent.bannerUrl)
                .override(1280, 720)
                .centerCrop()
                .priority(Priority.LOW)
                .placeholder(R.drawable.assets_image_loading)
                .error(R.drawable.assets_image_error)
                .into(eventViewHolder.banner);

        // Both branches set the icon so a recycled holder never keeps the previous event's heart.
        if (eventViewHolder.liked)
            eventViewHolder.interestIcon.setImageResource(R.drawable.icon_heart);
        else
            eventViewHolder.interestIcon.setImageResource(R.drawable.icon_heart_outline);

        eventViewHolder.interestIcon.setOnClickListener(new EventLikeListener(this, eventViewHolder, currentEvent));
        eventViewHolder.rootView.setOnClickListener(new EventDetailsListener(this, pos));

        // Rebuilt on every bind so the share button carries the event now shown in this row.
        ShareLinkContent.Builder linkBuilder = new ShareLinkContent.Builder();
        linkBuilder.setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.example.eventapp"));
        linkBuilder.setImageUrl(Uri.parse(currentEvent.bannerUrl));
        linkBuilder.setContentTitle(currentEvent.title);
        linkBuilder.setContentDescription(currentEvent.description);
        ShareLinkContent content = linkBuilder.build();
        eventViewHolder.shareButton.setShareContent(content);
    }

    public final class EventViewHolder extends RecyclerView.ViewHolder {
        public TextView title, category, organizer, interestedLabel;
        public ImageView interestIcon, banner;
        public View rootView;
        public ShareButton shareButton;
        /**
         * Parsed like count that EventLikeListener adds one to for the label it shows right after
         * a tap.
         */
        public int interestedCount;
        public String eventId;
        public boolean liked;

        public EventViewHolder(View view) {
            super(view);
            rootView = view;

            title = (TextView) view.findViewById(R.id.cardView_title);
            category = (TextView) view.findViewById(R.id.cardView_category_name);
            organizer = (TextView) view.findViewById(R.id.cardView_organizer_name);
            interestedLabel = (TextView) view.findViewById(R.id.cardView_interested);
            interestIcon = (ImageView) view.findViewById(R.id.cardView_interest);
            banner = (ImageView) view.findViewById(R.id.cardView_banner);
            shareButton = (ShareButton) view.findViewById(R.id.cardView_share);

            // Starts false; onBindViewHolder overwrites it from the event.
            liked = false;
        }
    }
}
