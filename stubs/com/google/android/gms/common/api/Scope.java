// Stand-in for a Google OAuth scope: just its name.
package com.google.android.gms.common.api;

public final class Scope {
    public final String a;

    public Scope(String name) {
        a = name;
    }
}
