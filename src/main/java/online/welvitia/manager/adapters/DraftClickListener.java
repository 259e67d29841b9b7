/*
 * Opens a non-cancelable list dialog offering Continue Draft, Delete Draft and Cancel for the
 * tapped draft. DraftOptionListener handles the choice and reads this listener's adapter, holder,
 * draft and pos fields.
 */
package online.welvitia.manager.adapters;

import android.app.AlertDialog;
import android.view.View;

import online.welvitia.manager.model.Draft;

final class DraftClickListener implements View.OnClickListener {

    final DraftAdapter adapter;
    final DraftAdapter.DraftViewHolder holder;
    final Draft draft;
    final int pos;

    DraftClickListener(DraftAdapter adapter, DraftAdapter.DraftViewHolder holder, Draft draft, int pos) {
        this.adapter = adapter;
        this.holder = holder;
        this.draft = draft;
        this.pos = pos;
    }

    @Override
    public final void onClick(View view) {
        // The order matters because DraftOptionListener maps indexes 0, 1 and 2 onto these labels.
        final String[] items = {"Continue Draft", "Delete Draft", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);

        builder.setCancelable(false);
        builder.setItems(items, new DraftOptionListener(this)).create().show();
    }
}
