/*
 * Passes the error value of a labelled result to a CallbackRelay's onLoadError, so the delivery
 * can run as a task.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.RenneTiaError;
import com.valritix.mbcphone.paycontrol.keys.CallbackRelay;
import com.altatro.paycontrol.sdk.LabeledValue;

/**
 * Both actions forward the RenneTiaError in the result the same way.
 */
public final class ResponseForwardTask implements Runnable {

    public final int action;
    public final CallbackRelay callback;
    public final LabeledValue result;

    /**
     * DeviceKeyHandler passes action 0 or 1 depending on its own variant.
     */
    public ResponseForwardTask(CallbackRelay callback, LabeledValue result, int action) {
        this.action = action;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        RenneTiaError r0;

        switch (action) {
            case 0:
                // The value must be a RenneTiaError, as DeviceKeyHandler checks before creating
                // this task. Otherwise the cast throws ClassCastException.
                r0 = (RenneTiaError) result.getValue();
                callback.onLoadError(r0);
                break;
            default:
                r0 = (RenneTiaError) result.getValue();
                callback.onLoadError(r0);
                break;
        }

    }
}
