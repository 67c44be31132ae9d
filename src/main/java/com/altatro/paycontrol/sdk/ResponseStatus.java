package com.altatro.paycontrol.sdk;

/**
 * Outcome of a network request.
 */
public enum ResponseStatus {

    /**
     * Request completed successfully.
     */
    RequestSuccess,

    /**
     * Request failed.
     */
    RequestFail,

    /**
     * Redirect response received.
     */
    Redirect,

    /**
     * JSON is not supported for the response.
     */
    JsonNotSupported
}
