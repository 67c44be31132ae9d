package com.valritix.mbcphone.widget.presenter;

/**
 * Told which currency the master-account card of the accounts strip shows.
 */
public interface PresenterMarker {

    void onMasterAccountSelected(String isoCode);
}
