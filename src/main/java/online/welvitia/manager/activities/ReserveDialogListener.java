/*
 * Handles the "Reserve slot" button for a ticket. A price above zero builds a PayPal payment for
 * one item and starts the PayPal screen with request code 1, whose result
 * EventDetails.onActivityResult turns into a payment check. A zero price sends a free registration
 * request instead. Either way activity.ticket is first set to this dialog's ticket, because the
 * later requests read it.
 */
package online.welvitia.manager.activities;

import android.content.DialogInterface;
import android.content.Intent;

import com.android.volley.DefaultRetryPolicy;
import com.paypal.android.sdk.payments.PayPalItem;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalPaymentDetails;
import com.paypal.android.sdk.payments.PaymentActivity;

import java.math.BigDecimal;

import online.welvitia.manager.app.AppController;
import online.welvitia.manager.model.Ticket;

final class ReserveDialogListener implements DialogInterface.OnClickListener {
    final EventDetails activity;
    final Ticket ticket;
    ReserveDialogListener(EventDetails activity, Ticket ticket){
        this.activity = activity;
        this.ticket = ticket;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.ticket = ticket; // the ticket of this dialog, not the last one listed

        // For example "0" or "0.00" goes to the free path; "25.00" goes to PayPal.
        if (Float.parseFloat(activity.ticket.price) > 0){

            // These fields are kept on the activity because PaymentVerifyRequest reads price once
            // the PayPal result comes back.
            activity.serviceName = "Ticket for " + activity.event.title;
            activity.serviceSku = activity.ticket.sku;
            // Built from the string so the exact decimal text is kept; "19.99" stays 19.99 instead
            // of a binary float value.
            activity.price = new BigDecimal(activity.ticket.price.toString());
            activity.totalCost = activity.price;

            PayPalItem item = new PayPalItem(activity.serviceName, 1, activity.price,
                    AppController.getInstance().selectedCurrency, activity.serviceSku);
            // Items pile up in the list until onActivityResult clears it, so every checkout should
            // come back through request code 1.
            activity.payPalItems.add(item);
            PayPalItem[] items = new PayPalItem[activity.payPalItems.size()];
            items = activity.payPalItems.toArray(items);
            // With one item priced 25.00 and quantity 1, the subtotal is 25.00.
            BigDecimal subtotal = PayPalItem.getItemTotal(items);
            BigDecimal shipping = new BigDecimal("0.0");
            BigDecimal tax = new BigDecimal("0.0");
            PayPalPaymentDetails paymentDetails = new PayPalPaymentDetails(shipping, subtotal, tax);
            // Shipping and tax are zero, so the amount equals the subtotal; 25.00 stays 25.00.
            BigDecimal amount = subtotal.add(shipping).add(tax);
            PayPalPayment payment = new PayPalPayment(amount,
                    AppController.getInstance().selectedCurrency, activity.serviceName, "sale");
            payment.items(items);
            payment.paymentDetails(paymentDetails);
            payment.k = "";
            Intent intent = new Intent(activity, PaymentActivity.class);

            intent.putExtra("com.paypal.android.sdk.paypalConfiguration",
                    AppController.getInstance().payPalConfig);
            intent.putExtra("com.paypal.android.sdk.payment", payment);
            // Request code 1 must match the check in EventDetails.onActivityResult, or the result
            // is ignored.
            activity.startActivityForResult(intent, 1);

        }else{

            // The free path does the same as the free branch of PinConfirmListener.
            activity.showProgressDialog("Verifying ticket registration...");

            FreeTicketRequest freeTicketRequest = new FreeTicketRequest(activity,
                    "https://app.example/mobile/manager/v1/verifyFreeTicket",
                    new FreeTicketResponseListener(activity),
                    new FreeTicketErrorListener(activity));
            // Allows 60 seconds per attempt and up to 3 retries with Volley's default backoff
            // multiplier.
            freeTicketRequest.setRetryPolicy(new DefaultRetryPolicy(
                    60000,
                    3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(freeTicketRequest);

        }

    }
}
