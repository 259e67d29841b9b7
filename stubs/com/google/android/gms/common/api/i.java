// Stand-in for Google's result callback interface (shrunk name, used by Home's sign-out).
package com.google.android.gms.common.api;

public interface i {
    void a(h result);
}
