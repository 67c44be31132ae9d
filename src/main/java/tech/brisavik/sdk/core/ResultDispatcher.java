/*
 * Runnable that hands the CryptoError held in result.data to the onError method of another
 * ApiTask, so the outcome of one task is delivered as an error callback on the other.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.CryptoError;

/**
 * Every mode passes result.data as an CryptoError to callback, so mode does not change behaviour.
 */
public final class ResultDispatcher implements Runnable {
        public final int mode;
        public final ApiTask callback;
        public final ApiTask result;

        public ResultDispatcher(ApiTask callback, ApiTask result, int mode) {
            this.mode = mode;
            this.callback = callback;
            this.result = result;
        }

        @Override
        public final void run() {
            // Both branches make the same call, and the cast fails with ClassCastException if
            // result.data holds something other than a CryptoError.
            switch (this.mode) {
                case 0:
                    CryptoError resultError = (CryptoError) this.result.data;
                    this.callback.onError(resultError);
                    break;
                default:
                    CryptoError error = (CryptoError) this.result.data;
                    this.callback.onError(error);
            }
        }
    }
