/*
 * Holds the state shared by a QR ticket check: the context, the event and an optional progress
 * dialog, used by the request and both listeners. It also holds the current user's API key and
 * user ID, read once during construction. Construction requires getUser() to return a user.
 */
package online.welvitia.manager.export;

import android.app.ProgressDialog;
import android.content.Context;

import online.welvitia.manager.app.AppController;
import online.welvitia.manager.model.Event;

public final class QrTicketChecker {
    public Context context;
    public Event event;
    public ProgressDialog progressDialog;
    String authToken = AppController.getInstance().getDataManager().getUser().apiKey;
    String authSecret = AppController.getInstance().getDataManager().getUser().userId;
    static final String tag = ParticipantMailer.class.getSimpleName();

    public QrTicketChecker(Context context, Event event) {
        this.context = context;
        this.event = event;
    }
}
