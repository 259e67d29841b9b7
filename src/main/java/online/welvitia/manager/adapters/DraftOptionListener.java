/*
 * Handles the draft option picked by its dialog index: 0 continues the draft, 1 deletes it, and
 * any other index cancels the dialog.
 */
package online.welvitia.manager.adapters;

import android.content.DialogInterface;
import android.content.Intent;

import online.welvitia.manager.activities.CreateEvent;
import online.welvitia.manager.activities.MyDrafts;
import online.welvitia.manager.app.AppController;
import online.welvitia.manager.model.Draft;

final class DraftOptionListener implements DialogInterface.OnClickListener {

    final DraftClickListener clickListener;

    DraftOptionListener(DraftClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // Continuing deletes the stored draft first, then passes the Draft object to
            // CreateEvent with draft set to true, so the editor gets its content from the intent
            // extra.
            case 0: {
                AppController.getInstance().databaseHelper.deleteDraft(clickListener.holder.draftId);

                MyDrafts myDrafts = (MyDrafts) clickListener.adapter.context;
                Draft draft = clickListener.draft;
                Intent i = new Intent(myDrafts, CreateEvent.class);
                i.putExtra("draft", true);
                i.putExtra("draft_item", draft);
                // MyDrafts is finished before CreateEvent starts, so leaving the editor does not
                // return to this list.
                myDrafts.finish();
                myDrafts.startActivity(i);

                break;
            }
            case 1: {
                AppController.getInstance().databaseHelper.deleteDraft(clickListener.holder.draftId);

                // Removes at the position captured at bind time, then notifyDataSetChanged rebinds
                // every row with its new position.
                clickListener.adapter.drafts.remove(clickListener.pos);
                clickListener.adapter.notifyDataSetChanged();

                break;
            }
            default:
                dialog.cancel();
                break;
        }
    }
}
