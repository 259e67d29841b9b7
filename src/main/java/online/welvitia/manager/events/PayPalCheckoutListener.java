/*
 * Handles Reserve slot for a chosen ticket. For a positive price it fills the Home activity's
 * checkout fields, builds a PayPal payment from its purchased items and starts the PayPal payment
 * screen. For a price of zero or lower it shows a blocking progress dialog and posts a free-ticket
 * verification, whose listeners dismiss that dialog. PinConfirmListener also calls onClick
 * directly after a correct PIN.
 */
package online.welvitia.manager.events;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.paypal.android.sdk.payments.PayPalItem;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalPaymentDetails;
import com.paypal.android.sdk.payments.PaymentActivity;

import java.math.BigDecimal;

import online.welvitia.manager.activities.Home;
import online.welvitia.manager.app.AppController;
import online.welvitia.manager.model.Event;
import online.welvitia.manager.model.Ticket;

    /**
     * PayPal event item checkout dialog button
     */
    final class PayPalCheckoutListener implements DialogInterface.OnClickListener
    {
        final FeaturedFragment fragment;
        final Ticket ticket;
        PayPalCheckoutListener(FeaturedFragment fragment, Ticket ticket){ this.fragment = fragment; this.ticket = ticket; }

        @Override
        public void onClick(DialogInterface dialog, int id) {
            fragment.ticket = ticket; // the ticket of this dialog, not the last one listed

            // The price is a decimal string; "0" or "0.00" counts as free, and a non-numeric price
            // makes parseFloat throw.
            if(Float.parseFloat(fragment.ticket.price) > 0) {
                Home activity = (Home) fragment.getActivity();
                Event event = fragment.event;
                Ticket ticket = fragment.ticket;
                activity.event = event;
                activity.ticket = ticket;
                activity.selectedTitle = "Ticket for " + event.title;
                activity.selectedSubtitle = ticket.sku;
                // new BigDecimal on the price string keeps its exact decimal value, e.g. "12.50"
                // stays 12.50 instead of becoming a float approximation.
                activity.amount = new BigDecimal(ticket.price.toString());
                activity.price = activity.amount;
                // Paid ticket: start the PayPal checkout
                PayPalItem item = new PayPalItem(activity.selectedTitle, 1,
                        activity.amount, AppController.getInstance().selectedCurrency, activity.selectedSubtitle);
                // The item is appended to Home's shared list, and the payment below covers every
                // item in that list, including any added earlier.
                activity.purchasedItems.add(item);

                PayPalItem[] items = new PayPalItem[activity.purchasedItems.size()];
                items = activity.purchasedItems.toArray(items);
                // The subtotal is the sum of quantity times price over all items; with shipping
                // and tax at zero it equals the amount charged, e.g. one item at 12.50 gives
                // 12.50.
                BigDecimal subtotal = PayPalItem.getItemTotal(items);
                BigDecimal shipping = new BigDecimal("0.0");
                BigDecimal tax = new BigDecimal("0.0");
                PayPalPaymentDetails paymentDetails = new PayPalPaymentDetails(shipping, subtotal, tax);
                BigDecimal amount = subtotal.add(shipping).add(tax);
                // "sale" is the PayPal payment intent that captures the payment at once.
                PayPalPayment payment = new PayPalPayment(amount, AppController.getInstance().selectedCurrency, activity.selectedTitle,
                        "sale");
                payment.items(items);
                payment.paymentDetails(paymentDetails);
                payment.k = "";

                // The extras use the PayPal SDK's configuration and payment keys, which
                // PaymentActivity reads.
                Intent intent = new Intent(activity, PaymentActivity.class);
                intent.putExtra("com.paypal.android.sdk.paypalConfiguration", AppController.getInstance().payPalConfig);
                intent.putExtra("com.paypal.android.sdk.payment", payment);

                // Request code 1 tags this result when it comes back to Home.
                activity.startActivityForResult(intent, 1);
            }
            else
            {
                // setCancelable(false) overrides the true passed to show, so the user cannot
                // dismiss the dialog; only the verify listeners close it.
                final ProgressDialog loadingDialog =
                        ProgressDialog.show(fragment.getActivity(), null, "Verifying ticket registration...", true, true);
                loadingDialog.setCancelable(false);
                loadingDialog.show();

                // Free ticket: register it directly
                Request request = new TicketSkuRequest(fragment, "https://app.example/mobile/app_manager/v1/verifyFreeTicket",
                        new FreeTicketVerifyListener(fragment, loadingDialog),
                        new FreeTicketErrorListener(fragment, loadingDialog));
                // Each try waits up to 60 seconds, with up to three retries, and Volley's default
                // multiplier stretches the timeout on each retry.
                request.setRetryPolicy(new DefaultRetryPolicy(60000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                AppController.getInstance().addToRequestQueue(request);
            }
        }
    }
