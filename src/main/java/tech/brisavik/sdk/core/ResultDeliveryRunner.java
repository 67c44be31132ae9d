package tech.brisavik.sdk.core;

import app.rennetia.error.OperationCallback;

/**
 * Hands the wrapped result to the callback; both branches do the same thing.
 */
public final class ResultDeliveryRunner implements Runnable {

    public final OperationCallback callback;
    public final ThreadWrapper result;
    public final int mode;

    public ResultDeliveryRunner(OperationCallback callback, ThreadWrapper result, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: callback.onEvent(result);
            break;
            default: callback.onEvent(result);
            break;
        }
    }
}
