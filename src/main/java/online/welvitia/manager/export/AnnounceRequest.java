/*
 * Builds the announcement POST: the form fields come from the sender's event and the typed
 * message, and both auth headers come from the sender's stored credential strings. Volley calls
 * getParams and getHeaders when it sends the request, so the event fields are read then and not
 * when the request is built.
 */
package online.welvitia.manager.export;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import online.welvitia.manager.utils.ApiRequest;

final class AnnounceRequest extends ApiRequest {
        final AnnouncementSender announcementSender;
        final String message;

        /**
         * The message is kept here because the sender holds only the event, not the typed text.
         */
        AnnounceRequest(AnnouncementSender announcementSender, String endPoint, Response.Listener listener, Response.ErrorListener errorListener, String message) {
            super(Request.Method.POST, endPoint, listener, errorListener);
            this.announcementSender = announcementSender;
            this.message = message;
        }

        // POST form parameters
        @Override
        protected final Map<String, String> getParams() {
            Map<String, String> params = new HashMap();
            params.put("title", this.announcementSender.event.title);
            params.put("message", this.message);
            // Every announcement names the fixed topic welvitia_announce. Only event_id, title and
            // picture tell which event it concerns.
            params.put("push_type", "topic");
            params.put("event_id", this.announcementSender.event.id);
            params.put("topic", "welvitia_announce");
            params.put("profile_pic_url", this.announcementSender.event.profilePicUrl);
            return params;
        }

        // Request headers
        @Override
        public final Map<String, String> getHeaders() {
            // X-Authorization carries the credentials' password and X-Authorization2 their
            // username, as the sender read them when it was created.
            Map<String, String> headers = new HashMap();
            headers.put("X-Authorization", this.announcementSender.authToken);
            headers.put("X-Authorization2", this.announcementSender.authToken2);
            return headers;
        }
    }
