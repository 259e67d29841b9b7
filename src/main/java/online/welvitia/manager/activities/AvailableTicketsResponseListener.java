/*
 * Turns the available-tickets reply into a reservation prompt for each listed ticket. A ticket
 * with a PIN gets a PIN dialog handled by PinConfirmListener; any other ticket gets a dialog with
 * the free slot count that hands off to ReserveDialogListener, or a toast when no slots are left.
 * Each dialog keeps its own Ticket, because activity.ticket is overwritten on every pass of the
 * loop. Any failure while parsing is swallowed, and the progress dialog is closed either way.
 */
package online.welvitia.manager.activities;

import android.app.AlertDialog;
import android.text.Html;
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

final class AvailableTicketsResponseListener implements Response.Listener {
    final EventDetails activity;
    AvailableTicketsResponseListener(EventDetails activity){
        this.activity = activity;
    }
    @Override
    public final void onResponse(Object response) {

        JSONObject jsonObject = (JSONObject) response;

        try {

            jsonObject.toString(4);

        } catch (JSONException e) {
        }
        try {

            // The flag arrives as a string; parseBoolean is true only for "true" in any letter
            // case, so a missing or other value takes the not-available branch.
            Boolean available = Boolean.parseBoolean(jsonObject.optString("available"));

            if (available) {

                JSONArray jsonArray = jsonObject.getJSONArray("results");

                // Several results open several dialogs on top of each other, one per ticket.
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject ticketJson = (JSONObject) jsonArray.get(i);

                    // A new Ticket is assigned on each pass, so after the loop activity.ticket
                    // holds the last one; the dialog listeners get the current object and set it
                    // back on click.
                    activity.ticket = new Ticket();
                    activity.ticket.id = ticketJson.getString("id");
                    activity.ticket.price = ticketJson.getString("price");
                    activity.ticket.quantity = ticketJson.getString("quantity");
                    activity.ticket.ticketSold = ticketJson.getString("ticket_sold");
                    activity.ticket.walkIn = ticketJson.getString("walk_in");
                    activity.ticket.sku = ticketJson.getString("sku");
                    activity.ticket.hasPassword = ticketJson.getString("has_password");
                    activity.ticket.password = ticketJson.getString("password");

                    // The PIN typed by the user is compared in PinConfirmListener against the
                    // password field taken from this reply.
                    if (Boolean.parseBoolean(activity.ticket.hasPassword)) {

                        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(activity);
                        View view = layoutInflaterAndroid.inflate(R.layout.prompt_password, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setView(view);
                        TextView description = (TextView) view.findViewById(R.id.description);
                        description.setText(Html.fromHtml("This event is <b>PIN protected</b> to avoid unwanted registration. Contact event organizers to get event's PIN."));
                        EditText userInputDg = (EditText) view.findViewById(R.id.editText_password);
                        String pin = activity.ticket.password;

                        // The dialog can't be dismissed by back or an outside tap, so the user has
                        // to pick one of the two buttons.
                        builder.setCancelable(false)
                                .setPositiveButton("Reserve slot", new PinConfirmListener(activity, pin, userInputDg, activity.ticket))
                                .setNegativeButton("Cancel", new CancelPinDialogListener(activity));
                        builder.create().show();

                    } else {

                        // Free slots are the capacity minus tickets sold minus walk-ins; for
                        // example a quantity of 50, 30 sold and 5 walk-ins leaves 15. A
                        // non-numeric field throws and ends the loop through the catch below.
                        int slotsLeft = Integer.parseInt(activity.ticket.quantity) -
                                Integer.parseInt(activity.ticket.ticketSold) -
                                Integer.parseInt(activity.ticket.walkIn);

                        if (slotsLeft > 0) {

                            // The fee is shown as the raw price string after the selected
                            // currency, without the activity's price format.
                            String message = "There are <b>" + slotsLeft +
                                    "</b> slots left for this event. Paid reservations are not refundable." +
                                    "<br><br><b>Reservation Fee: </b>"
                                    + AppController.getInstance().selectedCurrency + " " + activity.ticket.price;

                            AlertDialog reserveDialog = new AlertDialog.Builder(activity).create();
                            reserveDialog.setMessage(Html.fromHtml(message));
                            reserveDialog.setCancelable(false);
                            reserveDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new CancelDialogListener(activity));
                            reserveDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Reserve slot", new ReserveDialogListener(activity, activity.ticket));
                            reserveDialog.show();

                        } else {

                            Toast.makeText(activity, "No more slots available.", Toast.LENGTH_SHORT).show();

                        }

                    }

                }

            } else {

                String message = jsonObject.optString("message");
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                // Closes the dialog here because the return skips the dismiss at the end.
                activity.dismissProgressDialog();
                return;

            }

        }catch (Exception e){

        }
        // Runs after every ticket dialog has been shown, and after any swallowed exception, so the
        // loading dialog never stays on top of the prompts.
        activity.dismissProgressDialog();

    }
}
