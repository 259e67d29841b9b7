/*
 * Handles the server's ticket reply for the current event. An unavailable reply shows its message
 * and closes the progress dialog. Otherwise each ticket in results is stored in fragment.ticket
 * and opens either a PIN prompt, for protected tickets, or a dialog with the slots left and the
 * fee. Each dialog's confirm listener gets the ticket object of its own turn, so later overwrites
 * of fragment.ticket do not change it. Any exception while parsing stops the loop silently, and
 * the progress dialog is closed at the end.
 */
package online.welvitia.manager.events;

import android.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;

import online.welvitia.manager.R;
import online.welvitia.manager.app.AppController;
import online.welvitia.manager.model.Ticket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.text.Html;

public final class TicketAvailabilityListener implements Response.Listener<JSONObject> {

    final FeaturedFragment fragment;
    public TicketAvailabilityListener(FeaturedFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onResponse(JSONObject response) {
        try {
            Log.d(FeaturedFragment.TAG, "onResponse: " + response.toString(4));
        } catch (JSONException e){
            Log.d(FeaturedFragment.TAG, "onResponse: " + e.getMessage().toString());
        }
        try
        {
            // Only "true", in any case, counts as available; a missing field reads as "" and is
            // treated as unavailable.
            boolean available = Boolean.parseBoolean(response.optString("available"));
            if(!available){
                String message = response.optString("message");
                Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
                if(fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                    fragment.progressDialog.cancel();
                }
                // Returns early because the progress dialog has already been closed here.
                return;
            }

            JSONArray tickets = response.getJSONArray("results");
            for (int i = 0; i < tickets.length(); i++) {
                JSONObject ticketData = (JSONObject)tickets.get(i);
                // A new Ticket for each element, so a dialog opened in an earlier turn keeps its
                // own ticket.
                fragment.ticket = new Ticket();
                fragment.ticket.id = ticketData.getString("id");
                fragment.ticket.price = ticketData.getString("price");
                fragment.ticket.quantity = ticketData.getString("quantity");
                fragment.ticket.ticketSold = ticketData.getString("ticket_sold");
                fragment.ticket.walkIn = ticketData.getString("walk_in");
                fragment.ticket.sku = ticketData.getString("sku");
                fragment.ticket.hasPassword = ticketData.getString("has_password");
                // All eight keys must be present; a missing one throws, and the catch below ends
                // the loop.
                fragment.ticket.password = ticketData.getString("password");

                if(Boolean.parseBoolean(fragment.ticket.hasPassword)) {
                    LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
                    View view = inflater.inflate(R.layout.prompt_password, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                    builder.setView(view);
                    TextView desc = (TextView) view.findViewById(R.id.description);
                    desc.setText(Html.fromHtml("This event is <b>PIN protected</b> to avoid unwanted registration. Contact event organizers to get event's PIN."));
                    final EditText pinField = (EditText) view.findViewById(R.id.editText_password);
                    // Captured now; the prompt compares the typed PIN with this value.
                    final String pin = fragment.ticket.password;
                    // Not cancelable, so the prompt closes only through its two buttons.
                    builder.setCancelable(false)
                            .setPositiveButton("Reserve slot", new PinConfirmListener(fragment, pin, pinField, fragment.ticket))
                            .setNegativeButton("Cancel", new CancelPinListener(fragment));
                    builder.create().show();
                } else {
                    // Slots left are quantity minus sold minus walk-in, e.g. 100 - 60 - 15 = 25; a
                    // result of zero or less shows a toast instead of a dialog.
                    int slotsRemaining = Integer.parseInt(fragment.ticket.quantity)
                            - Integer.parseInt(fragment.ticket.ticketSold) - Integer.parseInt(fragment.ticket.walkIn);
                    if(slotsRemaining <= 0)
                        Toast.makeText(fragment.getActivity(), "No more slots available.", Toast.LENGTH_SHORT).show();
                    else{
                        String message = "There are <b>" + slotsRemaining + "</b> slots left for this event. Paid reservations are not refundable." +
                                "<br><br><b>Reservation Fee: </b>" + AppController.getInstance().selectedCurrency + " " + fragment.ticket.price;
                        AlertDialog alertDialog = new AlertDialog.Builder(fragment.getActivity()).create();
                        alertDialog.setMessage(Html.fromHtml(message));
                        alertDialog.setCancelable(false);
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new CancelDialogListener(fragment));
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Reserve slot", new PayPalCheckoutListener(fragment, fragment.ticket));
                        alertDialog.show();
                    }
                }
            }
        } catch (Exception e) {}

        // Runs after a normal finish or a swallowed exception, so the progress dialog is closed in
        // either case.
        if(fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.cancel();
        }
    }


}
