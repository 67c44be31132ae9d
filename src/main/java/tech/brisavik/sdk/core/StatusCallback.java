/*
 * A finished request is turned into a CallbackRelay notification posted through PCSDK.runCallback.
 * deliverResult wraps the ThreadWrapper in an SdkNoticeTask with code 6. deliverResponse branches
 * on the response label: TaskCancelled posts an SdkNoticeTask with code 7, RequestFail posts a
 * DelayedResultTask, and any other label posts an SdkCompletionCallbackRunnable with code 13. The
 * mode only changes which DelayedResultTask modes are chosen.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.CryptoError;
import app.rennetia.error.RenneTiaError;

public final class StatusCallback implements ResultSink {
    public final com.valritix.mbcphone.paycontrol.keys.CallbackRelay callback;

    public StatusCallback(com.valritix.mbcphone.paycontrol.keys.CallbackRelay callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    public final int mode;
    @Override // tech.brisavik.sdk.core.ResultSink
    public final void deliverResult(ThreadWrapper wrapper) {
        // Both branches post the same task, so deliverResult behaves alike for every mode.
        switch(this.mode) {
            case 0: {
                PCSDK.runCallback(new androidx.camera.camera2.internal.SdkNoticeTask(this.callback, wrapper, 6));
                return;
            }
            default: {
                PCSDK.runCallback(new androidx.camera.camera2.internal.SdkNoticeTask(this.callback, wrapper, 6));
            }
        }
    }

    @Override // tech.brisavik.sdk.core.ResultSink
    public final void deliverResponse(com.altatro.paycontrol.sdk.LabeledValue response) {
        switch(this.mode) {
            case 0: {
                if(response.label != ResultCode.TaskCancelled) {
                    // A RequestFail whose value is neither RenneTiaError nor CryptoError reaches no
                    // callback at all.
                    if(response.label == ResultCode.RequestFail) {
                        // The value's runtime type picks the DelayedResultTask mode, which matches
                        // that task's cast. A RenneTiaError uses mode 0 and is reported as the
                        // second argument; a CryptoError uses mode 1 and is reported first.
                        if(response.getValue() instanceof RenneTiaError) {
                            PCSDK.runCallback(new DelayedResultTask(this.callback, response, 0));
                        }
                        else if(response.getValue() instanceof CryptoError) {
                            PCSDK.runCallback(new DelayedResultTask(this.callback, response, 1));
                        }
                    }
                    else {
                        // Any label other than TaskCancelled and RequestFail counts as completion,
                        // and the response value is not passed on.
                        PCSDK.runCallback(new com.google.android.datatransport.runtime.scheduling.jobscheduling.SdkCompletionCallbackRunnable(this.callback, 13));
                    }
                    return;
                }
                PCSDK.runCallback(new androidx.camera.camera2.internal.SdkNoticeTask(this.callback, 7));
                return;
            }
            default: {
                // confirmTransaction builds this sink with mode 1 and lands here. Modes 2 and 3
                // report through the same argument slots as modes 0 and 1.
                if(response.label != ResultCode.TaskCancelled) {
                    if(response.label == ResultCode.RequestFail) {
                        if(response.getValue() instanceof RenneTiaError) {
                            PCSDK.runCallback(new DelayedResultTask(this.callback, response, 2));
                        }
                        else if(response.getValue() instanceof CryptoError) {
                            PCSDK.runCallback(new DelayedResultTask(this.callback, response, 3));
                        }
                    }
                    else {
                        PCSDK.runCallback(new com.google.android.datatransport.runtime.scheduling.jobscheduling.SdkCompletionCallbackRunnable(this.callback, 13));
                    }
                    return;
                }
                PCSDK.runCallback(new androidx.camera.camera2.internal.SdkNoticeTask(this.callback, 7));
            }
        }
    }
}
