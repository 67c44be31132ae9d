/*
 * Adapts a result sink to a CallbackRelay. Each incoming result or labeled response is wrapped in
 * a task and handed to PCSDK.runCallback, which runs it inline or posts it to the main looper,
 * depending on the SDK's main-thread setting. The variant fixed at construction picks which task
 * codes are used.
 */
package tech.brisavik.sdk.core;

import com.valritix.mbcphone.paycontrol.keys.CallbackRelay;
import com.altatro.paycontrol.sdk.LabeledValue;

import app.rennetia.error.CryptoError;
import app.rennetia.error.RenneTiaError;

/**
 * A lambda implementation for basic callback.
 */
public final class ResultListenerAdapter implements ResultSink {
    public final CallbackRelay callback;
    /**
     * Selects the dispatch codes: 0 uses codes 0 and 1 for errors and 0 for success; any other
     * value uses 2 and 3 for errors and 1 for success.
     */
    public final int variant;

    public ResultListenerAdapter(CallbackRelay callback, int variant) {
        this.variant = variant;
        this.callback = callback;
    }


    @Override
    public final void deliverResult(ThreadWrapper result) {
        // Every variant posts the same task, code 9, carrying the callback and the raw result.
        switch (this.variant) {
            case 0:
                PCSDK.runCallback(new androidx.camera.camera2.internal.SdkNoticeTask(this.callback, result, 9));
                return;
            default:
                PCSDK.runCallback(new androidx.camera.camera2.internal.SdkNoticeTask(this.callback, result, 9));
                return;
        }
    }

    @Override
    public final void deliverResponse(LabeledValue response) {
        switch (this.variant) {
            case 0: {
                // The label must be a ResultCode; any other label type throws ClassCastException
                // here.
                ResultCode code = (ResultCode) response.label;
                if (code == ResultCode.TaskCancelled) {
                    PCSDK.runCallback(new androidx.camera.camera2.internal.SdkNoticeTask(this.callback, 8));
                    return;
                } else if (code == ResultCode.RequestFail) {
                    // Errors are told apart by the value's runtime type, and RenneTiaError is
                    // checked before CryptoError.
                    if (response.getValue() instanceof RenneTiaError) {
                        PCSDK.runCallback(new ResultDispatchAltTask(this.callback, response, 0));
                        return;
                    } else if (response.getValue() instanceof CryptoError) {
                        PCSDK.runCallback(new ResultDispatchAltTask(this.callback, response, 1));
                        return;
                    } else {
                        // A RequestFail carrying any other value returns without invoking the
                        // callback.
                        return;
                    }
                } else {
                    // Any code other than TaskCancelled or RequestFail is treated as success.
                    PCSDK.runCallback(new SuccessNotifyTask(this.callback, 0));
                    return;
                }
            }
            // Same branching as variant 0, and only the task codes differ, so a change to one
            // branch usually belongs in both.
            default: {
                ResultCode code = (ResultCode) response.label;
                if (code == ResultCode.TaskCancelled) {
                    PCSDK.runCallback(new androidx.camera.camera2.internal.SdkNoticeTask(this.callback, 8));
                    return;
                } else if (code == ResultCode.RequestFail) {
                    if (response.getValue() instanceof RenneTiaError) {
                        PCSDK.runCallback(new ResultDispatchAltTask(this.callback, response, 2));
                        return;
                    } else if (response.getValue() instanceof CryptoError) {
                        PCSDK.runCallback(new ResultDispatchAltTask(this.callback, response, 3));
                        return;
                    } else {
                        return;
                    }
                } else {
                    PCSDK.runCallback(new SuccessNotifyTask(this.callback, 1));
                    return;
                }
            }
        }
    }
}
