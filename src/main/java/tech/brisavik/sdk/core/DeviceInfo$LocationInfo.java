package tech.brisavik.sdk.core;

import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;

import org.json.JSONObject;

/**
 * Tracks the best known device position and keeps it updated as a LocationListener.
 */
class DeviceInfo$LocationInfo implements LocationListener {
    double latitude = 0.0;
    double accuracy = 0.0;
    double longitude = 0.0;
    /**
     * Two minutes in milliseconds, the threshold for a fix being much newer or older.
     */
    static final int TWO_MINUTES = 1000 * 60 * 2;
    Location lastUpdatedLocation = null;

    public DeviceInfo$LocationInfo() {}

    public void getLocationLatLong(LocationManager locationManager) {
        if (locationManager == null) {
            return;
        }
        // Kept at zero unless a better fix is found; zeros leave the stored fields unchanged.
        Double resLongitute = 0.0;
        Double resLatitude = 0.0;
        Double resAccuracy = 0.0;

        Location location;
        try {
            List<String> providerList = locationManager.getProviders(true);
            String providerName = null;
            // GPS wins at once; network is taken only if GPS is not among the enabled providers.
            for (String item : providerList) {
                if (item.equals(LocationManager.GPS_PROVIDER)) {
                    providerName = item;
                    break;
                }
                if (providerName == null && item.equals(LocationManager.NETWORK_PROVIDER)) {
                    providerName = item;
                }
            }
            if (providerName == null)
                providerName = LocationManager.PASSIVE_PROVIDER;

            location = locationManager.getLastKnownLocation(providerName);
            if (location == null) {
                // fall back: gps -> network -> passive
                if (providerName.equals(LocationManager.GPS_PROVIDER))
                    providerName = LocationManager.NETWORK_PROVIDER;
                else if (providerName.equals(LocationManager.NETWORK_PROVIDER))
                    providerName = LocationManager.PASSIVE_PROVIDER;
                location = locationManager.getLastKnownLocation(providerName);
            }
            // A null location after fallback is never better, so the stored fix stays.
            if (isBetterLocation(location, lastUpdatedLocation)) {
                lastUpdatedLocation = location;

                resAccuracy = (double) location.getAccuracy();
                resLatitude = location.getLatitude();
                resLongitute = location.getLongitude();
            }
            // Updates at most every 300000 ms (5 minutes) or 100 m of movement, delivered on the
            // main looper.
            locationManager.requestLocationUpdates(providerName, 300000, 100, this, Looper.getMainLooper());

        } catch (Exception e) {
        }
        // A true reading of exactly 0.0, such as on the equator, is ignored by these checks.
        if (resAccuracy != 0.0)
            accuracy = resAccuracy;
        if (resLatitude != 0.0)
            latitude = resLatitude;
        if (resLongitute != 0.0)
            longitude = resLongitute;
    }

    /**
     * Determines whether one Location reading is better than the current Location fix
     *
     * @param location            The new Location that you want to evaluate
     * @param currentBestLocation The current Location fix, to which you want to compare the new one
     * @return Flag indicating whether the new Location is better than the current one
     */
    public boolean isBetterLocation(Location location, Location currentBestLocation) {
        boolean result = false;
        // A new location is always better than no location
        if (currentBestLocation == null && location != null) {
            return true;
        }
        if (currentBestLocation != null && location != null) {
            // Check whether the new location is newer or older
            long timeDelta = location.getTime() - currentBestLocation.getTime();
            boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
            boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
            boolean isNewer = timeDelta > 0;
            if (isSignificantlyNewer) {
                result = true;
            } else if (isSignificantlyOlder) {
                result = false;
            } else {

                // Check whether the new location fix is more or less accurate
                int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
                boolean isLessAccurate = accuracyDelta > 0;
                boolean isMoreAccurate = accuracyDelta < 0;
                // Worse by over 200 m is accepted only when newer and from the same provider.
                boolean isSignificantlyLessAccurate = accuracyDelta > 200;

                // Check if the old and new location are from the same provider
                boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());
                if (isMoreAccurate) {
                    result = true;
                } else if (isNewer && !isLessAccurate) {
                    result = true;
                } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Checks whether two providers are the same
     */
    public boolean isSameProvider(String provider1, String provider2) {
        // Two null providers count as the same.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (isBetterLocation(location, lastUpdatedLocation)) {
            lastUpdatedLocation = location;
            accuracy = location.getAccuracy();
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Fixed decimal formatting with the default locale may yield a comma separator.
     */
    @SuppressLint("DefaultLocale")
    public JSONObject toJSON() {
        JSONObject loc = null;
        try {
            loc = new JSONObject();
            // Values are sent as strings: accuracy to 2 decimals, coordinates to 7, e.g.
            // 55.7558260.
            loc.put("accuracy", String.format("%.2f", accuracy));
            loc.put("latitude", String.format("%.7f", latitude));
            loc.put("longitude", String.format("%.7f", longitude));
        } catch (Exception e) {
            loc = null;
        }
        return loc;
    }

}
