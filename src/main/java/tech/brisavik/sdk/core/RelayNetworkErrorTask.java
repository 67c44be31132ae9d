/*
 * Runnable that, when run, passes a stored RenneTiaError to a CallbackRelay's onError.
 */
package tech.brisavik.sdk.core;

import com.valritix.mbcphone.paycontrol.keys.CallbackRelay;

import app.rennetia.error.RenneTiaError;

public final class RelayNetworkErrorTask implements Runnable {
    public final CallbackRelay listener;
    public final RenneTiaError payload;
    public final int mode;

    public RelayNetworkErrorTask(CallbackRelay data, RenneTiaError target, int mode) {
        this.mode = mode;
        listener = data;
        payload = target;
    }

    @Override
    public final void run() {
        // Every branch, including default, makes the same onError call, so any mode value delivers
        // the payload the same way.
        switch (mode) {
            case 0: {
                listener.onError(payload);
                return;
            }
            case 1: {
                listener.onError(payload);
                return;
            }
            default: {
                listener.onError(payload);
                return;
            }
        }
    }
}
