/*
 * Callback receiving the point whose marker the user selected on the map.
 */
package com.valritix.mbcphone.ms.maps;

public interface MapPointClickListener<T extends GeoPoint> {

    void onMapPointClick(final T point);
}
