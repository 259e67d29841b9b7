// Stand-in for Google Sign-In's entry point (shrunk name, used by Home): the same objects as Auth, no Google servers.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.common.api.Api;

public final class a_2 {
    public static final Api f = Auth.f;
    public static final GoogleSignInApi k = Auth.k;
}
