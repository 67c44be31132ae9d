/*
 * Version 3 transaction API built on LegacyOperation. Each method packs its arguments into a
 * Bundle and calls the inherited executeRequest with an ApiTask naming the request method, an HTTP
 * method, the device info from PCSDK's instance, the user, and a handler that turns the reply into
 * a callback. It covers fetching one transaction or the list, registering the device, reporting
 * security events, and confirming or declining a transaction. OperationApiV4 and OperationApiV5
 * extend it and report other API versions.
 */
package tech.brisavik.sdk.core;

import android.os.Bundle;

import app.rennetia.error.OperationCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

public class TransactionApiV3 extends LegacyOperation {
    public TransactionApiV3(int n, Object i, Object o) {
        super(n, i, o);
    }

    @Override // tech.brisavik.sdk.core.LegacyOperation
    public final void fetchTransactionData(PcUser user, String transactionId, com.valritix.mbcphone.paycontrol.keys.CallbackRelay callback) {
        Bundle bundle = new Bundle();
        // The transaction id travels as the ApiTask's path argument, and the body is an empty
        // bundle. DeviceKeyHandler gets the id and the callback, with mode 1.
        this.executeRequest(new ApiTask(9, RequestMethod.METHOD_GET_TRANSACTION_DATA_V3, new String[]{transactionId}), HttpMethod.POST, bundle, PCSDK.getInstance().deviceInfo, user, new DeviceKeyHandler(callback, transactionId, 1));
    }

    @Override // tech.brisavik.sdk.core.LegacyOperation
    public final void fetchTransactions(PcUser user, com.google.android.gms.gcm.MultiRoleHolder callback) {
        Bundle bundle = new Bundle();
        // The list request has no body fields. TaskResultHandler with mode 1 receives the result.
        this.executeRequest(new ApiTask(RequestMethod.METHOD_GET_TRANSACTIONS_V3, 9), HttpMethod.POST, bundle, PCSDK.getInstance().deviceInfo, user, new TaskResultHandler(callback, 1));
    }

    @Override // tech.brisavik.sdk.core.LegacyOperation
    public final void registerFingerprint(PcUser user, ResponseParser parserValue, com.valritix.mbcphone.paycontrol.keys.CallbackRelay callback) {
        boolean fingerprintAdded;
        Bundle b = new Bundle();
        // noParser is true when parserValue is null. It is not used in this method; it is passed
        // on to whichever path sends the registration.
        boolean noParser = !Objects.nonNull(parserValue);
        // A device fingerprint is added only when the user has the flag set and is not yet ready.
        // fingerprintAdded records whether the bundle holds it and travels with the bundle.
        if(user.hasFlagSet() && !user.ready) {
            b.putString("device_fingerprint", KeyOperations.computeFingerprint());
            fingerprintAdded = true;
        }
        else {
            fingerprintAdded = false;
        }
        // Without a stored public key the registration runs on its own thread.
        if(user.publicKey == null) {
            new Thread(new RegistrationTask(this, parserValue, user, b, noParser, fingerprintAdded, false, callback)).start();
        }
        else {
            // With a stored public key, the registration is sent at once as a PATCH to
            // METHOD_REGISTER. AnswerCallback receives the same bundle, the noParser and
            // fingerprintAdded flags, the user and the callback.
            this.executeRequest(new ApiTask(RequestMethod.METHOD_REGISTER, 9), HttpMethod.PATCH, b, PCSDK.getInstance().deviceInfo, user, new AnswerCallback(false, noParser, user, callback, fingerprintAdded, false, b));
        }
    }

