// Stand-in for Google's map fragment: an empty view; hands out a map that only records markers and camera moves, no Google servers.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    // The map last handed out, for tests.
    public GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        GoogleMap googleMap = new GoogleMap();
        map = googleMap;
        callback.onMapReady(googleMap);
    }
}
