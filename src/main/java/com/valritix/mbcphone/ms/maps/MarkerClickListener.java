/*
 * Bridges Google Maps click callbacks to a GoogleApiMarkerManager: a tap on a cluster item selects
 * its marker, and a tap on empty map clears the selection.
 */
package com.valritix.mbcphone.ms.maps;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterManager;

public final class MarkerClickListener
        implements GoogleMap.OnMapClickListener,
        ClusterManager.OnClusterItemClickListener<IMapMarker>  {

    /**
     * One manager receives both kinds of click.
     */
    public final GoogleApiMarkerManager markerManager;

    public MarkerClickListener(final GoogleApiMarkerManager markerManager) {
        this.markerManager = markerManager;
    }

    // selects the marker rendered for the clicked cluster item
    @Override
    public boolean onClusterItemClick(final IMapMarker item) {
        // The manager always returns true, which consumes the event, so the map's default
        // marker-click handling is skipped.
        return markerManager.onClusterItemSelect(item);
    }

    // a click on the map clears the selection
    @Override
    public void onMapClick(
            @NonNull final LatLng point) {
        // The tapped coordinates are passed on, but the manager ignores them.
        markerManager.onDeselectClick(point);
    }
}
