package online.welvitia.manager.activities;

import com.a.a.n;

import java.util.HashMap;
import java.util.Map;

import online.welvitia.manager.utils.CustomRequest;

/**
 * Ticket request that sends the user's key and secret as headers, using the values MyTickets
 * captured at construction.
 */
final class MyTickets$3 extends CustomRequest
{
    MyTickets$3(MyTickets tickets, String url, n.b_2 listener, n.a_2 errorListener)
    {
        super(0, url, listener, errorListener);
        this.tickets = tickets;
    }

    final MyTickets tickets;

    @Override
    public final Map<String, String> a()
    {
        // A new map is built on every call.
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Authorization", tickets.authKey);
        headers.put("X-Authorization2", tickets.authSecret);
        return headers;
    }
}
