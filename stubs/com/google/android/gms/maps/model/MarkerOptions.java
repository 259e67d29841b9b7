// Stand-in for Google's map marker options: a position and a title.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    public LatLng latLng;
    public String title;

    public MarkerOptions position(LatLng latLng) {
        this.latLng = latLng;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
