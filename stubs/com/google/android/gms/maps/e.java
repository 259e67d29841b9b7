// Stand-in for Google's map-ready callback interface (shrunk name, used by EventDetails).
package com.google.android.gms.maps;

public interface e {
    void a(c_2 googleMap);
}
