package com.altatro.paycontrol.sdk;

/**
 * Runnable task for applying time correction.
 *
 * <p>Sets the calculated time offset and finishes with appropriate result.
 */
public final class TimeCorrectionTask implements Runnable {
    public final int offsetSeconds;
    public final TimeSyncController controller;

    /**
     * Creates a TimeCorrectionTask with the calculated time offset.
     *
     * @param controller time sync controller
     * @param offsetSeconds time offset in seconds from system time
     */
    public TimeCorrectionTask(TimeSyncController controller, int offsetSeconds) {
        this.controller = controller;
        this.offsetSeconds = offsetSeconds;
    }

    /**
     * Applies the time correction while the sync is in progress.
     * Finishes with TIME_ALREADY_CORRECT if no change needed.
     * Updates local time offset and finishes with TIME_CORRECTED otherwise.
     */
    @Override
    public final void run() {
        TimeSyncController controller = this.controller;

        // If the sync was already finished, for example by a cancel, a late result is dropped and
        // does not change the clock.
        if (controller.state != TimeSyncState.IN_PROGRESS) {
            return;
        }

        TimeCorrection clock = controller.clock;

        // An unchanged offset still finishes, with a separate result, so callers can tell "no
        // change" apart from "corrected".
        if (offsetSeconds == clock.getTimeCorrectionSeconds()) {
            controller.finish(TimeSyncResult.TIME_ALREADY_CORRECT);
        } else {
            clock.setTimeCorrectionSeconds(offsetSeconds);
            controller.finish(TimeSyncResult.TIME_CORRECTED);
        }
    }
}
