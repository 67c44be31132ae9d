/*
 * Mutable latitude and longitude contract, letting marker code shift a point's position in place.
 */
package com.valritix.mbcphone.ms.maps;

public interface GeoPoint {
    double getLatitude();
    void setLatitude(final double latitude);
    double getLongitude();
    void setLongitude(final double longitude);
}
