/*
 * Shows the event title in the collapsing toolbar only while the app bar is fully collapsed, and
 * clears it once the bar starts expanding again.
 */
package online.welvitia.manager.activities;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;

final class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    final EventDetails activity;
    final CollapsingToolbarLayout collapsingToolbar;
    boolean collapsed;
    int scrollRange;
    AppBarOffsetListener(EventDetails activity, CollapsingToolbarLayout collapsingToolbar){
        this.activity = activity;
        this.collapsingToolbar = collapsingToolbar;
        collapsed = false;
        scrollRange = -1;
    }
    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The range is read on the first callback and then cached; -1 means it is not known yet.
        if (scrollRange == -1)
            scrollRange = appBarLayout.getTotalScrollRange();
        // The offset runs from 0 when expanded down to minus the range, so with a range of 300 an
        // offset of -300 sums to 0 and counts as collapsed.
        if (scrollRange + verticalOffset == 0) {
            collapsingToolbar.setTitle(activity.event.title);
            collapsed = true;
        } else if (collapsed) {
            collapsingToolbar.setTitle("");
            collapsed = false;
        }
    }
}
