/*
 * Holds what an announcement needs: a context for toasts, the event being announced, and two
 * credential strings that are read from the app's data manager when the object is built.
 */
package online.welvitia.manager.export;

import android.content.Context;

import online.welvitia.manager.app.AppController;
import online.welvitia.manager.model.Event;

public class AnnouncementSender {
    static final String TAG = AnnouncementSender.class.getSimpleName();

    String authToken = AppController.getInstance().getDataManager().getCredentials().password;
    String authToken2 = AppController.getInstance().getDataManager().getCredentials().username;
    public Context context;
    public Event event;

    public AnnouncementSender(Context context, Event event) {
        this.context = context;
        this.event = event;
    }
}
