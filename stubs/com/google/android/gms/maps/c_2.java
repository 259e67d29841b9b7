// Stand-in for a Google map (shrunk name, used by EventDetails): records markers and camera moves, renders nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

public class c_2 extends GoogleMap {
    public void a(MarkerOptions options) {
        addMarker(options);
    }
}
