package tech.brisavik.sdk.core;

import app.rennetia.error.CryptoError;
import app.rennetia.error.ResponseHandler;

/**
 * A {@link Runnable} containing the reference to the passed callback
 * and the result object that needs to be passed further.
 */
public final class ResultForwardTask implements Runnable {

    public final int mode;
    public final ResponseHandler callback;
    public final ApiTask result;

    public ResultForwardTask(ResponseHandler callback, ApiTask result, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {

        // Both modes forward result.data as the error; the cast throws if the data is not a
        // CryptoError.
        switch (mode) {
            case 0:
                CryptoError error = (CryptoError) result.data;
                callback.onError(error);
                break;
            default:
                CryptoError error1 = (CryptoError) result.data;
                callback.onError(error1);
                break;
        }
    }
}
