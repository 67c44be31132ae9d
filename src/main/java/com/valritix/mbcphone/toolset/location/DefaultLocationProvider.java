/*
 * Wraps the platform LocationManager as a LocationProvider that asks both the network and GPS
 * providers for either one fix or periodic fixes, and relays each fix to one listener. Each fix is
 * stored in lastLocation and handed on from the main looper. A single request also posts
 * timeoutRunnable for 7000 ms. stopRequestLocationUpdates ends both modes, removes every
 * registration and cancels that timeout.
 */
package com.valritix.mbcphone.toolset.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.TimeoutAndQueueTasks;

import com.valritix.mbcphone.ms.location.LocationRequestListener;
import com.valritix.mbcphone.ms.location.LocationProvider;

@SuppressLint("MissingPermission")
public class DefaultLocationProvider implements LocationProvider, LocationListener {
    /**
     * Set through setListener; while it is null, fixes are only kept in lastLocation.
     */
    private LocationRequestListener listener;
    private final LocationManager locationManager;
    private final Handler handler;
    /**
     * Cleared to null when each request starts, so getLastLocation returns null until a fix
     * arrives for that request.
     */
    private volatile Location lastLocation;
    private volatile boolean isSingleRequestStarted;
    private volatile boolean isLocationTrackingEnabled;
    /**
     * Posted by requestCurrentLocation and removed in stopRequestLocationUpdates, so it is pending
     * only while a single request has no fix yet.
     */
    private final Runnable timeoutRunnable = new TimeoutAndQueueTasks(this, 12);

    public DefaultLocationProvider(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        handler = new Handler(Looper.getMainLooper());
        isLocationTrackingEnabled = false;
        isSingleRequestStarted = false;
    }

    @Override
    public Location getLastLocation() {
        return lastLocation;
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Stored at once on the callback thread, but the posted task reads the field later, so it
        // reports whichever fix is newest when it runs.
        lastLocation = location;
        handler.post(() -> {
            // In single-request mode the first fix from either provider removes both registrations
            // and the timeout, so the slower provider's fix is not delivered. In tracking mode
            // this flag is false and updates keep coming.
            if (isSingleRequestStarted) {
                stopRequestLocationUpdates();
            }
            if (listener != null) {
                listener.onLocationRequestSucceeded(lastLocation);
            }
        });
    }

    @Override
    public void requestCurrentLocation() {
        // A call while a single request is pending is ignored, so the running timeout is not
        // restarted.
        if (isSingleRequestStarted) {
            return;
        }
        lastLocation = null;
        isSingleRequestStarted = true;
        // Looper.myLooper() ties the callbacks to the calling thread's looper; GeolocationManager
        // makes this call on its HandlerThread.
        locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, Looper.myLooper());
        locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, Looper.myLooper());
        // One 7000 ms budget covers both providers together.
        handler.postDelayed(timeoutRunnable, 7000);
    }

    @Override
    public void setListener(LocationRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void startRequestLocationUpdates() {
        if (isLocationTrackingEnabled) {
            return;
        }
        lastLocation = null;
        isLocationTrackingEnabled = true;
        // милисекунды, метры
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 100, this, Looper.myLooper());
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 100, this, Looper.myLooper());
    }

    @Override
    public void stopRequestLocationUpdates() {
        // Clearing both flags lets either request method start again afterwards; removeUpdates
        // drops this listener from both providers.
        isSingleRequestStarted = false;
        isLocationTrackingEnabled = false;
        locationManager.removeUpdates(this);
        handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Runs when a request got no location in time: updates stop and the listener, if any, hears
     * that the request failed.
     */
    public static void onRequestTimeout(DefaultLocationProvider provider) {
        // Stopping before the listener is notified means a new request started from inside the
        // callback finds both flags cleared.
        provider.stopRequestLocationUpdates();
        if (provider.listener != null) {
            provider.listener.onLocationRequestFailed();
        }
    }
}
