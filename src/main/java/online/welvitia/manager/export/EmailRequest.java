/*
 * Builds the POST that asks for an event's participants. It sends only the event id as a form
 * field and the mailer's two credential strings as auth headers.
 */
package online.welvitia.manager.export;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import online.welvitia.manager.utils.ApiRequest;

public final class EmailRequest extends ApiRequest {
        final ParticipantMailer participantMailer;
        final String eventId;

        /**
         * Unlike AnnounceRequest, this request gets the event id as a plain string, because the
         * mailer holds no event of its own.
         */
        public EmailRequest(ParticipantMailer participantMailer, String endPoint, Response.Listener listener, Response.ErrorListener errorListener, String eventId) {
            super(Request.Method.POST, endPoint, listener, errorListener);
            this.participantMailer = participantMailer;
            this.eventId = eventId;
        }

        // POST form parameters
        @Override
        protected final Map<String, String> getParams() {
            Map<String, String> params = new HashMap();
            params.put("event_id", this.eventId);
            return params;
        }

        // Request headers
        @Override
        public final Map<String, String> getHeaders() {
            Map<String, String> headers = new HashMap();
            // X-Authorization holds the stored password and X-Authorization2 the username.
            headers.put("X-Authorization", this.participantMailer.authToken);
            headers.put("X-Authorization2", this.participantMailer.authToken2);
            return headers;
        }
    }
