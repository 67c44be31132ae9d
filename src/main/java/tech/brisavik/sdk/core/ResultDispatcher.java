package tech.brisavik.sdk.core;

import api.ErrorResult;

/**
 * Every mode passes result.data as an ErrorResult to callback, so mode does not change behaviour.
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
            // Both branches do the same thing; result.data may be null for success.
            switch (this.mode) {
                case 0:
                    ErrorResult resultError = (ErrorResult) this.result.data;
                    this.callback.onResult(resultError);
                    break;
                default:
                    ErrorResult error = (ErrorResult) this.result.data;
                    this.callback.onResult(error);
            }
        }
    }
