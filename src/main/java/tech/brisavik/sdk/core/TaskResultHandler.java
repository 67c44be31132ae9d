/*
 * Receives the outcome of a request and turns it into one callback task for the handler, run
 * through PCSDK.runCallback. deliverResult wraps the raw ThreadWrapper in a ServiceCallbackRunner
 * with code 1 for action 0 and code 7 otherwise. deliverResponse branches on the ResultCode label
 * into cancellation, failure or success. It mirrors DeviceKeyHandler, except that the success
 * value is passed on unchanged through ResultDispatchTask.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.BaseError;
import app.rennetia.error.CryptoError;
import app.rennetia.error.RenneTiaError;
import com.altatro.paycontrol.sdk.LabeledValue;

public final class TaskResultHandler implements ResultSink {

    /**
     * Action 0 checks for CryptoError and uses ResultDispatchTask codes 0 and 1. Any other value
     * checks for BaseError and uses codes 2 and 3.
     */
    public final int action;
    public final com.google.android.gms.gcm.MultiRoleHolder handler;

    public TaskResultHandler(com.google.android.gms.gcm.MultiRoleHolder handler, int action) {
        this.action = action;
        this.handler = handler;
    }

    @Override
    public final void deliverResult(ThreadWrapper result) {
        switch (action) {
            case 0:
                PCSDK.runCallback(new ServiceCallbackRunner(handler, result, 1));
                break;
            default:
                PCSDK.runCallback(new ServiceCallbackRunner(handler, result, 7));
                break;
        }
    }

    @Override
    public final void deliverResponse(LabeledValue response) {
        switch (action) {
            case 0: {
                ResultCode code = (ResultCode) response.label;
                ResultCode cancel = ResultCode.TaskCancelled;
                com.google.android.gms.gcm.MultiRoleHolder g = handler;
                // Cancellation posts ServiceCallbackRunner code 2 in both variants.
                if (code == cancel) {
                    PCSDK.runCallback(new ServiceCallbackRunner(g, 2));
                } else if (code == ResultCode.RequestFail) {
                    // A failure value matching neither type posts nothing. A CryptoError is
                    // logged, and runner code 3 is posted without the error itself.
                    if (response.getValue() instanceof RenneTiaError) {
                        PCSDK.runCallback(new ResultDispatchTask(g, response, 0));
                    } else if (response.getValue() instanceof CryptoError) {
                        CryptoError e = (CryptoError) response.getValue();
                        e.log();
                        PCSDK.runCallback(new ServiceCallbackRunner(g, 3));
                    }
                } else {
                    // Any label other than TaskCancelled or RequestFail counts as success.
                    PCSDK.runCallback(new ResultDispatchTask(g, response, 1));
                }
                break;
            }
            default: {
                ResultCode code = (ResultCode) response.label;
                ResultCode cancel = ResultCode.TaskCancelled;
                com.google.android.gms.gcm.MultiRoleHolder g = handler;
                if (code == cancel) {
                    PCSDK.runCallback(new ServiceCallbackRunner(g, 2));
                } else if (code == ResultCode.RequestFail) {
                    if (response.getValue() instanceof RenneTiaError) {
                        PCSDK.runCallback(new ResultDispatchTask(g, response, 2));
                    } else if (response.getValue() instanceof BaseError) {
                        BaseError e = (BaseError) response.getValue();
                        e.log();
                        PCSDK.runCallback(new ServiceCallbackRunner(g, 6));
                    }
                } else {
                    PCSDK.runCallback(new ResultDispatchTask(g, response, 3));
                }
                break;
            }
        }
    }
}
