/*
 * Engine-neutral marker bookkeeping. addMarkers replaces the current points and nudges any point
 * that repeats an earlier position in the batch onto a small circle, so overlapping markers stay
 * apart. It then hands the list to the subclass to draw. Subclasses record drawn markers in
 * markerMap, mapping each engine marker to its point, and select and deselect use that map to swap
 * icons and notify the listener. lastSelectedMarker holds at most one selected marker.
 */
package com.valritix.mbcphone.ms.maps;

import static java.lang.Math.cos;
import static java.lang.Math.sin;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class MarkerManager {
    /**
     * Number of angular steps on the circle, giving 45-degree spacing.
     */
    private final static int MAX_POINT_IN_SAME_LOCATION = 8;
    /**
     * Earth's radius in metres.
     */
    private static final double EARTH_RADIUS = 6378100;
    /**
     * Offset radius in metres: 10 / 6378100 ≈ 1.57e-6 rad, about 0.00009 degrees of latitude.
     */
    private static final double POINT_IN_SAME_LOCATION_INDENT = 10;
    protected final MarkerIconSet markerIconSet;
    protected Map<Object, GeoPoint> markerMap;
    protected Object lastSelectedMarker;
    protected MapPointClickListener listener;
    protected Object map;

    public MarkerManager(final MarkerIconSet markerIconSet) {
        this.markerIconSet = markerIconSet;
        this.markerMap = new HashMap<>();
    }

    public void addMarkers(final List<GeoPoint> points) {
        // Existing markers are cleared even when points is null, so passing null empties the map.
        removeAllMarkers();
        if (points != null) {
            // The subclass supplies the set and decides what counts as an equal position.
            final Set positionSet = getPositionSet();

            for (final GeoPoint point : points) {
                // Points at exactly 0,0 are never shifted, even when repeated.
                if (isPositionSetContainsPoint(positionSet, point) && (Double.compare(point.getLatitude(), 0) != 0 || Double.compare(point.getLongitude(), 0) != 0)) {
                    // shift a point that shares its location around a circle until it gets a free position
                    int i = 0;
                    final double latitude = point.getLatitude() * Math.PI / 180;
                    final double longitude = point.getLongitude() * Math.PI / 180;
                    // Tries the angles 0, 45, …, 315 in turn. If all eight spots are taken, the
                    // point stays at the last one tried, 315 degrees.
                    while (i < 360 && isPositionSetContainsPoint(positionSet, point)) {
                        // Each offset is computed from the original coordinates captured above, so
                        // every try lies on the same circle instead of drifting. Example: at i =
                        // 90, latitude rises by about 0.00009 degrees and longitude stays put,
                        // since cos 90° ≈ 0.
                        final double latitudeCheck = POINT_IN_SAME_LOCATION_INDENT / EARTH_RADIUS * sin(Math.toRadians(i)) + latitude;
                        // Dividing by cos(latitude) widens the longitude step away from the
                        // equator, keeping the east-west offset near 10 metres; at 60 degrees
                        // latitude the step doubles.
                        final double longitudeCheck = POINT_IN_SAME_LOCATION_INDENT / EARTH_RADIUS * cos(Math.toRadians(i)) / cos(latitude) + longitude;
                        // Points are changed in place, so callers see the shifted coordinates.
                        point.setLatitude(latitudeCheck * 180d / Math.PI);
                        point.setLongitude(longitudeCheck * 180d / Math.PI);
                        i += 360 / MAX_POINT_IN_SAME_LOCATION;
                    }
                }
                // The final position is recorded so later duplicates avoid it too.
                addPosition(positionSet, point);
            }
            addMarkersToMap(points);
        }
    }

    public void select(final Object marker) {
        // Deselect first so the previous marker gets its normal icon back, even if the new marker
        // turns out to be unknown.
        deselect();
        // An unknown marker, null included, leaves nothing selected and does not notify the
        // listener.
        if (markerMap.containsKey(marker)) {
            lastSelectedMarker = marker;
            setLastSelectedMarkerIcon(getMarkerIcon(markerMap.get(lastSelectedMarker), true));
            if (listener != null) {
                listener.onMapPointClick(markerMap.get(lastSelectedMarker));
            }
        }
    }

    public Bitmap getMarkerIcon(final GeoPoint marker, final boolean selected) {
        // Keyed by simple class name, so two point classes sharing a simple name share icons; a
        // missing entry yields null.
        final String className = marker.getClass().getSimpleName();
        return selected ?
                markerIconSet.selectedIcons.get(className) :
                markerIconSet.normalIcons.get(className);
    }

    public void deselect() {
        if (lastSelectedMarker != null) {
            // Restores the normal icon but does not notify the listener.
            setLastSelectedMarkerIcon(getMarkerIcon(markerMap.get(lastSelectedMarker), false));
        }
        lastSelectedMarker = null;
    }

    public void setListener(final MapPointClickListener listener) {
        this.listener = listener;
    }

    public abstract void addMarkersToMap(final List markers);

    public abstract boolean isPositionSetContainsPoint(final Set positionSet, final GeoPoint point);

    public abstract void addPosition(final Set positionSet, final GeoPoint point);

    public abstract Set getPositionSet();

    public abstract void setLastSelectedMarkerIcon(final Bitmap bitmap);

    public abstract void removeAllMarkers();
}
