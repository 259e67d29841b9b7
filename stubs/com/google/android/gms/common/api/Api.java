// Stand-in for a Google Play services API token: an inert marker, no Google servers.
package com.google.android.gms.common.api;

public final class Api {
}
