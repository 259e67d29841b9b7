/*
 * Shows the organizer's own events as cards with status, price and reservation counts, and turns a
 * card tap into one of four flows. Adding reservations and promoting both fetch the server's
 * service list and build a PayPal payment from the matching rates. They start the payment screen
 * from the MyEvents activity and leave the chosen values in that activity's fields. Cash-out goes
 * through a payout form and a confirmation dialog before it posts the details with the captured
 * tokens, and reviews open their own screen. The reservation, promotion and cash-out requests all
 * share the one progressDialog field, which is shown before each request is queued.
 */
package online.welvitia.manager.adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;
import com.paypal.android.sdk.payments.PayPalItem;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalPaymentDetails;
import com.paypal.android.sdk.payments.PaymentActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import online.welvitia.manager.R;
import online.welvitia.manager.activities.CreateReservations;
import online.welvitia.manager.activities.MyEvents;
import online.welvitia.manager.activities.ViewReviews;
import online.welvitia.manager.app.AppController;
import online.welvitia.manager.model.Event;
import online.welvitia.manager.model.Payment;
import online.welvitia.manager.utils.AppUtils;
import online.welvitia.manager.utils.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds Event items to cards and gives each card a tap menu for reservations, promotion, cash-out
 * and reviews. The context must be a MyEvents activity for every option except Cancel.
 */
public class MyEventsAdapter extends RecyclerView.Adapter {

    /**
     * Tag for every debug and error log line written by the request handlers below.
     */
    static final String TAG = MyEventsAdapter.class.getSimpleName();
    /**
     * Holds the reservation services parsed from the latest services response, and the Pay handler
     * reads entries 0 and 1 as the free and paid rates. It belongs to the adapter, not to a card,
     * so a load started from any card replaces it.
     */
    List<Payment> tickets;
    /**
     * Read by position on every bind; this adapter never adds to it or removes from it.
     */
    private List<Event> events;
    /**
     * Used to inflate prompts, build dialogs and toasts and load banners. It is cast to MyEvents
     * wherever an option needs to start an activity for a result or store payment values.
     */
    Context context;
    /**
     * Both tokens are read once, when the adapter is built. The cash-out request headers use these
     * copies, so a token changed later is not seen until a new adapter is made.
     */
    String authorizationToken = AppController.getInstance().getDataManager().getUser()
            .apiKey;
    /**
     * Sent as X-Authorization2, while the apiKey above goes in X-Authorization.
     */
    String authorizationToken2 = AppController.getInstance().getDataManager().getUser()
            .userId;

    /**
     * The reservation, promotion and cash-out loads all show and close their dialog through this
     * one field.
     */
    private ProgressDialog progressDialog;
    /**
     * Two fixed decimals with grouping, used only for prices.
     */
    private DecimalFormat priceFormat = new DecimalFormat("###,###,###.00");
    /**
     * Whole numbers with grouping, used for reservation counts.
     */
    private DecimalFormat countFormat = new DecimalFormat("###,###,###");

    /**
     * The events list is kept by reference, so it must be non-null, and getItemCount reads its
     * current size.
     */
    public MyEventsAdapter(Context context, List<Event> events) {
        this.context = context;
        this.events = events;
    }

    /**
     * Any earlier reference is dropped and replaced, so only the newest dialog can be reached by
     * dismissProgressDialog. It cannot be cancelled by the user, so every response path must call
     * dismissProgressDialog.
     */
    private void showProgressDialog(String message) {
        if (progressDialog != null) {
            progressDialog = null;
        }
        // A new dialog is built on every call, and the adapter's context must be an activity so
        // that show can attach it to a window.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        // Called only from click handlers, which run on the main thread as show requires.
        progressDialog.show();
    }

    /**
     * This only cancels a dialog that is currently showing. Calling it again, or before any dialog
     * exists, does nothing.
     */
    final void dismissProgressDialog() {
        // cancel, not dismiss, closes it, so a cancel listener would also fire; none is set in
        // this adapter.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.cancel();
    }

    @Override
    public final int getItemCount() {
        return events.size();
    }

    /**
     * Caches the card's views once per inflation. Binding fills them, and the tap listener reads
     * featured.
     */
    public final class EventViewHolder extends RecyclerView.ViewHolder {

        /**
         * Declared again over ViewHolder's own itemView and set to the same inflated card; the tap
         * listener is attached to it.
         */
        public View itemView;
        public ShareButton shareButton;
        public TextView titleText;
        public TextView createdAtText;
        public TextView statusText;
        public TextView priceText;
        public TextView totalReservationsText;
        public TextView soldReservationsText;
        public TextView remainingReservationsText;
        public ImageView bannerImage;
        /**
         * This is set in onBindViewHolder and read by the Promote option to refuse events that are
         * already featured.
         */
        public boolean featured;

        /**
         * Every lookup relies on ids in cardview_my_events. A missing id leaves its field null,
         * and the first bind that touches it throws.
         */
        public EventViewHolder(View view) {
            super(view);

            itemView = view;
            shareButton = (ShareButton) view.findViewById(R.id.cardView_share);
            titleText = (TextView) view.findViewById(R.id.cardView_title);
            createdAtText = (TextView) view.findViewById(R.id.cardView_created_at);
            statusText = (TextView) view.findViewById(R.id.cardView_status);
            priceText = (TextView) view.findViewById(R.id.cardView_price);
            totalReservationsText = (TextView) view.findViewById(R.id.cardView_total_reservations);
            soldReservationsText = (TextView) view.findViewById(R.id.cardView_sold_reservations);
            remainingReservationsText = (TextView) view
                    .findViewById(R.id.cardView_remaining_reservations);
            bannerImage = (ImageView) view.findViewById(R.id.cardView_banner);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView adds the card itself, while the parent still
        // supplies layout params for the card's root.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_my_events, parent, false);

        return new EventViewHolder(itemView);
    }

    /**
     * Fills the card from the event at this position and installs a fresh tap listener. None of
     * the dialogs or requests below are made during binding; they are built only when the card is
     * tapped and a menu option is chosen.
     */
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Only EventViewHolder is ever created by onCreateViewHolder, so this cast always holds.
        final EventViewHolder eventViewHolder = (EventViewHolder) holder;
        // Captured as final, so every menu option and every nested request callback uses the event
        // from this bind. A later rebind installs a new listener with the new event.
        final Event event = events.get(position);

        eventViewHolder.titleText.setText(event.title);
        // createdAt is shown through AppUtils.formatDateTime, the same formatter the
        // attended-event and interest cards use.
        eventViewHolder.createdAtText.setText(AppUtils.formatDateTime(event.createdAt));

