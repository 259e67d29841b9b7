package online.welvitia.manager.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Holds the context the notification code works with, and tells whether the app is in the
 * background.
 */
public class ForegroundChecker {

    public Context context;

    public ForegroundChecker(Context context) {
        this.context = context;
    }

    /**
     * True unless this app's process is listed with foreground importance. An empty (null) process
     * list counts as background.
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && context.getPackageName().equals(process.processName)) {
                    return false;
                }
            }
        }
        return true;
    }
}
