// Stand-in for a marker on a Google map: showing its info window does nothing.
package com.google.android.gms.maps.model;

public class Marker {
    public void showInfoWindow() {
    }
}