        // Any value other than "0" counts as featured, including an empty string. A null value
        // throws here.
        if (!event.featureId.equals("0")) {
            // Both branches set the flag because holders are reused. Leaving one out would carry
            // over the previous event's state.
            eventViewHolder.featured = true;
        } else {
            eventViewHolder.featured = false;
        }
        // Status always starts as "Open", and ", Featured" is appended only for featured events.
        eventViewHolder.statusText.setText("Open");
        // Rebuilding from "Open" on every bind means a reused holder never keeps an earlier ",
        // Featured" suffix.
        if (eventViewHolder.featured) {
            eventViewHolder.statusText.setText(eventViewHolder.statusText.getText().toString()
                    + ", Featured");
        }

        // The banner is requested at 1280 by 720, center-cropped and at low priority. The loading
        // drawable shows until it arrives, and the error drawable shows if it fails.
        Glide.with(context).load(event.bannerUrl).override(1280, 720).centerCrop()
                .priority(Priority.LOW)
                .placeholder(R.drawable.assets_image_loading)
                .error(R.drawable.assets_image_error)
                .into(eventViewHolder.bannerImage);

        // Only a case-insensitive "true" counts as having reservations. Any other text, or null,
        // shows "n/a" in all four fields.
        if (Boolean.parseBoolean(event.hasTickets)) {
            // price, quantity and ticketSold must all be numeric text when hasTickets is "true"; a
            // null or non-numeric value throws and stops the bind.
            float eventPrice = Float.parseFloat(event.price);
            int totalReservations = Integer.parseInt(event.quantity);
            // Remaining is a plain subtraction, so sold above total shows a negative count; for
            // example, 10 total and 12 sold shows "-2".
            int soldReservations = Integer.parseInt(event.ticketSold);

            // priceFormat always shows two decimals with grouping, for example 1234.5 becomes
            // "1,234.50". A price below one has no leading digit, so 0.5 becomes ".50".
            eventViewHolder.priceText.setText(AppController.getInstance().selectedCurrency + " "
                    + priceFormat.format(eventPrice));
            eventViewHolder.totalReservationsText.setText(countFormat.format(totalReservations));
            eventViewHolder.soldReservationsText.setText(countFormat.format(soldReservations));
            // The remaining count is total minus sold. For example, 100 total and 30 sold shows
            // "70", and 1500 shows as "1,500".
            eventViewHolder.remainingReservationsText
                    .setText(countFormat.format(totalReservations - soldReservations));
        } else {
            // Every field is set in this branch too, so a recycled card never shows the previous
            // event's numbers.
            eventViewHolder.priceText.setText("n/a");
            eventViewHolder.totalReservationsText.setText("n/a");
            eventViewHolder.soldReservationsText.setText("n/a");
            eventViewHolder.remainingReservationsText.setText("n/a");
        }

        // The share content is rebuilt on every bind, so a recycled card never shares the previous
        // event. The link always points to the app's store listing.
        ShareLinkContent.Builder linkBuilder = new ShareLinkContent.Builder();
        linkBuilder.setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=online.welvitia.manager"));
        linkBuilder.setImageUrl(Uri.parse(event.bannerUrl));
        linkBuilder.setContentTitle(event.title);
        // Title and description come straight from the event, so the share preview matches this
        // card.
        linkBuilder.setContentDescription(event.description);
        ShareLinkContent shareContent = linkBuilder.build();
        eventViewHolder.shareButton.setShareContent(shareContent);

        // Set on every bind, replacing the listener that the holder's previous event left on it.
        eventViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The array positions are the case numbers in the switch below, so reordering the
                // labels means reordering the cases too.
                final String[] optionsMenu = {"Add Reservations", "Promote event",
                        "Request Cash Out", "View Reviews", "Cancel"};

