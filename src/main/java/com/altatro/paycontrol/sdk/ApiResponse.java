package com.altatro.paycontrol.sdk;

import java.io.Serializable;

/**
 * Server API response wrapper.
 *
 * <p>This class encapsulates the response from PayControl server API calls,
 * providing the status outcome and optional response body.
 */
public final class ApiResponse {
    /**
     * Callers should read the body through getBody(), which turns a null body into an empty string
     * on first read.
     */
    public Serializable body;
    public ResponseStatus status;

    /**
     * Creates an ApiResponse with {@link ResponseStatus#RequestFail} status.
     *
     * @return a failure response instance
     */
    public static ApiResponse createFailed() {
        return failure();
    }

    /**
     * Creates an ApiResponse with {@link ResponseStatus#RequestFail} status.
     *
     * @return a failure response instance
     */
    public static ApiResponse failure() {
        ApiResponse response = new ApiResponse();
        response.status = ResponseStatus.RequestFail;

        return response;
    }

    /**
     * Gets the response body. Returns an empty string if no body is set.
     *
     * @return the response body (never null)
     */
    public final Object getBody() {
        // The empty string is stored back into the field, so later direct reads of body also see
        // "" instead of null.
        if (body == null) {
            body = "";
        }

        return body;
    }
}
