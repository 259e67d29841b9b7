/*
 * Shows tickets as cards with the event, account, price and creation date, a QR code built from
 * the ticket's raw JSON, and a banner image. The price text is either an amount in the app's
 * selected currency or Free Registration, depending on whether the parsed price is above zero.
 * Tapping a card opens FullTicket with that raw JSON and the registration id.
 */
package online.welvitia.manager.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import java.text.DecimalFormat;
import java.util.List;

import online.welvitia.manager.R;
import online.welvitia.manager.activities.FullTicket;
import online.welvitia.manager.app.AppController;
import online.welvitia.manager.model.Ticket;
import online.welvitia.manager.utils.AppUtils;

/**
 * Ticket cards. The QR image is generated on the device from ticket.rawJson each time a row binds.
 */
public final class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.TicketViewHolder> {

    Context context;
    private List<Ticket> tickets;
    /**
     * Groups thousands and always shows two decimals, so 1500 formats as 1,500.00.
     */
    private DecimalFormat priceFormat = new DecimalFormat("###,###,###.00");

    public TicketAdapter(Context context, List<Ticket> tickets) {
        this.context = context;
        this.tickets = tickets;
    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }

    @Override
    public TicketViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_ticket, viewGroup, false);
        return new TicketViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TicketViewHolder ticketViewHolder, int i) {

        final Ticket ticket = tickets.get(i);
        String cardText;
        // price is a string that must parse as a float; a non-numeric value makes parseFloat throw
        // and the bind fails. Zero or a negative value takes the Free Registration branch, so a
        // price of 0 shows no currency.
        if (Float.parseFloat(ticket.price) > 0) {
            cardText = "<font color=\"#FF5722\"><b>Event: </b></font>" + ticket.title +
                    "<br><br><font color=\"#FF5722\"><b>Account: </b></font>" + ticket.name +
                    "<br><font color=\"#FF5722\"><b>Price: </b></font>" +
                    AppController.getInstance().selectedCurrency + " " +
                    priceFormat.format(Float.parseFloat(ticket.price)) +
                    "<br><font color=\"#FF5722\"><b>Created at: </b></font>" +
                    AppUtils.formatDateTime(ticket.createdAt);
        } else {
            cardText = "<font color=\"#FF5722\"><b>Event: </b></font>" + ticket.title +
                    "<br><br><font color=\"#FF5722\"><b>Account: </b></font>" + ticket.name +
                    "<br><font color=\"#FF5722\"><b>Price: </b></font>Free Registration" +
                    "<br><font color=\"#FF5722\"><b>Created at: </b></font>" +
                    AppUtils.formatDateTime(ticket.createdAt);
        }
        ticketViewHolder.info.setText(Html.fromHtml(cardText));


        // If encoding throws WriterException, the stack trace is printed and setImageBitmap is
        // skipped, so the view keeps whatever image it held before.
        try {
            Bitmap bitmap= AppUtils.generateQrCode(ticket.rawJson, 200);
            ticketViewHolder.qrCode.setImageBitmap(bitmap);
        } catch (com.google.zxing.WriterException e) {
            e.printStackTrace();
        }

        // The banner goes into the background view, scaled to 1280x720 and center-cropped.
        Glide.with(context).load(ticket.bannerUrl)
                .override(1280, 720).centerCrop()
                .priority(Priority.LOW).placeholder(R.drawable.assets_image_loading)
                .error(R.drawable.assets_image_error).into(ticketViewHolder.background);

        ticketViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, FullTicket.class);
                // The whole raw JSON goes under the key tickets; it is the same string the QR code
                // is built from.
                intent.putExtra("tickets", ticket.rawJson);
                intent.putExtra("registration_id", ticket.registrationId);
                context.startActivity(intent);
            }
        });
    }


    /**
     * Holds the info text, QR image and background views, found once when the card is inflated.
     */
    public final class TicketViewHolder extends RecyclerView.ViewHolder {

        public TextView info;
        public ImageView qrCode, background;
        public View itemView;


        public TicketViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            info = (TextView) itemView.findViewById(R.id.cardView_ticket_info);
            qrCode = (ImageView) itemView.findViewById(R.id.cardView_qrCode);
            background = (ImageView) itemView.findViewById(R.id.cardView_background);
        }
    }
}