    @Override // tech.brisavik.sdk.core.LegacyOperation
    public final void deliverAccept(PcUser user, ApiTask event, OperationCallback callback) {
        Bundle bounds = new Bundle();
        // event.data must be a SecurityEvent or the cast throws. Its event type is always sent,
        // and extra fields are added for only two events.
        bounds.putString("event_type", ((SecurityEvent)event.data).getEventType());
        // For KeyDeleted, the push address is added only when both publicKeyId and keyData exist;
        // otherwise the event is sent with its type alone.
        if(((SecurityEvent)event.data) == SecurityEvent.KeyDeleted) {
            if(user.publicKeyId != null && user.keyData != null) {
                Bundle bounds2 = new Bundle();
                bounds2.putString("device_push_id", user.publicKeyId);
                bounds2.putString("device_type", user.keyData.value);
                bounds.putBundle("push_address", bounds2);
            }
        }
        else if(((SecurityEvent)event.data) == SecurityEvent.HighRiskAppsDetected) {
            // For HighRiskAppsDetected, event.target is read as a map from package name to app
            // name. Each pair becomes one JSON string in the highRiskApps list under "device", and
            // a null map sends the type alone.
            HashMap apps = (HashMap)event.target;
            if(apps != null) {
                try {
                    ArrayList appList = new ArrayList();
                    for(Object packageName: apps.keySet()) {
                        String appName = (String)apps.get(((String)packageName));
                        JSONObject json = new JSONObject();
                        json.put("packageName", packageName);
                        json.put("appName", appName);
                        appList.add(json.toString());
                    }
                    Bundle bounds3 = new Bundle();
                    bounds3.putStringArrayList("highRiskApps", appList);
                    bounds.putBundle("device", bounds3);
                }
                catch(Exception ignored) {
                }
            }
        }
        // The nested "device" bundle is attached only after the whole loop succeeds, so any
        // exception above leaves it out. The request is still sent either way, and CallbackAdapter
        // with mode 1 receives the result.
        this.executeRequest(new ApiTask(RequestMethod.METHOD_EVENT_V3, 9), HttpMethod.POST, bounds, PCSDK.getInstance().deviceInfo, user, new CallbackAdapter(callback, 1));
    }

    @Override // tech.brisavik.sdk.core.LegacyOperation
    public final void confirmTransaction(PcUser user, String transactionId, SignatureData signatureData, com.valritix.mbcphone.paycontrol.keys.CallbackRelay callback) {
        Bundle bundle = new Bundle();
        // The signature field goes under "confirm_code" and the algorithm under "signature", the
        // same mapping OperationApiV4 uses for batch confirmations.
        bundle.putString("confirm_code", signatureData.signature);
        bundle.putString("signature", signatureData.algorithm);
        // StatusCallback with mode 1 handles the reply, so a RequestFail reaches the callback
        // through DelayedResultTask mode 2 or 3.
        this.executeRequest(new ApiTask(9, RequestMethod.METHOD_CONFIRM_TRANSACTION_V3, new String[]{transactionId}), HttpMethod.POST, bundle, PCSDK.getInstance().deviceInfo, user, new StatusCallback(callback, 1));
    }

    @Override // tech.brisavik.sdk.core.LegacyOperation
    public final void declineTransaction(PcUser user, String transactionId, ErrorInfo errorInfo, com.valritix.mbcphone.paycontrol.keys.CallbackRelay callback) {
        Bundle bundle = new Bundle();
        // Reason and code are copied from errorInfo. A null errorInfo throws NullPointerException
        // before any request is made.
        bundle.putString("decline_reason", errorInfo.reason);
        bundle.putString("decline_code", errorInfo.code);
        this.executeRequest(new ApiTask(9, RequestMethod.METHOD_DECLINE_TRANSACTION_V3, new String[]{transactionId}), HttpMethod.POST, bundle, PCSDK.getInstance().deviceInfo, user, new ResultListenerAdapter(callback, 1));
    }

    /**
     * Both version getters are overridden by the subclasses; the schema version stays 3 in every
     * subclass shown.
     */
    @Override // tech.brisavik.sdk.core.LegacyOperation
    public int getApiVersion() {
        return 3;
    }

    @Override  // tech.brisavik.sdk.core.LegacyOperation
    public int getSchemaVersion() {
        return 3;
    }
}
