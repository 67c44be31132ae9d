/*
 * Delivers one payload to one callback, with taskId choosing both the callback's type and how the
 * payload is unpacked before the call. Most cases pull an error out of a LabeledValue or out of an
 * ApiTask's data field. Case 3 turns an HTTP status into an error. The default case converts a
 * transaction status and reason pair into a result code. The callback and payload given to the
 * constructor must match the casts of the chosen case, or run() throws ClassCastException.
 */
package tech.brisavik.sdk.core;

import android.util.Pair;
import com.valritix.mbcphone.paycontrol.keys.CallbackRelay;
import com.valritix.mbcphone.paycontrol.keys.RegisterKeyCallbacks;
import com.valritix.mbcphone.widget.multiaction.ActionResultHandler;
import com.altatro.paycontrol.sdk.LabeledValue;
import app.rennetia.error.BaseError;
import app.rennetia.error.CryptoError;
import app.rennetia.error.RenneTiaError;
import app.rennetia.error.PinCallback;

import java.net.HttpURLConnection;

public final class CallbackDispatcher implements Runnable {
    public final int taskId;
    public final Object callback;
    public final Object payload;

    public CallbackDispatcher(int taskId, Object callback, Object payload) {
        this.taskId = taskId;
        this.callback = callback;
        this.payload = payload;
    }

    @Override
    public final void run() {
        Object obj = this.callback;
        Object obj2 = this.payload;
        switch (this.taskId) {
            case 0:
                ((ResponseHandler) obj).onResult((RenneTiaError) obj2);
                return;
            case 1:
                {
                    RenneTiaError renneTiaError = (RenneTiaError) obj2;
                    ((RegisterKeyCallbacks) obj).handleError(renneTiaError);
                    return;
                }
            case 2:
                ((ResultSink) obj).deliverResult((ThreadWrapper) obj2);
                return;
            case 3:
                {
                    // A gateway-timeout status (504) maps to RenneTiaError(1); any other code
                    // passes null.
                    RenneTiaError renneTiaError = ((LabeledValue) obj2).code == HttpURLConnection.HTTP_GATEWAY_TIMEOUT ? new RenneTiaError(1) : null;
                    ((androidx.camera.core.impl.PendingUserRequest) obj).onHealthCheckFailed(renneTiaError);
                    return;
                }
            case 4:
                {
                    // Cases 4, 5, 7 and 9 unwrap the LabeledValue and cast its value to the error
                    // type each callback expects.
                    BaseError baseError = (BaseError) ((LabeledValue) obj2).getValue();
                    ((CallbackRelay) obj).handleError(baseError);
                    return;
                }
            case 5:
                {
                    RenneTiaError renneTiaError2 = (RenneTiaError) ((LabeledValue) obj2).getValue();
                    ((PinCallback) obj).onLoadError(renneTiaError2);
                    return;
                }
            case 6:
                ((PinCallback) obj).onOperation((PCOperation) obj2);
                return;
            case 7:
                {
                    BaseError baseError = (BaseError) ((LabeledValue) obj2).getValue();
                    ((BatchMerger) obj).onComplete(baseError);
                    return;
                }
            case 8:
                {
                    // Here the payload is an ApiTask, and its data field carries the CryptoError.
                    CryptoError cryptoError2 = (CryptoError) ((ApiTask) obj2).data;
                    ((CallbackRelay) obj).handleError(cryptoError2);
                    return;
                }
            case 9:
                {
                    RenneTiaError renneTiaError3 = (RenneTiaError) ((LabeledValue) obj2).getValue();
                    ((LicenseSync) obj).onResult(renneTiaError3);
                    return;
                }
            default:
                {
                    // In the default case the payload pairs a status with a reason, and the
                    // LicenseSync supplies both the result handler and a fallback error.
                    Pair pair = (Pair) obj2;
                    String str = (String) pair.first;
                    String str2 = (String) pair.second;
                    LicenseSync licenseSync = (LicenseSync) obj;
                    ActionResultHandler resultHandler = (ActionResultHandler) licenseSync.context;
                    RenneTiaError renneTiaError4 = (RenneTiaError) licenseSync.callback;
                    // A null status sends the stored fallback unchanged; that fallback is also
                    // kept for any status not matched below.
                    if (str == null) {
                        resultHandler.handleResult(renneTiaError4);
                        return;
                    }
                    // Map the transaction status and decline reason to a result code
                    switch (str.toLowerCase()) {
                        case "confirmed":
                        case "autosigned":
                            renneTiaError4 = new RenneTiaError(15);
                            break;
                        case "declined":
                            // Lowercasing makes matching case-insensitive, and a null reason
                            // becomes "unknown", which lands in default; for example ("DECLINED",
                            // null) yields RenneTiaError(16) and ("declined", "Timeout") yields
                            // 18.
                            String toLowerCase = str2 == null ? "unknown" : str2.toLowerCase();
                            switch (toLowerCase) {
                                case "timeout":
                                    renneTiaError4 = new RenneTiaError(18);
                                    break;
                                case "canceled":
                                    renneTiaError4 = new RenneTiaError(17);
                                    break;
                                default:
                                    renneTiaError4 = new RenneTiaError(16);
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    // Each run of this case makes exactly one handleResult call.
                    resultHandler.handleResult(renneTiaError4);
                    return;
                }
        }
    }
}
