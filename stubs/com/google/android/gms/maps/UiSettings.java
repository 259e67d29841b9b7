// Stand-in for a Google map's UI settings: the one setting the app turns on (the zoom controls) does nothing.
package com.google.android.gms.maps;

public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
