/*
 * Marker item that is both clusterable and a mutable GeoPoint, deriving its cluster position from
 * its own latitude and longitude.
 */
package com.valritix.mbcphone.ms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public interface IMapMarker extends ClusterItem, GeoPoint {

    @Override
    double getLatitude();

    @Override
    double getLongitude();

    @Override
    void setLatitude(double latitude);

    @Override
    void setLongitude(double longitude);

    @Override
    String getTitle();

    @Override
    String getSnippet();

    @Override
    default LatLng getPosition() {
        // A new LatLng is built on each call, so the position reflects any shift made by
        // MarkerManager.addMarkers.
        return new LatLng(getLatitude(), getLongitude());
    }
}
