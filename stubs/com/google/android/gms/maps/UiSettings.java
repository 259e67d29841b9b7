// Stand-in for a Google map's UI settings: the one setting the app turns on does nothing.
package com.google.android.gms.maps;

public class UiSettings {
    public void a() {
    }
}
