package com.altatro.paycontrol.sdk;

/**
 * States for the time synchronization state machine.
 *
 * <p>Controls the lifecycle of a time sync operation.
 */
public enum TimeSyncState {
    /**
     * The state moves only forward. Once DONE, finish ignores further calls.
     */
    NOT_STARTED,
    IN_PROGRESS,
    DONE
}
