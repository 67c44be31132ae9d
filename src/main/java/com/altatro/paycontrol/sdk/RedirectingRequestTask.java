package com.altatro.paycontrol.sdk;

import android.os.Bundle;

import java.util.Objects;

/**
 * Request task for handling redirect responses.
 *
 * <p>Extends {@link RequestTask} to follow exactly one redirect. When a redirect
 * is received, it performs a second request to the redirect URL. If the result is
 * another redirect, it returns that response without following it.
 */
class RedirectingRequestTask extends RequestTask {

    final DeviceInfoCollector fieldNames;
    final ServerApiClient client;
    final RequestMethod method;
    final Bundle params;
    final PCKey key;
    final boolean signed;
    final String url;

    /**
     * Creates a redirecting request task.
     *
     * @param client apiClient instance
     * @param url server URL
     * @param method HTTP request method
     * @param signed whether to sign the request
     * @param params request parameters
     * @param fieldNames JSONObject field names
     * @param key encryption key
     */
    public RedirectingRequestTask(ServerApiClient client, String url, RequestMethod method, boolean signed, Bundle params, DeviceInfoCollector fieldNames, PCKey key) {
        this.client = client;
        this.url = url;
        this.method = method;
        this.signed = signed;
        this.params = params;
        this.fieldNames = fieldNames;
        this.key = key;
    }

    /**
     * Executes the request and handles redirects.
     *
     * <p>If the initial response is a redirect, performs a single follow-up
     * request without following subsequent redirects.
     */
    @Override
    public void run() {
        // The last argument is false for the first request and true for the follow-up. This marks
        // the follow-up as a redirect request.
        ApiResponse response = ServerApiClient.performRequest(client, url, method, signed, params, fieldNames, key, false);

        // This call has no effect; its result is discarded.
        Objects.toString(response.status);

        // Only one hop is followed. For a Redirect, the body must hold the target URL. An empty
        // body becomes "" through getBody and is passed on as the URL.
        if (response.status == ResponseStatus.Redirect) {
            // The follow-up reuses the same method, parameters, signing flag and key against the
            // new URL.
            response = ServerApiClient.performRequest(client, response.getBody().toString(), method, signed, params, fieldNames, key, true);
        }

        setResponse(response);
    }
}
