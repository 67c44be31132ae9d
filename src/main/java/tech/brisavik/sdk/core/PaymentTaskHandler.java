/*
 * Acts as a multi-purpose callback handler whose behaviour is chosen by the final `kind` field and
 * four untyped slots (payload, context, session, state), each holding a different type depending
 * on the constructor used. One group of methods forwards an error or result to a callback object
 * by wrapping it in a task for `PCSDK.runCallback`. The `TOTPClock` constructor sets up a
 * time-sync state machine that moves from NOT_STARTED to IN_PROGRESS to DONE through `startSync`
 * and `complete`. The batch constructor (kind 10) feeds `deliverResponse`, which parses
 * per-transaction results, drops the transactions that succeeded and attaches errors to the
 * matching responses. The JSON builders read the same slots as app or network fields.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.BaseError;
import app.rennetia.error.RenneTiaError;
import app.rennetia.error.PinCallback;
import app.rennetia.error.SignCallback;
import com.valritix.mbcphone.paycontrol.keys.CallbackRelay;
import com.altatro.paycontrol.sdk.LabeledValue;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PaymentTaskHandler implements ResultSink, ResultListener {
    /**
     * Selects the branch in every dispatching method, and the slots must hold the types that
     * branch casts to, or a ClassCastException follows. Kinds not listed in a switch take its
     * default branch; kind 0 and kind 10 both do.
     */
    public final int kind;
    public Object payload;
    public Object context;
    public Object session;
    public Object state;
    
    public PaymentTaskHandler(int kind) {
        this.kind = kind;
    }

    // Reads the current time from the Date header of an HTTP response.
    public static long fetchServerTime() throws IOException {
        HttpURLConnection connection = ApiTask.openConnection(null, "http://www.google.com", "GET");
        // Reading the response code sends the request, so the response headers are available
        // before the Date header is read.
        connection.getResponseCode();
        try {
            String headerField = connection.getHeaderField("Date");
            try {
                // The parsed Date becomes milliseconds since the epoch, the same scale as
                // System.currentTimeMillis.
                return HttpDateParser.parse(headerField).getTime();
            } catch (Exception e) {
                throw new IOException("Invalid Date header format in response: \"" + headerField + "\"");
            }
        } catch (Exception e) {
            throw new IOException("No Date header in response");
        }
    }

    @Override
    public void onResult(RenneTiaError error) {
        switch (this.kind) {
            case 5:
                // For kinds 5 to 8, `state` must hold the callback type cast here; the error,
                // which may be null, is passed on with a trailing 0.
                PCSDK.runCallback(new ListenerTask((SignCallback) this.state, error, 0));
                return;
            case 6:
                PCSDK.runCallback(new ConfirmTask((PinCallback) this.state, error, 0));
                return;
            case 7:
                PCSDK.runCallback(new KeyOperationTask((CallbackRelay) this.state, error, 0));
                return;
            case 8:
                PCSDK.runCallback(new LatchErrorTask((ResultLatchHandler) this.state, error, 0));
                return;
            default:
                // Every other kind, including 0 and 10, treats `state` as a CallbackRelay and
                // passes 1 instead of 0.
                PCSDK.runCallback(new KeyOperationTask((CallbackRelay) this.state, error, 1));
                return;
        }
    }

    public JSONObject buildAppInfoJson() {
        // Any failure, such as a slot holding the wrong type, makes the method return null instead
        // of a partly filled object.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appVersionName", (String)this.context);
            jsonObject.put("appVersionCode", (Integer) this.session);
            jsonObject.put("packageName", (String)this.state);
            jsonObject.put("appName", (String)this.payload);
            return jsonObject;
        } catch (Exception unused) {
            return null;
        }
    }

    public JSONObject buildNetworkInfoJson(int i) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The MAC address is added only when the type passed in counts as legacy; the IP, SSID
            // and user agent are always added.
            if (DeviceInfoCollector.isLegacyType(i)) {
                jsonObject.put("macAddress", (String)this.context);
            }
            jsonObject.put("localIp", (String)this.session);
            jsonObject.put("SSID", (String)this.state);
            jsonObject.put("userAgent", (String)this.payload);
            return jsonObject;
        } catch (Exception unused) {
            return null;
        }
    }

    @Override
    public void onFailure(ApiTask apiTask) {
        // Every branch passes the failed task to `PaymentProcessor.runAsync`, together with the
        // processor from `payload`, the user from `context` and a new follow-up ApiTask that wraps
        // this handler and the same task. The branches differ only in the integer handed to that
        // ApiTask.
        switch (this.kind) {
            case 5:
                ApiTask task = apiTask;
                PaymentProcessor.runAsync((PaymentProcessor)this.payload,task, (PcUser)this.context,new ApiTask(this, 13, task, false));
                return;
            case 6:
                ApiTask task2 = apiTask;
                PaymentProcessor.runAsync((PaymentProcessor)this.payload,task2, (PcUser)this.context,new ApiTask(this, 16, task2, false));
                return;
            case 7:
                ApiTask task3 = apiTask;
                PaymentProcessor.runAsync((PaymentProcessor)this.payload,task3, (PcUser)this.context,new ApiTask(this, 19, task3, false));
                return;
            case 8:
                ApiTask task4 = apiTask;
                PaymentProcessor.runAsync((PaymentProcessor)this.payload,task4, (PcUser)this.context,new ApiTask(this, 20, task4, false));
                return;
            default:
                ApiTask task5 = apiTask;
                PaymentProcessor.runAsync((PaymentProcessor)this.payload,task5, (PcUser)this.context,new ApiTask(this, 21, task5, false));
                return;
        }
    }

    public PaymentTaskHandler(Object payload, Object context, Object session, Object state, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.context = context;
        this.session = session;
        this.state = state;
    }

    /**
     * Starts the time sync; see {@link #startSync()}.
     */
    public void start2() {
        startSync();
    }

    public void startSync() {
        // `session` is overwritten on every call, and the DONE branch replays the stored result
        // only when that value is non-null.
        this.session = CryptoBase.secondaryCipherSpec;
        // `state` must be a TaskState, as set by the TOTPClock constructor. A null state makes the
        // switch throw a NullPointerException.
        switch ((TaskState)this.state) {
            case DONE:
                if ((ResponseParser) this.session != null) {
                    ResponseParser.handleTimeEvent((TimeCorrectionResult)this.payload);
                    return;
                }
                return;
            case NOT_STARTED:
                // The state is marked IN_PROGRESS before the worker thread starts, so further
                // calls during the sync fall to the default branch and start no second thread.
                this.state = TaskState.IN_PROGRESS;
                new Thread(new TimeSyncTask(this, 0)).start();
                return;
            default:
                return;
        }
    }

    @Override
    public void deliverResult(ThreadWrapper threadWrapper) {
        switch (this.kind) {
            case 4:
                PCSDK.runCallback(new androidx.camera.camera2.internal.SdkNoticeTask((CallbackRelay) this.context, threadWrapper, 11));
                return;
            default:
                PCSDK.runCallback(new androidx.camera.camera2.internal.SdkNoticeTask((BatchMerger) this.context, threadWrapper, 15));
                return;
        }
    }

    public void complete(TimeCorrectionResult timeCorrectionResult) {
        // Once the state is DONE, later results are ignored, so only the first result is kept and
        // reported.
        if (this.state == TaskState.DONE) {
            return;
        }
        this.state = TaskState.DONE;
        // The result is stored so that a later `startSync` call in the DONE state can report it
        // again without another sync.
        this.payload = timeCorrectionResult;
        if ((ResponseParser) this.session != null) {
            ResponseParser.handleTimeEvent(timeCorrectionResult);
        }
    }

    @Override
    public void deliverResponse(LabeledValue labeledValue) {
        switch (this.kind) {
            case 4:
                // For kind 4, `context` is the relay, `state` the parser, `session` the user and
                // `payload` an ApiTask. Cancellation sends notice 10, a request failure goes to
                // the error path, and any other label counts as success.
                if (labeledValue.label == ResultCode.TaskCancelled) {
                    PCSDK.runCallback(new androidx.camera.camera2.internal.SdkNoticeTask((CallbackRelay) this.context, 10));
                } else if (labeledValue.label == ResultCode.RequestFail) {
                    Object context = this.context;
                    ResponseParser responseParser = (ResponseParser) this.state;
                    PcUser pcUser = (PcUser) this.session;
                    BaseError error = (BaseError) labeledValue.getValue();
                    // A RequestFail without an error object starts an AuthTask with mode 3. When
                    // an error object is present, it is reported through ResultNotifier instead.
                    if (error == null) {
                        AuthTask authTask = new AuthTask(this, pcUser, responseParser, (CallbackRelay) context, 3);
                        PCSDK.runCallback(authTask);
                        return;
                    }
                    PCSDK.runCallback(new ResultNotifier((CallbackRelay) context, error, 0));
                } else {
                    ResponseParser responseParser2 = (ResponseParser) this.state;
                    PcUser pcUser2 = (PcUser) this.session;
                    // Setting bit 0 and `ready` happens before the key is stored, so the stored
                    // user already carries the flag when `registerOrSkip` runs.
                    pcUser2.flags |= 1;
                    pcUser2.ready = true;
                    KeyOperations.updateStoredKey(pcUser2);
                    ((ApiTask) this.payload).registerOrSkip(pcUser2, responseParser2, (CallbackRelay) this.context);
                    return;
                }
                return;
            default:
                if (labeledValue.label == ResultCode.TaskCancelled) {
                    PCSDK.runCallback(new androidx.camera.camera2.internal.SdkNoticeTask((BatchMerger) this.context, 14));
                } else if (labeledValue.label == ResultCode.RequestFail) {
                    PCSDK.runCallback(new CallbackDispatcher(7, (BatchMerger) this.context, labeledValue));
                } else {
                    try {
                        // The value must be a JSONArray of entries, each with a transaction id and
                        // a result object. A value of any other type throws, and the catch below
                        // handles it.
                        JSONArray jsonArray = (JSONArray) labeledValue.getValue();
                        HashMap hashMap = new HashMap();
                        ArrayList arrayList = new ArrayList();
                        int i2 = 0;
                        while (i2 < jsonArray.length()) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i2);
                            // Every entry is checked before the operation's transactions are
                            // touched, so a malformed entry anywhere in the array stops the pass
                            // before any transaction is deleted.
                            if (!jsonObject.has("transaction_id") || jsonObject.isNull("transaction_id") || !jsonObject.has("result") || jsonObject.isNull("result")) {
                                throw new RuntimeException("Cannot find transaction id or results for transaction");
                            }
                            String string = jsonObject.getString("transaction_id");
                            JSONObject resultObject = jsonObject.getJSONObject("result");
                            if (!resultObject.has("error_code") || resultObject.isNull("error_code") || !resultObject.has("error_message") || resultObject.isNull("error_message")) {
                                throw new RuntimeException("Cannot define result for transaction with id " + string);
                            }
                            int i3 = resultObject.getInt("error_code");
                            String string2 = resultObject.getString("error_message");
                            // Error code 0 means success; for example, codes 0 and 5 for ids A and
                            // B put A in the success list and map B to a RenneTiaError with status
                            // 200 and code 5.
                            if (i3 == 0) {
                                arrayList.add(string);
                            } else {
                                // When an id appears more than once with an error, the later entry
                                // replaces the earlier one in the map.
                                hashMap.put(string, new RenneTiaError(200, i3, string2));
                            }
                            i2++;
                        }
                        PCOperation operation = (PCOperation) this.session;
                        // Removal goes through the iterator, because removing from `transactions`
                        // inside a for-each loop would throw ConcurrentModificationException.
                        if (arrayList.size() > 0) {
                            Iterator<Transaction> it = operation.transactions.iterator();
                            while (it.hasNext()) {
                                Transaction next = it.next();
                                if (arrayList.contains(next.transactionId)) {
                                    // The transaction's file is deleted before the transaction is
                                    // dropped from the operation, so a successful id leaves
                                    // neither behind.
                                    next.deleteFile();
                                    it.remove();
                                }
                            }
                        }
                        Iterator it2 = hashMap.keySet().iterator();
                        while (true) {
                            ArrayList errorResponses = (ArrayList) this.payload;
                            ArrayList autoSignResponses = (ArrayList) this.state;
                            // The single AuthTask (mode 6) runs only after every failed id has
                            // been applied. For example, an empty array removes nothing, sets no
                            // errors and still dispatches that AuthTask with both lists unchanged.
                            if (!it2.hasNext()) {
                                PCSDK.runCallback(new AuthTask((BatchMerger) this.context, operation, autoSignResponses, errorResponses, 6));
                                break;
                            }
                            String str = (String) it2.next();
                            Iterator it3 = autoSignResponses.iterator();
                            while (it3.hasNext()) {
                                AutoSignResponse autoSignResponse = (AutoSignResponse) it3.next();
                                // The loop does not stop at the first match, so every auto-sign
                                // response for the id receives the same error object.
                                if (autoSignResponse.session.transactionId.equals(str)) {
                                    autoSignResponse.result = (BaseError) hashMap.get(str);
                                }
                            }
                            Iterator it4 = errorResponses.iterator();
                            while (it4.hasNext()) {
                                ErrorResponse errorResponse = (ErrorResponse) it4.next();
                                if (errorResponse.session.transactionId.equals(str)) {
                                    errorResponse.result = (BaseError) hashMap.get(str);
                                }
                            }
                        }
                    } catch (Exception unused) {
                        // Any exception in parsing, casting or matching ends up here and sends
                        // EventTask code 2 instead of the AuthTask.
                        PCSDK.runCallback(new EventTask((BatchMerger) this.context, 2));
                    }
                }
                return;
        }
    }

    public PaymentTaskHandler(TOTPClock clock) {
        this.kind = 0;
        // Starting in NOT_STARTED is what lets the first `startSync` call launch the sync thread.
        this.state = TaskState.NOT_STARTED;
        this.context = clock;
    }

    public PaymentTaskHandler(BatchMerger merger, PCOperation operation, ArrayList autoSignResponses, ArrayList errorResponses) {
        // The slot layout here matches what the default branch of `deliverResponse` reads. `state`
        // holds the auto-sign responses and `payload` the error responses.
        this.kind = 10;
        this.context = merger;
        this.session = operation;
        this.state = autoSignResponses;
        this.payload = errorResponses;
    }

    /**
     * See {@link #buildAppInfoJson()}.
     */
    public JSONObject toJson() {
        return buildAppInfoJson();
    }

    /**
     * See {@link #buildNetworkInfoJson(int)}.
     */
    public JSONObject toJson(int i) {
        return buildNetworkInfoJson(i);
    }

    /**
     * See {@link #fetchServerTime()}.
     */
    public static long fetchNetworkTime() throws IOException {
        return fetchServerTime();
    }
}
