/*
 * Receives either the Location a request obtained or notice that it failed.
 */
package com.valritix.mbcphone.ms.location;

import android.location.Location;

public interface LocationRequestListener {

    void onLocationRequestSucceeded(Location location);
    void onLocationRequestFailed();
}
