package online.welvitia.manager.export;

import com.a.a.n;

import java.util.HashMap;
import java.util.Map;

import online.welvitia.manager.model.Ticket;
import online.welvitia.manager.utils.JsonObjectRequest;

public final class QrTicketRequest extends JsonObjectRequest {
    final Ticket ticket;
    final QrTicketChecker checker;

    /**
     * The ticket is kept so its fields can be sent as parameters. Headers and the event come from
     * the checker.
     */
    public QrTicketRequest(QrTicketChecker checker, String url, n.b_2 jSONListener, n.a_2 errorListener, Ticket ticket) {
        super(1, url, jSONListener, errorListener);
        this.checker = checker;
        this.ticket = ticket;
    }

    // Request headers
    @Override
    public final Map<String, String> a() {
        HashMap hashMap = new HashMap();
        hashMap.put("X-Authorization", this.checker.authToken);
        hashMap.put("X-Authorization2", this.checker.authKey);

        return hashMap;
    }

    // Request parameters
    @Override
    protected final Map<String, String> c() {
        HashMap hashMap = new HashMap();
        hashMap.put("ticket_id", this.ticket.id);
        // The event id comes from the checker's event, not from the ticket. The other four values
        // are taken from the ticket.
        hashMap.put("event_id", this.checker.event.id);
        hashMap.put("registration_id", this.ticket.registrationId);
        hashMap.put("client_ticket_sku", this.ticket.clientTicketSku);
        hashMap.put("price", this.ticket.price);
        return hashMap;
    }
}
