/*
 * Runs the SDK's server calls and routes their callbacks through one task type, whose kind, target
 * and data fields choose and feed its behavior. The transaction, list and fingerprint calls build
 * a byte token from tagged fields plus the current time-step count, have the user profile sign it,
 * and send the signature's hex as auth_code through executeRequest. executeRequest registers a
 * tagged thread running RequestRunnable and tells the result sink about that session.
 * performRequest picks the URL, builds the JSON body, sends it through sendGetRequest or
 * sendRequest, and turns the reply into a LabeledValue labelled with a ResultCode. The callback
 * methods switch on kind, cast target and data to the objects that kind expects, and post the
 * matching notifier through PCSDK.runCallback, so a task works only when its kind and stored types
 * agree.
 */
package tech.brisavik.sdk.core;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Semaphore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import com.valritix.mbcphone.paycontrol.keys.CallbackRelay;
import com.valritix.mbcphone.widget.presenter.ServerResponse;
import com.altatro.paycontrol.sdk.LabeledValue;
import app.rennetia.error.BaseError;
import app.rennetia.error.ErrorCallback;
import app.rennetia.error.CryptoError;
import app.rennetia.error.OperationCallback;
import app.rennetia.error.RenneTiaError;
import app.rennetia.error.PinCallback;
import app.rennetia.error.ResponseHandler;
import app.rennetia.error.SignCallback;
import worker.RequestRunnable;

/**
 * Instances play two roles. Request descriptors carry a RequestMethod in data, with kind 9 in this
 * class. Callback or owner tasks use kind to pick a branch in dispatch, onResult, onError,
 * success, onCancel and the other listener methods. A kind that a switch does not list falls into
 * that switch's default branch, which still casts target or data.
 */
public class ApiTask implements ResponseHandler, OperationCallback, ResultListener, ResultSink {
    /**
     * Set once in a constructor and read by every switch in the class. A value one switch lists
     * may reach another switch's default: kind 14 has its own branches in onResult(RenneTiaError)
     * and onFailure, but it takes the default registration path in dispatch.
     */
    public final int kind;
    /**
     * Its meaning depends on use. executeRequest reads it as the Android Context, and null there
     * makes the call return without notifying anyone. getRequestPath reads it as a String[] of
     * format arguments. Sign and hash results hold their output bytes here, and callback kinds
     * keep their owner object here.
     */
    public Object target;
    /**
     * For request descriptors this holds the RequestMethod. For sign and hash results it holds a
     * CryptoError, or null on success. For callback kinds it holds the listener, response or
     * nested ApiTask that the kind casts it to.
     */
    public Object data;

    /**
     * Requests one transaction's data. The signed token is the tag-21 encoding of the transaction
     * id followed by the encoded time-step count, and the signature goes out as auth_code beside
     * transaction_id.
     */
    public void fetchTransactionData(final PcUser userProfile, String txId, final CallbackRelay callback) {
        Bundle requestParams = androidx.mediarouter.media.CommonCalls.bundleOf("transaction_id", txId);

        // Seconds from the shared TOTP clock. The same clock feeds every auth token built in this
        // class, so any shift in it moves all of them alike.
        long timestamp = PaymentCryptoCore.totpClock.getMillisToSeconds();
        Semaphore lock = KeyOperations.lock;
        // Integer division gives the index of the current auth time step. At 1,000,000 seconds
        // with a 30-second step the count is 33,333, and it stays 33,333 for the whole 30-second
        // window.
        long intervalCount = timestamp / userProfile.getTimeStep(CodeType.PC_CODE_TYPE_AUTH);
        byte[] encodedTxId = CryptoBase.encodeTagged((byte) 21, txId.getBytes());
        CryptoBase.trace("TransactionId", encodedTxId);
        // The two parts are joined as hex text and decoded back into one byte array: the tagged id
        // comes first and the encoded count second. That order is what gets signed.
        byte[] token = HexUtils.fromHex(HexUtils.toHex(encodedTxId)
                + HexUtils.toHex(CryptoBase.encodeTime(HexUtils.longToBytes(intervalCount))));
        // sign returns a result task. Its data holds a CryptoError on failure, and its target
        // holds the signature bytes on success.
        ApiTask apiTask = userProfile.sign(2, new PlainKeyCipher(token));
        CryptoError callbackError = (CryptoError) apiTask.data;
        // On failure the error is reported, the callback gets mode 0 through the error notifier,
        // and no request is built.
        if (callbackError != null) {
            callbackError.report();
            PCSDK.runCallback(new TransactionDataErrorNotifier(callback, 0));
            return;
        }
        String authToken = HexUtils.toHex((byte[]) apiTask.target);
        requestParams.putString("auth_code", authToken);
        // Sent as a POST through executeRequest, which needs this task's target to be a Context.
        // The sink keeps the transaction id alongside the callback for the reply.
        executeRequest(
                new ApiTask(RequestMethod.METHOD_GET_TRANSACTION_DATA, 9),
                HttpMethod.POST,
                requestParams,
                PCSDK.getInstance().deviceInfo,
                userProfile,
                new TransactionDataSink(callback, txId, 0)
        );
    }

    /**
     * Lists the user's transactions in three statuses. The signed token covers the framed user id,
     * then each status with tag 25 in list order, then the time-step count.
     */
    public void fetchTransactions(final PcUser userProfile, final com.google.android.gms.gcm.MultiRoleHolder args) {
        Bundle requestParams = new Bundle();
        requestParams.putString("user_id", userProfile.userId);
        // Both the request array and the signed token are split from this one literal. They
        // therefore list initialized, pushSent and dataSent in the same order.
        String statuses = "initialized,pushSent,dataSent";
        requestParams.putStringArray("transaction_status", statuses.split(","));

        long timestamp = PaymentCryptoCore.totpClock.getMillisToSeconds();
        Semaphore lock = KeyOperations.lock;
        long intervalCount = timestamp / userProfile.getTimeStep(CodeType.PC_CODE_TYPE_AUTH);
        StringBuilder bytesToHash = new StringBuilder();
        // The user id goes first in the token. It is framed by frameUserIdBytes, not by
        // encodeTagged like the other fields.
        bytesToHash.append(HexUtils.toHex(PaymentCryptoCore.frameUserIdBytes(userProfile.userId.getBytes())));
        // Each status is tagged and appended on its own. With three statuses the token holds the
        // user id, three tagged statuses, then the time.
        for (String status : statuses.split(",")) {
            byte[] encodedStatus = CryptoBase.encodeTagged((byte) 25, status.getBytes());
            CryptoBase.trace("TransactionStatus", encodedStatus);
            bytesToHash.append(HexUtils.toHex(encodedStatus));
        }
        bytesToHash.append(HexUtils.toHex(CryptoBase.encodeTime(HexUtils.longToBytes(Long.valueOf(intervalCount)))));
        byte[] token = HexUtils.fromHex(bytesToHash.toString());

        // Same sign-and-check pattern as the single-transaction fetch: a CryptoError is reported,
        // the list callback gets mode 0, and nothing is sent.
        ApiTask keySpecResult = userProfile.sign(2, new PlainKeyCipher(token));
        CryptoError cryptoError = (CryptoError) keySpecResult.data;
        if (cryptoError != null) {
            cryptoError.report();
            PCSDK.runCallback(new TransactionListErrorNotifier(args, 0));
            return;
        }
        String authToken = HexUtils.toHex((byte[]) keySpecResult.target);
        requestParams.putString("auth_code", authToken);
        executeRequest(
                new ApiTask(RequestMethod.METHOD_GET_TRANSACTIONS, 9),
                HttpMethod.POST,
                requestParams,
                PCSDK.getInstance().deviceInfo,
                userProfile,
                new TransactionListSink(args, 0)
        );
    }

    private final void discardTask(ThreadWrapper session) {
    }

    private final void discardSession(ThreadWrapper session) {
    }

    /**
     * Ignores the profile and the parameters. It posts a TaskNotifier for the original task with
     * mode 0.
     */
    public void deliverTask(PcUser userProfile, String originalParams, ApiTask originalTask) {
        PCSDK.runCallback(new TaskNotifier(originalTask, 0));
    }

    /**
     * Every version gate in this class calls this method. At 1, buildRequestBody wraps the body in
     * the schema envelope, sendRequest uses the Authorization header name, and every check for 2
     * or higher is false, so performRequest passes no profile to sendRequest for signing. A
     * subclass overriding it changes all of these together.
     */
    public int getApiVersion() {
        return 1;
    }

    /**
     * Looks up the request id template for the RequestMethod in data. When target holds a
     * String[], the template is formatted with it: a template with one %s and a target of {"abc"}
     * gives the template with abc in its place.
     */
    public String getRequestPath() {
        String requestId = RequestMethod.requestIdOf((RequestMethod) data);
        String[] params = ((String[]) target);
        // With a null target the template is returned unformatted. A target that is not a String[]
        // throws ClassCastException at the cast above.
        if (params == null) {
        } else {
            requestId = String.format(requestId, params);
        }
        return requestId;
    }

    public void completeWithResult(PcUser userProfile, tech.brisavik.sdk.core.ResponseHandler handler) {
        PCSDK.runCallback(new NotifyTask(handler, 0));
    }

