package online.welvitia.manager.activities;

import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import online.welvitia.manager.model.Ticket;

/**
 * Success listener for the ticket request. It receives the JSON response.
 */
final class MyTickets$1
		implements Response.Listener {
	MyTickets$1(MyTickets tickets) {
		this.tickets = tickets;
	}

	final MyTickets tickets;

	@Override
	public final void onResponse(Object obj) {
		obj = (JSONObject) obj;
		// debug messages are built but not printed
		try {
			new StringBuilder("Response: ").append(((JSONObject) obj).toString(4));
		} catch (JSONException e) {
			new StringBuilder("onResponse: ").append(e.getMessage().toString());
		}
		if (obj != null) {
			// "error" is read as a string, so only "true" in any letter case counts. A missing
			// field gives false.
			boolean error = Boolean.parseBoolean(((JSONObject) obj).optString("error"));
			boolean loaded;
			// An error before any tickets have loaded closes the screen with result 999. After a
			// load it only hides the dialog and keeps the list.
			if ((error) && (!tickets.ticketsLoaded)) {
				tickets.hideProgressDialog();
				tickets.setResult(999, new Intent());
				tickets.finish();
			} else if (error) {
				tickets.hideProgressDialog();
			} else {
				// A missing field or a non-object entry throws and shows the network toast.
				// ticketsLoaded stays false, so the next onResume fetches again.
				try {
					JSONArray ticketArray = ((JSONObject) obj).getJSONArray("tickets");
					// A reload after a failed one starts over.
					tickets.tickets.clear();
					loaded = true;
					int i = 0;
					while (i < ticketArray.length()) {
						JSONObject ticketJson = (JSONObject) ticketArray.get(i);
						Ticket ticket = new Ticket();
						ticket.id = ticketJson.getString("id");
						ticket.registrationId = ticketJson.getString("registration_id");
						ticket.clientTicketSku = ticketJson.getString("client_ticket_sku");
						ticket.createdAt = ticketJson.getString("created_at");
						ticket.price = ticketJson.getString("price");
						ticket.title = ticketJson.getString("title");
						ticket.bannerUrl = ticketJson.getString("banner_url");
						ticket.name = ticketJson.getString("name");
						ticket.rawJson = ticketJson.toString();
						tickets.tickets.add(ticket);
						i += 1;
					}
					tickets.adapter.notifyDataSetChanged();
					tickets.hideProgressDialog();
					tickets.ticketsLoaded = loaded;
				} catch (Exception e) {
					Toast.makeText(tickets, "Please check your network connection and try again.", 0).show();
					tickets.hideProgressDialog();
				}
			}
		} else {
			tickets.hideProgressDialog();
			Toast.makeText(tickets, "Please check your network connection and try again.", 0).show();
		}
	}
}
