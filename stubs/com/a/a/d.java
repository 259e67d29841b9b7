// Shim: Volley's DefaultRetryPolicy under its shrunk name; hands on to com.android.volley.DefaultRetryPolicy with the default backoff.
package com.a.a;

import com.android.volley.DefaultRetryPolicy;

public class d extends DefaultRetryPolicy {
    public d(int timeoutMs, int maxRetries) {
        super(timeoutMs, maxRetries, DEFAULT_BACKOFF_MULT);
    }
}
