/*
 * Shows account transactions as cards in two forms. A transaction whose serviceId is the literal
 * string null is shown as a ticket purchase with its event and price. Any other serviceId is shown
 * as a service purchase with the service name, quantity, unit price and total. Each branch sets
 * both the icon and the text, so a recycled card never keeps the previous row's content.
 */
package online.welvitia.manager.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import online.welvitia.manager.R;
import online.welvitia.manager.app.AppController;
import online.welvitia.manager.model.Transaction;
import online.welvitia.manager.utils.AppUtils;

public final class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder> {

    private Context context;
    private List<Transaction> transactions;

    public TransactionAdapter(Context context, List<Transaction> transactions) {
        this.context = context;
        this.transactions = transactions;
    }

    @Override
    public final int getItemCount() {
        return transactions.size();
    }

    @Override
    public final TransactionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_transaction, viewGroup, false);
        return new TransactionViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(TransactionViewHolder transactionViewHolder, int i) {

        final Transaction transaction = transactions.get(i);

        // Compared with the string null, not a Java null; serviceId itself must be non-null or
        // equals throws.
        if (transaction.serviceId.equals("null")) {
            String date = AppUtils.formatDate(transaction.transactionDate);

            // Here only the ticket price carries the selected currency prefix.
            String cardText = "<font color=\"#FF5722\"><b>Ticket Transaction</b></font><br>" +
                    "<br><b>Transaction Date: </b>" + date +
                    "<br><b>Event : </b>" + transaction.eventName +
                    "<br><br><font color=\"#FF5722\"><b>Price: </b></font>" + AppController.getInstance().selectedCurrency + " " + transaction.ticketPrice +
                    "<br>";
            // Ticket rows use the profile error drawable as their icon, while service rows use the
            // dashboard icon.
            transactionViewHolder.icon.setImageResource(R.drawable.assets_image_profile_error);
            transactionViewHolder.info.setText(Html.fromHtml(cardText));

        } else {
            String date = AppUtils.formatDate(transaction.transactionDate);
            // In this branch the currency prefix goes on the total only, and the unit price is
            // shown bare.
            String cardText = "<font color=\"#009688\"><b>Service Transaction</b></font><br>" +
                    "<br><b>Transaction Date: </b>" + date +
                    "<br><b>Event : </b>" + transaction.eventName +
                    "<br><br><font color=\"#009688\"><b>Service:</b></font> " + transaction.serviceName +
                    "<br><font color=\"#009688\"><b>Quantity:</b></font> " + transaction.quantity +
                    "<br><font color=\"#009688\"><b>Price:</b></font> " + transaction.price +
                    "<br><font color=\"#009688\"><b>Total:</b></font> " + AppController.getInstance().selectedCurrency + " " + transaction.total +
                    "<br>";

            transactionViewHolder.icon.setImageResource(R.drawable.icon_dashboard);
            transactionViewHolder.info.setText(Html.fromHtml(cardText));
        }
    }


    public final class TransactionViewHolder extends RecyclerView.ViewHolder {

        public TextView info;
        public ImageView icon;

        /**
         * Finds the two views once; the holder keeps no other state.
         */
        public TransactionViewHolder(View view) {
            super(view);

            info = (TextView) view.findViewById(R.id.cardView_info);
            icon = (ImageView) view.findViewById(R.id.cardView_icon);
        }
    }

}
