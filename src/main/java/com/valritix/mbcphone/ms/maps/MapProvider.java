/*
 * Engine-neutral map contract. Subclasses wrap a concrete map view, receive host lifecycle events
 * as a LifecycleEventObserver and load the map asynchronously. The shared state is the UI settings
 * and two listeners, which subclasses read once the map becomes ready.
 */
package com.valritix.mbcphone.ms.maps;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.List;

public abstract class MapProvider<P extends GeoPoint> implements LifecycleEventObserver {

    protected final MapUiSettings mapUISettings;
    /**
     * Raw type, so a point of any subtype reaches the callback without a type check.
     */
    protected MapPointClickListener mapPointClickListener;
    protected MapReadyListener mapReadyListener;

    public MapProvider(final MapUiSettings mapUiSettings) {
        mapUISettings = mapUiSettings;
    }

    public abstract void init(Context context);

    public abstract void loadMapAsync();

    public abstract boolean isMapReady();

    public abstract void saveState(Bundle outState);

    @Override
    public abstract void onStateChanged(
            @NonNull LifecycleOwner source,
            @NonNull Lifecycle.Event event
    );

    public abstract void onLowMemory();

    public abstract void onCreateView(ViewGroup parent, Bundle savedInstanceState);

    /**
     * Sizes are passed in because fitting bounds needs the map's pixel dimensions.
     */
    public abstract void setCameraPosition(final int mapWidth, final int mapHeight, final int padding);

    public abstract void setCameraPosition(Location location);

    /**
     * Only stores the listener. The Google implementation hands it to its marker manager in
     * onMapReady, so set it before the map loads.
     */
    public void setMapPointClickListener(MapPointClickListener listener) {
        mapPointClickListener = listener;
    }

    public void setMapReadyListener(MapReadyListener listener) {
        mapReadyListener = listener;
    }

    /**
     * P fixes the point type each provider accepts.
     */
    public abstract void addMapPoints(final List<P> markers);

    public abstract void clearSelection();
}
