package com.altatro.paycontrol.sdk;

/**
 * Runnable request that keeps its {@link ApiResponse}.
 */
public abstract class RequestTask implements Runnable {

    private ApiResponse response;

    /**
     * Retrieves {@link ApiResponse} transmitted to the listener.
     *
     * @return an instance of {@link ApiResponse} held by a request task.
     */
    public ApiResponse getResponse() {
        // This is null until a subclass's run has called setResponse.
        return response;
    }

    /**
     * Sets the response to {@link ApiResponse}
     *
     * @param response an {@link ApiResponse} object for a request task.
     */
    public void setResponse(ApiResponse response) {
        this.response = response;
    }
}
