package tech.brisavik.sdk.core;

import app.rennetia.error.CryptoError;
import api.ResultCallback;

/**
 * Action 0 reports success, 1 reports error 37; action 2 and others only check listener is
 * non-null.
 */
public final class ActionTask implements Runnable {
    public final int action;
    public final ResultCallback listener;

    /**
     * The result argument is ignored and action is fixed at 2.
     */
    public ActionTask(ResultCallback listener, ThreadWrapper result) {
        super();
        action = 2;
        this.listener = listener;
    }

    public ActionTask(ResultCallback listener, int action) {
        this.action = action;
        this.listener = listener;
    }

    @Override
    public final void run() {
        CryptoError e;
        switch (action) {
            case 0:
                listener.success();
                break;
            case 1:
                e = new CryptoError(37);
                listener.handleError(e);
                break;
            case 2:
                listener.getClass();
                break;
            default:
                ResultCallback x = listener;
                x.getClass();
                break;
        }

    }
}
