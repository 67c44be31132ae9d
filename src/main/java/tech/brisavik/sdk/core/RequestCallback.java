/*
 * Callback object shared by several SDK flows: mode picks the flow, and the untyped data and
 * listener fields are cast to whatever that flow expects. Results arrive through the KeyCallback,
 * ResultListener and ResultSink methods, and each wraps its outcome in a Runnable posted through
 * PCSDK.runCallback. onKeyReceived builds and signs an authorization message, then sends a
 * public-key registration request with a binding that wraps this object. onFailure and onResult
 * branch on mode, either to continue a flow or to report an error to the listener.
 */
package tech.brisavik.sdk.core;

import android.os.Bundle;

import com.valritix.mbcphone.paycontrol.keys.CallbackRelay;
import com.altatro.paycontrol.sdk.LabeledValue;

import app.rennetia.error.BaseError;
import app.rennetia.error.OperationCallback;
import app.rennetia.error.RenneTiaError;
import app.rennetia.error.PinCallback;
import api.KeyCallback;

import java.util.Iterator;
import java.util.concurrent.Semaphore;

public final class RequestCallback implements KeyCallback, ResultListener, ResultSink {
    /**
     * Session the flow runs for; user below holds the same reference.
     */
    public final PcUser request;
    public final Object data;
    public final Object listener;
    public final int mode;
    /** request and listener under the names ApiTask reads them by. */
    public final PcUser user;
    public final Object callback;

    /**
     * Stores its listener argument in data and its data argument in listener, the reverse of the
     * second constructor, so callers must pass arguments in the order the reading methods cast
     * them.
     */
    public RequestCallback(Object listener, PcUser request, Object data, int mode) {
        this.mode = mode;
        this.data = listener;
        this.request = request;
        this.user = request;
        this.listener = data;
        this.callback = this.listener;
    }

    public RequestCallback(PcUser request, Object listener, Object data, int mode) {
        this.mode = mode;
        this.request = request;
        this.user = request;
        this.listener = listener;
        this.callback = this.listener;
        this.data = data;
    }

    /**
     * PIN flow: mode is fixed at 5, and data holds the String that deliverResponse writes into the
     * operation id.
     */
    public RequestCallback(String data, PinCallback listener, PcUser request) {
        mode = 5;
        this.listener = listener;
        this.callback = this.listener;
        this.data = data;
        this.request = request;
        this.user = request;
    }

    @Override
    public void deliverResult(ThreadWrapper result) {
        // listener must be a PinCallback here, otherwise the cast throws ClassCastException.
        PCSDK.runCallback(new PinLoadErrorTask((PinCallback) listener, result));
    }

    @Override
    public void deliverResponse(LabeledValue resultData) {
        // A failure whose value is neither a RenneTiaError nor a BaseError produces no callback.
        if (resultData.label == ResultCode.TaskCancelled) {
            // A cancelled task is reported to the PIN callback as PinLoadErrorTask code 3.
            PinCallback callback = (PinCallback) listener;
            Runnable task = new PinLoadErrorTask(callback, 3);
            PCSDK.runCallback(task);
        }
        else if (resultData.label == ResultCode.RequestFail) {
            if (resultData.getValue() instanceof RenneTiaError) {
                PinCallback callback = (PinCallback) listener;
                // The whole LabeledValue, not just the error, goes to the dispatcher under code 5.
                Runnable task = new CallbackDispatcher(5, callback, resultData);
                PCSDK.runCallback(task);
            }
            else if (resultData.getValue() instanceof BaseError) {
                // A BaseError is logged first and then reported as PinLoadErrorTask code 4.
                BaseError sdkError = (BaseError) resultData.getValue();
                sdkError.log();
                PinCallback callback = (PinCallback) listener;
                Runnable task = new PinLoadErrorTask(callback, 4);
                PCSDK.runCallback(task);
            }
        }
        else {
            // RequestSuccess and Redirect both reach this branch, which expects the value to be a
            // PCOperation.
            PCOperation operation = (PCOperation) resultData.getValue();
            operation.id = (String) data;
            PcUser session = request;
            String sess_name = session.userId;
            Iterator iterator = operation.transactions.iterator();
            // Every transaction in the operation gets the session's userId as merchantId and its
            // sessionToken as sessionId before the callback sees it.
            while (iterator.hasNext()) {
                Transaction transaction = (Transaction) iterator.next();
                transaction.merchantId = session.userId;
                transaction.sessionId = session.sessionToken;
            }
            PinCallback callback = (PinCallback) listener;
            Runnable task = new CallbackDispatcher(6, callback, operation);
            PCSDK.runCallback(task);
        }
    }

