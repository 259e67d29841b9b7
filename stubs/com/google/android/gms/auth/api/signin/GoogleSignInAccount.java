// Stand-in for a Google account: plain values given by the caller, no Google servers.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    public final String c;
    public final String f;
    public final String e_3;
    public final Uri g;

    public GoogleSignInAccount(String id, String displayName, String email, Uri photoUrl) {
        c = id;
        f = displayName;
        e_3 = email;
        g = photoUrl;
    }
}
