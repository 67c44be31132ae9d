/*
 * Version 4 of the operation API builds request bundles for three calls: fetching one operation's
 * data, listing operations, and submitting batches of confirmed and declined operation entries.
 * Each bundle goes to the inherited executeRequest as a POST, together with the device info from
 * PCSDK's instance, the user and a handler object that receives the response. Transaction calls
 * are inherited from the version 3 API. The API version is reported as 4 and the schema version
 * stays 3.
 */
package tech.brisavik.sdk.core;

import android.os.Bundle;


import app.rennetia.error.PinCallback;

import java.util.ArrayList;

import org.json.JSONObject;

public class OperationApiV4 extends TransactionApiV3 {
    public OperationApiV4(int n, Object i, Object o) {
        super(n, i, o);
    }

    @Override // tech.brisavik.sdk.core.LegacyOperation
    public final void deliverPin(String operationId, PinCallback pinCallback, PcUser user) {
        Bundle bundle = new Bundle();
        // The operation id travels as the ApiTask's path argument, so the body bundle is empty.
        // RequestCallback keeps the id, the PIN callback and the user for handling the reply.
        this.executeRequest(new ApiTask(9, RequestMethod.METHOD_GET_OPERATION_DATA_V4, new String[]{operationId}), HttpMethod.POST, bundle, PCSDK.getInstance().deviceInfo, user, new RequestCallback(operationId, pinCallback, user));
    }

    @Override // tech.brisavik.sdk.core.LegacyOperation
    public final void deliverCallback(PcUser user, handlers.OperationCallback callback) {
        Bundle bundle = new Bundle();
        // Listing needs no body fields. The caller's callback is wrapped in MultiRoleBinding with
        // code 25.
        this.executeRequest(new ApiTask(RequestMethod.METHOD_GET_OPERATIONS_V4, 9), HttpMethod.POST, bundle, PCSDK.getInstance().deviceInfo, user, new com.google.firebase.messaging.MultiRoleBinding(callback, 25));
    }

    @Override // tech.brisavik.sdk.core.LegacyOperation
    public final void deliverOperations(PcUser user, PCOperation operation, ArrayList confirmed, ArrayList declined, BatchMerger merger) {
        Bundle bundle = new Bundle();
        try {
            // An empty list leaves the "confirm" key out of the bundle. Otherwise each entry
            // becomes one JSON string with the transaction id, the credentials' algorithm under
            // "signature" and their signature under "confirm_code". Without credentials both keys
            // are omitted, because JSONObject.put with a null value removes the key.
            if(confirmed.size() > 0) {
                ArrayList confirmList = new ArrayList();
                for(Object entry: confirmed) {
                    JSONObject json = new JSONObject();
                    json.put("transaction_id", ((AutoSignResponse)entry).session.transactionId);
                    json.put("signature", (((AutoSignResponse)entry).credentials == null ? null : ((AutoSignResponse)entry).credentials.algorithm));
                    json.put("confirm_code", (((AutoSignResponse)entry).credentials == null ? null : ((AutoSignResponse)entry).credentials.signature));
                    confirmList.add(json.toString());
                }
                bundle.putStringArrayList("confirm", confirmList);
            }
            // Declined entries follow the same pattern: the error's reason and code become
            // "decline_reason" and "decline_code", and both are omitted when the error is null.
            if(declined.size() > 0) {
                ArrayList declineList = new ArrayList();
                for(Object entry: declined) {
                    JSONObject json = new JSONObject();
                    json.put("transaction_id", ((ErrorResponse)entry).session.transactionId);
                    json.put("decline_reason", (((ErrorResponse)entry).error == null ? null : ((ErrorResponse)entry).error.reason));
                    json.put("decline_code", (((ErrorResponse)entry).error == null ? null : ((ErrorResponse)entry).error.code));
                    declineList.add(json.toString());
                }
                bundle.putStringArrayList("decline", declineList);
            }
        }
        catch(Exception ignored) {
        }
        // Each list is put into the bundle only after its loop finishes. An exception in the
        // confirm loop therefore drops both lists, yet the request is still sent below.
        this.executeRequest(new ApiTask(9, RequestMethod.METHOD_PROCESS_OPERATION_V4, new String[]{operation.id}), HttpMethod.POST, bundle, PCSDK.getInstance().deviceInfo, user, new PaymentTaskHandler(merger, operation, confirmed, declined));
    }

    @Override // tech.brisavik.sdk.core.TransactionApiV3
    public int getApiVersion() {
        return 4;
    }

    @Override  // tech.brisavik.sdk.core.TransactionApiV3
    public int getSchemaVersion() {
        return 3;
    }
}
