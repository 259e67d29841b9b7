/*
 * Shows an event's location on a full-screen map. onCreate titles the toolbar with the event and
 * requests the map asynchronously. Once the map is loaded, onMapReady places a marker titled with
 * the event's location at its coordinates and zooms in. Both methods read the same serializable
 * "event" extra from the launching intent.
 */
package online.welvitia.manager.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import online.welvitia.manager.R;
import online.welvitia.manager.model.Event;

public class FullMap extends AppCompatActivity implements OnMapReadyCallback {
    private Event event;
    private GoogleMap map;

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        Event place = (Event) getIntent().getSerializableExtra("event");

        // Latitude and longitude arrive as strings; parseDouble throws NumberFormatException on
        // non-numeric text, and nothing here catches it.
        double lat = Double.parseDouble(place.latitude);
        double lng = Double.parseDouble(place.longitude);

        LatLng location = new LatLng(lat, lng);

        CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(location, 16.0f);
        MarkerOptions marker = new MarkerOptions().position(location);
        marker.title(place.location);
        map.addMarker(marker);
        // The camera jumps to the point first, then animates to zoom level 16 there, close enough
        // to show streets.
        map.moveCamera(CameraUpdateFactory.newLatLng(location));
        map.animateCamera(zoom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_map);

        event = (Event) getIntent().getSerializableExtra("event");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(event.title);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SupportMapFragment
                mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // FullMap itself is the callback, so onMapReady runs later, once the map is ready, not
        // during this call.
        mapFragment.getMapAsync(FullMap.this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
