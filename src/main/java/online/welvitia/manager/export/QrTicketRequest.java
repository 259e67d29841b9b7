/*
 * Builds the POST request that submits one scanned ticket for checking. The authorization headers
 * come from a QrTicketChecker, and the ticket's fields are sent as form parameters. Volley calls
 * getHeaders and getParams while sending the request and hands the outcome to the listeners passed
 * in.
 */
package online.welvitia.manager.export;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import online.welvitia.manager.model.Ticket;
import online.welvitia.manager.utils.JsonObjectRequest;

public final class QrTicketRequest extends JsonObjectRequest {
    final Ticket ticket;
    final QrTicketChecker checker;

    public QrTicketRequest(QrTicketChecker checker, String url, Response.Listener listener, Response.ErrorListener errorListener, Ticket ticket) {
        super(Request.Method.POST, url, listener, errorListener);
        this.checker = checker;
        this.ticket = ticket;
    }

    // Request headers
    @Override
    public final Map<String, String> getHeaders() {
        HashMap headers = new HashMap();
        // These are the API key and user ID the checker read from the current user when it was
        // constructed.
        headers.put("X-Authorization", this.checker.authToken);
        headers.put("X-Authorization2", this.checker.authSecret);

        return headers;
    }

    // Request parameters
    @Override
    protected final Map<String, String> getParams() {
        HashMap params = new HashMap();
        // Only event_id comes from the checker's event. The other four parameters are copied from
        // the ticket given to the constructor.
        params.put("ticket_id", this.ticket.id);
        params.put("event_id", this.checker.event.id);
        params.put("registration_id", this.ticket.registrationId);
        params.put("client_ticket_sku", this.ticket.clientTicketSku);
        params.put("price", this.ticket.price);
        return params;
    }
}
