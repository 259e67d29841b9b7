// Stand-in for Google's Result marker interface.
package com.google.android.gms.common.api;

public interface Result {
}
