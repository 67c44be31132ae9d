/*
 * Contract for a location source: one-shot and continuous requests, a stop call, a listener for
 * outcomes and the last fix.
 */
package com.valritix.mbcphone.ms.location;

import android.location.Location;

public interface LocationProvider {

    Location getLastLocation();
    void requestCurrentLocation();
    void setListener(LocationRequestListener listener);
    void startRequestLocationUpdates();
    void stopRequestLocationUpdates();
}