    /**
     * Opens a connection, but does not connect it, and sets its method, headers and timeouts; the
     * caller sends the request. Headers are applied in this order: fixed defaults, then
     * additionalHeaders, then the SDK's customHttpHeaders. For a repeated name, the later value
     * replaces the earlier one.
     */
    public static HttpURLConnection openConnection(Bundle additionalHeaders, String requestPath, String method) throws IOException {
        HttpURLConnection connection;
        // Only a lowercase https prefix takes the TLS setup branch.
        boolean isSecure = requestPath.startsWith("https");
        URL url = new URL(requestPath);
        if (isSecure) {
            // Each https call builds a TLSv1.2 context with the platform's default trust store
            // (the null KeyStore) and no client keys. It installs that context as the process-wide
            // SSLContext default, and, wrapped in Tls12SocketFactory, as the default socket
            // factory for every HttpsURLConnection opened afterwards. If any step throws, the
            // exception is dropped and the connection opens with the defaults already in place.
            try {
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                sc.init(new KeyManager[0], tmf.getTrustManagers(), new SecureRandom());
                SSLContext.setDefault(sc);

                Tls12SocketFactory sslSocketFactory = new Tls12SocketFactory();
                sslSocketFactory.delegate = sc.getSocketFactory();
                HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);
            } catch (Exception e) {
            }
            connection = (HttpsURLConnection) url.openConnection();
        } else {
            connection = (HttpURLConnection) url.openConnection();
        }
        // The method name is passed through as given; sendRequest passes the HttpMethod enum's
        // name.
        connection.setRequestMethod(method);
        connection.setRequestProperty("User-Agent", "Mozilla/5.0");
        connection.setRequestProperty("Accept-Language", "ru-RU,ru,en-US,en;q=0.5");
        // Bundle.getString gives null for a value that is not a String, so such an entry is set as
        // a header with a null value.
        if (additionalHeaders != null) {
            for (String key : additionalHeaders.keySet()) {
                connection.setRequestProperty(key, additionalHeaders.getString(key));
            }
        }
        // SDK-wide headers come last, so they override any header of the same name from
        // additionalHeaders.
        Map<String, String> customHeaders = PCSDK.getInstance().customHttpHeaders;
        if (customHeaders != null) {
            for (String key : customHeaders.keySet()) {
                connection.setRequestProperty(key, customHeaders.get(key));
            }
        }
        connection.setConnectTimeout(10000); // хотим ограничить время ожидания 10 секундами
        connection.setReadTimeout(20000); // хотим ограничить время чтения данных 20 секундами
        return connection;
    }

    /**
     * Copies a Bundle into a JSONObject and recurses into nested Bundles. A String[] becomes a
     * JSON array of strings, and an ArrayList must hold JSON object text, each parsed into an
     * object. Values of any other type are skipped. One try wraps the whole loop, so the first
     * exception stops the copy and keeps only the keys already added, in the bundle's own key
     * order.
     */
    public static void fillJsonFromBundle(JSONObject jsonObject, Bundle bundle) {
        try {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof Bundle) {
                    JSONObject innerJson = new JSONObject();
                    fillJsonFromBundle(innerJson, (Bundle) value);
                    jsonObject.put(key, innerJson);
                } else if (value instanceof String) {
                    jsonObject.put(key, value);
                } else if (value instanceof Long) {
                    jsonObject.put(key, (long) value);
                } else if (value instanceof Integer) {
                    jsonObject.put(key, (int) value);
                } else if (value instanceof Boolean) {
                    jsonObject.put(key, (boolean) value);
                } else if (value instanceof String[]) {
                    JSONArray jsonArray = new JSONArray();
                    for (String id : (String[]) value) {
                        jsonArray.put(id);
                    }
                    jsonObject.put(key, jsonArray);
                } else if (value instanceof ArrayList) {
                    JSONArray jsonArray = new JSONArray();
                    // Each element is cast to String and parsed as a JSON object. A list of
                    // numbers or of plain non-JSON strings therefore throws and ends the whole
                    // copy.
                    for (Object object : (ArrayList) value) {
                        JSONObject innerJson = new JSONObject((String) object);
                        jsonArray.put(innerJson);
                    }
                    jsonObject.put(key, jsonArray);
                }
            }
        }
        catch (Exception e) {}
    }

    /**
     * Sends a GET whose query string is built from the headers bundle and appended to the path; no
     * extra request headers are passed. The status, the Location header and the body come back in
     * a ServerResponse.
     */
    public static ServerResponse sendGetRequest(Bundle headers, String requestPath) throws IOException {
        HttpURLConnection connection = openConnection(null,
                android.support.v4.media.StringHelpers.builderOf(requestPath).append(CryptoBase.buildQueryString(headers, false)).toString(), "GET");
        // 400 stays as the status when reading the code fails with anything other than a timeout
        // or an interruption. Such a reply is then read from the error stream.
        int responseCode = 400;
        try {
            // SocketTimeoutException is a subclass of InterruptedIOException, so it must be caught
            // first. A timeout becomes 504, while any other interruption is rethrown, and
            // performRequest reports that as TaskCancelled.
            responseCode = connection.getResponseCode();
        } catch (SocketTimeoutException e) {
            responseCode = HttpURLConnection.HTTP_GATEWAY_TIMEOUT;
        } catch (InterruptedIOException e) {
            throw e;
        } catch (Exception e) {
        }
        CryptoBase.buildQueryString(headers, true);
        String location = connection.getHeaderField("location");
        // A 504 from a timeout gives a null body without touching the streams.
        String responseAsString = readResponseBody(connection, responseCode);
        return new ServerResponse(responseAsString, responseCode, location);
    }

    /**
     * Returns null for 504 without reading anything. For 2xx and for 301, 302, 303, 307 and 308,
     * the body comes from the input stream; for any other code it comes from the error stream, so
     * a 404 reads the error stream.
     */
    public static String readResponseBody(HttpURLConnection connection, int responseCode) throws IOException {
        if (responseCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
            return null;
        }
        // Read in 4096-byte chunks into memory, then decoded as UTF-8 in one step, so a multi-byte
        // character split across chunks still decodes correctly.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        InputStream inputStream = ((responseCode >= 200 && responseCode < 300) || responseCode == HttpURLConnection.HTTP_MOVED_PERM
                || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                || responseCode == HttpURLConnection.HTTP_SEE_OTHER
                || responseCode == 307 /*HTTP_TEMP_REDIRECT*/
                || responseCode == 308 /*HTTP_PERM_REDIRECT*/) ? connection.getInputStream() : connection.getErrorStream();
        while ((n = inputStream.read(buffer)) != -1) {
            baos.write(buffer, 0, n);
        }
        return baos.toString("UTF-8");
    }

    /**
     * Feeds getRequestName and, in buildRequestBody, the choice between snake_case event keys at
     * version 3 and camelCase keys at any other version.
     */
    public int getSchemaVersion() {
        return 1;
    }

    /**
     * With schema version 1 this yields jsonrequest_v1, the segment performRequest appends to
     * external URLs at API version 2 or lower.
     */
    public String getRequestName() {
        return String.format("jsonrequest_v%d", Integer.valueOf(getSchemaVersion()));
    }

    /**
     * Posts an AcceptNotifier with mode 0 to the operation callback. The profile and the task are
     * not read.
     */
    public void deliverAccept(final PcUser userProfile, final ApiTask apiTask, final OperationCallback operationCallback) {
        PCSDK.runCallback(new AcceptNotifier(operationCallback, 0));
    }

    /**
     * Registers the device fingerprint with a signed request. A null handler notifies the callback
     * with mode 0 and stops. A profile without its flag set, or one already marked ready, goes to
     * registerOrSkip instead. Otherwise the reply goes to a PaymentTaskHandler built from this
     * task, the callback, the profile and the handler.
     */
    public void registerFingerprint(final PcUser userProfile, final ResponseParser handler, final CallbackRelay callback) {
        if (handler == null) {
            PCSDK.runCallback(new RegistrationNotifier(callback, 0));
            return;
        }
        if (!userProfile.hasFlagSet() || userProfile.ready) {
            registerOrSkip(userProfile, handler, callback);
            return;
        }
        Bundle params = new Bundle();
        // system_id is taken from the profile's sessionToken, and the same value is framed into
        // the signed token below.
        params.putString("system_id", userProfile.sessionToken);
        params.putString("user_id", userProfile.userId);
        // The fingerprint is fetched again for the token below. The value sent and the value
        // signed match only while getDeviceFingerprint returns the same result on both calls.
        params.putString("fingerprint", KeyOperations.getDeviceFingerprint());
        long timestamp = PaymentCryptoCore.totpClock.getMillisToSeconds();
        String deviceToken = KeyOperations.getDeviceFingerprint();
        long intervalCount = timestamp / userProfile.getTimeStep(CodeType.PC_CODE_TYPE_AUTH);
        // The system id is framed with prefixTagAndLength, unlike the encodeTagged fields. Signed
        // order is system id, framed user id, tag-19 fingerprint, then the time-step count.
        byte[] encodedSystemId = PaymentCryptoCore.prefixTagAndLength((byte) 22, userProfile.sessionToken.getBytes());
        CryptoBase.trace("SystemId", encodedSystemId);
        String systemIdHex = HexUtils.toHex(encodedSystemId);
        String userIdHex = HexUtils.toHex(PaymentCryptoCore.frameUserIdBytes(userProfile.userId.getBytes()));
        byte[] encodedFingerprint = CryptoBase.encodeTagged((byte) 19, deviceToken.getBytes());
        CryptoBase.trace("FingerPrint", encodedFingerprint);
        byte[] token = HexUtils.fromHex(systemIdHex + userIdHex + HexUtils.toHex(encodedFingerprint)
                + HexUtils.toHex(CryptoBase.encodeTime(HexUtils.longToBytes(intervalCount))));
        ApiTask authTask = userProfile.sign(2, new PlainKeyCipher(token));
        // A signing failure goes to the callback, together with the sign result, through
        // AuthErrorNotifier. Unlike the transaction fetches, the error is not reported first.
        if ((CryptoError) authTask.data != null) {
            PCSDK.runCallback(new AuthErrorNotifier(callback, authTask, 0));
            return;
        }
        String authToken = HexUtils.toHex((byte[]) authTask.target);
        params.putString("auth_code", authToken);
        executeRequest(new ApiTask(RequestMethod.METHOD_REGISTER_FINGERPRINT, 9), HttpMethod.POST, params, PCSDK.getInstance().deviceInfo, userProfile, new PaymentTaskHandler(this, callback, userProfile, handler, 4));
    }

    /**
     * Starts registration on a new plain Thread only when the profile has no public key yet. A
     * profile that already has one gets the mode-1 registration notice through notifyUnavailable
     * instead.
     */
    public void registerOrSkip(PcUser userProfile, ResponseParser handler, CallbackRelay callback) {
        if (userProfile.publicKey == null) {
            (new Thread(new RegistrationRunnable(this, handler, userProfile, callback, 2))).start();
        } else {
            notifyUnavailable(userProfile, callback);
        }
    }

    /**
     * Mode 1 separates this case from the mode-0 notice that registerFingerprint sends for a null
     * handler; both use the same notifier type.
     */
    public void notifyUnavailable(PcUser userProfile, CallbackRelay callback) {
        PCSDK.runCallback(new RegistrationNotifier(callback, 1));
    }

    /**
     * Posts an ActionNotifier with mode 0. The profile is not read.
     */
    public void deliverCallback(PcUser userProfile, final handlers.OperationCallback actionCallback) {
        PCSDK.runCallback(new ActionNotifier(actionCallback, 0));
    }

    /**
     * Starts a request on its own thread and tells the sink about that thread's session. The
     * thread is tagged with an OperationCode chosen from the RequestMethod. It is added to the
     * shared TaskRegistry list under the PendingRequests class lock and handed to ensureStarted.
     * Only then is the sink given the session through a mode-2 dispatch.
     */
    public void executeRequest(ApiTask apiTask, HttpMethod httpMethod, Bundle headers, DeviceInfoCollector deviceInfoCollector, PcUser userProfile, ResultSink resultSink) {
        Context context = (Context) target;
        if (context == null) {
            return;
        }
        // With no network, the sink receives RequestFail with RenneTiaError(1) and no thread is
        // created.
        if (!CryptoBase.isNetworkAvailable(context)) {
            LabeledValue failure = new LabeledValue();
            failure.label = ResultCode.RequestFail;
            failure.value = new RenneTiaError(1);
            PCSDK.runCallback(new ResultDelivery(resultSink, failure, 0));
            return;
        }
        // The runnable gets this task as well as the request descriptor, so the Context in target
        // travels with it.
        Thread thread = new Thread(new RequestRunnable(this, apiTask, httpMethod, headers, deviceInfoCollector, userProfile, resultSink));
        // apiTask.data must hold the RequestMethod. Methods the switch does not list are tagged
        // UNDEFINED, such as the V6 key and credential calls, the V6 status call and the V7
        // license call.
        RequestMethod requestMethod = (RequestMethod) apiTask.data;
        ArrayList tasks = TaskRegistry.tasks;
        OperationCode category;
        // For example, METHOD_GET_TRANSACTION_DATA and its V3 form map to LOAD_TRANSACTION, while
        // the confirm and decline calls all share PROCESS_TRANSACTION.
        switch (requestMethod) {
            case METHOD_GET_SCORING_SETTINGS:
            case METHOD_REGISTER_AUTOSIGN_PUBLIC_KEY:
                category = OperationCode.AUTOSIGNER;
                break;
            case METHOD_AUTOCONFIRM_TRANSACTION_V3:
                category = OperationCode.AUTOSIGNER_CONFIRM_TRANSACTION;
                break;
            case METHOD_GET_AUTOCONFIRM_TRANSACTIONS_V3:
                category = OperationCode.AUTOSIGNER_GET_TRANSACTIONS;
                break;
            case METHOD_GET_OPERATIONS_V4:
                category = OperationCode.LOAD_OPERATION_LIST;
                break;
            case METHOD_GET_OPERATION_DATA_V4:
                category = OperationCode.LOAD_OPERATION;
                break;
            case METHOD_PROCESS_OPERATION_V4:
                category = OperationCode.PROCESS_OPERATION;
                break;
            case METHOD_GET_TRANSACTIONS:
            case METHOD_GET_TRANSACTIONS_V3:
                category = OperationCode.LOAD_TRANSACTION_LIST;
                break;
            case METHOD_LOQ_GET_TRANSACTION_ID_V3:
            case METHOD_GET_TRANSACTION_DATA:
            case METHOD_GET_TRANSACTION_DATA_V3:
            case METHOD_GET_BINARY_DATA_V3:
                category = OperationCode.LOAD_TRANSACTION;
                break;
            case METHOD_CONFIRM_TRANSACTION:
            case METHOD_CONFIRM_TRANSACTION_V3:
            case METHOD_DECLINE_TRANSACTION:
            case METHOD_DECLINE_TRANSACTION_V3:
                category = OperationCode.PROCESS_TRANSACTION;
                break;
            case METHOD_REGISTER_FINGERPRINT:
            case METHOD_REGISTER_DEVICE:
            case METHOD_REGISTER_PUBLIC_KEY:
            case METHOD_REGISTER:
                category = OperationCode.REGISTER_USER;
                break;
            case METHOD_KEY_RENEW_CHALLENGE_V4:
            case METHOD_KEY_RENEW_RESPONSE_V4:
                category = OperationCode.RENEW_USER;
                break;
            case METHOD_GET_TEMPLATES_V3:
            case METHOD_REMOTE_TEMPLATES_V3:
                category = OperationCode.EXTENDED_AUTH;
                break;
            case METHOD_KEY_UPDATE_V4:
                category = OperationCode.UPDATE_USER;
                break;
            case METHOD_PKI_GET_CERTIFICATE_STATUS_V4:
                category = OperationCode.PKI;
                break;
            case METHOD_HEALTH_CHECK:
            case METHOD_ACTIVATION_CODE_INCORRECT:
            case METHOD_INVALID_PASSWORD:
            case METHOD_ROOT_DETECTED:
            case METHOD_HIGH_RISK_APPS_DETECTED:
            case METHOD_EVENT_V3:
                category = OperationCode.SYSTEM;
                break;
            default:
                category = OperationCode.UNDEFINED;
                break;
        }
        ThreadWrapper session;
        // The add and the ensureStarted call run under the PendingRequests class lock, so other
        // code synchronizing on that class sees them as one step.
        synchronized (PendingRequests.class) {
            try {
                session = new ThreadWrapper();
                session.thread = thread;
                session.tag = category;
                ArrayList registered = TaskRegistry.tasks;
                registered.add(session);
                registered.size();
                session.ensureStarted();
            } catch (Exception ex) {
                // If registering or starting fails, the sink still gets a session, but a fresh one
                // with no thread and tagged UNDEFINED.
                session = new ThreadWrapper();
                session.tag = OperationCode.UNDEFINED;
            }
        }
        // The session notice is posted through PCSDK.runCallback in both the normal and the failed
        // case, never passed to the sink directly.
        PCSDK.runCallback(new CallbackDispatch(2, resultSink, session));
    }

    /**
     * Performs one request on the calling thread and returns its outcome: label is a ResultCode,
     * value the parsed payload or error, and code a status or version number. goodRoot is the base
     * URL for methods that use the external URL. single means that URL is used as given, with no
     * request name or remote segment added.
     */
    public LabeledValue performRequest(String goodRoot, final ApiTask apiTask, HttpMethod httpMethod, Bundle headers, DeviceInfoCollector deviceInfoCollector, PcUser userProfile, boolean single) {
        String requestPath = goodRoot;
        LabeledValue result = new LabeledValue();
        RequestMethod requestMethod = (RequestMethod) apiTask.data;
        // GET handling: this branch fills in result and returns early only when a response
        // arrived; otherwise it falls through to the final return.
        if (httpMethod == HttpMethod.GET) {
            ServerResponse response;
            try {
                // External methods with single false get the templates remote URL, a task URL, or
                // the appended request name, depending on the API version. Non-external methods
                // take their path from apiTask.getRequestPath().
                if (requestMethod.getUsesPcExternalUrl()) {
                    if (!single) {
                        if (getApiVersion() >= 3) {
                            if (requestMethod == RequestMethod.METHOD_GET_TEMPLATES_V3) {
                                requestPath = CryptoBase.buildRemoteUrl(goodRoot, getRequestName().concat("/remote"), apiTask, userProfile);
                            } else {
                                requestPath = CryptoBase.buildTaskUrl(goodRoot, apiTask);
                            }
                        } else {
                            requestPath = CryptoBase.appendPath(goodRoot, getRequestName());
                        }
                    }
                } else {
                    requestPath = apiTask.getRequestPath();
                }
                response = sendGetRequest(headers, requestPath);
            } catch (SocketTimeoutException e) {
                // A timeout leaves RenneTiaError(2) as the value; the label is set again to
                // RequestFail just below.
                result.label = ResultCode.RequestFail;
                result.value = new RenneTiaError(2);
                response = null;
            } catch (InterruptedIOException e) {
                // Any other interruption returns TaskCancelled at once, with no value.
                result.label = ResultCode.TaskCancelled;
                return result;
            } catch (Exception e) {
                // Other failures leave a null response, so the result is RequestFail with no
                // value.
                response = null;
            }
            requestMethod.name();
            Objects.toString(response);
            // Failure is the default label; only the branches below that set RequestSuccess change
            // it.
            result.label = ResultCode.RequestFail;
            // Status codes other than 405, 504 and 200 skip all three branches and return
            // RequestFail with no value.
            if (response != null) {
                int responseCode = response.statusCode;
                // A 405 reply counts as success, with no value.
                if (responseCode == HttpURLConnection.HTTP_BAD_METHOD) {
                    result.label = ResultCode.RequestSuccess;
                } else if (responseCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                    result.code = responseCode;
                } else if (responseCode == HttpURLConnection.HTTP_OK) {
                    String body = response.body;
                    // Parsing is chosen by the enum's ordinal position. Reordering RequestMethod's
                    // constants therefore changes which method each case below handles.
                    switch (requestMethod.ordinal()) {
                        case 25:
                            try {
                                // On success the value is the auth_template string from the answer
                                // object. If parsing throws and no raw bytes came back, the value
                                // becomes the parsed server error, and the label stays
                                // RequestFail.
                                String template = CryptoBase.extractJson(body, "answer").getString("auth_template");
                                result.label = ResultCode.RequestSuccess;
                                result.value = template;
                            } catch (Exception ex) {
                                if (response.rawData == null) {
                                    result.label = ResultCode.RequestFail;
                                    result.value = CryptoBase.parseError(requestMethod, responseCode, body);
                                }
                            }
                            break;
                        case 1:
                            try {
                                // Reads pc_api_version from the top-level JSON into code. If the
                                // key is missing or the body is not JSON, the result stays
                                // RequestFail with code unset.
                                int version = new JSONObject(body).getInt("pc_api_version");
                                result.label = ResultCode.RequestSuccess;
                                result.code = version;
                            } catch (Exception ex) {
                            }
                            break;
                        default:
                            // Any other method returns the raw body text as its value.
                            result.value = body;
                            result.label = ResultCode.RequestSuccess;
                            break;
                    }
                }
                return result;
            }
        } else { //POST
            // Each POST gets a new random UUID as the collector's session token. buildRequestBody
            // uses it as the event id, and at API version 6 or higher it is also sent as the
            // PC-Request-Id header, so both carry the same value.
            if (deviceInfoCollector != null) {
                deviceInfoCollector.sessionToken = UUID.randomUUID().toString();
            }
            String requestName;
            // Non-external methods ignore goodRoot and use the formatted request path; external
            // ones start from goodRoot.
            if (!requestMethod.getUsesPcExternalUrl()) {
                requestName = apiTask.getRequestPath();
            } else {
                requestName = requestPath;
            }
            // A missing or empty path fails with RenneTiaError(4) before any network work.
            if ((requestName == null) || requestName.isEmpty()) {
                result.label = ResultCode.RequestFail;
                result.value = new RenneTiaError(4);
                return result;
            }
            // A fresh result object, so nothing set earlier carries into the outcome.
            result = new LabeledValue();
            try {
                for (String key : headers.keySet()) {
                    Objects.toString(headers.get(key));
                }
            } catch (Exception e) {}
            Arrays.toString((String[]) apiTask.target);

            ServerResponse response;
            try {
                // At version 2 or lower the request name is appended. Above 2 the remote URL is
                // built, with an extra /remote segment for the key update and key activation
                // methods. single skips both.
                if (requestMethod.getUsesPcExternalUrl()) {
                    if (getApiVersion() <= 2) {
                        if (!single) {
                            requestName = CryptoBase.appendPath(requestName, getRequestName());
                        }
                    } else {
                        if (!single) {
                            String tail = "";
                            if (requestMethod == RequestMethod.METHOD_KEY_UPDATE_V4 || requestMethod == RequestMethod.METHOD_KEY_ACTIVATE_V6) {
                                tail = "/remote";
                            }
                            requestName = CryptoBase.buildRemoteUrl(requestName, getRequestName() + tail, apiTask, userProfile);
                        }
                    }
                }
                // time_interval, key_index and device_fingerprint are put into the caller's
                // headers bundle, which buildRequestBody then copies into the JSON body. key_index
                // is left out when retryCount is 0.
                if ((getApiVersion() >= 4) && requestMethod.getRequiresAuth() && (userProfile != null)) {
                    headers.putLong("time_interval", userProfile.getAuthPeriod());
                }
                if ((getApiVersion() >= 5) && requestMethod.getRequiresAuth() && (userProfile != null)) {
                    if (userProfile.retryCount != 0) {
                        headers.putLong("key_index", userProfile.retryCount);
                    }
                    if (userProfile.usesDeviceFingerprint()) {
                        headers.putString("device_fingerprint", KeyOperations.getDeviceFingerprint());
                    }
                }

                // PC-Request-Id is the only HTTP header added here; every other entry in headers
                // goes into the body.
                Bundle specialHeaders = null;
                if ((userProfile != null) && (getApiVersion() >= 6) && CryptoBase.hasEventFlag(userProfile.flags) && (deviceInfoCollector != null)) {
                    specialHeaders = new Bundle();
                    specialHeaders.putString("PC-Request-Id", deviceInfoCollector.sessionToken);
                }

                String requestBody = buildRequestBody(apiTask, headers, deviceInfoCollector, userProfile);
                PcUser requiredProfile = null;
                // The profile is passed only when the body must be signed. With a null profile,
                // sendRequest sends the body without an authorization header.
                if ((getApiVersion() >= 2) && requestMethod.getRequiresAuth()) {
                    requiredProfile = userProfile;
                }
                response = sendRequest(requestName, httpMethod, requestBody, requiredProfile, specialHeaders);
            } catch (SocketTimeoutException e) {
                result.label = ResultCode.RequestFail;
                result.value = new RenneTiaError(2);
                response = null;
            } catch (InterruptedIOException e) {
                // An interruption other than a timeout returns TaskCancelled at once.
                result.label = ResultCode.TaskCancelled;
                return result;
            } catch (Exception e) {
                response = null;
            }
            Objects.toString(response);
            CryptoError lastKi;

            // Checked in this order: a signing error returned by sendRequest, then 404, then 2xx
            // or a redirect code, then everything else.
            if ((response != null) && (lastKi = response.error) != null) {
                result.label = ResultCode.RequestFail;
                result.value = lastKi;
            } else if ((response != null) && response.statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                result.label = ResultCode.RequestFail;
                result.value = CryptoBase.parseError(requestMethod, response.statusCode, null);
            } else if ((response != null) && (response.statusCode >= 200 && (response.statusCode < 300
                    || response.statusCode == HttpURLConnection.HTTP_MOVED_PERM
                    || response.statusCode == HttpURLConnection.HTTP_MOVED_TEMP
                    || response.statusCode == HttpURLConnection.HTTP_SEE_OTHER
                    || response.statusCode == 307 /*HTTP_TEMP_REDIRECT*/
                    || response.statusCode == 308 /*HTTP_PERM_REDIRECT*/))) {
                // A redirect succeeds only with a non-empty Location header, which becomes the
                // value under the Redirect label. Without one, the server error is parsed from the
                // status and the body.
                if (response.statusCode == HttpURLConnection.HTTP_MOVED_PERM
                        || response.statusCode == HttpURLConnection.HTTP_MOVED_TEMP
                        || response.statusCode == HttpURLConnection.HTTP_SEE_OTHER
                        || response.statusCode == 307 /*HTTP_TEMP_REDIRECT*/
                        || response.statusCode == 308 /*HTTP_PERM_REDIRECT*/) {
                    String location = response.location;
                    if (location == null || location.isEmpty()) {
                        result.label = ResultCode.RequestFail;
                        result.value = CryptoBase.parseError(requestMethod, response.statusCode, response.body);
                    } else {
                        result.label = ResultCode.Redirect;
                        result.value = response.location;
                    }
                } else {
                    String answer = response.body;
                    // Success is the default here. A case below turns it into RequestFail only
                    // when its parse yields null or throws.
                    result.label = ResultCode.RequestSuccess;
                    try {
                        switch (requestMethod) {
                            case METHOD_GET_TEMPLATES_V3:
                                result.value = CryptoBase.extractJson(answer, "answer").getString("auth_template");
                                break;
                            case METHOD_GET_TRANSACTION_DATA:
                            case METHOD_GET_TRANSACTION_DATA_V3: {
                                // A parsed transaction is stamped with the profile's user id and
                                // session token before delivery; a null parse gives the server
                                // error.
                                Transaction signRequest = PaymentCryptoCore.parseIncomingMessage(answer);
                                if (signRequest == null) {
                                    result.label = ResultCode.RequestFail;
                                    result.value = CryptoBase.parseError(requestMethod, response.statusCode, response.body);
                                    break;
                                }
                                if (userProfile != null) {
                                    signRequest.merchantId = userProfile.userId;
                                    signRequest.sessionId = userProfile.sessionToken;
                                }
                                result.value = signRequest;
                                break;
                            }
                            case METHOD_GET_TRANSACTIONS:
                            case METHOD_GET_TRANSACTIONS_V3:
                            case METHOD_GET_AUTOCONFIRM_TRANSACTIONS_V3: {
                                // An empty body, or a missing or null transaction_list, gives an
                                // empty array, not a failure.
                                String[] txList = new String[0];
                                if (answer != null && !answer.isEmpty()) {
                                    JSONObject txs = CryptoBase.extractJson(answer, "answer");
                                    if (txs.has("transaction_list") && !txs.isNull("transaction_list")) {
                                        JSONArray txArr = txs.getJSONArray("transaction_list");
                                        txList = new String[txArr.length()];
                                        for (int i = 0; i < txArr.length(); i++) {
                                            txList[i] = txArr.getString(i);
                                        }
                                    }
                                }
                                result.value = txList;
                                break;
                            }
                            case METHOD_GET_BINARY_DATA_V3:
                                // Binary data is delivered through the saved file. A null file
                                // means it was not saved and gives RenneTiaError(10).
                                if (response.file == null) {
                                    result.label = ResultCode.RequestFail;
                                    result.value = new RenneTiaError(10);
                                }
                                break;
                            case METHOD_GET_SCORING_SETTINGS: {
                                // The settings object sits under answer.scoring_settings. A null
                                // from fromJson gives the server error.
                                SbConfig settings = SbConfig.fromJson(CryptoBase.extractJson(answer, "answer", "scoring_settings"));
                                if (settings == null) {
                                    result.label = ResultCode.RequestFail;
                                    result.value = CryptoBase.parseError(requestMethod, response.statusCode, response.body);
                                    break;
                                }
                                result.value = settings;
                                break;
                            }
                            case METHOD_LOQ_GET_TRANSACTION_ID_V3:
                                // transactionId is read with no nested key path, unlike the other
                                // cases, which look under answer.
                                result.value = CryptoBase.extractJson(answer).getString("transactionId");
                                break;
                            case METHOD_GET_OPERATIONS_V4: {
                                // Same empty-array rule as the transaction lists, keyed by
                                // operations_list.
                                String[] opList = new String[0];
                                if (answer != null && !answer.isEmpty()) {
                                    JSONObject ops = CryptoBase.extractJson(answer, "answer");
                                    if (ops.has("operations_list") && !ops.isNull("operations_list")) {
                                        JSONArray opArr = ops.getJSONArray("operations_list");
                                        opList = new String[opArr.length()];
                                        for (int i = 0; i < opArr.length(); i++) {
                                            opList[i] = opArr.getString(i);
                                        }
                                    }
                                }
                                result.value = opList;
                                break;
                            }
                            case METHOD_GET_OPERATION_DATA_V4: {
                                // A null parse fails with RenneTiaError(9) rather than a parsed
                                // server error.
                                PCOperation operationData = PaymentCryptoCore.parseOperationJson(answer);
                                if (operationData == null) {
                                    result.label = ResultCode.RequestFail;
                                    result.value = new RenneTiaError(9);
                                    break;
                                }
                                result.value = operationData;
                                break;
                            }
                            case METHOD_PROCESS_OPERATION_V4:
                                // Returns the operation_processed JSONArray itself, not a Java
                                // array.
                                result.value = CryptoBase.extractJson(answer, "answer").getJSONArray("operation_processed");
                                break;
                            case METHOD_PKI_GET_CERTIFICATE_STATUS_V4: {
                                // A null parse falls through to the server error.
                                ResponseParser certStatus = ResponseParser.parse(answer);
                                if (certStatus != null) {
                                    result.value = certStatus;
                                    break;
                                }
                                result.label = ResultCode.RequestFail;
                                result.value = CryptoBase.parseError(requestMethod, response.statusCode, response.body);
                                break;
                            }
                            case METHOD_KEY_RENEW_CHALLENGE_V4: {
                                JSONObject json = CryptoBase.extractJson(answer, "answer", "renew_key_challenge");
                                ResponseParser responseParser = new ResponseParser(15);
                                CryptoBase.optString(json, "user_id");
                                CryptoBase.optString(json, "system_id");
                                CryptoBase.optValue(json, "key_flags");
                                CryptoBase.optString(json, "challenge");
                                CryptoBase.optString(json, "expiration_timestamp");
                                result.value = responseParser;
                                break;
                            }
                            case METHOD_KEY_RENEW_RESPONSE_V4:
                            case METHOD_KEY_UPDATE_V4: {
                                // Backslashes are removed from the embedded key JSON before it is
                                // parsed. A null parse result gives RenneTiaError(9).
                                PcUser fullPcUser = KeyOperations.parseUser(
                                        CryptoBase.extractJson(answer, "answer", "key_updated")
                                                .getString("key_json")
                                                .replace("\\", "")
                                );
                                if (fullPcUser != null) {
                                    result.value = fullPcUser;
                                    break;
                                }
                                result.label = ResultCode.RequestFail;
                                result.value = new RenneTiaError(9);
                                break;
                            }
                            case METHOD_KEY_ACTIVATE_V6:
                            case METHOD_KEY_CREDENTIALS_SET_V6:
                            case METHOD_KEY_CREDENTIALS_AUTH_V6:
                                // The three V6 credential calls return
                                // answer.credentials.credential_value. The salt call reads salt
                                // from the same object.
                                result.value = CryptoBase.extractJson(answer, "answer", "credentials").getString("credential_value");
                                break;
                            case METHOD_KEY_CREDENTIALS_GET_SALT_V6:
                                result.value = CryptoBase.extractJson(answer, "answer", "credentials").getString("salt");
                                break;
                            case METHOD_GET_TRANSACTION_STATUS_V6: {
                                JSONObject txInfo = CryptoBase.extractJson(answer, "answer", "transaction_status");
                                String status = txInfo.getString("status");
                                // decline_reason is read with optString, so a missing reason does
                                // not fail the call; status is required.
                                String error = CryptoBase.optString(txInfo, "decline_reason");
                                result.value = new Pair<>(status, error);
                                break;
                            }
                            case METHOD_GET_LICENSES_V7: {
                                ArrayList<License> licenses = new ArrayList<>();
                                // Entries that parseLicense returns null for are dropped, so the
                                // list can be shorter than mobile_licenses.
                                if (answer != null && !answer.isEmpty()) {
                                    JSONObject json = CryptoBase.extractJson(answer, "answer");
                                    if (json.has("mobile_licenses") && !json.isNull("mobile_licenses")) {
                                        JSONArray authList = json.getJSONArray("mobile_licenses");
                                        for (int idx = 0; idx < authList.length(); idx++) {
                                            License license = CryptoBase.parseLicense(authList.getJSONObject(idx));
                                            if (license != null) {
                                                licenses.add(license);
                                            }
                                        }
                                    }
                                }
                                result.value = licenses;
                                break;
                            }
                            default:
                                // Unlisted methods, including the confirm and decline calls,
                                // return the raw body text.
                                result.value = answer;
                                break;
                        }
                    } catch (Exception ex) {
                        // Any parse exception, such as a missing key, makes the result
                        // RequestFail. The value is a parsed server error when the reply was text,
                        // or RenneTiaError(9) when it came back as raw bytes.
                        result.label = ResultCode.RequestFail;
                        if (response.rawData == null) {
                            result.value = CryptoBase.parseError(requestMethod, response.statusCode, response.body);
                        } else {
                            result.value = new RenneTiaError(9);
                        }
                    }
                }
            } else {
                // Any other status, or no response at all, gives RequestFail with the server error
                // parsed from the status and the body, if any. A missing response uses 404 as the
                // status.
                String answer = ((response != null) && (response.body != null)) ? response.body : null;
                result.label = ResultCode.RequestFail;
                result.value = CryptoBase.parseError(requestMethod, ((response != null) ? response.statusCode : HttpURLConnection.HTTP_NOT_FOUND), answer);
            }
        }
        return result;
    }

    /**
     * Builds the POST body text, with the headers bundle as the top-level JSON object. An event
     * object is added for external-URL methods when there is a profile, the API version is above
     * 1, the event flag is set and a collector is present. At API version 2 or lower the object is
     * wrapped in a schema envelope, and any exception yields {}.
     */
    public String buildRequestBody(ApiTask apiTask, Bundle headers, DeviceInfoCollector deviceInfoCollector, PcUser userProfile) {
        String requestBodyString = "{}";
        try {
            JSONObject postObject = new JSONObject();
            JSONObject event, request;
            fillJsonFromBundle(postObject, headers);

            if (((RequestMethod) apiTask.data).getUsesPcExternalUrl() && (userProfile != null)) {
                // With this class's version of 1, this block does not run.
                if ((getApiVersion() > 1) && CryptoBase.hasEventFlag(userProfile.flags) && (deviceInfoCollector != null)) {
                    int schemaVersion = getSchemaVersion();
                    try {
                        event = new JSONObject();
                        // Schema version 3 uses device_event_id and session_id; any other version
                        // uses eventID and sessionID.
                        event.put((schemaVersion == 3) ? "device_event_id" : "eventID", deviceInfoCollector.sessionToken);
                        event.put("device_time", System.currentTimeMillis());
                        event.put((schemaVersion == 3) ? "session_id" : "sessionID", deviceInfoCollector.sessionId);
                        event.toString();
                    } catch (Exception e) {
                        event = null;
                    }
                    // When flag bit value 4 is set, versions 1 and 2 put device_info at the top
                    // level of the body, while later versions put it inside the event object.
                    if ((userProfile.flags & 4) != 0) {
                        JSONObject infoEntry;
                        switch (getApiVersion()) {
                            case 1:
                            case 2:
                                infoEntry = postObject;
                                break;
                            default:
                                infoEntry = event;
                                break;
                        }
                        infoEntry.put("device_info", deviceInfoCollector.collect(userProfile.flags, getApiVersion()));
                    }
                    postObject.put("event", event);
                }
            }

            // At version 1 the body becomes an object with $schema pc-request-schema-v1.json,
            // request_version 1, a request_type derived from the request path, and the built
            // object under request. Above 2 the bare object is sent.
            if (getApiVersion() <= 2) {
                request = new JSONObject();
                request.put("$schema", String.format("pc-request-schema-v%d.json", Integer.valueOf(getApiVersion())));
                request.put("request_version", getApiVersion());
                request.put("request_type", RequestMethod.requestTypeOf(apiTask.getRequestPath()));
                request.put("request", postObject);
                requestBodyString = request.toString();
            } else {
                requestBodyString = postObject.toString();
            }
        } catch (Exception e) {
            requestBodyString = "{}";
        }
        try {
            // Android's default charset is UTF-8, so encoding with it and decoding as UTF-8
            // returns the same text.
            requestBodyString = new String(requestBodyString.getBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
        }
        return requestBodyString;
    }

    /**
     * Sends a request and returns the reply without throwing for HTTP error codes. With a profile
     * and a body, the body is hashed with the profile's hasher and the hash is signed. An
     * octet-stream reply is saved to the cache directory when the path is the binary-data call
     * under the profile's login, or otherwise returned as raw bytes; any other reply is read as
     * text.
     */
    public ServerResponse sendRequest(String requestPath, HttpMethod httpMethod, String requestBodyString, PcUser userProfile, Bundle headers) throws IOException {
        ServerResponse result;

        HttpURLConnection connection = openConnection(headers, requestPath, httpMethod.name());
        if (userProfile != null) {
            if (requestBodyString != null) {
                String bodyHex = HexUtils.toHex(requestBodyString.getBytes());
                ApiTask hashResult = userProfile.getHasher().hash(requestBodyString.getBytes());
                // Signing runs only after a successful hash. Either step's CryptoError ends up in
                // hashResult.data.
                if ((CryptoError) hashResult.data == null) {
                    String hashHex = HexUtils.toHex((byte[]) hashResult.target);
                    byte[] hash = (byte[]) hashResult.target;
                    Semaphore lock = KeyOperations.lock;
                    hashResult = userProfile.sign(2, new PlainKeyCipher(hash));
                    hashHex = HexUtils.toHex((byte[]) hashResult.target);
                }
                // On a hash or sign error, a ServerResponse carrying only that error is returned.
                // The connection was opened but nothing is sent.
                CryptoError hashError = (CryptoError) hashResult.data;
                if (hashError != null) {
                    result = new ServerResponse();
                    result.error = hashError;
                    return result;
                }
                String hmacHex = HexUtils.toHex((byte[]) hashResult.target);
                String authHeader = "Authorization";
                // The header name depends on the API version: Authorization below 3,
                // PC-Authorization from 3.
                if (getApiVersion() >= 3) {
                    authHeader = "PC-Authorization";
                }
                connection.setRequestProperty(authHeader, hmacHex);
            }
        }
        if (!(requestBodyString == null) && !requestBodyString.isEmpty()) {
            // A body starting with '<' is labelled XML and anything else JSON, both with charset
            // utf-8.
            String contentType = requestBodyString.charAt(0) == '<' ? "application/xml" : "application/json";
            contentType += "; charset=utf-8";
            connection.setRequestProperty("Content-Type", contentType);
        }
        connection.setRequestProperty("Accept-Charset", "UTF-8");
        // These are the same special headers openConnection already applied, so setting them again
        // keeps their values.
        if (headers != null) {
            for (String key : headers.keySet()) {
                connection.setRequestProperty(key, headers.getString(key));
            }
        }
        try {
            for (String key : connection.getRequestProperties().keySet()) {
                connection.getRequestProperty(key);
            }
        } catch (Exception e) {}
        // The writer is closed before the status is read, so the whole body is sent first. An
        // empty or null body writes nothing.
        if (!(requestBodyString == null || requestBodyString.isEmpty())) {
            OutputStream os = connection.getOutputStream();
            DataOutputStream outputStream = new DataOutputStream(os);
            OutputStreamWriter osw = new OutputStreamWriter(outputStream, "UTF-8");
            BufferedWriter writer = new BufferedWriter(osw);
            writer.write(requestBodyString);
            writer.close();
            outputStream.flush();
            outputStream.close();
        }
        // 401 stays as the status if reading the code fails with anything other than a timeout or
        // an interruption. A timeout becomes 504, and an interruption is rethrown.
        int responseCode = HttpURLConnection.HTTP_UNAUTHORIZED; // by default
        try {
            responseCode = connection.getResponseCode();
        } catch (SocketTimeoutException e) {
            responseCode = HttpURLConnection.HTTP_GATEWAY_TIMEOUT;
        } catch (InterruptedIOException e) {
            throw e;
        } catch (Exception e) {
        }
        String location = connection.getHeaderField("location");
        String contentType = connection.getHeaderField("Content-Type");
        String contentLength = connection.getHeaderField("Content-Length");
        boolean binary = true;
        // Binary handling needs the exact content type application/octet-stream, case ignored. A
        // value with parameters, such as a charset, counts as text.
        if ((contentType == null) || (!contentType.equalsIgnoreCase("application/octet-stream"))) {
            binary = false;
        }
        if (binary) {
            String requestName = RequestMethod.METHOD_GET_BINARY_DATA_V3.getRequestId();
            String goodAuth = userProfile.login;
            // Saving applies only when the path starts with the profile's login and ends with the
            // last segment of the binary-data request id. For example, a path ending in /abc/data,
            // where data is that last segment, is saved as abc.tbd in the cache directory.
            if (requestPath.startsWith(goodAuth) && requestPath.endsWith(requestName.substring(1 + requestName.lastIndexOf('/')))) {
                // The file is named after the path segment preceding the last one
                String keyIndex = requestPath.substring(0, requestPath.lastIndexOf('/'));
                keyIndex = keyIndex.substring(1 + keyIndex.lastIndexOf('/'));
                File txFile = null, unconfirmedFile = null, arrayFile;
                try {
                    unconfirmedFile = new File(((Context) target).getCacheDir(), keyIndex + ".tbd");
                    unconfirmedFile.createNewFile();
                    if (!unconfirmedFile.setWritable(true)) {
                        throw new Exception("Cannot write to file " + unconfirmedFile.getAbsolutePath());
                    }
                    // Copies in 256 KiB chunks. Only a 200 reply is saved; any other code throws,
                    // so the file is deleted and the result carries no file.
                    final int BUFFER_SIZE = 256 * 1024;
                    byte[] buffer = new byte[BUFFER_SIZE];

                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream is = connection.getInputStream();
                        try (FileOutputStream fos = new FileOutputStream(unconfirmedFile, false)) {
                            int bytesRead;
                            while ((bytesRead = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, bytesRead);
                            }
                        } catch (Exception ex) {
                            throw ex;
                        }
                        long txFileLength = unconfirmedFile.length();
                        String txFileName = unconfirmedFile.getAbsolutePath();
                        txFile = unconfirmedFile;
                    } else {
                        throw new Exception("Response code is " + responseCode + "(" + connection.getResponseMessage() + "), transaction data will not be saved");
                    }
                } catch (InterruptedIOException e) {
                    // An interruption deletes the partial file before rethrowing, so a cancelled
                    // download leaves no .tbd file behind.
                    if ((unconfirmedFile != null) && unconfirmedFile.exists()) {
                        arrayFile = unconfirmedFile;
                        String unconfirmedFileName = unconfirmedFile.getAbsolutePath();
                        arrayFile.delete();
                    }
                    throw e;
                } catch (Exception e) {
                    // Any other failure also deletes the file. The null file that results is what
                    // performRequest reports, for a 2xx reply, as RenneTiaError(10).
                    if ((unconfirmedFile != null) && unconfirmedFile.exists()) {
                        arrayFile = unconfirmedFile;
                        String unconfirmedFileName = unconfirmedFile.getAbsolutePath();
                        arrayFile.delete();
                    }
                }
                result = new ServerResponse();
                result.location = connection.getHeaderField("location");
                result.statusCode = responseCode;
                result.file = txFile;

                return result;
            }
            // Octet-stream replies outside the saved call come back as raw bytes with no body
            // text. performRequest then uses the presence of rawData to choose RenneTiaError(9)
            // over a parsed error when parsing fails.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            InputStream inputStream = ((responseCode >= 200 && responseCode < 300) || responseCode == HttpURLConnection.HTTP_MOVED_PERM
                    || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                    || responseCode == HttpURLConnection.HTTP_SEE_OTHER
                    || responseCode == 307 /*HTTP_TEMP_REDIRECT*/
                    || responseCode == 308 /*HTTP_PERM_REDIRECT*/) ? connection.getInputStream() : connection.getErrorStream();
            while ((n = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, n);
            }
            byte[] dataBytes = baos.toByteArray();
            result = new ServerResponse();
            result.location = connection.getHeaderField("location");
            result.statusCode = responseCode;
            result.rawData = dataBytes;
            return result;
        }
        // Text replies go through readResponseBody, so a 504 from a timeout gives a null body.
        String responseAsString = readResponseBody(connection, responseCode);
        result = new ServerResponse(responseAsString, responseCode, connection.getHeaderField("location"));
        return result;
    }

    /**
     * Kinds 6 and 7 ignore the session. Kind 8 hands it to the ErrorCallback in target with an
     * ActionTask, and any other kind hands it to the pending request held in data.
     */
    @Override
    public void deliverResult(ThreadWrapper session) {
        switch (kind) {
            case 6:
            case 7:
                break;
            case 8:
                PCSDK.runCallback(new ActionTask((ErrorCallback) target, session));
                break;
            default:
                PCSDK.runCallback(new RequestNotifier((androidx.camera.core.impl.PendingUserRequest) data, session));
                break;
        }
    }

    /**
     * Routes a network error to the callback kept by the kind's owner object. Each case casts
     * target to its holder type and takes the stored callback from it, except kinds 14 and 18,
     * which pass target itself. Most cases post mode 1, and the default posts mode 2.
     */
    @Override
    public void onResult(RenneTiaError error) {
        switch (kind) {
            case 10:
                ApiTask apiTask = (ApiTask) ((androidx.camera.core.impl.PendingUserRequest) target).B;
                PCSDK.runCallback(new DeclineErrorNotifier(apiTask, error, 1));
                break;
            case 11:
                com.google.android.gms.gcm.MultiRoleHolder args = (com.google.android.gms.gcm.MultiRoleHolder) ((RequestCallback) target).listener;
                PCSDK.runCallback(new ListErrorNotifier(args, error, 1));
                break;
            case 12:
                apiTask = (ApiTask) ((androidx.camera.core.impl.PendingUserRequest) target).B;
                PCSDK.runCallback(new ConfirmErrorNotifier(apiTask, error, 1));
                break;
            case 13:
                // Kinds 13, 16, 19, 20 and the default all read their callback from the state of a
                // PaymentTaskHandler in target.
                SignCallback signCallback = (SignCallback) ((PaymentTaskHandler) target).state;
                PCSDK.runCallback(new SignErrorNotifier(signCallback, error, 1));
                break;
            case 14:
                PCSDK.runCallback(new com.google.android.datatransport.runtime.scheduling.jobscheduling.SdkErrorCallbackRunnable(28, (LicenseSync) target, error));
                break;
            case 15:
                handlers.OperationCallback actionCallback = (handlers.OperationCallback) ((RequestCallback) target).listener;
                PCSDK.runCallback(new ActionErrorNotifier(actionCallback, error, 1));
                break;
            case 16:
                PinCallback pinCallback = (PinCallback) ((PaymentTaskHandler) target).state;
                PCSDK.runCallback(new PinErrorNotifier(pinCallback, error, 1));
                break;
            case 17:
                BatchMerger batchMerger = (BatchMerger) ((androidx.camera.camera2.internal.RequestConversionOrOperationFix) target).A;
                PCSDK.runCallback(new OperationsErrorNotifier(batchMerger, error, 1));
                break;
            case 18:
                PCSDK.runCallback(new CallbackDispatcher(0, (tech.brisavik.sdk.core.ResponseHandler) target, error));
                break;
            case 19:
                CallbackRelay callbackRelay = (CallbackRelay) ((PaymentTaskHandler) target).state;
                PCSDK.runCallback(new RecordErrorNotifier(callbackRelay, error, 1));
                break;
            case 20:
                ResultLatchHandler keyCallback = (ResultLatchHandler) ((PaymentTaskHandler) target).state;
                PCSDK.runCallback(new KeyErrorNotifier(keyCallback, error, 1));
                break;
            default:
                callbackRelay = (CallbackRelay) ((PaymentTaskHandler) target).state;
                // Kinds without a case land here, so their target must be a PaymentTaskHandler
                // whose state is a CallbackRelay.
                PCSDK.runCallback(new RegistrationErrorNotifier(callbackRelay, error, 2));
                break;
        }
    }

    /**
     * Cancellation, no network (RenneTiaError kind 1) and crypto errors each get a distinct notifier
     * code. Any other failure is dispatched with the full result, and success goes through the
     * separate success path.
     */
    @Override
    public void deliverResponse(LabeledValue result) {
        // label must be a ResultCode and data the pending request; every branch posts to that
        // request.
        ResultCode resultCode = (ResultCode) result.label;
        androidx.camera.core.impl.PendingUserRequest request = (androidx.camera.core.impl.PendingUserRequest) data;
        if (resultCode == ResultCode.TaskCancelled) {
            PCSDK.runCallback(new RequestNotifier(request, 0));
        } else if (resultCode == ResultCode.RequestFail) {
            // Only RenneTiaError code 1 gets mode 1; other RenneTiaError values fall through to
            // the full-result dispatch.
            if ((result.getValue() instanceof RenneTiaError) && (((RenneTiaError) result.getValue()).code == 1)) {
                PCSDK.runCallback(new RequestNotifier(request, 1));
            } else if (result.getValue() instanceof CryptoError) {
                PCSDK.runCallback(new RequestNotifier(request, 2));
            } else {
                PCSDK.runCallback(new CallbackDispatch(3, request, result));
            }
        } else {
            // Success hands this task, the request and the full result to a runnable with mode 10.
            PCSDK.runCallback(new androidx.camera.core.processing.PostedResultTasks(this, 10, request, result));
        }
    }

    /**
     * Calls back on the given task, not on this one. Kind 14 sends the profile from data and the
     * LicenseSync in target to deliverToCallback; any other kind sends them to completeWithResult,
     * with target as the ResponseHandler.
     */
    @Override
    public void onFailure(ApiTask apiTask) {
        switch (kind) {
            case 14:
                apiTask.deliverToCallback((PcUser) data, (LicenseSync) target);
                break;
            default:
                apiTask.completeWithResult((PcUser) data, (tech.brisavik.sdk.core.ResponseHandler) target);
                break;
        }
    }

    /**
     * Records a confirm or decline outcome on the response in data: the crypto error when there is
     * one, otherwise the network error, which may be null. target must be an ApiTask whose data is
     * the listener. Kind 6 calls the listener directly on the current thread, while other kinds
     * post a DeclineProgressNotifier with mode 1.
     */
    @Override
    public void onResult(CryptoError cryptoError, RenneTiaError netError) {
        BaseError error = cryptoError;
        switch (kind) {
            case 6: {
                AutoSignResponse response = (AutoSignResponse) data;
                String txId = response.session.transactionId;
                response.result = cryptoError == null ? netError : error;
                ((com.google.firebase.messaging.MultiRoleBinding) ((ApiTask) target).data).onConfirmResponse(response);
                break;
            }
            default: {
                BaseError reported = cryptoError == null ? netError : error;
                ErrorResponse response = (ErrorResponse) data;
                response.result = reported;
                com.google.firebase.messaging.MultiRoleBinding listener = (com.google.firebase.messaging.MultiRoleBinding) ((ApiTask) target).data;
                PCSDK.runCallback(new DeclineProgressNotifier(listener, response, 1));
                break;
            }
        }
    }

    /**
     * Ignores the profile and posts a CallbackNotifier with mode 0.
     */
    public void deliverToCallback(PcUser userProfile, final LicenseSync callback) {
        PCSDK.runCallback(new CallbackNotifier(callback, 0));
    }

    /**
     * Ignores the profile and the record and posts a RecordNotifier with mode 0.
     */
    public void deliverRecord(PcUser userProfile, String record, final CallbackRelay callback) {
        PCSDK.runCallback(new RecordNotifier(callback, 0));
    }

    /**
     * Only the merger reaches the notifier; the operation and both lists are not passed on.
     */
    public void deliverOperations(PcUser userProfile, PCOperation operationData, ArrayList list, ArrayList errorsList, BatchMerger batchMerger) {
        PCSDK.runCallback(new OperationsNotifier(batchMerger, 0));
    }

    /**
     * The device id and profile are not read; the pin callback gets mode 0.
     */
    public void deliverPin(String deviceId, PinCallback callback, PcUser userProfile) {
        PCSDK.runCallback(new PinNotifier(callback, 0));
    }

    /**
     * Only the key handler reaches the notifier, with mode 0.
     */
    public void deliverKey(PcUser userProfile, String encryptedData, ResultLatchHandler key) {
        PCSDK.runCallback(new KeyNotifier(key, 0));
    }

    /**
     * Only the LicenseSync reaches the notifier; the status text is not passed on.
     */
    public void deliverStatus(PcUser userProfile, String status, LicenseSync status2) {
        PCSDK.runCallback(new StatusNotifier(status2, 0));
    }

    // Runs the deferred call that this task was created for, selected by kind
    public void dispatch() {
        // Each case unpacks the profile and arguments from the holder in target and calls the
        // matching method on the ApiTask in data. The relays built for decline, confirm and
        // transaction data wrap this task with modes 4, 5 and 6.
        switch (this.kind) {
            case 10: {
                androidx.camera.core.impl.PendingUserRequest request = (androidx.camera.core.impl.PendingUserRequest) this.target;
                PcUser userProfile = (PcUser) request.y;
                CallbackRelay callback = new CallbackRelay(this, 4);
                ((ApiTask) this.data).declineTransaction(userProfile, (String) request.z, (ErrorInfo) request.A, callback);
                return;
            }
            case 11: {
                RequestCallback request = (RequestCallback) this.target;
                PcUser userProfile = request.user;
                com.google.android.gms.gcm.MultiRoleHolder args = (com.google.android.gms.gcm.MultiRoleHolder) request.callback;
                ((ApiTask) this.data).fetchTransactions(userProfile, args);
                return;
            }
            case 12: {
                androidx.camera.core.impl.PendingUserRequest request = (androidx.camera.core.impl.PendingUserRequest) this.target;
                PcUser userProfile = (PcUser) request.y;
                CallbackRelay callback = new CallbackRelay(this, 5);
                ((ApiTask) this.data).confirmTransaction(userProfile, (String) request.z, (SignatureData) request.A, callback);
                return;
            }
            case 13: {
                PaymentTaskHandler args = (PaymentTaskHandler) this.target;
                PcUser userProfile = (PcUser) args.context;
                CallbackRelay callback = new CallbackRelay(this, 6);
                ((ApiTask) this.data).fetchTransactionData(userProfile, (String) args.session, callback);
                return;
            }
            case 15: {
                RequestCallback request = (RequestCallback) this.target;
                PcUser userProfile = request.user;
                handlers.OperationCallback actionCallback = (handlers.OperationCallback) request.listener;
                ((ApiTask) this.data).deliverCallback(userProfile, actionCallback);
                return;
            }
            case 16: {
                PaymentTaskHandler args = (PaymentTaskHandler) this.target;
                PcUser userProfile = (PcUser) args.context;
                PinCallback pinCallback = (PinCallback) args.state;
                ((ApiTask) this.data).deliverPin((String) args.session, pinCallback, userProfile);
                return;
            }
            case 17: {
                androidx.camera.camera2.internal.RequestConversionOrOperationFix request = (androidx.camera.camera2.internal.RequestConversionOrOperationFix) this.target;
                PcUser userProfile = (PcUser) request.w;
                BatchMerger batchMerger = (BatchMerger) request.A;
                ApiTask apiTask = (ApiTask) this.data;
                ArrayList list = (ArrayList) request.y;
                ArrayList errorsList = (ArrayList) request.z;
                apiTask.deliverOperations(userProfile, (PCOperation) request.x, list, errorsList, batchMerger);
                return;
            }
            case 19: {
                PaymentTaskHandler args = (PaymentTaskHandler) this.target;
                PcUser userProfile = (PcUser) args.context;
                CallbackRelay callback = (CallbackRelay) args.state;
                ((ApiTask) this.data).deliverRecord(userProfile, (String) args.session, callback);
                return;
            }
            case 20: {
                PaymentTaskHandler args = (PaymentTaskHandler) this.target;
                PcUser userProfile = (PcUser) args.context;
                ResultLatchHandler keyCallback = (ResultLatchHandler) args.state;
                ((ApiTask) this.data).deliverKey(userProfile, (String) args.session, keyCallback);
                return;
            }
            // The default covers fingerprint registration, including kinds with no case here such
            // as 14 and 18, and expects a PaymentTaskHandler in target.
            default: {
                ApiTask apiTask = (ApiTask) this.data;
                int apiVersion = apiTask.getApiVersion();
                PaymentTaskHandler args = (PaymentTaskHandler) this.target;
                // From API version 3, when the profile's flags pass isBitTwoSet, a rooted device
                // and a non-empty high-risk app list are each reported as a security event through
                // the payment processor. Their callbacks use modes 0 and 1. Registration goes
                // ahead after these reports either way.
                if (apiVersion >= 3 && PaymentCryptoCore.isBitTwoSet(((PcUser) args.context).flags)) {
                    boolean checkRoot = PCSDK.checkRoot();
                    PaymentProcessor interactionManager = (PaymentProcessor) args.payload;
                    PcUser eventUser = (PcUser) args.context;
                    if (checkRoot) {
                        String userId = eventUser.userId;
                        // The root event carries only the event in data. The high-risk event also
                        // carries the app map in target.
                        interactionManager.verifyRequest(eventUser, new ApiTask(SecurityEvent.RootDetected, 5), new SecurityEventCallback(this, 0));
                    }
                    PCSDK.getInstance();
                    HashMap<String, String> spyAppsList = PCSDK.getSpyAppsList();
                    if (!spyAppsList.isEmpty()) {
                        String userId = eventUser.userId;
                        interactionManager.verifyRequest(eventUser, new ApiTask(5, SecurityEvent.HighRiskAppsDetected, spyAppsList), new SecurityEventCallback(this, 1));
                    }
                }
                PcUser userProfile = (PcUser) args.context;
                CallbackRelay callback = (CallbackRelay) args.state;
                apiTask.registerFingerprint(userProfile, (ResponseParser) args.session, callback);
                return;
            }
        }
    }

    /**
     * Kinds 1 and 2 send the error to the listener in data, with first arguments 20 and 21. Any
     * other kind sends it to the ErrorCallback in target with 22.
     */
    @Override
    public void onError(BaseError e) {
        switch (kind) {
            case 1:
                PCSDK.runCallback(new com.google.android.datatransport.runtime.scheduling.jobscheduling.SdkErrorCallbackRunnable(20, (com.google.firebase.messaging.MultiRoleBinding) data, e));
                break;
            case 2:
                PCSDK.runCallback(new com.google.android.datatransport.runtime.scheduling.jobscheduling.SdkErrorCallbackRunnable(21, (com.google.firebase.messaging.MultiRoleBinding) data, e));
                break;
            default:
                PCSDK.runCallback(new com.google.android.datatransport.runtime.scheduling.jobscheduling.SdkErrorCallbackRunnable(22, (ErrorCallback) target, e));
                break;
        }
    }

    /**
     * For kind 1, a response that already carries a result goes straight to the listener with mode
     * 0. Otherwise a kind-6 task is made with this task as target and the response as data, so
     * later success, onCancel and onResult calls on it reach both. The confirm then proceeds only
     * with a profile in target (a mode-0 notice otherwise) and a non-empty login (a mode-1 notice
     * otherwise).
     */
    @Override
    public void onOperation(AutoSignResponse e) {
        switch (kind) {
            case 1:
                if (e.result != null) {
                    PCSDK.runCallback(new ConfirmProgressNotifier((com.google.firebase.messaging.MultiRoleBinding) data, e, 0));
                } else {
                    ApiTask apiTask = new ApiTask(this, 6, e, false);
                    PaymentProcessor interactionManager = PCSDK.getInstance().interactionManager;
                    String transactionId = e.session.transactionId;
                    SignatureData confirmInfo = e.credentials;
                    PcUser userProfile = (PcUser) target;
                    if (userProfile == null) {
                        PCSDK.runCallback(new ConfirmUnavailableNotifier(apiTask, 0));
                    } else {
                        String serverUrl = userProfile.login;
                        if (serverUrl != null && !serverUrl.isEmpty()) {
                            interactionManager.proceed(userProfile,
                                    new androidx.camera.core.impl.PendingUserRequest(interactionManager, userProfile, transactionId, confirmInfo, apiTask, 9));
                        } else {
                            PCSDK.runCallback(new ConfirmUnavailableNotifier(apiTask, 1));
                        }
                    }
                }
                break;
            default:
                // Other kinds post a completion with 15 to the listener in data.
                PCSDK.runCallback(new com.google.android.datatransport.runtime.scheduling.jobscheduling.SdkCompletionCallbackRunnable((com.google.firebase.messaging.MultiRoleBinding) data, 15));
                break;
        }
    }

    /**
     * Mirrors onOperation with the kinds swapped: kind 1 posts a completion with 14. Any other
     * kind runs the decline flow through a kind-7 task, passing the response's ErrorInfo.
     */
    @Override
    public void onResult(ErrorResponse e) {
        switch (kind) {
            case 1:
                PCSDK.runCallback(new com.google.android.datatransport.runtime.scheduling.jobscheduling.SdkCompletionCallbackRunnable((com.google.firebase.messaging.MultiRoleBinding) data, 14));
                break;
            default:
                if (e.result != null) {
                    PCSDK.runCallback(new DeclineProgressNotifier((com.google.firebase.messaging.MultiRoleBinding) data, e, 0));
                } else {
                    PaymentProcessor interactionManager = PCSDK.getInstance().interactionManager;
                    String transactionId = e.session.transactionId;
                    ErrorInfo refusalInfo = e.error;
                    ApiTask apiTask = new ApiTask(this, 7, e, false);
                    PcUser userProfile = (PcUser) target;
                    if (userProfile == null) {
                        PCSDK.runCallback(new DeclineUnavailableNotifier(apiTask, 0));
                    } else {
                        String serverUrl = userProfile.login;
                        if (serverUrl != null && !serverUrl.isEmpty()) {
                            interactionManager.proceed(userProfile,
                                    new androidx.camera.core.impl.PendingUserRequest(interactionManager, userProfile, transactionId, refusalInfo, apiTask, 8));
                        } else {
                            PCSDK.runCallback(new DeclineUnavailableNotifier(apiTask, 1));
                        }
                    }
                }
                break;
        }
    }

    /**
     * Clears the result before telling the listener, which is kept in the data of the task in
     * target. Kind 6 posts the confirm notice with mode 1; other kinds post the decline notice
     * with mode 3.
     */
    @Override
    public void success() {
        switch (kind) {
            case 6:
                AutoSignResponse response = (AutoSignResponse) data;
                Transaction request = response.session;
                String txId = request.transactionId;
                // The transaction's file is deleted only on success; onCancel and onResult leave
                // it in place.
                request.deleteFile();
                response.result = null;
                PCSDK.runCallback(new ConfirmProgressNotifier((com.google.firebase.messaging.MultiRoleBinding) ((ApiTask) target).data, response, 1));
                break;
            default:
                ErrorResponse response2 = (ErrorResponse) data;
                response2.session.deleteFile();
                response2.result = null;
                PCSDK.runCallback(new DeclineProgressNotifier((com.google.firebase.messaging.MultiRoleBinding) ((ApiTask) target).data, response2, 3));
                break;
        }
    }

    @Override
    public void onCancel() {
        switch (kind) {
            case 6:
                AutoSignResponse response = (AutoSignResponse) data;
                Transaction request = response.session;
                String txId = request.transactionId;
                // Cancellation is reported as RenneTiaError(12) on the response.
                response.result = new RenneTiaError(12);
                PCSDK.runCallback(new ConfirmProgressNotifier((com.google.firebase.messaging.MultiRoleBinding) ((ApiTask) target).data, response, 2));
                break;
            case 7:
                ErrorResponse response2 = (ErrorResponse) data;
                response2.result = new RenneTiaError(12);
                PCSDK.runCallback(new DeclineProgressNotifier((com.google.firebase.messaging.MultiRoleBinding) ((ApiTask) target).data, response2, 2));
                break;
            // Kinds other than 6 and 7 post an ActionTask with 3 to the ErrorCallback in target.
            default:
                ErrorCallback rp = (ErrorCallback) target;
                PCSDK.runCallback(new ActionTask(rp, 3));
                break;
        }
    }

    /**
     * Posts a confirmation for the transaction. The signature object's signature field goes out as
     * confirm_code, and its algorithm field under the key signature. Unlike the fetch methods, no
     * auth_code is built here.
     */
    public void confirmTransaction(PcUser userProfile, String transactionId, SignatureData signature, CallbackRelay callback) {
        Bundle requestParams = androidx.mediarouter.media.CommonCalls.bundleOf("transaction_id", transactionId);
        requestParams.putString("confirm_code", signature.signature);
        requestParams.putString("signature", signature.algorithm);

        executeRequest(
                new ApiTask(RequestMethod.METHOD_CONFIRM_TRANSACTION, 9),
                HttpMethod.POST,
                requestParams,
                PCSDK.getInstance().deviceInfo,
                userProfile,
                new StatusCallback(callback, 0)
        );
    }

    /**
     * Posts a decline with the refusal's reason and code. Like confirmTransaction, it builds no
     * auth_code.
     */
    public void declineTransaction(PcUser userProfile, String transactionId, ErrorInfo refusalInfo, CallbackRelay callback) {
        Bundle requestParams = androidx.mediarouter.media.CommonCalls.bundleOf("transaction_id", transactionId);
        requestParams.putString("decline_reason", refusalInfo.reason);
        requestParams.putString("decline_code", refusalInfo.code);

        executeRequest(
                new ApiTask(RequestMethod.METHOD_DECLINE_TRANSACTION, 9),
                HttpMethod.POST,
                requestParams,
                PCSDK.getInstance().deviceInfo,
                userProfile,
                new ResultListenerAdapter(callback, 0)
        );
    }

    /**
     * Used where only the kind matters; target and data stay null.
     */
    public ApiTask(int kind) {
        this.kind = kind;
    }

    /**
     * Request descriptors pass their RequestMethod here with kind 9, and executeRequest and
     * performRequest read it back from data.
     */
    public ApiTask(Enum enum_, int kind) {
        this.kind = kind;
        this.data = enum_;
    }

    /**
     * Argument order is kind, data, target.
     */
    public ApiTask(int kind, Object data, Object target) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    /**
     * Argument order is target, kind, data, unlike the three-argument constructor.
     */
    public ApiTask(Object target, int kind, Object data, boolean unused) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    /**
     * See {@link #getApiVersion()}.
     */
    public int getLevel() {
        return getApiVersion();
    }

    /**
     * See {@link #dispatch()}.
     */
    public void proceed() {
        dispatch();
    }

    /**
     * See {@link #registerOrSkip(PcUser, ResponseParser, CallbackRelay)}.
     */
    public void verifyOrInit(PcUser userProfile, ResponseParser handler, CallbackRelay callback) {
        registerOrSkip(userProfile, handler, callback);
    }

    /**
     * See {@link #onResult(CryptoError, RenneTiaError)}.
     */
    public void deliverError(CryptoError cryptoError, RenneTiaError netError) {
        onResult(cryptoError, netError);
    }

    /**
     * See {@link #onResult(CryptoError, RenneTiaError)}.
     */
    public void complete(CryptoError cryptoError, RenneTiaError netError) {
        onResult(cryptoError, netError);
    }

    /**
     * See {@link #deliverStatus(PcUser, String, LicenseSync)}.
     */
    public void checkTransaction(PcUser userProfile, String status, LicenseSync status2) {
        deliverStatus(userProfile, status, status2);
    }

    /**
     * See {@link #success()}.
     */
    public void finish() {
        success();
    }

    /**
     * See {@link #onError(BaseError)}.
     */
    public void handleResult(BaseError e) {
        onError(e);
    }

    /*
     * The names this class posts its callbacks by. Each one runs the SDK's runnable or sink of the
     * same arguments, named in its comment, and does nothing else.
     */

    /** Runs {@link KeyErrorRunner}. */
    static final class TransactionDataErrorNotifier extends PostedRunnable {
        TransactionDataErrorNotifier(CallbackRelay callback, int mode) { super(new KeyErrorRunner(callback, mode)); }
    }

    /** Runs {@link ServiceCallbackRunner}. */
    static final class TransactionListErrorNotifier extends PostedRunnable {
        TransactionListErrorNotifier(com.google.android.gms.gcm.MultiRoleHolder args, int mode) { super(new ServiceCallbackRunner(args, mode)); }
    }

    /** Runs {@link StepTask}. */
    static final class TaskNotifier extends PostedRunnable {
        TaskNotifier(ApiTask task, int mode) { super(new StepTask(task, mode)); }
    }

    /** Runs {@link CallbackRunner}. */
    static final class AcceptNotifier extends PostedRunnable {
        AcceptNotifier(OperationCallback callback, int mode) { super(new CallbackRunner(callback, mode)); }
    }

    /** Runs {@link KeyStatusRunner}. */
    static final class RegistrationNotifier extends PostedRunnable {
        RegistrationNotifier(CallbackRelay callback, int mode) { super(new KeyStatusRunner(callback, mode)); }
    }

    /** Runs {@link CallbackRunnable}. */
    static final class AuthErrorNotifier extends PostedRunnable {
        AuthErrorNotifier(CallbackRelay callback, ApiTask task, int mode) { super(new CallbackRunnable(callback, task, mode)); }
    }

    /** Runs {@link AuthTask}. */
    static final class RegistrationRunnable extends PostedRunnable {
        RegistrationRunnable(ApiTask apiTask, ResponseParser handler, PcUser user, CallbackRelay callback, int mode) { super(new AuthTask(apiTask, handler, user, callback, mode)); }
    }

    /** Runs {@link OperationErrorTask}. */
    static final class ActionNotifier extends PostedRunnable {
        ActionNotifier(handlers.OperationCallback callback, int mode) { super(new OperationErrorTask(callback, mode)); }
    }

    /** Runs {@link AnswerTask}. */
    static final class ResultDelivery extends PostedRunnable {
        /**
         * executeRequest uses this with mode 0 to report the no-network failure to the sink.
         */
        ResultDelivery(ResultSink sink, LabeledValue result, int mode) { super(new AnswerTask(sink, result, mode)); }
    }

    /** Runs {@link CallbackDispatcher}. */
    static final class CallbackDispatch extends PostedRunnable {
        /**
         * executeRequest uses mode 2 with the sink and the session; deliverResponse uses mode 3
         * with the request and the result.
         */
        CallbackDispatch(int mode, Object target, Object value) { super(new CallbackDispatcher(mode, target, value)); }
    }

    /** Runs {@link ActivationTask}. */
    static final class RequestNotifier extends PostedRunnable {
        RequestNotifier(androidx.camera.core.impl.PendingUserRequest request, int mode) { super(new ActivationTask(request, mode)); }
        /**
         * deliverResult uses this form to pass the request's ThreadWrapper instead of a mode.
         */
        RequestNotifier(androidx.camera.core.impl.PendingUserRequest request, ThreadWrapper session) { super(new ActivationTask(request, session)); }
    }

    /** Runs {@link ErrorTask}. */
    static final class DeclineErrorNotifier extends PostedRunnable {
        DeclineErrorNotifier(ApiTask task, RenneTiaError error, int mode) { super(new ErrorTask(task, error, mode)); }
    }

    /** Runs {@link ResponseTask}. */
    static final class ListErrorNotifier extends PostedRunnable {
        ListErrorNotifier(com.google.android.gms.gcm.MultiRoleHolder args, RenneTiaError error, int mode) { super(new ResponseTask(args, error, mode)); }
    }

    /** Runs {@link FailureNotifier}. */
    static final class ConfirmErrorNotifier extends PostedRunnable {
        ConfirmErrorNotifier(ApiTask task, RenneTiaError error, int mode) { super(new FailureNotifier(task, error, mode)); }
    }

    /** Runs {@link ListenerTask}. */
    static final class SignErrorNotifier extends PostedRunnable {
        SignErrorNotifier(SignCallback callback, RenneTiaError error, int mode) { super(new ListenerTask(callback, error, mode)); }
    }

    /** Runs {@link SubmitTask}. */
    static final class ActionErrorNotifier extends PostedRunnable {
        ActionErrorNotifier(handlers.OperationCallback callback, RenneTiaError error, int mode) { super(new SubmitTask(callback, error, mode)); }
    }

    /** Runs {@link ConfirmTask}. */
    static final class PinErrorNotifier extends PostedRunnable {
        PinErrorNotifier(PinCallback callback, RenneTiaError error, int mode) { super(new ConfirmTask(callback, error, mode)); }
    }

    /** Runs {@link AutoSignTask}. */
    static final class OperationsErrorNotifier extends PostedRunnable {
        OperationsErrorNotifier(BatchMerger merger, RenneTiaError error, int mode) { super(new AutoSignTask(merger, error, mode)); }
    }

    /** Runs {@link RelayNetworkErrorTask}. */
    static final class RecordErrorNotifier extends PostedRunnable {
        RecordErrorNotifier(CallbackRelay callback, RenneTiaError error, int mode) { super(new RelayNetworkErrorTask(callback, error, mode)); }
    }

    /** Runs {@link RelayNetworkErrorTask}. */
    static final class RegistrationErrorNotifier extends PostedRunnable {
        /**
         * onResult's default branch builds this with mode 2, while RecordErrorNotifier wraps the
         * same runnable type with mode 1.
         */
        RegistrationErrorNotifier(CallbackRelay callback, RenneTiaError error, int mode) { super(new RelayNetworkErrorTask(callback, error, mode)); }
    }

    /** Runs {@link LatchErrorTask}. */
    static final class KeyErrorNotifier extends PostedRunnable {
        KeyErrorNotifier(ResultLatchHandler callback, RenneTiaError error, int mode) { super(new LatchErrorTask(callback, error, mode)); }
    }

    /** Runs {@link ReceiveTask}. */
    static final class DeclineProgressNotifier extends PostedRunnable {
        DeclineProgressNotifier(com.google.firebase.messaging.MultiRoleBinding listener, ErrorResponse response, int mode) { super(new ReceiveTask(listener, response, mode)); }
    }

    /** Runs {@link MessageTask}. */
    static final class ConfirmProgressNotifier extends PostedRunnable {
        ConfirmProgressNotifier(com.google.firebase.messaging.MultiRoleBinding listener, AutoSignResponse response, int mode) { super(new MessageTask(listener, response, mode)); }
    }

    /** Runs {@link SyncTask}. */
    static final class CallbackNotifier extends PostedRunnable {
        CallbackNotifier(LicenseSync callback, int mode) { super(new SyncTask(callback, mode)); }
    }

    /** Runs {@link ClientTask}. */
    static final class RecordNotifier extends PostedRunnable {
        RecordNotifier(CallbackRelay callback, int mode) { super(new ClientTask(callback, mode)); }
    }

    /** Runs {@link EventTask}. */
    static final class OperationsNotifier extends PostedRunnable {
        OperationsNotifier(BatchMerger merger, int mode) { super(new EventTask(merger, mode)); }
    }

    /** Runs {@link PinLoadErrorTask}. */
    static final class PinNotifier extends PostedRunnable {
        PinNotifier(PinCallback callback, int mode) { super(new PinLoadErrorTask(callback, mode)); }
    }

    /** Runs {@link CompletionTask}. */
    static final class KeyNotifier extends PostedRunnable {
        KeyNotifier(ResultLatchHandler callback, int mode) { super(new CompletionTask(callback, mode)); }
    }

    /** Runs {@link ReportTask}. */
    static final class StatusNotifier extends PostedRunnable {
        StatusNotifier(LicenseSync callback, int mode) { super(new ReportTask(callback, mode)); }
    }

    /** Runs {@link ResultCallbackTask}. */
    static final class ConfirmUnavailableNotifier extends PostedRunnable {
        ConfirmUnavailableNotifier(ApiTask task, int mode) { super(new ResultCallbackTask(task, mode)); }
    }

    /** Runs {@link FailureCallbackTask}. */
    static final class DeclineUnavailableNotifier extends PostedRunnable {
        DeclineUnavailableNotifier(ApiTask task, int mode) { super(new FailureCallbackTask(task, mode)); }
    }

    /** Runs {@link DeviceKeyHandler}. */
    static final class TransactionDataSink extends PostedSink {
        /**
         * Passes the transaction id to DeviceKeyHandler together with the callback.
         */
        TransactionDataSink(CallbackRelay callback, String txId, int mode) { super(new DeviceKeyHandler(callback, txId, mode)); }
    }

    /** Runs {@link TaskResultHandler}. */
    static final class TransactionListSink extends PostedSink {
        /**
         * Receives the reply to the transaction-list request sent by fetchTransactions.
         */
        TransactionListSink(com.google.android.gms.gcm.MultiRoleHolder args, int mode) { super(new TaskResultHandler(args, mode)); }
    }
}
