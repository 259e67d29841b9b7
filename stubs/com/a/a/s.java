// Shim: Volley's VolleyError under its shrunk name; wraps the real com.android.volley.VolleyError, keeping its response and message.
package com.a.a;

import com.android.volley.VolleyError;

public class s extends VolleyError {
    s(VolleyError error) {
        super(error.networkResponse);
        initCause(error);
    }

    @Override
    public String getMessage() {
        return getCause().getMessage();
    }
}