    @Override
    public void onKeyReceived(byte[] publicKeyBytes) {
        // The request parameters carry the hex public key, the sessionToken as system_id, and the
        // userId.
        Bundle params = new Bundle();
        PcUser session = request;
        String publicKeyHex = HexUtils.toHex(session.publicKey);
        params.putString("public_key", publicKeyHex);
        params.putString("system_id", session.sessionToken);
        params.putString("user_id", session.userId);
        // Seconds come from the TOTP clock, so they include the stored time correction.
        long seconds = PaymentCryptoCore.totpClock.getMillisToSeconds();
        Semaphore semaphore = KeyOperations.keyLock;
        // The time window is whole seconds divided by the auth-code timeout, for example 95 s with
        // a 30 s timeout gives 3; a timeout of 0 throws ArithmeticException.
        long interval = seconds / session.getTimeout(CodeType.PC_CODE_TYPE_AUTH);
        // Код авторизации подписывается по SystemId, UserId, открытому ключу и временному интервалу
        byte[] systemIdFrame = PaymentCryptoCore.prefixTagAndLength((byte) 22, session.sessionToken.getBytes());
        PaymentCryptoCore.traceBytes("SystemId", systemIdFrame);
        String systemIdHex = HexUtils.toHex(systemIdFrame);
        String userIdHex = HexUtils.toHex(PaymentCryptoCore.frameUserIdBytes(session.userId.getBytes()));
        byte[] publicKeyFrame = PaymentCryptoCore.prefixTagAndLength((byte) 33, publicKeyHex.getBytes());
        PaymentCryptoCore.traceBytes("PublicKey", publicKeyFrame);
        // The hex forms of SystemId, UserId, public key and interval are joined in that order and
        // turned back into bytes; changing the order changes the signed message.
        byte[] authData = HexUtils.getBytes(systemIdHex + userIdHex + HexUtils.toHex(publicKeyFrame) + HexUtils.toHex(PaymentCryptoCore.encodeTokenMessage(HexUtils.longToBytes(interval))));
        ApiTask signTask = session.signWithKey(2, new PlainKeyCipher(authData));
        // A non-null data on the sign task is treated as a failure: the listener is told through
        // CallbackRunnable mode 1 and no request is sent.
        if (signTask.data != null) {
            CallbackRelay onCompleteListener = (CallbackRelay) listener;
            Runnable task = new CallbackRunnable(onCompleteListener, signTask, 1);
            PCSDK.runCallback(task);
        }
        else {
            // On success, target holds the signature bytes, which become auth_code.
            params.putString("auth_code", HexUtils.toHex((byte[]) signTask.target));
            RequestMethod method = RequestMethod.METHOD_REGISTER_PUBLIC_KEY;
            ApiTask apiTask = new ApiTask(method, 9);
            HttpMethod httpMethod = HttpMethod.POST;
            DeviceInfoCollector collectDeviceInfo = PCSDK.getInstance().deviceInfo;
            // The binding wraps this object with 22, so the registration response comes back to
            // this callback.
            com.google.firebase.messaging.MultiRoleBinding callback = new com.google.firebase.messaging.MultiRoleBinding(this, 22);
            ApiTask executeRequest = (ApiTask) data;
            executeRequest.executeRequest(apiTask, httpMethod, params, collectDeviceInfo, request, callback);
        }
    }

    @Override
    public void onFailure(ApiTask result) {
        ApiTask next;
        // Modes 1 and 3 both continue through PaymentProcessor.runAsync and differ only in the 11
        // or 15 passed to the new ApiTask. Mode 2 hands off to deliverAccept. Any other mode calls
        // deliverTask with listener as a String.
        switch (mode) {
            case 1: {
                next = new ApiTask(this, 11, result, false);
                PaymentProcessor.runAsync((PaymentProcessor) data, result, request, next);
                break;
            }
            case 2: {
                next = (ApiTask) listener;
                OperationCallback operationCallback = (OperationCallback) data;
                result.deliverAccept(request, next, operationCallback);
                break;
            }
            case 3: {
                next = new ApiTask(this, 15, result, false);
                PaymentProcessor.runAsync((PaymentProcessor) data, result, request, next);
                break;
            }
            default: {
                ApiTask executeRequest = (ApiTask) data;
                result.deliverTask(request, (String) listener, executeRequest);
                break;
            }
        }
    }

    @Override
    public void onResult(RenneTiaError result) {
        // Each mode wraps the error in a different runnable type for its own listener; default
        // covers mode 0 and any other value.
        switch (mode) {
            case 1: {
                PCSDK.runCallback(new ResponseTask((com.google.android.gms.gcm.MultiRoleHolder) listener, result, 0));
                break;
            }
            case 2: {
                PCSDK.runCallback(new com.google.android.datatransport.runtime.scheduling.jobscheduling.SdkErrorCallbackRunnable(27, (OperationCallback) data, result));
                break;
            }
            case 3: {
                PCSDK.runCallback(new SubmitTask((handlers.OperationCallback) listener, result, 0));
                break;
            }
            default: {
                PCSDK.runCallback(new com.google.android.datatransport.runtime.scheduling.jobscheduling.SdkErrorCallbackRunnable(29, (ApiTask) data, result));
                break;
            }
        }
    }

    @Override
    public void onError(BaseError sdkError) {
        // The error is logged before it is relayed to the listener.
        sdkError.log();
        PCSDK.runCallback(new ResultNotifier((CallbackRelay) listener, sdkError, 1));
    }
}
