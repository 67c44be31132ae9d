/*
 * Callback fired once the asynchronous map load finishes and the map has been configured.
 */
package com.valritix.mbcphone.ms.maps;

public interface MapReadyListener {
    void onMapReady();
}
