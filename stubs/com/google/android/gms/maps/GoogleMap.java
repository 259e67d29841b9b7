// Stand-in for a Google map: records markers and camera moves in lists, renders nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public final List<MarkerOptions> markers = new ArrayList<>();
    // Every camera move and animation, in order.
    public final List<CameraUpdate> cameraUpdates = new ArrayList<>();

    public Marker addMarker(MarkerOptions options) {
        markers.add(options);
        return new Marker();
    }

    public void moveCamera(CameraUpdate update) {
        cameraUpdates.add(update);
    }

    public void animateCamera(CameraUpdate update) {
        cameraUpdates.add(update);
    }

    public UiSettings getUiSettings() {
        return new UiSettings();
    }

    public void clear() {
        markers.clear();
    }
}
