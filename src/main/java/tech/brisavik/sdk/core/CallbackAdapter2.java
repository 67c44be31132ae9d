/*
 * Routes asynchronous results to a LicenseSync target by wrapping them in tasks that are handed to
 * PCSDK.runCallback. The kind value picks one of two task families: 0 uses one set, and any other
 * value uses the other. deliverResult forwards a ThreadWrapper unchanged. deliverResponse reads
 * the ResultCode label of a LabeledValue to choose between the cancelled, failed and success
 * tasks.
 */
package tech.brisavik.sdk.core;

import android.util.Pair;

import androidx.camera.camera2.internal.SdkNoticeTask;

import app.rennetia.error.BaseError;
import app.rennetia.error.CryptoError;
import app.rennetia.error.RenneTiaError;

import com.altatro.paycontrol.sdk.LabeledValue;

public final class CallbackAdapter2  implements ResultSink {

    /**
     * Picks the task family: 0 uses SyncTask and CallbackDispatcher, and any other value uses
     * SdkNoticeTask, CallbackRunnable3 and ReportTask.
     */
    public final int kind;
    /**
     * Cast to LicenseSync on every delivery, so an object of another type fails with
     * ClassCastException at delivery rather than at construction.
     */
    public final Object target;

    public CallbackAdapter2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void deliverResult(ThreadWrapper wrapper) {
        switch (this.kind) {
            case 0:
                PCSDK.runCallback(new SyncTask((LicenseSync) this.target, wrapper));
                break;
            default:
                PCSDK.runCallback(new SdkNoticeTask((LicenseSync) this.target, wrapper, 21));
                break;
        }
    }

    @Override
    public void deliverResponse(LabeledValue response) {
        switch(this.kind) {
            case 0:
                ResultCode label = (ResultCode) response.label;
                if (label == ResultCode.TaskCancelled) {
                    PCSDK.runCallback(new SyncTask((LicenseSync) this.target, 2));
                } else if (label == ResultCode.RequestFail) {
                    // RenneTiaError is tested before BaseError, so a value of both types goes to
                    // the dispatcher; a failure value of neither type posts no task at all.
                    if(response.getValue() instanceof RenneTiaError) {
                        PCSDK.runCallback(new CallbackDispatcher(9, (LicenseSync) this.target, response));
                    } else if(response.getValue() instanceof BaseError) {
                        BaseError err = (BaseError)response.getValue();
                        err.getCode();
                        PCSDK.runCallback(new SyncTask((LicenseSync) this.target, 3));
                    }
                } else {
                    // Any label other than cancelled or failed counts as success, and its value
                    // must be a Pair or the cast throws.
                    PCSDK.runCallback(new CallbackDispatcher(10, (LicenseSync) this.target, (Pair) response.getValue()));
                }
                break;
            default:
                label = (ResultCode) response.label;
                if (label == ResultCode.TaskCancelled) {
                    PCSDK.runCallback(new SdkNoticeTask((LicenseSync) this.target, 20));
                } else if (label == ResultCode.RequestFail) {
                    if(response.getValue() instanceof RenneTiaError) {
                        PCSDK.runCallback(new CallbackRunnable3((LicenseSync) this.target, response,0));
                    } else if(response.getValue() instanceof CryptoError) {
                        PCSDK.runCallback(new ReportTask((LicenseSync) this.target, 4));
                    }
                } else {
                    PCSDK.runCallback(new CallbackRunnable3((LicenseSync) this.target, response,1));
                }
                break;
        }
    }
}
