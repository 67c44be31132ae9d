/*
 * Runnable that hands a stored BaseError to the RegisterKeyRetryCallback's onAbort when run;
 * ResponseHandler creates it with mode 0 and posts it through PCSDK.runCallback.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.BaseError;

public final class CallbackTask implements Runnable {
    public final com.valritix.mbcphone.paycontrol.keys.RegisterKeyRetryCallback callback;

    public CallbackTask(com.valritix.mbcphone.paycontrol.keys.RegisterKeyRetryCallback callback, BaseError argument, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.argument = argument;
    }

    public final int mode;
    @Override
    public final void run() {
        // Both branches make the same call, so every mode value delivers the argument identically.
        switch (this.mode) {
            case 0: {
                this.callback.onAbort(this.argument);
                break;
            }
            default: {
                this.callback.onAbort(this.argument);
                break;
            }
        }
    }

    public final BaseError argument;
}
