/*
 * Handles the "Reserve slot" button of the PIN dialog. It compares the typed text with the
 * ticket's password from the available-tickets reply; a match continues to paid checkout through
 * ReserveDialogListener when the price is above zero, and otherwise sends a free registration
 * request. A mismatch only shows a toast and sends nothing.
 */
package online.welvitia.manager.activities;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;

import online.welvitia.manager.app.AppController;
import online.welvitia.manager.model.Ticket;

final class PinConfirmListener implements DialogInterface.OnClickListener {
    final EventDetails activity;
    final String pin;
    final EditText pinInput;
    final Ticket ticket;
    PinConfirmListener(EventDetails activity, String pin, EditText pinInput, Ticket ticket){
        this.activity = activity;
        this.pin = pin;
        this.pinInput = pinInput;
        this.ticket = ticket;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.ticket = ticket; // the ticket of this dialog, not the last one listed

        // An exact, case-sensitive string match; surrounding spaces in the typed text make it
        // fail.
        if (pin.equals(pinInput.getText().toString())){

            // A price of "0" or "0.00" takes the free path below.
            if (Float.parseFloat(ticket.price) > 0){
                // Paid ticket: the right PIN leads to the same checkout as the reserve dialog
                new ReserveDialogListener(activity, ticket).onClick(dialog, which);
                return;
            }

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

        }else{

            // The dialog still closes after the tap, so the user must press register again to
            // retry.
            Toast.makeText(activity, "Registration Failed. Wrong PIN.", Toast.LENGTH_SHORT).show();

        }

    }
}
