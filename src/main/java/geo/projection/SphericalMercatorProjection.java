/*
 * Converts between latitude and longitude and square world coordinates of side worldSize, using
 * spherical Mercator formulas. toLatLng inverts toPoint.
 */
package geo.projection;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.projection.Point;

public final class SphericalMercatorProjection {
    public final double worldSize;

    public SphericalMercatorProjection(double worldSize) {
        this.worldSize = worldSize;
    }

    public final Point toPoint(LatLng latLng) {
        double x = latLng.longitude / 360 + .5;
        double siny = Math.sin(Math.toRadians(latLng.latitude));
        // North gives a smaller y. Latitude 0 and longitude 0 give x = y = 0.5, so the point is
        // (worldSize/2, worldSize/2). Latitude ±90 makes the logarithm, and therefore y, infinite.
        double y = 0.5 * Math.log((1 + siny) / (1 - siny)) / -(2 * Math.PI) + .5;

        return new Point(x * worldSize, y * worldSize);
    }

    public final LatLng toLatLng(com.google.maps.android.geometry.Point point) {
        double lon = point.x / worldSize - 0.5;
        double lat = 0.5 - (point.y / worldSize);
        return new LatLng(90 - Math.toDegrees(Math.atan(Math.exp(-lat * 2 * Math.PI)) * 2), lon * 360);
    }
}
