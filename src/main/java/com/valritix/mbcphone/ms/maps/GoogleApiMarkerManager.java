/*
 * Google Maps implementation of MarkerManager built on the maps-utils ClusterManager. init must
 * run first: it creates the clusterer with a pre-caching grid algorithm and sends camera-idle and
 * marker clicks to it. It also sends map clicks and cluster-item clicks to a MarkerClickListener,
 * which calls back into deselect or select. A marker reaches markerMap only when the renderer
 * draws it: onClusterItemRendered records each Google Marker against its item. Selection, icon
 * swaps and bounds all go through that map. Duplicate-position detection compares LatLng values
 * held in a HashSet.
 */
package com.valritix.mbcphone.ms.maps;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.algo.Algorithm;
import com.google.maps.android.clustering.algo.GridBasedAlgorithm;
import com.google.maps.android.clustering.algo.PreCachingAlgorithmDecorator;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GoogleApiMarkerManager extends MarkerManager {

    private ClusterManager<IMapMarker> clusterManager;

    public GoogleApiMarkerManager(final MarkerIconSet markerIconSet) {
        super(markerIconSet);
    }

    public void init(final Context context, final GoogleMap googleMap) {
        map = googleMap;
        clusterManager = new ClusterManager<>(context, googleMap);
        Algorithm<IMapMarker> algorithm = new PreCachingAlgorithmDecorator<>(new GridBasedAlgorithm<>());
        clusterManager.setAlgorithm(algorithm);
        // Camera idle triggers re-clustering, so which items appear as single markers can change
        // with zoom.
        googleMap.setOnCameraIdleListener(clusterManager);
        googleMap.setOnMarkerClickListener(clusterManager);
        googleMap.setOnMapClickListener(new MarkerClickListener(this));
        clusterManager.setOnClusterItemClickListener(new MarkerClickListener(this));
        // The custom renderer is what fills markerMap, so selection depends on it being installed.
        clusterManager.setRenderer(new MapPointRenderer(context, googleMap, clusterManager));
    }

    @Override
    public void addMarkersToMap(final List markers) {
        // Items are added in bulk and clustered once. addMarkers clears the old items first, so
        // this list replaces the previous set.
        clusterManager.addItems(markers);
        clusterManager.cluster();
    }

    void onDeselectClick(final LatLng latLng) {
        deselect();
    }

    boolean onClusterItemSelect(final IMapMarker clusterItem) {
        // getMarker returns null for an item that is not drawn as its own marker. select then
        // leaves nothing selected, because null is never a markerMap key. Returning true consumes
        // the click, so the map's default marker handling does not run.
        final Marker marker = ((MapPointRenderer) clusterManager.getRenderer()).getMarker(clusterItem);
        select(marker);
        return true;
    }

    @Override
    public boolean isPositionSetContainsPoint(Set positionSet, GeoPoint point) {
        // Relies on LatLng equality, so only exactly equal coordinates count as taken.
        return positionSet.contains(((IMapMarker) point).getPosition());
    }

    @Override
    public void addPosition(Set positionSet, GeoPoint point) {
        positionSet.add(((IMapMarker) point).getPosition());
    }

    @Override
    public Set<LatLng> getPositionSet() {
        // A fresh set is made for each addMarkers call, so duplicates are detected only within one
        // batch.
        final Set<LatLng> positionSet = new HashSet<>();
        return positionSet;
    }

    @Override
    public void setLastSelectedMarkerIcon(final Bitmap bitmap) {
        // With no current selection the icon change is skipped.
        if (lastSelectedMarker != null) {
            ((Marker) lastSelectedMarker).setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
        }
    }

    @Override
    public void removeAllMarkers() {
        // Both the recorded markers and the clusterer's items are emptied; the renderer refills
        // markerMap as it draws new markers.
        markerMap.clear();
        clusterManager.clearItems();
    }

    public LatLngBounds buildLatLngBounds() {
        // Returns null instead of building, since LatLngBounds.Builder.build throws when no point
        // has been included.
        if (markerMap.isEmpty()) {
            return null;
        }

        final LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        // Uses markers recorded by the renderer, not the clusterer's item list.
        for (final Object marker : markerMap.keySet()) {
            boundsBuilder.include(((Marker) marker).getPosition());
        }
        return boundsBuilder.build();
    }

    public class MapPointRenderer extends DefaultClusterRenderer<IMapMarker> {

        public MapPointRenderer(final Context context, final GoogleMap map, final ClusterManager<IMapMarker> clusterManager) {
            super(context, map, clusterManager);
            // A group smaller than five is drawn as individual markers; five or more nearby items
            // may be drawn as one cluster.
            setMinClusterSize(5);
        }

        @Override
        public void onBeforeClusterItemRendered(final IMapMarker item, final MarkerOptions markerOptions) {
            // The icon is looked up in the normal set by the item's simple class name before the
            // marker is created.
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(getMarkerIcon(item, false)));
        }

        @Override
        public void onClusterItemRendered(final IMapMarker clusterItem, final Marker marker) {
            super.onClusterItemRendered(clusterItem, marker);
            // Registering the marker here is what lets select, deselect and buildLatLngBounds find
            // it.
            markerMap.put(marker, clusterItem);
        }
    }
}
