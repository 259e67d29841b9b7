// Shim: Glide's Priority under its shrunk name; d is com.bumptech.glide.Priority.LOW.
package com.b.a;

import com.bumptech.glide.Priority;

public final class g_2 {
    public static final Priority d = Priority.LOW;

    private g_2() {
    }
}
