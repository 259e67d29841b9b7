/*
 * Handles Reserve slot on the PIN prompt. It records the dialog's ticket on the fragment, then
 * compares the typed text with the expected PIN. A match sends paid tickets to
 * PayPalCheckoutListener and posts a free-ticket verification for the rest; a mismatch only shows
 * a toast.
 */
package online.welvitia.manager.events;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import online.welvitia.manager.app.AppController;
import online.welvitia.manager.model.Ticket;

final class PinConfirmListener implements DialogInterface.OnClickListener
    {
    final FeaturedFragment fragment;
    final String pin;
    final EditText pinField;
    final Ticket ticket;
    PinConfirmListener(FeaturedFragment fragment, String pin, EditText pinField, Ticket ticket)
        { this.fragment = fragment; this.pin = pin; this.pinField = pinField; this.ticket = ticket; }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        fragment.ticket = ticket; // the ticket of this dialog, not the last one listed
        // The match is exact and case-sensitive with no trimming, so "1234 " does not match
        // "1234".
        if(pin.equals(pinField.getText().toString()))
        {
            // A positive price means a paid ticket; zero or lower takes the free path below.
            if(Float.parseFloat(ticket.price) > 0) {
                // Paid ticket: the right PIN leads to the same checkout as the reserve dialog
                new PayPalCheckoutListener(fragment, ticket).onClick(dialog, id);
                return;
            }
            final ProgressDialog loadingDialog =
                    ProgressDialog.show(fragment.getActivity(), null, "Verifying ticket registration...", true, true);
            loadingDialog.setCancelable(false);
            loadingDialog.show();

            Request request = new TicketSkuRequest(fragment, "https://app.example/mobile/app_manager/v1/verifyFreeTicket",
                    new FreeTicketVerifyListener(fragment, loadingDialog),
                    new FreeTicketErrorListener(fragment, loadingDialog));
            // Same timeout and retries as the free path in PayPalCheckoutListener, and the same
            // listeners close the loading dialog.
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(request);
        }
        else
        {
            Toast.makeText(fragment.getActivity(), "Registration Failed. Wrong PIN.", Toast.LENGTH_SHORT).show();
        }
    }
}
