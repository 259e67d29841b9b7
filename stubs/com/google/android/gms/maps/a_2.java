// Stand-in for a Google map camera move (shrunk name, used by EventDetails).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class a_2 extends CameraUpdate {
    a_2(LatLng target, Float zoom) {
        super(target, zoom);
    }
}
