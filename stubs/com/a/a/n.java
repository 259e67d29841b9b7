// Shim: Volley's Response listeners under their shrunk names; they hand on to com.android.volley.Response.Listener and ErrorListener.
package com.a.a;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class n {
    private n() {
    }

    public interface b<T> extends Response.Listener<T> {
        void a(T response);

        @Override
        default void onResponse(T response) {
            a(response);
        }
    }

    public interface b_2<T> extends b<T> {
    }

    public interface a extends Response.ErrorListener {
        void a(s error);

        @Override
        default void onErrorResponse(VolleyError error) {
            a(error instanceof s ? (s) error : new s(error));
        }
    }

    public interface a_2 extends a {
    }
}
