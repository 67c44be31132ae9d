/*
 * Adapts a Google Maps MapView to the generic MapProvider contract. The host passes the MapView as
 * parent to onCreateView, forwards lifecycle and low-memory calls, then calls loadMapAsync. When
 * onMapReady delivers the GoogleMap, it is stored, the UI options are applied and a
 * GoogleApiMarkerManager is wired to it. Only after that do the camera, marker and selection
 * methods act; before it they return silently. onCreateView must run before loadMapAsync,
 * saveState and any lifecycle forwarding, because those dereference mapView.
 */
package com.valritix.mbcphone.ms.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

public class GoogleApiMapProvider extends MapProvider<IMapMarker> implements OnMapReadyCallback {

    private final GoogleApiMarkerManager markerManager;
    private MapView mapView;
    private GoogleMap map;

    public GoogleApiMapProvider(final MapUiSettings mapUISettings, final MarkerIconSet markerIconSet) {
        super(mapUISettings);
        this.markerManager = new GoogleApiMarkerManager(markerIconSet);
    }

    @Override
    public void init(final Context context) {
        try {
            // Any exception here is swallowed, so init never throws to its caller.
            MapsInitializer.initialize(context);
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public void loadMapAsync() {
        // Needs onCreateView to have set mapView first; the result arrives in onMapReady on this
        // object.
        mapView.getMapAsync(this);
    }

    @Override
    public boolean isMapReady() {
        // map is assigned only in onMapReady, so this stays false until the asynchronous load
        // completes.
        return map != null;
    }

    @Override
    public void saveState(final Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStateChanged(
            @NonNull final LifecycleOwner source,
            @NonNull final Lifecycle.Event event
    ) {
        // Only resume, pause and destroy are forwarded; other events such as ON_START or ON_STOP
        // are ignored here.
        switch ( event ) {
            case ON_RESUME -> mapView.onResume();
            case ON_PAUSE -> mapView.onPause();
            case ON_DESTROY -> mapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        mapView.onLowMemory();
    }

    @Override
    public void onCreateView(final ViewGroup parent, final Bundle savedInstanceState) {
        // The parent must itself be a MapView, or this cast throws ClassCastException.
        mapView = (MapView) parent;
        mapView.onCreate(savedInstanceState);
    }

    @SuppressLint( "MissingPermission" )
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        map = googleMap;

        // setMyLocationEnabled needs a runtime location permission, so the my-location layer is
        // turned on only when the helper reports one.
        if (androidx.versionedparcelable.MapAndPickerHelpers.hasLocationPermission(mapView.getContext())) {
            map.setMyLocationEnabled(true);
        }

        map.getUiSettings().setZoomControlsEnabled(mapUISettings.zoomControlsEnabled);
        map.getUiSettings().setMyLocationButtonEnabled(mapUISettings.myLocationButtonEnabled);
        map.getUiSettings().setCompassEnabled(mapUISettings.compassEnabled);
        // The map toolbar is always off, whatever MapUiSettings holds.
        map.getUiSettings().setMapToolbarEnabled(false);

        // The marker manager needs the live map, so it is wired only here. The click listener that
        // is current at this moment is handed over, and a listener set on the provider later is
        // not passed on.
        markerManager.init(mapView.getContext(), map);
        markerManager.setListener(mapPointClickListener);
        if (mapReadyListener != null) {
            mapReadyListener.onMapReady();
        }
    }

    @Override
    public void setCameraPosition(final int mapWidth, final int mapHeight, final int padding) {
        if (!isMapReady()) {
            return;
        }

        // The bounds span the markers the renderer has recorded; the value is null when there are
        // none, and the camera then stays put.
        final LatLngBounds buildLatLngBounds = markerManager.buildLatLngBounds();
        if (buildLatLngBounds != null) {
            // Padding is in pixels, applied inside a viewport of the given width and height.
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(buildLatLngBounds, mapWidth, mapHeight, padding));
        }
    }

    @Override
    public void setCameraPosition(final Location location) {
        if (!isMapReady()) {
            return;
        }

        if (location != null) {
            final double latitude = location.getLatitude();
            final double longitude = location.getLongitude();
            // Centres on the location at zoom level 10; a null location leaves the camera
            // unchanged.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 10));
        }
    }

    @Override
    public void addMapPoints(final List<IMapMarker> markers) {
        if (!isMapReady()) {
            return;
        }

        // The raw cast is needed because MarkerManager takes List<GeoPoint>, and IMapMarker
        // extends GeoPoint. Points passed in before the map is ready are dropped, not queued.
        markerManager.addMarkers((List) markers);
    }

    @Override
    public void clearSelection() {
        if (!isMapReady()) {
            return;
        }

        // Restores the normal icon on the selected marker and forgets the selection, without
        // notifying the listener.
        markerManager.deselect();
    }
}
