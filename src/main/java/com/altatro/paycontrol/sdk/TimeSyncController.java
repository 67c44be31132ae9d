package com.altatro.paycontrol.sdk;

import com.google.android.gms.internal.mlkit_common.SntpTimeSource;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Controller for time synchronization state machine.
 *
 * <p>Coordinates time sync operations and callbacks.
 */
public final class TimeSyncController {
    public TimeSyncCallback callback;
    public final TimeCorrection clock;
    public final ExecutorService executor;
    public final androidx.core.os.MainThreadExecutor callbackExecutor;
    public TimeSyncState state;
    public final boolean shutdownExecutorOnDone;
    public final SntpTimeSource timeService;
    public TimeSyncResult result;

    public TimeSyncController(TimeCorrection clock, SntpTimeSource timeService) {
        // All work runs on one background thread, so steps run in order. That thread is stopped on
        // finish.
        ExecutorService service = Executors.newSingleThreadExecutor();
        androidx.core.os.MainThreadExecutor resultExecutor = new androidx.core.os.MainThreadExecutor(2);
        this.shutdownExecutorOnDone = true;
        this.state = TimeSyncState.NOT_STARTED;
        this.clock = clock;
        this.timeService = timeService;
        this.executor = service;
        this.callbackExecutor = resultExecutor;
    }

    /**
     * Finishes the time sync operation with a result.
     *
     * <p>Shuts down the executor if configured to do so,
     * sets state to DONE, and notifies the callback.
     *
     * @param result time sync operation result
     */
    public final void finish(TimeSyncResult result) {
        // This guard makes finish idempotent. Only the first result is kept and reported, and the
        // executor is shut down once.
        if (this.state == TimeSyncState.DONE) {
            return;
        }

        if (shutdownExecutorOnDone) {
            // shutdownNow interrupts a fetch that is still running. Its later result is then
            // dropped by the state check in TimeCorrectionTask.
            this.executor.shutdownNow();
        }

        this.state = TimeSyncState.DONE;
        this.result = result;
        TimeSyncCallback callback = this.callback;

        // A callback set after finish is never called, so callers must read result themselves.
        // onComplete is not called here.
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
