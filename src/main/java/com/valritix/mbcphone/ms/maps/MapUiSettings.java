/*
 * Mutable flags for the map's zoom controls, my-location button and compass.
 */
package com.valritix.mbcphone.ms.maps;

public final class MapUiSettings {

    public boolean zoomControlsEnabled;
    public boolean myLocationButtonEnabled;
    public boolean compassEnabled;
}
