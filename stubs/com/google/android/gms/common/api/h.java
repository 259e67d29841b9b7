// Stand-in for Google's Result marker interface (shrunk name, used by Home).
package com.google.android.gms.common.api;

public interface h {
}
