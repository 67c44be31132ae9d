package geolocation;

import android.location.Location;

/**
 * Получатель результатов определения местоположения от GeolocationManager.
 */
public interface GeolocationListener {

    void onGeolocationSucceeded(Location location);

    void onGeolocationFailed();

    void onLocationPermissionsGranted();

    void onLocationPermissionsDenied();
}
