package com.altatro.paycontrol.sdk;

/**
 * Time sync callbacks of the SDK.
 */
final class TimeSyncCallbacks {

    private TimeSyncCallbacks() {
    }

    /**
     * The callback PayControl gives its time sync controller; see QrDecodeThread.TimeSyncHandler.
     */
    static class Default extends QrDecodeThread.TimeSyncHandler {
    }
}
