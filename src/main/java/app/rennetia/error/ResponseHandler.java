/*
 * Receives error responses, errors and auto-sign responses. handleResponse and onResponse just
 * forward to onResult and onOperation.
 */
package app.rennetia.error;

import tech.brisavik.sdk.core.AutoSignResponse;
import tech.brisavik.sdk.core.ErrorResponse;

public interface ResponseHandler {
    void onResult(ErrorResponse response);

    void onError(BaseError e);

    void onOperation(AutoSignResponse response);

    /**
     * See {@link #onResult(ErrorResponse)}.
     */
    default void handleResponse(ErrorResponse response) {
        onResult(response);
    }

    /**
     * See {@link #onOperation(AutoSignResponse)}.
     */
    default void onResponse(AutoSignResponse response) {
        onOperation(response);
    }
}
