package online.welvitia.manager.activities;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import online.welvitia.manager.utils.CustomRequest;

/**
 * Ticket request that sends the user's key and secret as headers, using the values MyTickets
 * captured at construction.
 */
final class MyTickets$3 extends CustomRequest
{
    MyTickets$3(MyTickets tickets, String url, Response.Listener listener, Response.ErrorListener errorListener)
    {
        super(Request.Method.GET, url, listener, errorListener);
        this.tickets = tickets;
    }

    final MyTickets tickets;

    @Override
    public final Map<String, String> getHeaders()
    {
        // A new map is built on every call.
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Authorization", tickets.authKey);
        headers.put("X-Authorization2", tickets.authSecret);
        return headers;
    }
}
