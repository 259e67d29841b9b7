// Stand-in for Google Sign-In options: only the list of requested scopes.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Collections;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions d_3 =
            new GoogleSignInOptions(new ArrayList<>(Collections.singletonList(new Scope("profile"))));

    public final ArrayList<Scope> f;

    GoogleSignInOptions(ArrayList<Scope> scopes) {
        f = scopes;
    }

    public static class a_2 {
        private final ArrayList<Scope> scopes;

        public a_2(GoogleSignInOptions options) {
            scopes = new ArrayList<>(options.f);
        }

        public a_2 b() {
            scopes.add(new Scope("email"));
            return this;
        }

        public GoogleSignInOptions c() {
            return new GoogleSignInOptions(scopes);
        }
    }

    public static class Builder extends a_2 {
        public Builder(GoogleSignInOptions options) {
            super(options);
        }
    }
}
