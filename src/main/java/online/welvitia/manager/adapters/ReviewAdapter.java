/*
 * Lists review summaries as cards, one for each Summary in the caller's list. Each bind fills a
 * name, a formatted date, a rating out of five and an optional comment from the Summary's fields,
 * then loads a small profile image.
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
import com.bumptech.glide.Priority;

import java.util.List;

import online.welvitia.manager.R;
import online.welvitia.manager.model.Summary;
import online.welvitia.manager.utils.AppUtils;

public final class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ReviewViewHolder> {

    private Context context;
    private List<Summary> reviews;


    public ReviewAdapter(Context context, List<Summary> reviews) {
        this.context = context;
        this.reviews = reviews;
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }

    @Override
    public ReviewViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_review, viewGroup, false);
        return new ReviewViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ReviewViewHolder reviewViewHolder, int i) {

        Summary review = reviews.get(i);

        // The name view takes review.location, and the created-at view takes review.venue passed
        // through AppUtils.formatDateTime.
        reviewViewHolder.name.setText(review.location);
        String date = AppUtils.formatDateTime(review.venue);
        reviewViewHolder.createdAt.setText(date);
        // The rating is review.title with " / 5" appended, so a title of 4 shows as 4 / 5.
        reviewViewHolder.rate.setText(review.title + " / 5");

        // The literal string "null" marks a review with no comment, which hides a recycled
        // holder's earlier comment. date itself must not be a Java null, or equals throws.
        if (!review.date.equals("null")){
            reviewViewHolder.comment.setVisibility(View.VISIBLE);
            reviewViewHolder.comment.setText(review.date);
        }else{
            reviewViewHolder.comment.setVisibility(View.GONE);
        }

        // review.status is the image source, scaled to 40x40; the profile drawables stand in while
        // the image loads and when loading fails.
        Glide.with(context).load(review.status)
                .override(40, 40).centerCrop()
                .priority(Priority.LOW).placeholder(R.drawable.assets_image_profile_loading)
                .error(R.drawable.assets_image_profile_error).into(reviewViewHolder.profilePic);

    }


    /**
     * Looks up the card's five views once, when the card is inflated.
     */
    public final class ReviewViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public TextView name, createdAt, comment, rate;
        public ImageView profilePic;

        public ReviewViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            name = (TextView) itemView.findViewById(R.id.cardView_name);
            createdAt = (TextView) itemView.findViewById(R.id.cardView_created_at);
            comment = (TextView) itemView.findViewById(R.id.cardView_comment);
            rate = (TextView) itemView.findViewById(R.id.cardView_rate);
            profilePic = (ImageView) itemView.findViewById(R.id.cardView_profile_pic_url);
        }
    }
}
