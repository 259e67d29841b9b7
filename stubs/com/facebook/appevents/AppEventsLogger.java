// Stand-in for Facebook's app events logger: logs nothing, no Facebook servers.
package com.facebook.appevents;

import android.app.Application;

public final class AppEventsLogger {
    public static void activateApp(Application application) {
    }
}
