package com.altatro.paycontrol.sdk;

import com.google.android.gms.internal.mlkit_common.SntpTimeSource;

import java.io.IOException;

/**
 * Runnable task for time synchronization operations.
 *
 * <p>Handles remote time fetching and correction calculation.
 */
public final class TimeSyncTask implements
        Runnable
{
    public final TimeSyncController controller;
    public final int step;

    /**
     * Creates a TimeSyncTask with specified controller and step.
     *
     * @param controller time sync controller
     * @param step operation to perform (0: fetch time, otherwise: error handling)
     */
    public TimeSyncTask(TimeSyncController controller, int step) {
        this.step = step;
        this.controller = controller;
    }

    /**
     * Executes the time sync operation based on step.
     * Step 0: fetches remote time and calculates offset.
     * Other steps: finish with connectivity error.
     */
    @Override
    public final void run() {
        switch (step) {
            case 0:
                TimeSyncController controller = this.controller;
                androidx.core.os.MainThreadExecutor callbackExecutor = controller.callbackExecutor;

                long remoteTime;

                try {
                    // The only use of timeService here is this call, which throws
                    // NullPointerException when it is null.
                    controller.timeService.getClass();
                    remoteTime = SntpTimeSource.serverTimeMillis();
                } catch (IOException e) {
                    // The error is sent on the callback executor as step 1 rather than finished
                    // directly, so finish runs on the same executor as the success path.
                    callbackExecutor.execute(new TimeSyncTask(controller, 1));

                    return;
                }

                // The offset is remote time minus local time in ms, rounded to whole seconds. For
                // example, a 2600 ms lead gives 3 and -1400 ms gives -1. The int cast assumes the
                // difference fits in about 68 years.
                callbackExecutor.execute(new TimeCorrectionTask(controller, (int)Math.round((double)(remoteTime - System.currentTimeMillis()) / (double)1000L)));
                return;
            default:
                TimeSyncResult result = TimeSyncResult.ERROR_CONNECTIVITY_ISSUE;
                this.controller.finish(result);
        }
    }
}
