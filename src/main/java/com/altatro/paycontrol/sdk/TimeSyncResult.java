package com.altatro.paycontrol.sdk;

/**
 * Result of a time synchronization operation.
 *
 * <p>Indicates whether time was corrected, already correct,
 * cancelled by user, or failed due to connectivity.
 */
public enum TimeSyncResult {
    /**
     * A finished controller stores exactly one of these in result, and it is also passed to
     * onResult.
     */
    TIME_CORRECTED,
    TIME_ALREADY_CORRECT,
    CANCELLED_BY_USER,
    ERROR_CONNECTIVITY_ISSUE
}
