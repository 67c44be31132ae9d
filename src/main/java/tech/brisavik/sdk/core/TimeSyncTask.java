/*
 * Runnable with two modes. Mode 0 fetches network time, computes its offset from the device clock
 * in seconds and posts a DelayedCallback of kind 0 to the main looper to apply it. Any other mode
 * completes the task with ERROR_CONNECTIVITY_ISSUE. An IOException in mode 0 posts this class with
 * mode 1 to the main looper, so the failure result is also delivered on the main thread.
 */
package tech.brisavik.sdk.core;

import android.os.Handler;

import java.io.IOException;

public final class TimeSyncTask implements Runnable {
    public final int mode;
    public final PaymentTaskHandler sync;


    public TimeSyncTask(final PaymentTaskHandler setupListener, final int mode) {
        this.mode = mode;
        this.sync = setupListener;
    }

    @Override
    public void run() {
        PaymentTaskHandler sync;
        switch (this.mode) {
            case 0:
                sync = this.sync;
                try {
                    long netTime;
                    try {
                        netTime = PaymentTaskHandler.fetchNetworkTime();
                    } catch (final IOException ex) {
                        new Handler(PCSDK.getContext().getMainLooper()).post(new TimeSyncTask(sync, 1));
                        return;
                    }
                    final long now = System.currentTimeMillis();
                    // offset of the network clock from the local clock, in whole seconds
                    final int delta = (int) Math.round((netTime - now) / 1000.0);
                    // A network clock 2600 ms ahead gives 2.6, which rounds to 3. One 2400 ms
                    // behind gives -2.4, which rounds to -2.
                    new Handler(PCSDK.getContext().getMainLooper()).post(new DelayedCallback(delta, 0, sync));
                }
                catch (final Exception ex2) {}
                break;

            default:
                this.sync.complete(TimeCorrectionResult.ERROR_CONNECTIVITY_ISSUE);
                break;
        }
    }
}
