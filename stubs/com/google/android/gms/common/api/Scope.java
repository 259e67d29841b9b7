// Stand-in for a Google OAuth scope: just its name.
package com.google.android.gms.common.api;

public final class Scope {
    public final String scopeUri;

    public Scope(String name) {
        scopeUri = name;
    }
}
