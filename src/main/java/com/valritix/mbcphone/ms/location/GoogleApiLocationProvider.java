/*
 * Wraps the fused location client to serve one-shot and continuous location requests and report
 * their outcome to a single listener. Both entry points first check location settings for their
 * request. On success, doLocationRequest registers the request for each set flag and posts a
 * timeout; on failure, updates stop and the listener hears a failure. Every result arrives in one
 * shared callback, which stores lastLocation and then, on the main thread, ends the updates if a
 * single request is active, drops the timeout when a location arrived and reports to the listener.
 */
package com.valritix.mbcphone.ms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.TimeoutAndQueueTasks;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("MissingPermission")
public class GoogleApiLocationProvider implements LocationProvider {

    private static final int ALLOWED_ERROR_DELTA_M = 7000;
    private static final int EXPIRATION_SINGLE_REQUEST_MS = 5000;
    private static final int EXPIRATION_LOCATION_REQUEST_MS = 5000;
    private static final int UPDATE_LOCATION_INTERVAL_MS = 5000;
    private static final int UPDATE_LOCATION_DISTANCE_M = 100;

    private final FusedLocationProviderClient locationClient;
    private final SettingsClient settingsClient;
    private final Handler handler;
    private LocationRequestListener listener;
    /**
     * Volatile because these fields are written inside client callbacks and read by callers and by
     * main-thread runnables.
     */
    private volatile Location lastLocation;
    private volatile boolean isLocationTrackingEnabled;
    private volatile boolean isSingleRequestStarted;

    public GoogleApiLocationProvider(Context context) {
        com.google.android.gms.common.api.Api api = com.google.android.gms.location.LocationServices.API;
        locationClient = new FusedLocationProviderClient(context);
        settingsClient = new SettingsClient(context);
        isLocationTrackingEnabled = false;
        isSingleRequestStarted = false;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * One callback serves both request kinds, so a single removeLocationUpdates call unregisters
     * them both.
     */
    private final LocationCallback locationCallback = new LocationCallback() {

        @Override
        public void onLocationResult(LocationResult locationResult) {
            // A null result stores null, which the posted block below reports as a failure.
            lastLocation = locationResult != null ? locationResult.getLastLocation() : null;

            handler.post(() -> { // call on main thread
                // stop location updates if it was single request
                if (isSingleRequestStarted) {
                    stopRequestLocationUpdates();
                }
                // Only a non-null location cancels the pending timeout.
                if (lastLocation != null) {
                    handler.removeCallbacks(timeoutRunnable);
                }
                if (listener == null) {
                    return;
                }
                if (lastLocation != null) {
                    listener.onLocationRequestSucceeded(lastLocation);
                } else {
                    listener.onLocationRequestFailed();
                }
            });
        }
    };

    /**
     * The same instance is both posted and removed, which lets removeCallbacks cancel it.
     */
    private final Runnable timeoutRunnable = new TimeoutAndQueueTasks(this, 7);

    /**
     * Asks for one update with no minimum interval or displacement, and the request expires after
     * 5000 ms.
     */
    private LocationRequest createSingleRequest() {
        return LocationRequest.create()
                .setNumUpdates(1)
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setSmallestDisplacement(0.0f)
                .setInterval(0)
                .setExpirationDuration(EXPIRATION_SINGLE_REQUEST_MS);
    }

    /**
     * Updates every 5 s or after 100 m of movement, with no expiration.
     */
    private LocationRequest createTrackingRequest() {
        return LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setSmallestDisplacement(UPDATE_LOCATION_DISTANCE_M)
                .setInterval(UPDATE_LOCATION_INTERVAL_MS)
                .setExpirationDuration(Long.MAX_VALUE);
    }

    /**
     * Both flags may be set, and then both requests are registered on the same callback.
     * Looper.myLooper() is the looper of whichever thread runs the settings success listener.
     */
    private void doLocationRequest() {

        if (isSingleRequestStarted) {
            locationClient.requestLocationUpdates(createSingleRequest(), locationCallback, Looper.myLooper());
        }

        if (isLocationTrackingEnabled) {
            locationClient.requestLocationUpdates(createTrackingRequest(), locationCallback, Looper.myLooper());
        }

        // The 7000 constant is the delay here in milliseconds, so the timeout runs 7 s after
        // registration unless a location arrives first.
        handler.postDelayed(timeoutRunnable, ALLOWED_ERROR_DELTA_M); // start timeout
    }

    /**
     * A null request leaves the list empty, and the settings check is then built with no location
     * requests.
     */
    private void doLocationSettingsRequest(LocationRequest request) {
        List<LocationRequest> allowedRequests = new ArrayList<>();

        if (request != null) {
            allowedRequests.add(request);
        }

        LocationSettingsRequest settingsRequest =
                new LocationSettingsRequest.Builder().addAllLocationRequests(allowedRequests).build();

        settingsClient.checkLocationSettings(settingsRequest)
                .addOnSuccessListener(response -> doLocationRequest())
                .addOnFailureListener(e -> {
                    // Clearing both flags here lets a later requestCurrentLocation or
                    // startRequestLocationUpdates call start again.
                    stopRequestLocationUpdates();
                    if (listener != null) {
                        listener.onLocationRequestFailed();
                    }
                });
    }

    @Override
    public Location getLastLocation() {
        return lastLocation;
    }

    @Override
    public void requestCurrentLocation() {
        // A second call while a single request is pending is ignored, so it gets no separate
        // result.
        if (isSingleRequestStarted) {
            return;
        }
        // Cleared so that getLastLocation returns null until a fresh fix arrives.
        lastLocation = null;
        isSingleRequestStarted = true;
        doLocationSettingsRequest(createSingleRequest());
    }

    @Override
    public void setListener(LocationRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void startRequestLocationUpdates() {
        // Repeated calls while tracking is on are ignored, so the tracking request is registered
        // only once.
        if (isLocationTrackingEnabled) {
            return;
        }
        lastLocation = null;
        isLocationTrackingEnabled = true;
        doLocationSettingsRequest(createTrackingRequest());
    }

    @Override
    public void stopRequestLocationUpdates() {
        // Both modes end together, so a single-request result that calls this also ends any
        // tracking that was running.
        isLocationTrackingEnabled = false;
        isSingleRequestStarted = false;
        locationClient.removeLocationUpdates(locationCallback);
        handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Runs when a request got no location in time: updates stop and the listener, if any, hears
     * that the request failed.
     */
    public static void onRequestTimeout(GoogleApiLocationProvider provider) {
        // Stops all updates before reporting, so the listener sees no further results for this
        // request.
        provider.stopRequestLocationUpdates();
        if (provider.listener != null) {
            provider.listener.onLocationRequestFailed();
        }
    }
}
