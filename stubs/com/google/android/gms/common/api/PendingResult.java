// Stand-in for the pending sign-out result: calls back at once with success, no Google servers.
package com.google.android.gms.common.api;

public class PendingResult {
    public void a(i callback) {
        callback.a(new Status(true));
    }
}
