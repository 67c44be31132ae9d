/*
 * Declares one callback method, onRefreshData, which takes no arguments and returns nothing.
 */
package com.valritix.mbcphone.widget.presenter;

public interface RefreshDataCallback {
    void onRefreshData();
}
