package com.altatro.paycontrol.sdk;

/**
 * Listener interface for asynchronous API responses.
 *
 * <p>Implementations handle the completion of queued network requests.
 */
public interface ApiResponseListener {

    /**
     * Called when an API response is received.
     *
     * @param response the API response
     */
    void onResponse(ApiResponse response);
}
