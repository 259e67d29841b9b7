/*
 * Handles a tap on an event card's heart icon. It acts only when the holder is not yet liked: it
 * updates the card at once, queues a like request, and shows a snackbar that thanks the user and
 * names the organizer.
 */
package online.welvitia.manager.adapters;

import android.support.design.widget.Snackbar;
import android.view.View;

import online.welvitia.manager.R;
import online.welvitia.manager.app.AppController;
import online.welvitia.manager.model.Event;

final class EventLikeListener implements View.OnClickListener {

    final EventListAdapter adapter;
    final EventListAdapter.EventViewHolder holder;
    final Event event;

    EventLikeListener(EventListAdapter adapter, EventListAdapter.EventViewHolder holder, Event event) {
        this.adapter = adapter;
        this.holder = holder;
        this.event = event;
    }

    @Override
    public final void onClick(View view) {
        if (!holder.liked) {
            // The message is built but never used.
            new StringBuilder("onClick: like event ").append(holder.eventId).append(" by user ").append(adapter.authorization2);

            // The label shows the count plus one, so 1234 becomes "1,235 interested";
            // holder.interestedCount itself is left unchanged here.
            int newInterestCount = holder.interestedCount + 1;
            holder.interestedLabel.setText(adapter.numberFormat.format(newInterestCount) + " interested");
            holder.interestIcon.setImageResource(R.drawable.icon_heart);

            // Setting liked before the request is sent makes further taps do nothing for this
            // holder until the next bind resets it from the event's isLiked.
            holder.liked = true;

            LikeRequest request = new LikeRequest(adapter, "https://eventapp.example/mobile/manager_api/v1/likeEvent",
                    new LikeSuccessListener(adapter), new LikeErrorListener(adapter), holder.eventId);
            AppController.getInstance().addToRequestQueue(request);

            final Snackbar snackbar = Snackbar.make(view, "Thank you for liking our event.\nFrom: " + event.name, Snackbar.LENGTH_LONG);
            // The snackbar's "Ok" action only dismisses it.
            SnackbarDismissListener listener = new SnackbarDismissListener(adapter, snackbar);

            snackbar.setAction("Ok", listener);
            snackbar.show();
        }
    }
}
