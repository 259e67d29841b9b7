// Stand-in for Google's map fragment: an empty view; hands out a map that only records markers and camera moves, no Google servers.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    // The map last handed out (a GoogleMap or a c_2), for tests.
    public Object map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        GoogleMap googleMap = new GoogleMap();
        map = googleMap;
        callback.onMapReady(googleMap);
    }

    public void a(e callback) {
        c_2 googleMap = new c_2();
        map = googleMap;
        callback.a(googleMap);
    }
}
