/*
 * Coordinates location access for one activity or fragment. It checks device features, provider
 * state and permissions, asks for missing permissions, then has a LocationProvider fetch one fix
 * or track continuously, as set by the mode given at construction. Provider calls are posted to a
 * background thread, and results come back through the LocationRequestListener callbacks, which
 * forward them to a GeolocationListener. The lifecycle observer restarts tracking on resume and
 * stops the provider and thread on stop. runLocationRequest starts the work, and setListener
 * should come first so that every outcome is reported.
 */
package com.valritix.mbcphone.toolset.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.AppResultContract;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.valritix.mbcphone.ms.location.GoogleApiLocationProvider;
import com.valritix.mbcphone.ms.location.LocationRequestListener;
import com.valritix.mbcphone.ms.location.LocationProvider;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import geolocation.GeolocationListener;
import geolocation.GeolocationMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Chooses the Play services provider when available and falls back to the platform provider once
 * after a failure; all provider calls run on a shared HandlerThread that is quit on stop.
 */
public class GeolocationManager implements LocationRequestListener, LifecycleEventObserver,
        ActivityResultCallback<Map<String, Boolean>> {
    private final Context context;
    private GeolocationListener listener;
    private final GeolocationMode mode;
    /**
     * Both providers stay null when the device has neither location feature;
     * checkGeolocationAvailability then makes runLocationRequest return early, and the other users
     * check for null.
     */
    private LocationProvider defaultProvider;
    /**
     * Begins as the Play services provider when one was created; switchProviderAndTryAgain sets it
     * to defaultProvider, and nothing sets it back.
     */
    private LocationProvider currentProvider;
    private final ActivityResultLauncher<String[]> permissionsRequestLauncher;
    private HandlerThread workThread;
    /**
     * True while a request or tracking session is active; a finished single request clears it, and
     * it gates the ON_RESUME restart and the ON_STOP stop.
     */
    private boolean isModeEnabled;
    /**
     * Blocks a second permission dialog while one is outstanding; onActivityResult clears it.
     */
    private boolean isWaitingForPermissions;

    public GeolocationManager(AppCompatActivity activity, GeolocationMode mode) {
        context = activity;
        this.mode = mode;
        // AndroidX requires registerForActivityResult before the owner reaches STARTED, so the
        // manager must be built early in the owner's lifecycle.
        permissionsRequestLauncher = activity.registerForActivityResult(new AppResultContract(1), this);
        activity.getLifecycle().addObserver(this);
        createProviders();
    }

    public GeolocationManager(Fragment fragment, GeolocationMode mode) {
        context = fragment.getContext();
        this.mode = mode;
        permissionsRequestLauncher = fragment.registerForActivityResult(new AppResultContract(1), this);
        fragment.getLifecycle().addObserver(this);
        createProviders();
    }

    /**
     * Returns true only when a GPS or network feature exists, one of those providers is enabled
     * and location permission is held. A missing feature or disabled provider is reported as
     * onLocationPermissionsDenied. If only permission is missing, the dialog is launched once and
     * false is returned; onActivityResult does not start a request, so runLocationRequest has to
     * be called again.
     */
    private boolean checkGeolocationAvailability() {
        PackageManager packageManager = context.getPackageManager();

        boolean isGPSFeatureAvailable = packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
        boolean featureAvailable = isGPSFeatureAvailable
                || packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK);

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        boolean isPermissionsEnabled = androidx.versionedparcelable.MapAndPickerHelpers.hasLocationPermission(context);

        if (!featureAvailable || !isProviderEnabled) {
            if (listener != null) {
                listener.onLocationPermissionsDenied();
            }
        }
        if (featureAvailable && isProviderEnabled && !isPermissionsEnabled && !isWaitingForPermissions) {
            requestPermissions();
            isWaitingForPermissions = true;
        }
        return featureAvailable && isProviderEnabled && isPermissionsEnabled;
    }

    /**
     * Returns without creating anything when neither location feature exists, leaving both
     * providers null.
     */
    private void createProviders() {
        PackageManager packageManager = context.getPackageManager();
        boolean isGPSFeatureAvailable = packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
        if (!isGPSFeatureAvailable && !packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK)) {
            return;
        }
        defaultProvider = new DefaultLocationProvider(context);
        defaultProvider.setListener(this);
        LocationProvider googleApiLocationProvider = null;
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        // Any result other than SUCCESS leaves googleApiLocationProvider null, so defaultProvider
        // is used from the start.
        if (googleApiAvailability.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            googleApiLocationProvider = new GoogleApiLocationProvider(context);
        }
        if (googleApiLocationProvider != null) {
            googleApiLocationProvider.setListener(this);
        }
        currentProvider = googleApiLocationProvider != null ? googleApiLocationProvider : defaultProvider;
    }

    private void doWorkInThread(Runnable runnable) {
        // Reuses the running thread while one exists; ON_STOP quits it and the next call starts a
        // new one.
        if (workThread == null) {
            workThread = new HandlerThread(getClass().getSimpleName());
            workThread.start();
        }
        // A new Handler is built on each call, but all share the one looper, so tasks run in the
        // order they were posted.
        Handler handler = new Handler(workThread.getLooper());
        handler.post(runnable);
    }

    /**
     * Each of these wrappers runs on the work thread through doWorkInThread, so a provider that
     * registers with Looper.myLooper(), as DefaultLocationProvider does, gets its callbacks on
     * that thread.
     */
    private void startUpdatesOnResume() {
        currentProvider.startRequestLocationUpdates();
    }

    private void requestCurrentLocationTask() {
        currentProvider.requestCurrentLocation();
    }

    private void startTrackingUpdates() {
        currentProvider.startRequestLocationUpdates();
    }

    private void requestLocationAfterSwitch() {
        currentProvider.requestCurrentLocation();
    }

    private void startUpdatesAfterSwitch() {
        currentProvider.startRequestLocationUpdates();
    }

    /**
     * Asks only for permissions not yet granted: with coarse granted and fine missing, the array
     * holds just ACCESS_FINE_LOCATION.
     */
    private void requestPermissions() {
        int coarseLocation = androidx.core.content.ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        int fineLocation = androidx.core.content.ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> neededPermissions = new ArrayList<>();
        if (coarseLocation != PackageManager.PERMISSION_GRANTED) {
            neededPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (fineLocation != PackageManager.PERMISSION_GRANTED) {
            neededPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        permissionsRequestLauncher.launch(neededPermissions.toArray(new String[0]));
    }

    /**
     * Reached only when a non-default provider failed; once currentProvider equals
     * defaultProvider, the next failure goes to the listener, giving a single fallback.
     */
    private void switchProviderAndTryAgain() {
        currentProvider = defaultProvider;
        if (mode == GeolocationMode.LOCATION_TRACKING) {
            doWorkInThread(this::startUpdatesAfterSwitch);
        } else {
            doWorkInThread(this::requestLocationAfterSwitch);
        }
    }

    public Location getLastLocation() {
        return currentProvider != null ? currentProvider.getLastLocation() : null;
    }


    @Override
    public void onLocationRequestSucceeded(Location location) {
        // A finished single request clears isModeEnabled so that ON_RESUME and ON_STOP leave the
        // provider alone; in tracking mode it stays set.
        if (mode == GeolocationMode.SINGLE_REQUESTS) {
            isModeEnabled = false;
        }
        if (listener != null) {
            listener.onGeolocationSucceeded(location);
        }
    }

    @Override
    public void onLocationRequestFailed() {
        // A failure from the Play services provider is retried on defaultProvider without telling
        // the listener.
        if (!currentProvider.equals(defaultProvider)) {
            switchProviderAndTryAgain();
            return;
        }
        if (mode == GeolocationMode.SINGLE_REQUESTS) {
            isModeEnabled = false;
        }
        if (listener != null) {
            listener.onGeolocationFailed();
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME:
                // Tracking is restarted only after a session was started and only if a provider is
                // enabled and permission is still held; otherwise resume does nothing.
                if (mode == GeolocationMode.LOCATION_TRACKING && isModeEnabled && currentProvider != null) {
                    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    boolean isProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                            || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                    boolean isPermissionsEnabled = androidx.versionedparcelable.MapAndPickerHelpers.hasLocationPermission(context);
                    if (isProviderEnabled && isPermissionsEnabled) {
                        doWorkInThread(this::startUpdatesOnResume);
                    }
                }
                break;
            case ON_STOP:
                // isModeEnabled is kept, so the next ON_RESUME restarts tracking on a fresh thread
                // created by doWorkInThread.
                if (isModeEnabled && currentProvider != null) {
                    currentProvider.stopRequestLocationUpdates();
                }
                if (workThread != null) {
                    workThread.quitSafely();
                    workThread = null;
                }
                break;
        }
    }

    public void runLocationRequest() {
        if (!checkGeolocationAvailability()) {
            return;
        }
        // Set before the task is posted, so a lifecycle event arriving meanwhile already treats
        // the session as active.
        isModeEnabled = true;
        if (listener != null) {
            listener.onLocationPermissionsGranted();
        }
        if (mode == GeolocationMode.SINGLE_REQUESTS) {
            doWorkInThread(this::requestCurrentLocationTask);
        } else {
            doWorkInThread(this::startTrackingUpdates);
        }
    }

    public void setListener(GeolocationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityResult(Map<String, Boolean> result) {
        // A permission missing from the map counts as not denied: {coarse=true} alone is granted,
        // {coarse=true, fine=false} is denied, and an empty map is granted.
        boolean hasCoarseAccessLocationPermissionDenied = result.containsKey(Manifest.permission.ACCESS_COARSE_LOCATION)
                && !Boolean.TRUE.equals(result.get(Manifest.permission.ACCESS_COARSE_LOCATION));
        boolean hasFineAccessLocationPermissionDenied = result.containsKey(Manifest.permission.ACCESS_FINE_LOCATION)
                && !Boolean.TRUE.equals(result.get(Manifest.permission.ACCESS_FINE_LOCATION));
        boolean isPermissionsGranted = !hasCoarseAccessLocationPermissionDenied && !hasFineAccessLocationPermissionDenied;

        // Only records and reports the outcome; no location request is started here.
        isModeEnabled = isPermissionsGranted;
        isWaitingForPermissions = false;

        if (listener != null) {
            if (isPermissionsGranted) {
                listener.onLocationPermissionsGranted();
            } else {
                listener.onLocationPermissionsDenied();
            }
        }
    }
}