                // A fresh menu dialog is built on each tap and titled with the event's title;
                // nothing about it is kept after it closes.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(event.title);
                builder.setIcon(R.drawable.icon_dashboard);
                // setItems closes the menu when a row is chosen and passes that row's index as
                // optionsIndex, for example 2 for Request Cash Out.
                builder.setItems(optionsMenu, new DialogInterface.OnClickListener() {

                    public final void onClick(DialogInterface dialog, int optionsIndex) {
                        switch (optionsIndex) {
                            // Add Reservations splits on hasTickets. Without reservations the user
                            // is sent to create them, and with reservations more are bought at the
                            // server's service rates.
                            case 0:
                                // An event without reservations goes to CreateReservations
                                // instead. The current activity is finished, so the user does not
                                // come back to this list.
                                if (!Boolean.parseBoolean(event.hasTickets)) {
                                    // The context must be a MyEvents activity. Options 0, 1, 2 and
                                    // 3 all cast it.
                                    MyEvents activity = (MyEvents) context;
                                    // Putting the Event in the intent needs it to be Serializable
                                    // or Parcelable, and CreateReservations must read the same
                                    // "event" key.
                                    Intent intent = new Intent(activity, CreateReservations.class);
                                    intent.putExtra("event", event);
                                    activity.startActivity(intent);
                                    activity.finish();
                                } else {
                                    // An event that already has reservations loads the service
                                    // prices first. The prompt can only show rates after this
                                    // response arrives.
                                    showProgressDialog("Loading services...");

                                    // A GET to the same services endpoint that Promote uses. The
                                    // quantity prompt is built only inside the response handler,
                                    // so a failed load shows a toast and no prompt.
                                    JsonObjectRequest jsonServicesRequest = new JsonObjectRequest(Request.Method.GET,
                                            "https://api.example/mobile/v1/getServices", new Response.Listener() {
                                        @Override
                                        public final void onResponse(Object object) {
                                            // The cast assumes the project's JsonObjectRequest
                                            // hands this raw listener a JSONObject.
                                            JSONObject jsonResponse = (JSONObject) object;
                                            try {
                                                // Pretty-printed with an indent of 4 for the debug
                                                // log. A JSONException from printing is logged, and
                                                // the handler carries on.
                                                Log.d(TAG, "Response: " + jsonResponse
                                                        .toString(4));
                                            } catch (JSONException e) {
                                                Log.e(TAG, "onResponse: " + e.getMessage()
                                                        .toString());
                                            }
                                            // A null response goes to the else branch at the end,
                                            // which closes the loading dialog and shows the
                                            // connection toast.
                                            if (jsonResponse != null) {
                                                // A missing "error" field yields "", which parses as
                                                // false and is handled as success.
                                                boolean error = Boolean.parseBoolean(jsonResponse
                                                        .optString("error"));
                                                // A new list is made per response, so services from
                                                // an earlier load never mix with this one. It is
                                                // replaced even when the response reports an error.
                                                tickets = new ArrayList<>();

                                                // A reported error ends the flow: no prompt is
                                                // built, and tickets stays empty until the next
                                                // load.
                                                if (error) {
                                                    Toast.makeText(context, "Please check your " +
                                                            "internet connection.", Toast.LENGTH_SHORT).show();
                                                    dismissProgressDialog();
                                                } else {
                                                    try {
                                                        // getJSONArray throws when "results" is missing or
                                                        // not an array, which lands in the catch below with
                                                        // the connection toast.
                                                        JSONArray services = jsonResponse
                                                                .getJSONArray("results");

                                                        for (int i = 0; i < services.length(); i++) {
                                                            // Each entry of "results" must be a JSON object for
                                                            // this cast to succeed.
                                                            JSONObject serviceInfo = (JSONObject)
                                                                    services.get(i);

                                                            // Every entry needs a "name" key. getString throws
                                                            // on an entry without one, and the rest of the list
                                                            // is abandoned.
                                                            String serviceName = serviceInfo
                                                                    .getString("name");

                                                            // Only services whose name contains "Reservations"
                                                            // are kept. The order they appear in decides which
                                                            // one is the free rate and which the paid rate.
                                                            if (serviceName.contains("Reservations")) {
                                                                // price must be a plain decimal string such as
                                                                // "5.00"; BigDecimal keeps those exact digits for
                                                                // the PayPal amounts later.
                                                                Payment ticket = new Payment();
                                                                ticket.amount = new BigDecimal(serviceInfo.getString("price"));
                                                                ticket.name = serviceName;
                                                                // id, sku and created_at must also be present, since
                                                                // getString throws when a key is missing.
                                                                ticket.id = serviceInfo.getString("id");
                                                                // title holds the service SKU and status holds its
                                                                // created_at. title is later passed as the last
                                                                // PayPal item argument through selectedEventName.
                                                                ticket.title = serviceInfo.getString("sku");
                                                                ticket.status = serviceInfo.getString("created_at");

                                                                // Only matches are added, so index 0 and index 1
                                                                // count matching services, not positions in
                                                                // "results". For example, if the matches are the
                                                                // third and fifth entries, they become 0 and 1.
                                                                tickets.add(ticket);
                                                            }
                                                        }
                                                        Log.d(TAG, "parseJsonFeed size: " +
                                                                tickets.size());
                                                        LayoutInflater layoutInflater = LayoutInflater
                                                                .from(context);
                                                        // Inflated with no parent, since the dialog provides
                                                        // the container, so layout params on the prompt's
                                                        // root are not applied.
                                                        View promptView = layoutInflater
                                                                .inflate(R.layout
                                                                        .prompt_add_ticket, null);
                                                        // A second builder, separate from the options
                                                        // menu's, for the quantity prompt.
                                                        final AlertDialog.Builder builder = new
                                                                AlertDialog.Builder(context);
                                                        builder.setView(promptView);

                                                        // Index 0 must be the free-reservation rate and
                                                        // index 1 the paid rate, in the order the server
                                                        // lists services whose name contains "Reservations".
                                                        // The minimum quantities shown here must match the
                                                        // checks in the Pay handler.
                                                        String descriptionHtml =
                                                                "This event has reservations already. " +
                                                                        "You can add more reservations applying same charges." +
                                                                        "<br><b><br>Free Reservation: " + AppController
                                                                        .getInstance().selectedCurrency + " " +
                                                                        tickets.get(0).amount + " per reservation" +
                                                                        "<br>Minimum quantity: 10" +
                                                                        "<br><br>Paid Reservation: " + AppController
                                                                        .getInstance().selectedCurrency + " " +
                                                                        tickets.get(1).amount + " per reservation" +
                                                                        "<br>Minimum quantity: 2</b>";
                                                        // Html.fromHtml turns the break and bold tags into
                                                        // line breaks and bold text.
                                                        final TextView descTextView = (TextView) promptView.findViewById(R.id.description);
                                                        descTextView.setText(Html.fromHtml(descriptionHtml));
                                                        // Captured as final so the Pay handler reads the
                                                        // quantity typed at the moment the button is
                                                        // pressed.
                                                        final EditText addQtyEditText = (EditText) promptView.findViewById(R.id.editText_quantity);

                                                        // Not cancelable, so back and outside taps leave the
                                                        // prompt up; only Pay or Cancel closes it.
                                                        builder.setCancelable(false)
                                                                .setPositiveButton("Pay", new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public final void onClick(DialogInterface dialog, int id) {
                                                                        // A blank quantity is rejected. The text is trimmed
                                                                        // before both the check and the parse.
                                                                        if (addQtyEditText.getText().toString().trim().length() > 0) {

                                                                            // The trimmed quantity is parsed twice: as a
                                                                            // BigDecimal to multiply the rate exactly, and as an
                                                                            // int for the minimum check and the PayPal item
                                                                            // count. For example, "12" becomes 12 in both.
                                                                            String selectedQuantity = addQtyEditText.getText().toString().trim();
                                                                            BigDecimal selectedQtyDecimal = new BigDecimal(selectedQuantity);
                                                                            int selectedQtyInteger = Integer.parseInt(selectedQtyDecimal.toString());
                                                                            // The event's own price, not a service rate, decides
                                                                            // which minimum and which rate apply.
                                                                            float eventPrice = Float.parseFloat(event.price);

                                                                            // The minimum quantity is 10 for free events (price
                                                                            // 0 or less) and 2 for paid events, matching the
                                                                            // text in the prompt.
                                                                            if (eventPrice <= 0) {
                                                                                if (selectedQtyInteger < 10) {
                                                                                    // For a free event the floor is 10: typing 9 ends
                                                                                    // here with this toast, while 10 goes on.
                                                                                    Toast.makeText(context, "Unable to complete request.",
                                                                                            Toast.LENGTH_SHORT).show();
                                                                                    // Returning skips payment, but the prompt still
                                                                                    // closes, because buttons set on the builder dismiss
                                                                                    // the dialog after their click.
                                                                                    return;
                                                                                }
                                                                            } else {
                                                                                if (selectedQtyInteger < 2) {
                                                                                    // For a paid event the floor is 2: typing 1 ends
                                                                                    // here, while 2 goes on.
                                                                                    Toast.makeText(context, "Unable to complete request.",
                                                                                            Toast.LENGTH_SHORT).show();
                                                                                    return;
                                                                                }
                                                                            }

                                                                            // All four are assigned in both branches below, so
                                                                            // Java's definite-assignment rule is met without
                                                                            // initial values.
                                                                            BigDecimal ticketUnitPrice;
                                                                            BigDecimal ticketTotalPrice;
                                                                            String ticketType;
                                                                            String eventName;

                                                                            // The same rule picks the rate. An event price of
                                                                            // zero or less uses the first matching service, and
                                                                            // anything else uses the second.
                                                                            if (eventPrice <= 0) {
                                                                                // For a free event, entry 0 supplies the rate, the
                                                                                // service name used as the item name and the SKU
                                                                                // used as the item's last argument.
                                                                                ticketUnitPrice = tickets.get(0).amount;
                                                                                // For example, a first-service rate of 1.50 and a
                                                                                // quantity of 10 give a total of 15.00.
                                                                                ticketTotalPrice = ticketUnitPrice.multiply(selectedQtyDecimal);
                                                                                ticketType = tickets.get(0).name;
                                                                                // eventName takes the service's SKU from title, not
                                                                                // the event's title.
                                                                                eventName = tickets.get(0).title;
                                                                            } else {
                                                                                ticketUnitPrice = tickets.get(1).amount;
                                                                                // For example, a second-service rate of 2.00 and a
                                                                                // quantity of 5 give 10.00.
                                                                                ticketTotalPrice = ticketUnitPrice.multiply(selectedQtyDecimal);
                                                                                ticketType = tickets.get(1).name;
                                                                                eventName = tickets.get(1).title;
                                                                            }

                                                                            // These debug lines read tickets.get(0) and
                                                                            // tickets.get(1) again, so both entries must exist
                                                                            // whichever rate was chosen.
                                                                            Log.d(TAG, "ticket price: " + event.price);
                                                                            Log.d(TAG, "free ticket price: " + tickets.get(0).amount);
                                                                            Log.d(TAG, "paid ticket price: " + tickets.get(1).amount);
                                                                            Log.d(TAG, "event id: " + event.id);
                                                                            Log.d(TAG, "ticket id: " + event.ticketId);
                                                                            Log.d(TAG, "total cost: " + ticketTotalPrice);

                                                                            // The chosen type, name, ids, quantity and prices
                                                                            // are stored on the activity, where they remain
                                                                            // after this dialog closes.
                                                                            MyEvents activity = (MyEvents) context;
                                                                            // Each Pay press overwrites these activity fields,
                                                                            // so they describe only the latest reservation
                                                                            // purchase.
                                                                            activity.selectedTicketType = ticketType;
                                                                            activity.selectedEventName = eventName;
                                                                            // eventId and ticketId are copied from the tapped
                                                                            // event, so the activity holds them alongside the
                                                                            // payment values.
                                                                            activity.eventId = event.id;
                                                                            activity.ticketId = event.ticketId;
                                                                            // The int form of the typed quantity, which also
                                                                            // becomes the PayPal item count and appears in the
                                                                            // payment description.
                                                                            activity.selectedQuantity = selectedQtyInteger;
                                                                            // ticketTotal receives the unit price and
                                                                            // ticketPrice the product. The PayPal item below
                                                                            // reads ticketTotal as its per-unit amount, so
                                                                            // swapping these changes what is charged. For
                                                                            // example, unit 5.00 and quantity 12 give
                                                                            // ticketTotal 5.00 and ticketPrice 60.00.
                                                                            activity.ticketTotal = ticketUnitPrice;
                                                                            activity.ticketPrice = ticketTotalPrice;

                                                                            // add to payment
                                                                            PayPalItem paypalItem = new PayPalItem(activity.selectedTicketType,
                                                                                    activity.selectedQuantity, activity.ticketTotal,
                                                                                    AppController.getInstance().selectedCurrency,
                                                                                    activity.selectedEventName);
                                                                            // paymentItems lives on the activity and this
                                                                            // adapter only appends to it. The subtotal built
                                                                            // from it therefore covers every item added earlier
                                                                            // in the same activity, not just this one.
                                                                            activity.paypalItems.add(paypalItem);

                                                                            // start payment activity
                                                                            PayPalItem[] items = new PayPalItem[activity.paypalItems.size()];
                                                                            // toArray fills the presized array, so items has
                                                                            // exactly one slot per queued item.
                                                                            items = activity.paypalItems.toArray(items);

                                                                            // getItemTotal adds price times quantity over the
                                                                            // whole array, so earlier items count too; for
                                                                            // example, an earlier 12 at 5.00 plus this 2 at 3.00
                                                                            // gives 66.00.
                                                                            BigDecimal payPalSubtotal = PayPalItem.getItemTotal(items);
                                                                            // Shipping and tax are always zero, so the payment
                                                                            // amount equals the subtotal.
                                                                            BigDecimal payPalShipping = new BigDecimal("0.0");
                                                                            BigDecimal payPalTax = new BigDecimal("0.0");
                                                                            PayPalPaymentDetails paymentDetails = new PayPalPaymentDetails(payPalShipping,
                                                                                    payPalSubtotal, payPalTax);

                                                                            BigDecimal paymentPayPalAmount = payPalSubtotal.add(payPalShipping)
                                                                                    .add(payPalTax);

                                                                            // The description joins the chosen service name and
                                                                            // the quantity. For example, a service named "Group
                                                                            // Reservations" and 12 give "Group Reservations (12
                                                                            // slots).", and "sale" is passed as the payment
                                                                            // intent.
                                                                            PayPalPayment paymentPayPal = new PayPalPayment(paymentPayPalAmount,
                                                                                    AppController.getInstance().selectedCurrency,
                                                                                    activity.selectedTicketType + " (" +
                                                                                            activity.selectedQuantity + "  slots).",
                                                                                    "sale");
                                                                            // The payment carries the same item array and
                                                                            // details that its amount was computed from, so the
                                                                            // totals agree.
                                                                            paymentPayPal.items(items);
                                                                            paymentPayPal.paymentDetails(paymentDetails);
                                                                            paymentPayPal.k = "";

                                                                            Intent intentPayment = new Intent(activity,
                                                                                    PaymentActivity.class);
                                                                            // The configuration from AppController and the
                                                                            // payment go in under the extra names that
                                                                            // PaymentActivity reads.
                                                                            intentPayment.putExtra("com.paypal.android.sdk.paypalConfiguration",
                                                                                    AppController.getInstance().payPalConfig);
                                                                            intentPayment.putExtra("com.paypal.android.sdk.payment",
                                                                                    paymentPayPal);

                                                                            // Request code 1 comes back with the payment result
                                                                            // to the activity. Promotion uses 2 and reviews use
                                                                            // 3, so the codes must stay distinct.
                                                                            activity.startActivityForResult(intentPayment, 1);
                                                                        } else {
                                                                            // An empty or all-space quantity lands here. The
                                                                            // toast shows, and the prompt closes without writing
                                                                            // anything to the activity.
                                                                            Toast.makeText(context, "Unable to complete request.",
                                                                                    Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    }
                                                                })
                                                                .setNegativeButton("Cancel",
                                                                        new DialogInterface.OnClickListener() {
                                                                            public final void onClick(DialogInterface dialog, int id) {
                                                                                // Cancel only closes the prompt: at this point
                                                                                // nothing has been written to the activity or queued
                                                                                // for payment.
                                                                                dialog.cancel();
                                                                            }
                                                                        });
                                                        // Shown before the dismissProgressDialog call after
                                                        // the try, so the loading dialog closes behind the
                                                        // prompt.
                                                        AlertDialog alertD = builder.create();
                                                        alertD.show();
                                                    } catch (JSONException e) {
                                                        // A malformed entry or a missing "results" lands
                                                        // here: no prompt appears, and the user sees the
                                                        // connection toast.
                                                        Log.e(TAG, "parseJsonFeed: " + e.getMessage().toString());
                                                        Toast.makeText(context,
                                                                "Please check your internet connection.",
                                                                Toast.LENGTH_SHORT).show();
                                                        dismissProgressDialog();
                                                    }
                                                    // This runs after both the success and catch paths.
                                                    // On the parse-error path the dialog is dismissed
                                                    // twice, which dismissProgressDialog tolerates.
                                                    dismissProgressDialog();
                                                }
                                            } else {
                                                dismissProgressDialog();
                                                Toast.makeText(context,
                                                        "Please check your internet connection.",
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public final void onErrorResponse(VolleyError error) {
                                            // getMessage() may be null. The try keeps a failed log
                                            // line from stopping the dismissal and toast below.
                                            try {
                                                Log.d(TAG, "Error: " + error.getMessage()
                                                        .toString());
                                            } catch (Exception e) {
                                            }
                                            // Network failures and error HTTP statuses reach this
                                            // listener instead of onResponse, so this is where
                                            // those cases close the loading dialog.
                                            dismissProgressDialog();
                                            Toast.makeText(context,
                                                    "Please check your internet connection.",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                    // Sent through the shared queue. The progress dialog stays up
                                    // until one of the two handlers above dismisses it.
                                    AppController.getInstance().addToRequestQueue(jsonServicesRequest);
                                }
                                break;
                            // Promote event fetches the services, looks for the "Feature event"
                            // price and asks the user to confirm before any payment starts.
                            case 1:
                                // Promotion loads service prices on every tap. Nothing is cached
                                // between taps.
                                showProgressDialog("Loading services...");
                                // A separate request object from the reservation branch, with the
                                // same endpoint and the same error handling.
                                JsonObjectRequest jsonServiceRequest = new JsonObjectRequest(Request.Method.GET,
                                        "https://api.example/mobile/v1/getServices", new Response.Listener() {
                                    @Override
                                    public final void onResponse(Object object) {
                                        JSONObject jsonResponse = (JSONObject) object;
                                        try {
                                            Log.d(TAG, "Response: " + jsonResponse
                                                    .toString(4));
                                        } catch (JSONException e) {
                                            Log.e(TAG, "onResponse: " + e.getMessage()
                                                    .toString());
                                        }
                                        // As in the reservation handler, a null response goes to
                                        // the else branch at the end.
                                        if (jsonResponse != null) {
                                            // As with reservations, a missing "error" field is
                                            // treated as success.
                                            boolean error = Boolean.parseBoolean(jsonResponse.optString("error"));
                                            // A reported error closes the loading dialog and shows
                                            // the toast; no promotion dialog is built.
                                            if (error) {
                                                dismissProgressDialog();
                                                Toast.makeText(context,
                                                        "Please check your internet connection.",
                                                        Toast.LENGTH_SHORT).show();
                                            } else {
                                                try {
                                                    // A missing or non-array "results" throws and
                                                    // reaches the catch further down.
                                                    JSONArray services = jsonResponse.getJSONArray("results");

                                                    for (int i = 0; i < services.length(); i++) {
                                                        JSONObject serviceInfo = (JSONObject)
                                                                services.get(i);

                                                        // Each entry needs a "name" key; an entry without
                                                        // one throws and ends the loop there.
                                                        String serviceName = serviceInfo
                                                                .getString("name");

                                                        // The name must match "Feature event" exactly. Every
                                                        // matching entry in the results is handled, one
                                                        // after another.
                                                        if (serviceName.equals("Feature event")) {
                                                            // The price text is kept exactly as received: it is
                                                            // shown in the dialog and later parsed into a
                                                            // BigDecimal on PROMOTE.
                                                            final String servicePrice = serviceInfo.getString(
                                                                    "price");
                                                            // The SKU becomes the PayPal item's last argument,
                                                            // the slot that the reservation flow fills from
                                                            // ticket.title.
                                                            final String serviceSku = serviceInfo.getString(
                                                                    "sku");

                                                            // The flag is set on the holder at bind time, so
                                                            // this reflects the event's state when the card was
                                                            // last bound.
                                                            if (eventViewHolder.featured) {
                                                                // An already-featured event gets only this toast for
                                                                // the match, and the loop moves on to the next
                                                                // entry.
                                                                Toast.makeText(context,
                                                                        "This event is already featured.",
                                                                        Toast.LENGTH_SHORT).show();
                                                            } else {
                                                                // Written as HTML so that Html.fromHtml renders the
                                                                // bold title and fee, the smaller body text and the
                                                                // colored note.
                                                                String htmlBody = "<b>Promote " +
                                                                        event.title +
                                                                        "?</b><br><br> <small>Promoting an event will help boost " +
                                                                        "visibility to app users. A fee of <b>" +
                                                                        AppController.getInstance().selectedCurrency + " " +
                                                                        servicePrice +
                                                                        "</b> will be charge to promote your event.<br><br>" +
                                                                        "<font color=\"#FF5722\"><b>Note: Valid only for 3 days." +
                                                                        "</b> <br><br>Your event will be automatically " +
                                                                        "removed from the featured tab after 3 days.</font>" +
                                                                        "</small>";

                                                                // Created before its buttons are added, so they are
                                                                // attached with setButton on the dialog rather than
                                                                // through the builder.
                                                                AlertDialog promoteDialog = new AlertDialog.Builder(context).create();
                                                                promoteDialog.setMessage(Html.fromHtml(htmlBody));
                                                                promoteDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCEL",
                                                                        new DialogInterface.OnClickListener() {
                                                                            @Override
                                                                            public final void onClick(DialogInterface dialog, int which) {
                                                                                // Cancelling leaves activity.paypalItems untouched,
                                                                                // since nothing is added until PROMOTE is pressed.
                                                                                dialog.cancel();
                                                                            }
                                                                        });
                                                                // PROMOTE records the event and fee on the activity,
                                                                // queues one PayPal item and starts the payment
                                                                // screen.
                                                                promoteDialog.setButton(AlertDialog.BUTTON_POSITIVE, "PROMOTE",
                                                                        new DialogInterface.OnClickListener() {
                                                                            @Override
                                                                            public final void onClick(DialogInterface dialog,
                                                                                                       int which) {
                                                                                // The cast runs when PROMOTE is pressed, so the
                                                                                // context must be a MyEvents activity by then.
                                                                                MyEvents activity = (MyEvents) context;
                                                                                // This text is both the PayPal item's name and the
                                                                                // payment's description; for an event titled "Jazz
                                                                                // Night" it reads "Feature event: Jazz Night".
                                                                                String serviceTitle = "Feature event: " + event.title;

                                                                                // featuredEvent holds a reference to the tapped
                                                                                // Event itself, not a copy.
                                                                                activity.featuredEvent = event;
                                                                                // The price string is wrapped as it is, so the
                                                                                // fee keeps its exact decimals. Quantity is
                                                                                // always 1 for a promotion.
                                                                                activity.featurePrice = new BigDecimal
                                                                                        (servicePrice);

                                                                                // add to payment
                                                                                PayPalItem paypalItem = new PayPalItem(serviceTitle,
                                                                                        1, activity.featurePrice,
                                                                                        AppController.getInstance().selectedCurrency,
                                                                                        serviceSku);
                                                                                // The same activity-wide list as reservation
                                                                                // payments. A promotion is added on top of anything
                                                                                // already queued there.
                                                                                activity.paypalItems.add(paypalItem);

                                                                                // start payment activity
                                                                                PayPalItem[] items = new PayPalItem[activity.paypalItems.size()];
                                                                                // The same presized-array step as in the reservation
                                                                                // flow, so items holds every queued item in list
                                                                                // order.
                                                                                items = activity.paypalItems.toArray(items);

                                                                                // The subtotal covers every queued item; for
                                                                                // example, an earlier 60.00 plus a 10.00 promotion
                                                                                // gives 70.00.
                                                                                BigDecimal payPalSubtotal = PayPalItem.getItemTotal(items);
                                                                                // Shipping and tax are fixed at zero here as well,
                                                                                // so the amount below equals the subtotal.
                                                                                BigDecimal payPalShipping = new BigDecimal("0.0");
                                                                                BigDecimal payPalTax = new BigDecimal("0.0");
                                                                                PayPalPaymentDetails paymentDetails = new PayPalPaymentDetails(payPalShipping,
                                                                                        payPalSubtotal, payPalTax);

                                                                                BigDecimal paymentPayPalAmount = payPalSubtotal.add(payPalShipping)
                                                                                        .add(payPalTax);

                                                                                // serviceTitle is the description passed with the
                                                                                // payment, so it names the promoted event.
                                                                                PayPalPayment paymentPayPal = new PayPalPayment(paymentPayPalAmount,
                                                                                        AppController.getInstance().selectedCurrency, serviceTitle,
                                                                                        "sale");
                                                                                paymentPayPal.items(items);
                                                                                paymentPayPal.paymentDetails(paymentDetails);
                                                                                paymentPayPal.k = "";

                                                                                Intent intentPayment = new Intent(activity, PaymentActivity.class);
                                                                                intentPayment.putExtra("com.paypal.android.sdk.paypalConfiguration",
                                                                                        AppController.getInstance().payPalConfig);
                                                                                intentPayment.putExtra("com.paypal.android.sdk.payment",
                                                                                        paymentPayPal);

                                                                                // Request code 2 marks a promotion payment. The
                                                                                // activity has featuredEvent and featurePrice set
                                                                                // above, ready for when the result returns.
                                                                                activity.startActivityForResult(intentPayment, 2);
                                                                            }
                                                                        });
                                                                // Each match that passes the featured check shows
                                                                // its own dialog, so two matching services would
                                                                // leave two dialogs open.
                                                                promoteDialog.show();
                                                            }
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    // A parse failure reaches this catch after dialogs
                                                    // for any earlier matches are already shown, and
                                                    // those stay open.
                                                    Log.e(TAG, "parseFeatureJsonFeed: " + e.getMessage()
                                                            .toString());
                                                    dismissProgressDialog();
                                                    Toast.makeText(context,
                                                            "Please check your internet connection.",
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                                // The same as above: it runs after the loop or after
                                                // the catch. A second call does nothing once the
                                                // dialog is gone.
                                                dismissProgressDialog();

                                            }
                                        } else {
                                            dismissProgressDialog();
                                            Toast.makeText(context,
                                                    "Please check your internet connection.",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public final void onErrorResponse(VolleyError error) {
                                        // The same guard as in the services error handler: logging
                                        // must not block the dismissal that follows.
                                        try {
                                            Log.d(TAG, "Error: " + error.getMessage()
                                                    .toString());
                                        } catch (Exception e) {

                                        }
                                        dismissProgressDialog();
                                        Toast.makeText(context,
                                                "Please check your internet connection.",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });

                                // Nothing else happens in this branch until one of the two
                                // listeners runs.
                                AppController.getInstance().addToRequestQueue(jsonServiceRequest);
                                break;
                            // Request Cash Out checks the event first. Only when the event
                            // qualifies does it open a payout form prefilled from the saved user.
                            case 2:
                                // Cash-out is offered only when the event has reservations and a
                                // price above zero.
                                if (!Boolean.parseBoolean(event.hasTickets)) {
                                    // A false or missing hasTickets gives only this toast; no
                                    // price is parsed on this path.
                                    Toast.makeText(context, "You have no reservations for this event.",
                                            Toast.LENGTH_SHORT).show();
                                } else if (Float.parseFloat(event.price) <= 0) {
                                    Toast.makeText(context, "You can't have sales for this event.",
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    // The saved bank index must parse as an int and is used
                                    // directly as the spinner position.
                                    final int bankIndex = Integer.parseInt(AppController
                                            .getInstance().getDataManager().getUser().bankName);
                                    // These saved values are read when the option is chosen, not
                                    // when the adapter is built as the tokens are.
                                    final String accountNumber = AppController
                                            .getInstance().getDataManager().getUser().accountNumber;
                                    final String accountName = AppController
                                            .getInstance().getDataManager().getUser().accountName;

                                    // The payout form is inflated with no parent, since the dialog
                                    // supplies the container.
                                    LayoutInflater layoutInflater = LayoutInflater.from(context);
                                    final View promptView = layoutInflater
                                            .inflate(R.layout.prompt_cashout, null);
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setView(promptView);

                                    String descriptionHtml =
                                            "<b>Note: Requesting cash out will close your event for reservations.</b>" +
                                                    "<br><br>Complete information of payment recipient to proceed.";
                                    final TextView descTextView = (TextView) promptView.findViewById(R.id.description);
                                    descTextView.setText(Html.fromHtml(descriptionHtml));

                                    final Spinner bankSpinner = (Spinner) promptView
                                            .findViewById(R.id.spinner_bank_list);
                                    final EditText accountNumberTxt = (EditText) promptView
                                            .findViewById(R.id.editText_account_number);
                                    final EditText accountNameTxt = (EditText) promptView
                                            .findViewById(R.id.editText_account_name);

                                    // The PayPal account field is never prefilled; only the bank
                                    // account number and name get saved values.
                                    final EditText paypalAccountTxt = (EditText) promptView
                                            .findViewById(R.id.editText_paypal);

                                    // The two layouts hold the PayPal and bank inputs, and only
                                    // one is visible at any moment.
                                    final LinearLayout paypalLayout = (LinearLayout) promptView
                                            .findViewById(R.id.layoutPaypalAccount);
                                    final LinearLayout bankLayout = (LinearLayout) promptView
                                            .findViewById(R.id.layoutBankAccount);
                                    // PayPal is the default choice. The layout visibility and
                                    // radio state are set together, so they agree before any
                                    // click.
                                    paypalLayout.setVisibility(View.VISIBLE);
                                    bankLayout.setVisibility(View.GONE);

                                    final RadioButton paypalRadio = (RadioButton) promptView
                                            .findViewById(R.id.radioButtonPaymentPaypal);
                                    final RadioButton bankRadio = (RadioButton) promptView
                                            .findViewById(R.id.radioButtonPaymentBank);
                                    paypalRadio.setChecked(true);
                                    bankRadio.setChecked(false);
                                    // Each radio unchecks the other and swaps which layout is
                                    // visible. That is the only thing keeping the two choices
                                    // exclusive here.
                                    bankRadio.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public final void onClick(View v) {
                                            // Showing the bank fields and hiding the PayPal field
                                            // keeps only the chosen method's inputs on screen.
                                            bankLayout.setVisibility(View.VISIBLE);
                                            paypalLayout.setVisibility(View.GONE);
                                            paypalRadio.setChecked(false);
                                        }
                                    });
                                    paypalRadio.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public final void onClick(View v) {
                                            // The PayPal radio's handler is the reverse of the
                                            // bank radio's.
                                            paypalLayout.setVisibility(View.VISIBLE);
                                            bankLayout.setVisibility(View.GONE);
                                            bankRadio.setChecked(false);
                                        }
                                    });

                                    // The saved index must exist among the spinner's entries; for
                                    // example, a stored "3" selects the fourth entry.
                                    bankSpinner.setSelection(bankIndex);

                                    // A stored literal "null" string is treated as no value and
                                    // leaves the field empty.
                                    if (!accountNumber.equals("null"))
                                        accountNumberTxt.setText(accountNumber);
                                    if (!accountName.equals("null"))
                                        accountNameTxt.setText(accountName);

                                    // Not cancelable, so the payout form closes only through Send
                                    // or Cancel.
                                    builder.setCancelable(false)
                                            .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                                                @Override
                                                public final void onClick(DialogInterface dialog, int id) {
                                                    // These start empty and are filled by whichever
                                                    // branch passes validation; a failing branch returns
                                                    // before they are used.
                                                    boolean usePaypal = false;
                                                    String bankName = "";
                                                    // These locals hide the outer accountName and
                                                    // accountNumber read from the saved user, so what is
                                                    // sent comes from the form fields, not from the
                                                    // saved values directly.
                                                    String accountName = "";
                                                    String accountNumber = "";

                                                    // The bank radio's checked state decides the method.
                                                    // Since each radio unchecks the other, an unchecked
                                                    // bank radio means PayPal.
                                                    if (bankRadio.isChecked()) {
                                                        // Spinner position 0 counts as no bank chosen. The
                                                        // bank option also needs a non-empty trimmed account
                                                        // number and name.
                                                        if (bankSpinner.getSelectedItemPosition() != 0 &&
                                                                !accountNumberTxt.getText().toString().trim().isEmpty()
                                                                && !accountNameTxt.getText().toString().trim().isEmpty()) {
                                                            // The spinner item's text becomes bank_name, so the
                                                            // label the user sees is what the server receives.
                                                            bankName = bankSpinner.getSelectedItem().toString();
                                                            // Trimmed values are both checked and sent, so
                                                            // spaces around the account details never reach the
                                                            // server.
                                                            accountName = accountNameTxt.getText().toString().trim();
                                                            accountNumber = accountNumberTxt.getText().toString().trim();
                                                        } else {
                                                            Toast.makeText(context,
                                                                    "Unable to process. Please make sure to complete " +
                                                                            "required information", Toast.LENGTH_SHORT).show();
                                                            // Returning here still closes the prompt and loses
                                                            // what was typed, because buttons set through
                                                            // setPositiveButton dismiss the dialog after the
                                                            // click.
                                                            return;
                                                        }
                                                    } else {
                                                        // With the bank radio unchecked, only the PayPal
                                                        // account field is checked, after trimming.
                                                        if (paypalAccountTxt.getText().toString().trim()
                                                                .isEmpty()) {
                                                            Toast.makeText(context,
                                                                    "Unable to process. Please make sure to complete " +
                                                                            "required information", Toast.LENGTH_SHORT).show();
                                                            // The same applies here: the prompt closes even
                                                            // though nothing is sent.
                                                            return;
                                                        } else {
                                                            // With PayPal, the bank fields are ignored even if
                                                            // they are filled in. The PayPal account text goes
                                                            // in accountName.
                                                            usePaypal = true;
                                                            bankName = "Paypal";
                                                            accountName = paypalAccountTxt.getText().toString().trim();
                                                            accountNumber = "n/a";
                                                        }
                                                    }

                                                    // Passing validation opens a second dialog to
                                                    // confirm, and the request is built only from its
                                                    // Proceed button.
                                                    LayoutInflater layoutInflater = LayoutInflater.from(context);
                                                    View promptView = layoutInflater.inflate(R.layout.prompt_confirm_cashout, null);
                                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                                                    alertDialogBuilder.setView(promptView);


                                                    // The summary lists the method and the account
                                                    // details with colored labels, rendered through
                                                    // Html.fromHtml below.
                                                    String htmlInfo = usePaypal ?
                                                            "<font color=\"#FF5722\"><b>Payment Option: </b></font>Paypal<br><br>" +
                                                                    "<font color=\"#FF5722\"><b>Account: </b></font>" + accountName
                                                            :
                                                            "<font color=\"#FF5722\"><b>Payment Option: </b></font>Bank Account" +
                                                                    "<br><br><font color=\"#FF5722\"><b>Bank Name: </b></font>" + bankName +
                                                                    "<font color=\"#FF5722\"><b>Account Name: </b></font>" + accountName +
                                                                    "<font color=\"#FF5722\"><b>Account Number: </b></font>" + accountNumber;

                                                    TextView textView = (TextView) promptView.findViewById(R.id.confirmation_info);
                                                    textView.setText(Html.fromHtml(htmlInfo));

                                                    // These copies exist because the anonymous request
                                                    // class below can only capture locals that are never
                                                    // reassigned, and the three locals above are
                                                    // reassigned in the branches.
                                                    final String finalAccountName = accountName;
                                                    final String finalAccountNumber = accountNumber;
                                                    final String finalBankName = bankName;
                                                    // Proceed is the only place the cash-out request is
                                                    // built and queued.
                                                    alertDialogBuilder.setPositiveButton("Proceed",
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public final void onClick(DialogInterface dialog, int id) {
                                                                    // The shared progress dialog is shown before the
                                                                    // POST is queued and closed by whichever listener
                                                                    // runs.
                                                                    showProgressDialog("Sending request...");
                                                                    // A POST whose form body comes from getParams and
                                                                    // whose two token headers come from getHeaders
                                                                    // below.
                                                                    JsonObjectRequest cashOutRequest = new JsonObjectRequest(Request.Method.POST,
                                                                            "https://api.example/mobile/v1/requestCashout", new Response.Listener() {
                                                                        @Override
                                                                        public final void onResponse(Object object) {
                                                                            JSONObject jsonResponse = (JSONObject) object;
                                                                            try {
                                                                                Log.d(TAG, "Response: " + jsonResponse
                                                                                        .toString(4));
                                                                            } catch (JSONException e) {
                                                                                Log.e(TAG, "onResponse: " + e.getMessage()
                                                                                        .toString());
                                                                            }
                                                                            // The server's "message" is shown as is. optString
                                                                            // gives "" when the field is missing, so an empty
                                                                            // toast can appear.
                                                                            dismissProgressDialog();

                                                                            // Whatever the server puts in "message" is the only
                                                                            // feedback shown; the response's other fields are
                                                                            // only logged.
                                                                            String message = jsonResponse.optString("message");
                                                                            Toast.makeText(context, message,
                                                                                    Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    }, new Response.ErrorListener() {
                                                                        @Override
                                                                        public final void onErrorResponse(VolleyError error) {
                                                                            // The same guard. Here the dialog is dismissed after
                                                                            // the toast rather than before, and either order
                                                                            // ends with it closed.
                                                                            try {
                                                                                Log.d(TAG, "Error: " + error.getMessage()
                                                                                        .toString());
                                                                            } catch (Exception e) {
                                                                                Log.d(TAG, "Error: " + e.getMessage()
                                                                                        .toString());
                                                                            }

                                                                            Toast.makeText(context, "Please check your network connection " +
                                                                                            "and try again.",
                                                                                    Toast.LENGTH_SHORT).show();
                                                                            dismissProgressDialog();
                                                                        }
                                                                    }) {
                                                                        // request headers
                                                                        @Override
                                                                        public final Map<String, String> getHeaders() {
                                                                            // Both tokens come from the user captured at adapter
                                                                            // construction and are sent on every cash-out
                                                                            // request.
                                                                            Map<String, String> headers = new HashMap<>();
                                                                            // The header names pair the apiKey with
                                                                            // X-Authorization and the userId with
                                                                            // X-Authorization2, the same pairing the interest
                                                                            // list's unlike request uses.
                                                                            headers.put("X-Authorization",
                                                                                    authorizationToken);
                                                                            headers.put("X-Authorization2",
                                                                                    authorizationToken2);
                                                                            return headers;
                                                                        }

                                                                        // request body parameters
                                                                        @Override
                                                                        protected final Map<String, String> getParams() {
                                                                            // bank_name is "Paypal" and account_number is "n/a"
                                                                            // when the PayPal option was chosen, and
                                                                            // account_name then holds the PayPal account text.
                                                                            Map<String, String> params = new HashMap<>();
                                                                            // event_id and ticket_id come from the Event
                                                                            // captured at bind time.
                                                                            params.put("event_id", event.id);
                                                                            params.put("ticket_id", event.ticketId);
                                                                            params.put("bank_name", finalBankName);
                                                                            params.put("account_name", finalAccountName);
                                                                            params.put("account_number", finalAccountNumber);
                                                                            return params;
                                                                        }
                                                                    };
                                                                    // Sent through the app-wide request queue, the same
                                                                    // queue the services loads use.
                                                                    AppController.getInstance().addToRequestQueue(cashOutRequest);
                                                                }
                                                            });
                                                    // Cancel on the confirmation drops the entered
                                                    // details; nothing has been sent.
                                                    alertDialogBuilder.setNegativeButton("Cancel",
                                                            new DialogInterface.OnClickListener() {
                                                                public final void onClick(DialogInterface dialog, int id) {
                                                                    dialog.cancel();
                                                                }
                                                            });
                                                    AlertDialog alertD = alertDialogBuilder.create();
                                                    // The confirmation keeps the builder's default and
                                                    // stays cancelable, unlike the payout form and the
                                                    // quantity prompt.
                                                    alertD.show();
                                                }
                                            })
                                            .setNegativeButton("Cancel",
                                                    new DialogInterface.OnClickListener() {
                                                        // Cancel on the payout form closes it with no
                                                        // validation and no request.
                                                        public final void onClick(DialogInterface dialog, int id) {
                                                            dialog.cancel();
                                                        }
                                                    });
                                    AlertDialog alertD = builder.create();
                                    alertD.show();
                                }
                                break;
                            // View Reviews passes only the event's id, not the whole Event.
                            case 3:
                                // Reviews are opened with request code 3, which keeps them apart
                                // from the payment results.
                                Intent intent = new Intent(context, ViewReviews.class);
                                // event.id is a String, so ViewReviews must read "event_id" as a
                                // String extra.
                                intent.putExtra("event_id", event.id);
                                ((MyEvents) context).startActivityForResult(intent, 3);
                                break;
                            default:
                                // Index 4, "Cancel", only closes the menu.
                                dialog.cancel();
                                break;
                        }
                    }
                });
                // The menu is built and shown per tap. Nothing outlives the choice except the
                // dialogs and requests it starts.
                builder.create().show();
            }
        });
    }
}
