// Stand-in for Google's API client (shrunk name, used by Home): never connects to Google servers; its builder hands
// the application context to the sign-in stand-in, which keeps the signed-in account there.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;

public class c_2 {
    public interface c_3 {
        void a(ConnectionResult result);
    }

    public static class a_2 {
        public a_2(Context context) {
            com.google.android.gms.auth.api.a_2.k.context = context.getApplicationContext();
        }

        public a_2 a(Activity activity, c_3 listener) {
            return this;
        }

        public a_2 a(Api api, GoogleSignInOptions options) {
            return this;
        }

        public c_2 b() {
            return new c_2();
        }
    }
}
