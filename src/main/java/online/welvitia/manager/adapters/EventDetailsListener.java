/*
 * Opens EventDetails for a tapped event card, passing the event at the position stored at bind
 * time as the "event" extra and starting it from the adapter's context.
 */
package online.welvitia.manager.adapters;

import android.content.Intent;
import android.view.View;

import online.welvitia.manager.activities.EventDetails;

final class EventDetailsListener implements View.OnClickListener {

    final EventListAdapter adapter;
    final int pos;

    EventDetailsListener(EventListAdapter adapter, int pos) {
        this.adapter = adapter;
        this.pos = pos;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(adapter.context, EventDetails.class);
        intent.putExtra("event", adapter.events.get(pos));
        adapter.context.startActivity(intent);
    }
}
