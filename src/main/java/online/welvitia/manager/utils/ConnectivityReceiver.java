/*
 * Looks up the system connectivity service through the AppController singleton's context, so
 * callers need no Context of their own.
 */
package online.welvitia.manager.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import online.welvitia.manager.app.AppController;

/**
 * Answers whether the device has a network connection.
 */
public class ConnectivityReceiver {

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) AppController.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as disconnected; an active network
        // that is still connecting also gives false.
        return networkInfo != null && networkInfo.isConnected();
    }
}
