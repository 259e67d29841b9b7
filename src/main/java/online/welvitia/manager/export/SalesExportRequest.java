/*
 * Builds the POST request that asks the server for one event's sales records. It reads credentials
 * and the event from the SpreadsheetExporter it shares with its listeners. Volley reads getHeaders
 * and getParams while sending, and the outcome goes to the listeners passed in.
 */
package online.welvitia.manager.export;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import online.welvitia.manager.utils.JsonObjectRequest;

public final class SalesExportRequest extends JsonObjectRequest {
    final SpreadsheetExporter exporter;

    public SalesExportRequest(SpreadsheetExporter exporter, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, listener, errorListener);
        this.exporter = exporter;
    }

    // Request headers
    @Override
    public final Map<String, String> getHeaders() {
        HashMap headers = new HashMap();
        // These are the API key and user ID that the exporter read from the current user at
        // construction.
        headers.put("X-Authorization", this.exporter.authToken);
        headers.put("X-Authorization2", this.exporter.authSecret);
        return headers;
    }

    // Request parameters
    @Override
    protected final Map<String, String> getParams() {
        HashMap params = new HashMap();
        // This is the same single parameter as the attendance request; the two exports differ only
        // in the URL and listeners passed in.
        params.put("event_id", this.exporter.event.id);
        return params;
    }
}
