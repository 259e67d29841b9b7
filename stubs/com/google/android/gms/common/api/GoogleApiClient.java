// Stand-in for Google's API client: never connects to Google servers and never reports a failure; its builder hands
// the application context to the sign-in stand-in, which keeps the signed-in account there.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    public interface OnConnectionFailedListener {
        void a(ConnectionResult result);
    }

    public static class Builder {
        public Builder(Context context) {
            Auth.k.context = context.getApplicationContext();
        }

        public Builder a(Activity activity, OnConnectionFailedListener listener) {
            return this;
        }

        public Builder a(Api api, GoogleSignInOptions options) {
            return this;
        }

        public GoogleApiClient b() {
            return new GoogleApiClient();
        }
    }
}
