package com.valritix.mbcphone.screen.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.valritix.mbcphone.screen.interractors.bank.AtmInterractorImpl;
import com.valritix.mbcphone.screen.interractors.bank.AtmInterractorListener;
import com.valritix.mbcphone.screen.interractors.bank.OfficeInterractorImpl;
import com.valritix.mbcphone.screen.interractors.bank.OfficeInterractorListener;
import com.valritix.mbcphone.screen.model.common.DocumentError;

import geolocation.GeolocationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the offices and ATMs of the bank once, keeps them across view detach and reattach, and
 * hands them to the view when both lists are there. Location updates go to the map and the list.
 * Every view update is posted to the main thread.
 */
public class OfficesFragmentPresenter implements OfficeInterractorListener, AtmInterractorListener, GeolocationListener {
    /**
     * Number of offices asked from the bank; 0 asks for all of them.
     */
    private static final int ALL_LOCATIONS = 0;

    private final OfficeInterractorImpl officeInterractor;
    private final AtmInterractorImpl atmInterractor;
    private Handler handler;
    private PointsMapView view;

    private List offices;
    private List atms;
    /**
     * Set while the lists are requested, so a reattach during loading does not ask again.
     */
    private boolean isLoading;

    public OfficesFragmentPresenter() {
        officeInterractor = new OfficeInterractorImpl();
        officeInterractor.mLoadAtmInterractorListener = this;
        atmInterractor = new AtmInterractorImpl();
        atmInterractor.mLoadAtmInterractorListener = this;
    }

    public void onViewAttached(PointsMapView view) {
        this.view = view;
        this.handler = new Handler(Looper.getMainLooper());
        if (offices != null && atms != null) {
            showPoints();
        } else if (!isLoading) {
            loadPoints();
        }
    }

    public void onViewDetached() {
        this.view = null;
        this.handler = null;
    }

    private void loadPoints() {
        isLoading = true;
        offices = null;
        atms = null;
        officeInterractor.loadOffices(ALL_LOCATIONS);
        atmInterractor.loadAtms();
    }

    /**
     * Posts the lists to the view once both have come; a failed list comes as an empty one.
     */
    private void showPointsIfLoaded() {
        if (offices == null || atms == null) {
            return;
        }
        isLoading = false;
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(this::showPoints);
        }
    }

    private void showPoints() {
        if (view != null) {
            view.setPoints(offices, atms);
        }
    }

    @Override
    public void onLoadOfficesFailed(DocumentError documentError) {
        offices = new ArrayList();
        showPointsIfLoaded();
    }

    @Override
    public void onLoadOfficesSuccess(List offices) {
        this.offices = offices != null ? offices : new ArrayList();
        showPointsIfLoaded();
    }

    @Override
    public void onLoadAtmFailed(DocumentError documentError) {
        atms = new ArrayList();
        showPointsIfLoaded();
    }

    @Override
    public void onLoadAtmSuccess(List atms) {
        this.atms = atms != null ? atms : new ArrayList();
        showPointsIfLoaded();
    }

    @Override
    public void onGeolocationSucceeded(Location location) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(() -> {
                if (view != null) {
                    view.updateLocationInFragments(location);
                }
            });
        }
    }

    @Override
    public void onGeolocationFailed() {
        // Without a location the points stay in the order of the bank.
    }

    @Override
    public void onLocationPermissionsDenied() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(() -> {
                if (view != null) {
                    view.showPermissionsDeniedWarning();
                }
            });
        }
    }

    @Override
    public void onLocationPermissionsGranted() {
    }
}
