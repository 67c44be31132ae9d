package com.valritix.mbcphone.ms.maps;

/**
 * Called with the point whose marker was selected.
 */
public interface MapPointClickListener {

    void onMapPointClick(final GeoPoint point);
}
