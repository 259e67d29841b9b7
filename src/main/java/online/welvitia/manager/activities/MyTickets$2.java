package online.welvitia.manager.activities;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listener: closes the loading dialog and shows a toast. ticketsLoaded stays false, so
 * resuming the screen retries.
 */
final class MyTickets$2 implements Response.ErrorListener
{
    MyTickets$2(MyTickets tickets) {this.tickets = tickets;}

    final MyTickets tickets;

    @Override
    public final void onErrorResponse(VolleyError error)
    {
        // debug messages are built but not printed
        try
        {
            new StringBuilder("Error: ").append(error.getMessage().toString());
        }
        catch (Exception e)
        {
            new StringBuilder("Error: ").append(e.getMessage().toString());
        }
        tickets.hideProgressDialog();
        Toast.makeText(tickets, "Please check your network connection and try again.", 0).show();
    }
}
