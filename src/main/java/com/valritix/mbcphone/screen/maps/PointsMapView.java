/*
 * Methods a map screen implements: it takes a Point, raw office and ATM lists, a
 * permissions-denied warning and a Location.
 */
package com.valritix.mbcphone.screen.maps;

import android.location.Location;

import com.valritix.mbcphone.screen.model.docs.bank.Point;

import java.util.List;

public interface PointsMapView {
    void getPointInfo(Point point);
    void setPoints(List offices, List atms);
    void showPermissionsDeniedWarning();
    void updateLocationInFragments(Location location);
}
