// Stand-in for a Google Sign-In result: a success exactly when it holds an account.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class GoogleSignInResult implements Result {
    public final Status a;
    public final GoogleSignInAccount b;

    public GoogleSignInResult(GoogleSignInAccount account) {
        a = new Status(account != null);
        b = account;
    }
}
