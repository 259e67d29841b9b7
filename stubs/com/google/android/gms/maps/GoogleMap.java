// Stand-in for a Google map: records markers and camera moves in lists, renders nothing.
package com.google.android.gms.maps;

import android.os.RemoteException;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public final List<MarkerOptions> markers = new ArrayList<>();
    // Every camera move and animation, in order.
    public final List<CameraUpdate> cameraUpdates = new ArrayList<>();
    public final Delegate a = new Delegate();

    public Marker addMarker(MarkerOptions options) {
        markers.add(options);
        return new Marker();
    }

    public void a(CameraUpdate update) {
        cameraUpdates.add(update);
    }

    public void b(CameraUpdate update) {
        cameraUpdates.add(update);
    }

    public UiSettings a() {
        return new UiSettings();
    }

    public class Delegate {
        // Clears the map.
        public void e() throws RemoteException {
            markers.clear();
        }
    }
}
