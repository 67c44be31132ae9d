/*
 * The constructor decides which of two uses applies. With a CountDownLatch and an ApiTask,
 * onResult releases the latch and forwards the error to the task. With a String and a
 * PasswordCallback, onAbort posts an SdkErrorCallbackRunnable with code 24 through
 * PCSDK.runCallback. The fields are cast on use, so calling onResult on the String form throws
 * ClassCastException.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.BaseError;
import app.rennetia.error.RenneTiaError;
import api.PasswordCallback;
import errors.ResultCallback;

import java.util.Objects;
import java.util.concurrent.CountDownLatch;

public final class ResultLatchHandler implements ResultCallback {
    // Depending on the constructor: a latch and a task, or a transaction id and a password callback.
    public final Object latch;
    public final Object target;
    public final PcUser context;

    public ResultLatchHandler(CountDownLatch latch, ApiTask target, PcUser context) {
        this.latch = latch;
        this.target = target;
        this.context = context;
    }

    /**
     * The latch is counted down before the task receives the error. A thread waiting on the latch
     * may resume before ApiTask.onResult has finished.
     */
    @Override // errors.ResultCallback
    public void onResult(RenneTiaError error) {
        Objects.toString(error);
        ((CountDownLatch) latch).countDown();
        ((ApiTask) target).onResult(error);
    }

    /**
     * target must be the PasswordCallback given to the second constructor.
     */
    @Override // errors.ResultCallback
    public void onAbort(BaseError error) {
        PCSDK.runCallback(new com.google.android.datatransport.runtime.scheduling.jobscheduling.SdkErrorCallbackRunnable(24, (PasswordCallback) target, error));
    }

    public ResultLatchHandler(PcUser context, String latch, PasswordCallback target) {
        this.context = context;
        this.latch = latch;
        this.target = target;
    }

    /**
     * See {@link #onResult(RenneTiaError)}.
     */
    public void handleResult(RenneTiaError error) {
        onResult(error);
    }

    /**
     * See {@link #onAbort(BaseError)}.
     */
    public void handleCryptoError(BaseError error) {
        onAbort(error);
    }
}
