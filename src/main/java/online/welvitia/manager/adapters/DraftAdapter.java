/*
 * Shows saved event drafts as cards and puts placeholder text in place of an empty title,
 * description or start time. Each bind stores the draft id on the holder and attaches a
 * DraftClickListener with the adapter, holder, draft and position. That listener and
 * DraftOptionListener read the package-private context and drafts fields directly. On delete they
 * remove the draft from drafts and refresh the list, and on continue they cast the context to
 * MyDrafts.
 */
package online.welvitia.manager.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import online.welvitia.manager.R;
import online.welvitia.manager.model.Draft;

public final class DraftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Package-private so the click listeners can build dialogs on this context and remove entries
     * from the list.
     */
    Context context;
    List<Draft> drafts;

    public DraftAdapter(Context context, List<Draft> drafts) {
        this.context = context;
        this.drafts = drafts;
    }

    @Override
    public final int getItemCount() {
        return drafts.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_drafts, viewGroup, false);
        DraftViewHolder draftViewHolder = new DraftViewHolder(view);

        return draftViewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int pos) {
        DraftViewHolder draftViewHolder = (DraftViewHolder) viewHolder;

        final Draft currentDraft = drafts.get(pos);

        // Kept on the holder because DraftOptionListener deletes the database row by
        // holder.draftId.
        draftViewHolder.draftId = currentDraft.id;

        // Only the empty string gets a placeholder, so a title of "" shows "No title". equals is
        // called on each field, so title, description and startDateTime must be non-null.
        if (currentDraft.title.equals("")) {
            draftViewHolder.title.setText("No title");
        } else {
            draftViewHolder.title.setText(currentDraft.title);
        }

        if (currentDraft.description.equals("")) {
            draftViewHolder.description.setText("No description");
        } else {
            draftViewHolder.description.setText(currentDraft.description);
        }

        if (currentDraft.startDateTime.equals("")) {
            draftViewHolder.startDate.setText("No Schedule");
        } else {
            draftViewHolder.startDate.setText(currentDraft.startDateTime);
        }

        // pos is the adapter position at bind time; DraftOptionListener later uses it as the index
        // to remove.
        draftViewHolder.rootView.setOnClickListener(new DraftClickListener(this, draftViewHolder, currentDraft, pos));
    }

    public final class DraftViewHolder extends RecyclerView.ViewHolder {
        public String draftId;
        public View rootView;
        public TextView title, description, startDate;

        public DraftViewHolder(View view) {
            super(view);

            this.rootView = view;
            this.title = (TextView) view.findViewById(R.id.cardView_title);
            this.description = (TextView) view.findViewById(R.id.cardView_description);
            this.startDate = (TextView) view.findViewById(R.id.cardView_startDateTime);
        }
    }
}
