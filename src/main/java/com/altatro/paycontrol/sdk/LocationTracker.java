package com.altatro.paycontrol.sdk;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Tracks device location using the network provider.
 *
 * <p>Location updates are started with
 * {@link #startUpdates(LocationTracker, LocationManager)}, and the last known
 * coordinates are serialized with {@link #toJson(LocationTracker)}, for example:
 *
 * <pre>
 * {"latitude": "10.12", "longitude": "20.12"}
 * </pre>
 */
class LocationTracker implements LocationListener {

    /**
     * Last known latitude.
     */
    private double latitude;

    /**
     * Last known longitude.
     */
    private double longitude;

    /**
     * Minimum time between updates: 15 seconds.
     */
    private long minTime = 15000;

    /**
     * Minimum distance between updates, in meters.
     */
    private long minDistance = 15000;

    LocationTracker() {
    }

    /**
     * Converts provider data into {@link JSONObject} format.
     *
     * @param locationTracker the tracker to read
     *
     * @return JSONObject containing the last known provider data
     */
    public static JSONObject toJson(LocationTracker locationTracker) {
        return locationTracker.buildJson();
    }

    /**
     * Starts listening for location updates and takes the last known location.
     *
     * @param locationTracker the tracker to update
     *
     * @param locationManager an Android location provider service
     *
     */
    public static void startUpdates(LocationTracker locationTracker, LocationManager locationManager) {
        locationTracker.requestLocation(locationManager);
    }

    /**
     * Requests location updates and stores the last known location, if any.
     * Zero coordinates keep the previous values.
     *
     * @param locationManager an Android location provider service
     *
     */
    private void requestLocation(LocationManager locationManager) {
        double newLatitudeValue = 0;
        double newLongitudeValue = 0;

        if (locationManager != null) {
            try {
                // Updates come back on the main looper to onLocationChanged. Any exception,
                // including a missing permission, is swallowed and the previous coordinates are
                // kept.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, this, Looper.getMainLooper());
                Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                if (location != null) {
                    newLatitudeValue = location.getLatitude();
                    newLongitudeValue = location.getLongitude();
                }
            } catch (Exception ignored) {
            }
        }

        // A coordinate of exactly 0 counts as "no fix", so a real reading on the equator or prime
        // meridian is dropped and the old value stays. Latitude and longitude are checked
        // separately.
        latitude = (newLatitudeValue != 0 ? newLatitudeValue : latitude);
        longitude = (newLongitudeValue != 0 ? newLongitudeValue : longitude);
    }

    /**
     * Returns the last known latitude.
     *
     * @return double a latitude value
     */
    private double getLatitude() {
        return latitude;
    }

    /**
     * Returns the last known longitude.
     *
     * @return double a longitude value
     */
    private double getLongitude() {
        return longitude;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }

    @Override
    public void onLocationChanged(Location location) {
        // Unlike requestLocation, this overwrites both fields even when a value is 0.
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
    }

    /**
     * Builds a JSON object with the coordinates formatted to 2 decimal places.
     *
     * @return a JSONObject or null if the building failed.
     */
    private JSONObject buildJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Locale.US keeps the decimal point whatever the device's locale: 10.123 gives "10.12".
            jsonObject.put("latitude", String.format(Locale.US, "%.2f", getLatitude()));
            jsonObject.put("longitude", String.format(Locale.US, "%.2f", getLongitude()));

            return jsonObject;
        } catch (Exception ignored) {
            return null;
        }
    }
}
