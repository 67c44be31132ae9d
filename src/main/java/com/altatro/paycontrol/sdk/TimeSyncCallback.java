package com.altatro.paycontrol.sdk;

/**
 * Callback interface for time sync notifications.
 *
 * <p>Receives result and completion notifications from TimeSyncController.
 */
public interface TimeSyncCallback {
    /**
     * Called when time sync completes with a result.
     *
     * @param result time sync operation result
     */
    void onResult(TimeSyncResult result);

    /**
     * Called when time sync operation completes.
     */
    void onComplete();
}
