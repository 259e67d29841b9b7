// Stand-in for the Google Sign-In API: no Google servers; reads the account from the result intent's extras "id", "displayName", "email", "photoUrl".
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.c_2;

public class GoogleSignInApi {
    public Intent a(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public GoogleSignInResult a(Intent data) {
        if (data == null || data.getStringExtra("id") == null) return new GoogleSignInResult(null);
        String photo = data.getStringExtra("photoUrl");
        return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra("id"),
                data.getStringExtra("displayName"), data.getStringExtra("email"),
                photo == null ? null : Uri.parse(photo)));
    }

    // Silent sign-in: there is never a cached account.
    public OptionalPendingResult<GoogleSignInResult> b(GoogleApiClient client) {
        return new OptionalPendingResult<>(new GoogleSignInResult(null));
    }

    // Sign-out always succeeds.
    public PendingResult c(c_2 client) {
        return new PendingResult();
    }
}
