// Shim: Volley's Request under its shrunk name; hands on to com.android.volley.Request.
package com.a.a;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;

import java.util.Collections;
import java.util.Map;

public abstract class l<T> extends Request<T> {
    public RetryPolicy j;

    public l(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
    }

    public Map<String, String> a() {
        return Collections.emptyMap();
    }

    protected Map<String, String> c() {
        return null;
    }

    @Override
    public Map<String, String> getHeaders() {
        return a();
    }

    @Override
    protected Map<String, String> getParams() {
        return c();
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        return j != null ? j : super.getRetryPolicy();
    }
}
