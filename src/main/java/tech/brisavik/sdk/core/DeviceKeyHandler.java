/*
 * Receives the outcome of a request and turns it into one callback task on a CallbackRelay, handed
 * to PCSDK.runCallback. deliverResult wraps the raw ThreadWrapper the same way for every action.
 * deliverResponse branches on the ResultCode label into cancellation, failure or success. On
 * success the returned Transaction gets the stored deviceId before it is forwarded, and action
 * values other than 0 also compute its dataType.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.BaseError;
import app.rennetia.error.CryptoError;
import app.rennetia.error.RenneTiaError;
import com.valritix.mbcphone.paycontrol.keys.CallbackRelay;
import com.altatro.paycontrol.sdk.LabeledValue;

public final class DeviceKeyHandler implements ResultSink {

    /**
     * Action 0 checks for CryptoError on failure and forwards with UpdateTask action 0. Any other
     * value checks for BaseError instead and also fills dataType.
     */
    public final int action;
    public final CallbackRelay handler;
    /**
     * Copied into transactionId of each successful Transaction.
     */
    public final String deviceId;

    public DeviceKeyHandler(CallbackRelay handler, String deviceId, int action) {
        this.action = action;
        this.handler = handler;
        this.deviceId = deviceId;
    }

    @Override
    public final void deliverResult(ThreadWrapper result) {
        // Both branches build the same notice task with code 4, so action has no effect here.
        switch (action) {
            case 0:
                PCSDK.runCallback(new androidx.camera.camera2.internal.SdkNoticeTask(handler, result, 4));
                break;
            default:
                PCSDK.runCallback(new androidx.camera.camera2.internal.SdkNoticeTask(handler, result, 4));
                break;
        }
    }

    @Override
    public final void deliverResponse(LabeledValue response) {
        switch (action) {
            case 0: {
                ResultCode code = (ResultCode) response.label;
                CallbackRelay relay = handler;
                // Labels are compared by identity. Any label other than TaskCancelled or
                // RequestFail is treated as success.
                if (code == ResultCode.TaskCancelled) {
                    PCSDK.runCallback(new androidx.camera.camera2.internal.SdkNoticeTask(relay, 5));
                } else if (code == ResultCode.RequestFail) {
                    // A RequestFail value that matches neither checked type produces no callback
                    // at all.
                    if (response.getValue() instanceof RenneTiaError) {
                        PCSDK.runCallback(new ResponseForwardTask(relay, response, 0));
                    } else if (response.getValue() instanceof CryptoError) {
                        CryptoError e = (CryptoError) response.getValue();
                        e.log();
                        PCSDK.runCallback(new KeyErrorRunner(relay, 1));
                    }
                } else {
                    // On success the value must be a Transaction, or the cast throws
                    // ClassCastException.
                    Transaction transaction = (Transaction) response.getValue();
                    transaction.transactionId = deviceId;
                    PCSDK.runCallback(new UpdateTask(relay, transaction, 0));
                }
                break;
            }
            default: {
                ResultCode code = (ResultCode) response.label;
                CallbackRelay relay = handler;
                if (code == ResultCode.TaskCancelled) {
                    PCSDK.runCallback(new androidx.camera.camera2.internal.SdkNoticeTask(relay, 5));
                } else if (code == ResultCode.RequestFail) {
                    if (response.getValue() instanceof RenneTiaError) {
                        PCSDK.runCallback(new ResponseForwardTask(relay, response, 1));
                    } else if (response.getValue() instanceof BaseError) {
                        BaseError e = (BaseError) response.getValue();
                        e.log();
                        PCSDK.runCallback(new KeyErrorRunner(relay, 2));
                    }
                } else {
                    Transaction transaction = (Transaction) response.getValue();
                    transaction.transactionId = deviceId;
                    // dataType is derived from the transaction's fallbackData and description
                    // before forwarding.
                    transaction.dataType = PaymentCryptoCore.resolveDataType(transaction.fallbackData, transaction.description);
                    PCSDK.runCallback(new UpdateTask(relay, transaction, 1));
                }
                break;
            }
        }
    }
}
