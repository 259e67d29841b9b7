// Stand-in for the Google Sign-In API: no Google servers; reads the account from the result intent's extras "id", "displayName", "email", "photoUrl".
// Like Google's client on a phone, it keeps the last account that a successful sign-in returned in the app's own
// storage, answers silent sign-in with it and forgets it on sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    private static final String[] KEYS = {"id", "displayName", "email", "photoUrl"};

    // The application context that the last client builder received: the kept account is stored there.
    public Context context;

    private SharedPreferences kept() {
        return context.getSharedPreferences("google_sign_in_stand_in", Context.MODE_PRIVATE);
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) return new GoogleSignInResult(null);
        SharedPreferences.Editor keep = kept().edit();
        for (String key : KEYS) keep.putString(key, data.getStringExtra(key));
        keep.commit();
        return keptAccount();
    }

    // The kept account, or a not-success when none is kept.
    private GoogleSignInResult keptAccount() {
        SharedPreferences kept = kept();
        if (kept.getString("id", null) == null) return new GoogleSignInResult(null);
        String photo = kept.getString("photoUrl", null);
        return new GoogleSignInResult(new GoogleSignInAccount(kept.getString("id", null),
                kept.getString("displayName", null), kept.getString("email", null),
                photo == null ? null : Uri.parse(photo)));
    }

    // Silent sign-in answers with the kept account.
    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        return new OptionalPendingResult<>(keptAccount());
    }

    // Sign-out always succeeds and forgets the kept account.
    public PendingResult<Status> signOut(GoogleApiClient client) {
        kept().edit().clear().commit();
        return new PendingResult<>(new Status(true));
    }
}
