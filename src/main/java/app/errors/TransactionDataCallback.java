package app.errors;

import com.altatro.paycontrol.sdk.BinaryPayload;

/**
 * Receives the data of one transaction loaded from the server: the payload, a network error, or
 * onFailure when no transaction id was given.
 */
public interface TransactionDataCallback {
    void success(BinaryPayload data);

    void error(LocalizedError error);

    void onFailure();
}
