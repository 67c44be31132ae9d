/*
 * Every outcome is treated as an abort: onResult, handleResult and handleNetError all pass the
 * error to onAbort. onAbort posts a CallbackTask through PCSDK.runCallback, so the
 * RegisterKeyRetryCallback's onAbort runs wherever that dispatcher runs tasks.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.BaseError;
import app.rennetia.error.RenneTiaError;
import errors.ResultCallback;

public final class ResponseHandler implements ResultCallback {
    public final PcUser session;
    public final String transactionId;
    public final String reference;
    public final com.valritix.mbcphone.paycontrol.keys.RegisterKeyRetryCallback callback;

    public ResponseHandler(PcUser session, String transactionId, String reference, com.valritix.mbcphone.paycontrol.keys.RegisterKeyRetryCallback callback) {
        this.session = session;
        this.transactionId = transactionId;
        this.reference = reference;
        this.callback = callback;
    }

    @Override // errors.ResultCallback
    public final void onResult(RenneTiaError error) {
        onAbort(error);
    }

    @Override // errors.ResultCallback
    public final void onAbort(BaseError argument) {
        // Mode 0 is passed here, although CallbackTask calls onAbort for any mode.
        PCSDK.runCallback(new CallbackTask(callback, argument, 0));
    }

    /**
     * See {@link #onResult(RenneTiaError)}.
     */
    public final void handleResult(RenneTiaError error) {
        onResult(error);
    }

    /**
     * See {@link #onResult(RenneTiaError)}.
     */
    public final void handleNetError(RenneTiaError error) {
        onResult(error);
    }
}
