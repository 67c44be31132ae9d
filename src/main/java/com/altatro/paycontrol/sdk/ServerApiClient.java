/*
 * Sends SDK requests to a server over HTTP or HTTPS and turns each reply into an ApiResponse.
 * sendAsync checks connectivity and hands a RedirectingRequestTask to a NetworkRequestAsyncTask.
 * performRequest first posts a JSON body, trying protocol version 2 and then version 1 while the
 * server answers 404 or nothing. If the JSON route still ends in 404, it falls back to a
 * form-encoded GET or POST against the method's own URL. Replies with a 2xx code or 301, 302, 303,
 * 307 or 308 are accepted: a redirect with a Location header gives a Redirect status, and other
 * accepted bodies are parsed per request type into a String array or a BinaryPayload. The static
 * helpers build JSON, query strings and URLs, open connections and read bodies, and
 * registerFingerprint fills the argument bundle for one request type before going through
 * sendAsync.
 */
package com.altatro.paycontrol.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import app.errors.LocalizedError;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Objects;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServerApiClient {
    /**
     * Used only by sendAsync to query connectivity; when it is null, sendAsync returns without
     * running anything and the listener is never called.
     */
    public final Context context;

    public ServerApiClient(Context context) {
        this.context = context;
    }


    /**
     * On the offline path the listener gets a RequestFail with LocalizedError(1) on the calling
     * thread, or nothing at all if the listener is null. Otherwise the work runs in a
     * NetworkRequestAsyncTask, which receives the listener together with the task.
     */
    public final void sendAsync(String interactionURL, RequestMethod requestMethod,
                                Bundle arguments, DeviceInfoCollector deviceInfoCollector, PCKey object, ApiResponseListener apiResponseListener) {
        // The task is built before the connectivity check, so it exists even when the request is
        // then dropped as offline.
        RedirectingRequestTask redirectingRequestTask = new RedirectingRequestTask(this, interactionURL, requestMethod, false, arguments, deviceInfoCollector, object);
        Context context = this.context;
        if (context != null) {
            boolean isConnected = false;
            try {
                // getActiveNetworkInfo returns null when there is no default network, and that
                // case leaves isConnected false.
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo defaultNetwork = connectivityManager.getActiveNetworkInfo();
                if (defaultNetwork != null && defaultNetwork.isConnectedOrConnecting()) {
                    isConnected = true;
                }

            } catch (Exception e) {
                // the connection state is unknown, try the request anyway
                isConnected = true;
            }

            if (!isConnected) {
                ApiResponse apiResponse = new ApiResponse();

                if (apiResponseListener != null) {
                    apiResponse.status = ResponseStatus.RequestFail;
                    apiResponse.body = new LocalizedError(1);
                    apiResponseListener.onResponse(apiResponse);
                }
                return;
            } else {
                NetworkRequestAsyncTask task = new NetworkRequestAsyncTask(this, redirectingRequestTask, apiResponseListener);
                task.execute();
            }
        }
    }


    /**
     * The order is: a JSON attempt at the highest allowed version, a retry one version lower on
     * 404 or no reply, then, only on a final 404, a form-encoded request. With encrypt set,
     * interactionURL is posted to as given; without it, the JSON route is built from
     * interactionURL plus the request id of the chosen version. pcKey signs only version 2
     * attempts.
     */
    public static ApiResponse performRequest(ServerApiClient serverApiClient, String interactionURL, RequestMethod requestType,
                                             boolean useGetMethod,
                                             Bundle dataArguments, DeviceInfoCollector deviceInfoCollector, PCKey pcKey, boolean encrypt) {

        LabeledValue webResponse = null;
        String jsonRequest;

        ApiResponse result = new ApiResponse();

        // The id is written into the shared collector, which buildRequestJson reads as the event's
        // eventID, so the collector is changed on every call.
        String internalFingerPrint = UUID.randomUUID().toString();

        // every request gets a new event id
        deviceInfoCollector.deviceModel = internalFingerPrint;

        // An empty or null URL fails with LocalizedError(6) before any network access.
        if (interactionURL == null || interactionURL.isEmpty()) {
            result.status = ResponseStatus.RequestFail;
            result.body = new LocalizedError(6);
            return result;
        }

        result = new ApiResponse();

        logBundle(dataArguments);

        Objects.toString(requestType);

        boolean allowV2 = true;

        // An encrypted request whose URL lacks the version 2 request id starts at version 1, so
        // the loop runs once and no Authorization header is sent.
        if (encrypt && !interactionURL.contains(RequestMethod.JSON_REQUEST_V2.getRequestId())) {
            allowV2 = false;
        }

        int JSON_RequestVersion;

        final int MaxVersion = 2;

        JSON_RequestVersion = allowV2 ? MaxVersion : 1;

        // start with the highest allowed version and fall back to version 1 while the server answers 404
        do {
            // Example: allowV2 true gives curVersion 2; a 404 drops it to 1 and the next pass
            // posts without a key; a second 404 drops it to 0 and ends the loop. If a pass throws
            // before assigning, webResponse still holds the previous pass's reply, and the checks
            // below see that one.
            final int curVersion = JSON_RequestVersion;

            try {
                if (encrypt) {
                    jsonRequest = buildRequestJson(requestType, dataArguments, deviceInfoCollector, curVersion);

                    webResponse = postJson(interactionURL, jsonRequest, curVersion == MaxVersion ? pcKey : null);

                } else {

                    jsonRequest = buildRequestJson(requestType, dataArguments, deviceInfoCollector, curVersion);

                    String requestMethodUrl = buildUrl(interactionURL, curVersion == MaxVersion ? RequestMethod.JSON_REQUEST_V2 : RequestMethod.JSON_REQUEST_V1);

                    webResponse = postJson(requestMethodUrl, jsonRequest, curVersion == MaxVersion ? pcKey : null);
                }

            } catch (Exception e) {
            }

            Objects.toString(webResponse);

            // A thrown exception counts as no reply (null), so it also leads to a retry at the
            // lower version.
            boolean doRetry = webResponse == null || webResponse.code == HttpURLConnection.HTTP_NOT_FOUND;

            JSON_RequestVersion--;

            if (!doRetry) break;

        } while (JSON_RequestVersion > 0);

        // Only a real 404 after the last JSON attempt marks the JSON protocol as unsupported,
        // which triggers the form-encoded fallback further down; a missing reply goes to the
        // failure branch instead.
        if (webResponse != null && webResponse.code == HttpURLConnection.HTTP_NOT_FOUND) {
            result.status = ResponseStatus.JsonNotSupported;
        } else if (webResponse != null &&
                webResponse.code >= HttpURLConnection.HTTP_OK &&
                (webResponse.code < HttpURLConnection.HTTP_MULT_CHOICE ||
                        webResponse.code == HttpURLConnection.HTTP_MOVED_PERM || webResponse.code == HttpURLConnection.HTTP_MOVED_TEMP ||
                        webResponse.code == HttpURLConnection.HTTP_SEE_OTHER || webResponse.code == 307 ||
                        webResponse.code == 308)) {

            // Accepted codes are 200 to 299 plus 301, 302, 303, 307 and 308; for example 304 falls
            // to the failure branch while 307 is accepted here.
            String value = (String) webResponse.value;

            // check for redirect
            if (webResponse.code == HttpURLConnection.HTTP_MOVED_PERM || webResponse.code == HttpURLConnection.HTTP_MOVED_TEMP ||
                    webResponse.code == HttpURLConnection.HTTP_SEE_OTHER || webResponse.code == 307 ||
                    webResponse.code == 308) {

                // The Location header captured when the response was read; the new address is
                // handed back to the caller rather than fetched here.
                String location = (String) webResponse.location;

                if (location != null && !location.isEmpty()) {
                    // follow redirect
                    result.status = ResponseStatus.Redirect;
                    result.body = location;
                    return result;
                }

                // A redirect code without a usable Location is a failure, and its body is parsed
                // for an error description.
                result.status = ResponseStatus.RequestFail;
                result.body = parseErrorResult(requestType, webResponse.code, value);

            } else {

                result.status = ResponseStatus.RequestSuccess;
                // Request types without a case keep RequestSuccess and get no body assigned here.
                switch (requestType) {
                    case METHOD_GET_TRANSACTIONS: {
                        String values[] = null;
                        try {

                            // Descends into "answer" when present, so both
                            // {"answer":{"transaction_list":[...]}} and a top-level
                            // transaction_list are read.
                            JSONObject jo = extractJsonObject(value, "answer");

                            if (jo.has("transaction_list") && jo.isNull("transaction_list") == false) {
                                JSONArray transactionList = jo.getJSONArray("transaction_list");
                                values = new String[transactionList.length()];

                                // Example: {"answer":{"transaction_list":["a","b"]}} yields the
                                // array ["a","b"].
                                for (int i = 0; i < transactionList.length(); ++i) {
                                    String transactionListItem = transactionList.getString(i);

                                    values[i] = transactionListItem;
                                }
                            }
                        } catch (Exception e) {

                        }
                        // A parse failure, a missing list or a null list all end in an empty
                        // array, never a null body.
                        if (values == null) {
                            // answer is bad value | list is empty
                            values = new String[0];
                        }

                        result.body = values;
                        break;
                    }

                    case METHOD_GET_TRANSACTION_DATA: {
                        // Each response gets a fresh payload that is returned as the body only
                        // when every check below passes.
                        BinaryPayload binaryPayload = new BinaryPayload();

                        int resultCode = ErrorCode.ERR_OK.id;
                        // An empty or null body fails at once with ERR_NO_DATA.
                        if (value != null && !value.isEmpty()) {
                            // check for non-empty data

                            try {
                                OnlineMode mode = OnlineMode.Offline;

                                // The body is first unwrapped by the payload and then descended
                                // into "answer". That section is skipped when it is absent, so the
                                // object checked below may sit at either level.
                                JSONObject joAnswer = extractJsonObject(binaryPayload.extractBinaryData(value), "answer");

                                Objects.toString(joAnswer);

                                if (joAnswer.has("confirm_code_length") && joAnswer.isNull("confirm_code_length") == false) {
                                    String code_len = joAnswer.getString("confirm_code_length");
                                    // The length arrives as a string and is converted with
                                    // SdkHelper.parseInt.
                                    binaryPayload.codeLen = SdkHelper.parseInt(code_len);
                                }

                                // On this JSON path only transaction_text is copied; binary_data
                                // is read only on the form fallback path.
                                if (joAnswer.has("transaction_data") && joAnswer.isNull("transaction_data") == false) {
                                    JSONObject jo = joAnswer.getJSONObject("transaction_data");
                                    Objects.toString(jo);
                                    if (jo.has("transaction_text") && jo.isNull("transaction_text") == false) {
                                        binaryPayload.text = jo.getString("transaction_text");
                                    }
                                } else {
                                    // transaction data mandatory
                                    resultCode = ErrorCode.ERR_NO_DATA.id;
                                }

                                // Runs last, after codeLen and text are set, so its check sees the
                                // filled payload.
                                binaryPayload.checkContentType();

                            } catch (Exception e) {
                                resultCode = ErrorCode.ERR_NO_DATA.id;
                            } catch (Error e) {
                                // Errors as well as exceptions are caught, so a failure anywhere
                                // in payload handling becomes ERR_NO_DATA instead of propagating.
                                resultCode = ErrorCode.ERR_NO_DATA.id;
                            }

                        } else
                            resultCode = ErrorCode.ERR_NO_DATA.id;

                        if (resultCode != ErrorCode.ERR_OK.id) {
                            result.status = ResponseStatus.RequestFail;
                            // The same raw body is parsed for error_code and error_description
                            // under answer and result.
                            result.body = parseErrorResult(requestType, webResponse.code, value);
                        } else
                            result.body = binaryPayload;

                        break;
                    }

                    default:
                        break;
                }
            }
        } else {
            // With no reply at all, parseErrorResult is given 404 as the code and a null body.
            String value = webResponse != null ? (String) webResponse.value : null;

            result.status = ResponseStatus.RequestFail;
            result.body = parseErrorResult(requestType, webResponse == null ? HttpURLConnection.HTTP_NOT_FOUND : webResponse.code, value);
        }

        // Form-encoded fallback: the same arguments are sent to the base URL plus this request
        // type's id, using the webResponse2 reply instead of the JSON one.
        if (result.status == ResponseStatus.JsonNotSupported) {

            logBundle(dataArguments);

            String requestMethodUrl = null;
            LabeledValue webResponse2 = null;

            requestMethodUrl = buildUrl(interactionURL, requestType);

            // An encrypted interactionURL may already carry a JSON route segment, and each "id/"
            // found is removed so the request type's id follows the base path directly.
            if (encrypt) {
                String oldStr;
                // exclude json key - on fall to compat.mode
                oldStr = RequestMethod.JSON_REQUEST_V1.getRequestId();
                requestMethodUrl = requestMethodUrl.replaceAll(oldStr + "/", "");
                oldStr = RequestMethod.JSON_REQUEST_V2.getRequestId();
                requestMethodUrl = requestMethodUrl.replaceAll(oldStr + "/", "");
            }

            try {
                if (useGetMethod) {
                    // Values are URL-encoded and the query starts with '?', for example bundle
                    // {a:"x y"} gives "?a=x+y".
                    String reqStr = requestMethodUrl + buildQueryString(dataArguments, false);

                    HttpURLConnection connection = openConnection(reqStr, "GET");

                    // If getResponseCode throws, 400 is kept, and readResponse then reads the
                    // error stream.
                    int myHttpResponse = HttpURLConnection.HTTP_BAD_REQUEST;
                    try {
                        myHttpResponse = connection.getResponseCode();
                    } catch (Exception e) {
                    }

                    String postData = buildQueryString(dataArguments, true);
                    String responseHeaders_Location = connection.getHeaderField("location");

                    webResponse2 = LabeledValue.response(readResponse(connection, myHttpResponse), myHttpResponse, connection.getHeaderField("location"));
                } else {
                    // POST sends the fields as a raw body, see postFormData.
                    webResponse2 = postFormData(dataArguments, requestMethodUrl);
                }

            } catch (Exception e) {
            }

            Objects.toString(webResponse2);

            if (webResponse2 != null &&
                    webResponse2.code >= HttpURLConnection.HTTP_OK &&
                    (webResponse2.code < HttpURLConnection.HTTP_MULT_CHOICE ||
                            webResponse2.code == HttpURLConnection.HTTP_MOVED_PERM || webResponse2.code == HttpURLConnection.HTTP_MOVED_TEMP ||
                            webResponse2.code == HttpURLConnection.HTTP_SEE_OTHER || webResponse2.code == 307 ||
                            webResponse2.code == 308)) {

                String value = (String) webResponse2.value;

                // check for redirect
                if (webResponse2.code == HttpURLConnection.HTTP_MOVED_PERM || webResponse2.code == HttpURLConnection.HTTP_MOVED_TEMP ||
                        webResponse2.code == HttpURLConnection.HTTP_SEE_OTHER || webResponse2.code == 307 ||
                        webResponse2.code == 308) {

                    String location = (String) webResponse2.location;

                    if (location != null && !location.isEmpty()) {
                        // follow redirect
                        result.status = ResponseStatus.Redirect;
                        result.body = location;
                        return result;
                    }

                    result.status = ResponseStatus.RequestFail;
                    result.body = parseErrorResult(requestType, webResponse2.code, value);

                } else {

                    result.status = ResponseStatus.RequestSuccess;
                    switch (requestType) {
                        case METHOD_GET_TRANSACTIONS: {
                            // one transaction per line
                            String[] values = value.isEmpty() ? (new String[0]) : value.split(value.indexOf('\r') >= 0 ? "\r\n" : "\n");

                            result.body = values;
                            break;
                        }

                        case METHOD_GET_TRANSACTION_DATA: {
                            BinaryPayload binaryPayload = new BinaryPayload();

                            int resultCode = ErrorCode.ERR_OK.id;
                            // Unlike the JSON path, the body is parsed directly as a top-level
                            // object, without extractBinaryData or a descent into "answer".
                            if (value != null && !value.isEmpty()) {
                                // check for non-empty data

                                try {
                                    OnlineMode mode = OnlineMode.Offline;

                                    // may be incorrect JSON
                                    JSONObject joAnswer = new JSONObject(value);

                                    Objects.toString(joAnswer);

                                    if (joAnswer.has("confirm_code_length") && joAnswer.isNull("confirm_code_length") == false) {
                                        String code_len = joAnswer.getString("confirm_code_length");
                                        binaryPayload.codeLen = SdkHelper.parseInt(code_len);
                                    }

                                    // Here transaction_data is optional: its absence leaves text
                                    // and binary data unset and the request still succeeds.
                                    if (joAnswer.has("transaction_data") && joAnswer.isNull("transaction_data") == false) {
                                        JSONObject jo = joAnswer.getJSONObject("transaction_data");
                                        Objects.toString(jo);
                                        if (jo.has("transaction_text") && jo.isNull("transaction_text") == false) {
                                            binaryPayload.text = jo.getString("transaction_text");
                                        }

                                        if (jo.has("binary_data") && jo.isNull("binary_data") == false) {
                                            String binary_data = jo.getString("binary_data");
                                            // The literal string "null", in any case, is treated
                                            // as no binary data.
                                            if (binary_data != null && !binary_data.equalsIgnoreCase("null")) {
                                                binaryPayload.binaryData = binary_data;
                                            }
                                        }

                                    }

                                    binaryPayload.checkContentType();

                                } catch (NullPointerException e) {
                                    resultCode = ErrorCode.ERR_NO_DATA.id;
                                } catch (Exception e) {
                                    resultCode = ErrorCode.ERR_NO_DATA.id;
                                }

                            } else
                                resultCode = ErrorCode.ERR_NO_DATA.id;

                            if (resultCode != ErrorCode.ERR_OK.id) {
                                result.status = ResponseStatus.RequestFail;
                                // makeErrorResult treats the whole raw body as the error code and
                                // description, since this path has no JSON error envelope.
                                result.body = makeErrorResult(requestType, webResponse2.code, value);
                            } else
                                result.body = binaryPayload;

                            break;
                        }

                        default:
                            break;
                    }
                }
            } else {
                String value = webResponse2 != null ? (String) webResponse2.value : null;

                result.status = ResponseStatus.RequestFail;
                // A missing reply is again reported with code 404 and a null body.
                result.body = makeErrorResult(requestType, webResponse2 == null ? HttpURLConnection.HTTP_NOT_FOUND : webResponse2.code, value);
            }
        }

        return result;
    }

    /**
     * Builds the envelope {"$schema", "request_version", "request_type", "request"}; for version 2
     * the schema name is "paycontrol-request-schema-v2.json". The inner request holds only the
     * bundle keys that are present, each read with getString.
     */
    public static String buildRequestJson(RequestMethod mRequestType, Bundle dataArguments, DeviceInfoCollector deviceInfoCollector, int JSON_RequestVersion) {
        final String JSON_SCHEMA_NAME = "paycontrol-request-schema-v%d.json";


        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("$schema", String.format(JSON_SCHEMA_NAME, JSON_RequestVersion));
            jsonObject.put("request_version", JSON_RequestVersion);
            jsonObject.put("request_type", mRequestType.getRequestIdForJSON());

            JSONObject joRequest = new JSONObject();

            if (dataArguments.containsKey("system_id")) {
                joRequest.put("system_id", dataArguments.getString("system_id"));
            }

            if (dataArguments.containsKey("user_id")) {
                joRequest.put("user_id", dataArguments.getString("user_id"));
            }

            if (dataArguments.containsKey("fingerprint")) {
                joRequest.put("fingerprint", dataArguments.getString("fingerprint"));
            }

            if (dataArguments.containsKey("device_type")) {
                joRequest.put("device_type", dataArguments.getString("device_type"));
            }

            if (dataArguments.containsKey("device_id")) {
                joRequest.put("device_id", dataArguments.getString("device_id"));
            }

            if (dataArguments.containsKey("push_security_token")) {
                joRequest.put("push_security_token", dataArguments.getString("push_security_token"));
            }

            if (dataArguments.containsKey("public_key")) {
                joRequest.put("public_key", dataArguments.getString("public_key"));
            }

            if (dataArguments.containsKey("transaction_status")) {
                // explode by ','

                String sourceBuffer = dataArguments.getString("transaction_status");
                // Splits without trimming: "a,b" gives ["a","b"], while "a, b" keeps the leading
                // space in the second item.
                String[] buffer = sourceBuffer.split(",");

                JSONArray arr = new JSONArray();
                for (int i = 0; i < buffer.length; i++)
                    arr.put(buffer[i]);

                joRequest.put("transaction_status", arr);
            }

            if (dataArguments.containsKey("auth_code")) {
                joRequest.put("auth_code", dataArguments.getString("auth_code"));
            }

            if (dataArguments.containsKey("transaction_id")) {
                joRequest.put("transaction_id", dataArguments.getString("transaction_id"));
            }

            if (dataArguments.containsKey("confirm_code")) {
                joRequest.put("confirm_code", dataArguments.getString("confirm_code"));
            }

            if (dataArguments.containsKey("signature")) {
                joRequest.put("signature", dataArguments.getString("signature"));
            }

            if (dataArguments.containsKey("decline_code")) {
                joRequest.put("decline_code", dataArguments.getString("decline_code"));
            }

            if (dataArguments.containsKey("decline_reason")) {
                joRequest.put("decline_reason", dataArguments.getString("decline_reason"));
            }
            // device info and event are sent with version 2 only
            if (JSON_RequestVersion == 2) {

                // Bundle.getInt gives 0 when Kflags is absent; the PCKey flag checks then decide
                // which of device_info and event are added.
                int keyFlags = dataArguments.getInt("Kflags");

                if (PCKey.isCollectDeviceInfo(keyFlags)) {
                    joRequest.put("device_info", deviceInfoCollector.buildJson(keyFlags));
                }
                if (PCKey.isCollectEvents(keyFlags)) {
                    JSONObject joEvent;

                    try {
                        joEvent = new JSONObject();

                        // eventID is the random id performRequest stored in deviceModel just
                        // before this call, and sessionID comes from deviceName.
                        joEvent.put("eventID", deviceInfoCollector.deviceModel);
                        joEvent.put("device_time", System.currentTimeMillis());

                        joEvent.put("sessionID", deviceInfoCollector.deviceName);

                        joEvent.toString();
                    } catch (Exception e) {
                        joEvent = null;
                    }

                    // org.json removes the key when the value is null, so a failed event build
                    // leaves no event field.
                    joRequest.put("event", joEvent);

                }
            }

            // Any exception above skips this put, and the method still returns the partly built
            // envelope without a request field.
            jsonObject.put("request", joRequest);
        } catch (Exception e) {
        }

        String jsonRequest = jsonObject.toString();

        // encode json text
        try {
            // Re-decodes the platform-default bytes as UTF-8; the text stays unchanged only where
            // the default charset is UTF-8.
            jsonRequest = new String(jsonRequest.getBytes(), "UTF-8");
        } catch (Exception e1) {
        }
        return jsonRequest;
    }

    /**
     * With raw true the result is "k1=v1&k2=v2" with values as they are and no '?'; with raw false
     * the values are URL-encoded and a '?' is prepended. Key order follows the bundle's keySet
     * iteration, and any exception turns the whole result into "".
     */
    public static String buildQueryString(Bundle dataArguments, boolean raw) {
        String postData = "";

        try {

            final int size = dataArguments.size();

            String keys[] = new String[size];

            int numberOfKey = 0;
            for (String key : dataArguments.keySet()) {

                if (key == null) continue;

                keys[numberOfKey] = key;
                numberOfKey++;
            }
            for (int i = 0; i < size; ++i) {
                // Values are read with getString, so a non-string entry such as the int Kflags
                // comes back null: raw mode writes "null", and encoded mode throws, which empties
                // the result.
                postData += keys[i] + "=" + (raw ? dataArguments.getString(keys[i]) : URLEncoder.encode(dataArguments.getString(keys[i]), "UTF-8")) + "&";
            }

            // Drops the final '&' added after the last pair.
            if (!postData.equalsIgnoreCase(""))
                postData = postData.substring(0, postData.length() - 1);
        } catch (Exception e) {
            postData = "";
        }

        if (!postData.isEmpty() && !raw)
            postData = "?" + postData;
        return postData;
    }

    /**
     * Walks the bundle's keys, skipping Kflags, without writing anything or changing the bundle;
     * any exception, such as a null bundle, is swallowed.
     */
    public static void logBundle(Bundle dataArguments) {

        try {
            final int size = dataArguments.size();

            String keys[] = new String[size];

            int numberOfKey = 0;
            for (String key : dataArguments.keySet()) {

                if (key == null) continue;

                keys[numberOfKey] = key;
                numberOfKey++;
            }

            for (String key : dataArguments.keySet()) {

                if (key.equalsIgnoreCase("Kflags")) continue;
                Objects.toString(dataArguments.get(key));
            }
        } catch (Exception e) {
        }
    }

    public static String buildUrl(String serverUrl, RequestMethod method) {
        String InteractionEngineURL = serverUrl;
        if (!InteractionEngineURL.startsWith("http")) {
            InteractionEngineURL = "https://" + InteractionEngineURL;
        }
        // fix url
        if (!InteractionEngineURL.endsWith("/"))
            InteractionEngineURL += "/";

        URL url;
        try {
            url = new URL(InteractionEngineURL);
        } catch (MalformedURLException e) {
            return null;

        }
        try {
            url.toURI();

        } catch (URISyntaxException e1) {
            return null;
        }

        if (method == null)
            return InteractionEngineURL;

        String requestUrl = InteractionEngineURL + method.getRequestId();

        return requestUrl;
    }

    /**
     * Sends the fields as a raw body (raw true, so values are not URL-encoded) and returns the
     * code, body and Location header together.
     */
    public static LabeledValue postFormData(Bundle dataArguments, String requestMethodUrl) throws IOException {
        HttpURLConnection connection = openConnection(requestMethodUrl, "POST");

        DataOutputStream output = new DataOutputStream(connection.getOutputStream());
        // Send post request
        String writePostData = buildQueryString(dataArguments, true);
        // DataOutputStream.writeBytes writes only the low byte of each char, so the body matches
        // the text only for characters up to U+00FF.
        output.writeBytes(writePostData);
        output.flush();
        output.close();


        // If getResponseCode throws, 401 is kept and the error stream is read.
        int myHttpResponse = HttpURLConnection.HTTP_UNAUTHORIZED;
        try {
            myHttpResponse = connection.getResponseCode();
        } catch (Exception e) {
        }

        String postData = buildQueryString(dataArguments, true);
        String responseHeaders_Location = connection.getHeaderField("location");

        return LabeledValue.response(readResponse(connection, myHttpResponse), myHttpResponse, connection.getHeaderField("location"));
    }

    /**
     * A null body yields code, -1 and the third entry of LocalizedError.getTexts() when that array
     * has one, else "". Otherwise error_code and error_description are read under answer and then
     * result; if parsing fails they stay "" and the error code passes through SdkHelper.parseInt.
     * Fingerprint registration answered with 400 and error code 247 maps to LocalizedError(8).
     */
    public static LocalizedError parseErrorResult(RequestMethod requestType, int code, String value) {
        String error_description = "";
        String error_code = "";
        if (value == null) {
            return new LocalizedError(code, -1, 2 < LocalizedError.getTexts().length ? LocalizedError.getTexts()[2] : error_code);
        } else {
            try {
                JSONObject jo = extractJsonObject(value, "answer", "result");
                error_description = jo.getString("error_description");
                error_code = jo.getString("error_code");
            } catch (Exception e) {

            }

            return (requestType == RequestMethod.METHOD_REGISTER_FINGERPRINT && code == HttpURLConnection.HTTP_BAD_REQUEST && SdkHelper.parseInt(error_code) == 247) ?

                    new LocalizedError(8) :
                    new LocalizedError(code, SdkHelper.parseInt(error_code), error_description);
        }
    }

    public static LocalizedError makeErrorResult(RequestMethod requestType, int code, String value) {
        // Same rules as parseErrorResult, except that the whole body is the error code and the
        // description; for example body "247" with 400 for fingerprint registration gives
        // LocalizedError(8).
        return value == null ? new LocalizedError(code, -1, 2 < LocalizedError.getTexts().length ? LocalizedError.getTexts()[2] : "") : (requestType == RequestMethod.METHOD_REGISTER_FINGERPRINT && code == HttpURLConnection.HTTP_BAD_REQUEST && SdkHelper.parseInt(value) == 247) ? new LocalizedError(8) : new LocalizedError(code, SdkHelper.parseInt(value), value);
    }

    /**
     * Accepted codes (2xx, 301, 302, 303, 307, 308) are read from the input stream and all others
     * from the error stream. The body is collected in 4 KB chunks until end of stream and decoded
     * as UTF-8. getErrorStream returns null when the server sent no error body, and the read then
     * throws; in performRequest that counts as no reply.
     */
    public static String readResponse(HttpURLConnection connection, int conResponseCode) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        final int BUF_SIZE = 4 * 1024; // 4 KByte
        byte[] buf;
        buf = new byte[BUF_SIZE];

        InputStream inputStream;
        if (conResponseCode >= HttpURLConnection.HTTP_OK && (conResponseCode < HttpURLConnection.HTTP_MULT_CHOICE ||
                conResponseCode == HttpURLConnection.HTTP_MOVED_PERM || conResponseCode == HttpURLConnection.HTTP_MOVED_TEMP ||
                conResponseCode == HttpURLConnection.HTTP_SEE_OTHER || conResponseCode == 307 ||
                conResponseCode == 308))
            inputStream = connection.getInputStream();
        else
            inputStream = connection.getErrorStream();

        while (true) {

            int num_readed = inputStream.read(buf);
            if (num_readed == -1) {
                break;
            }
            bos.write(buf, 0, num_readed);
        }
        return bos.toString("UTF-8");
    }

    /**
     * Only creates and configures the connection; nothing is sent until the caller opens the
     * output stream or asks for the response code.
     */
    public static HttpURLConnection openConnection(String url, String method) throws IOException {
        HttpURLConnection connection;

        boolean ssl = url.startsWith("https");

        URL myURL = new URL(url);

        if (ssl)
            connection = (HttpsURLConnection) myURL.openConnection();
        else connection = (HttpURLConnection) myURL.openConnection();

        connection.setRequestMethod(method);
        connection.setRequestProperty("User-Agent", "Mozilla/5.0");
        connection.setRequestProperty("Accept-Language", "ru-RU,ru,en-US,en;q=0.5");
        return connection;
    }

    /**
     * Request headers are all set before getOutputStream, because that call starts the connection
     * and later changes to request properties are rejected. With a key, the Authorization header
     * is computed from the digest of the JSON bytes.
     */
    public static LabeledValue postJson(String requestMethodUrl, String jsonRequest, PCKey pcKey) throws IOException {
        HttpURLConnection connection = openConnection(requestMethodUrl, "POST");

        if (pcKey != null) {
            final byte[] b = jsonRequest.getBytes();
            ByteUtils.toHex(b);
            ByteUtils.toHex(SdkHelper.digest(jsonRequest.getBytes()));

            // The digest is taken over the default-charset bytes, while the body below is written
            // as UTF-8.
            String authHeader = pcKey.calculateAuthorization(SdkHelper.digest(jsonRequest.getBytes()));
            connection.setRequestProperty("Authorization", authHeader);
        }

        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        connection.setRequestProperty("Accept-Charset", "UTF-8");

        DataOutputStream output;
        output = new DataOutputStream(connection.getOutputStream());
        // Send post request

        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output, "UTF-8"));

        writer.write(jsonRequest);
        // Closing the writer also flushes and closes the underlying stream, which completes the
        // request body before the response code is read.
        writer.close();

        output.flush();
        output.close();


        // If getResponseCode throws, 401 is kept and the error stream is read.
        int myHttpResponse = HttpURLConnection.HTTP_UNAUTHORIZED;
        try {
            myHttpResponse = connection.getResponseCode();
        } catch (Exception e) {
        }


        String responseHeaders_Location = connection.getHeaderField("location");

        LabeledValue webResponse = LabeledValue.response(readResponse(connection, myHttpResponse), myHttpResponse, connection.getHeaderField("location"));
        return webResponse;
    }

    /**
     * Sections are followed in order, and one that is missing or null is skipped without error, so
     * the result may come from any level. Example: sections "answer","result" on
     * {"answer":{"x":1}} return {"x":1}. A section whose value is not an object throws
     * JSONException.
     */
    public static JSONObject extractJsonObject(String jsonString, String... sections) throws JSONException {
        JSONObject joSource = new JSONObject(jsonString);

        JSONObject jo = joSource;
        for (String s : sections) {
            if (jo.has(s) && jo.isNull(s) == false) {
                jo = jo.getJSONObject(s);
            }
        }
        return jo;
    }

    /**
     * With a valid handle the bundle carries system_id, user_id, the fingerprint, an auth code
     * computed from fingerprint and authTime, and the key flags, and it is sent to the key's
     * interaction URL. Otherwise a failed response with LocalizedError(7) goes straight to the
     * listener on the calling thread, so the listener must not be null there.
     */
    public final void registerFingerprint(PCKey pcKey, String fingerprint, long authTime, DeviceInfoCollector deviceInfoCollector, ApiResponseListener apiResponseListener) {
        if (pcKey.hasValidHandle()) {
            Bundle arguments = new Bundle();
            arguments.putString("system_id", pcKey.getSystemId());
            arguments.putString("user_id", pcKey.getUserId());
            arguments.putString("fingerprint", fingerprint);
            arguments.putString("auth_code", pcKey.calculateAuthCodeForFingerPrint(fingerprint, authTime));
            arguments.putInt("Kflags", pcKey.getKeyFlags());
            sendAsync(pcKey.getInteractionExternalURL(), RequestMethod.METHOD_REGISTER_FINGERPRINT, arguments, deviceInfoCollector, pcKey, apiResponseListener);
        } else {
            ApiResponse apiResponse = ApiResponse.createFailed();
            apiResponse.body = new LocalizedError(7);
            apiResponseListener.onResponse(apiResponse);
        }
    }
}
