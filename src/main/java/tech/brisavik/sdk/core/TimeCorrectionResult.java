package tech.brisavik.sdk.core;

/**
 * Represents a list of available responses to the time synchronization request.
 */
public enum TimeCorrectionResult {
    /**
     * Time synchronization succeeded.
     */
    TIME_CORRECTED,
    /**
     * Time was already correct.
     */
    TIME_ALREADY_CORRECT,
    /**
     * Time correction process was cancelled by the user.
     */
    CANCELLED_BY_USER,
    /**
     * Connection problems did not allow synchronizing the time.
     */
    ERROR_CONNECTIVITY_ISSUE
}
