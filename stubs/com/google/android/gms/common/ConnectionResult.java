// Stand-in for a Google Play services connection result: never delivered, the stand-in client never fails to connect.
package com.google.android.gms.common;

public class ConnectionResult {
    public String getErrorMessage() {
        return "";
    }
}
