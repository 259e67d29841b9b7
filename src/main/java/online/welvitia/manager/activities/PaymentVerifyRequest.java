/*
 * Builds the POST that asks the server to check a finished PayPal payment and record the ticket,
 * with the user's two authorization headers. The payment id comes from the PayPal confirmation
 * handled in EventDetails.onActivityResult.
 */
package online.welvitia.manager.activities;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import online.welvitia.manager.app.AppController;
import online.welvitia.manager.utils.CustomRequest;

final class PaymentVerifyRequest extends CustomRequest {
    final EventDetails activity;
    final String paymentId;

    PaymentVerifyRequest(EventDetails activity, String url, Response.Listener listener, Response.ErrorListener error, String paymentId){
        super(Request.Method.POST, url, listener, error);
        this.activity = activity;
        this.paymentId = paymentId;
    }

    @Override
    public final Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        // Both values come from the signed-in user at activity construction.
        headers.put("X-Authorization", activity.authToken);
        headers.put("X-Authorization2", activity.authToken2);
        return headers;
    }
    @Override
    protected final Map<String, String> getParams(){
        HashMap<String, String> map = new HashMap<String, String>();
        // The id of the PayPal payment taken from the confirmation.
        map.put("paymentId", paymentId);
        // The same currency that was used to build the PayPal payment.
        map.put("currency_code", AppController.getInstance().selectedCurrency);
        // activity.price is set by ReserveDialogListener before checkout starts; toString keeps
        // the exact decimal text, so a price of "19.99" is sent as "19.99".
        map.put("amount", activity.price.toString());
        map.put("ticket_id", activity.ticket.id);
        map.put("ticket_price", activity.ticket.price);
        map.put("client_sku", activity.ticket.sku);
        // The ticket and event fields let the server match the payment to what was bought.
        map.put("event_id", activity.event.id);
        map.put("mode", "1");
        return map;
    }
}
